package com.intel.context.item.audioRecognition;

import java.util.NoSuchElementException;

/**
 * The Audio Key.
 *
 * Sample JSON: "predefinedKeywords": [
 * {"name": "take picture",
 * "probability": 80}
 * ]
 *
 * @see AudioKeyType
 */
public class AudioKey {
    private AudioKeyType mName;
    private Double mProbability;

    /**
     * Constructor of Audio Key.
     * @param name to set for the audio item, must not be null.
     * @param confidence to set for the audio item
     * @see AudioKeyType
     */
    public AudioKey(AudioKeyType name, Double confidence) {
        // Stored as given, without the null check in setName; getName throws later if name was
        // null.
        mName = name;
        mProbability = confidence;
    }

    /**
     * Get the confidence of this audio command.
     *
     * @return the confidence of this AudioKey.
     * @throws NoSuchElementException thrown if confidence is not available.
     */
    public Double getProbability() {
        // Null means no confidence was supplied; callers get an exception rather than null.
        if (mProbability == null) {
            throw new NoSuchElementException("Probability Unavailable");
        }

        return mProbability;
    }

    /**
     * Get the command of this audio command.
     *
     * @return the command of this AudioKey
     * @throws NoSuchElementException thrown if command name is not available.
     */
    public final AudioKeyType getName() {
        if (mName == null) {
            throw new NoSuchElementException("Audio Key Command Unavailable");
        }

        return mName;
    }

    /**
     * Set the type of audio Command, must not be null.
     * @param name of audio for the AudioKey.
     * @see AudioKeyType
     */
    public void setName(AudioKeyType name) {
        // Null is rejected so a name set later cannot make getName throw.
        if(name == null){
            throw new IllegalArgumentException("AudioCommand parameter 'name' can not be null");
        }
        mName = name;
    }
}
