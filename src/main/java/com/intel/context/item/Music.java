package com.intel.context.item;

import com.google.gson.annotations.SerializedName;

/**
 * This class implements the music context item
 */
public final class Music extends Item {

    /**
     * Fields start null, and the getters return null until set. Callers must handle null here,
     * whereas Network throws instead.
     */
    @SerializedName("title")
    private String mTitle = null;


    @SerializedName("author")
    private String mAuthor = null;


    @SerializedName("album")
    private String mAlbum = null;

    @Override
    public final String getContextType() {
        return ContextType.MUSIC.getIdentifier();
    }

    /**
     * @return String, the title of the song information
     */
    public final String getTitle() {
        return mTitle;
    }

    /**
     * Sets the title of the song
     *
     * @param title
     */
    public final void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return String, the author of the song
     */
    public final String getAuthor() {
        return mAuthor;
    }


    /**
     * Sets the author of the song
     *
     * @param author
     */
    public final void setAuthor(String author) {
        this.mAuthor = author;
    }

    /**
     * @return String, the album information
     */
    public final String getAlbum() {
        return mAlbum;
    }

    /**
     * Sets the album information
     *
     * @param albumName
     */
    public final void setAlbum(String albumName) {
        this.mAlbum = albumName;
    }
}
