package com.intel.context.item.historical;

import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.historical.common.Point;

/**
 * Item holds a search from historical data
 */
public final class Search extends Item {


    /**
     * All fields start null and are set only through the setters; nothing here validates them.
     */
    private String mName;

    private String mSourceDomain;

    private String mValue;

    private String mType;

    /**
     * The Point is kept by reference, so changing it later also changes this search.
     */
    private Point mLocation;

    @Override
    public final String getContextType() {
        // Always reports the SEARCH context type, whatever mType holds.
        return ContextType.SEARCH.getIdentifier();
    }

    /**
     * @return the name
     */
    public final String getName() {
        return mName;
    }

    /**
     * @param name the name to set
     */
    public final void setName(final String name) {
        this.mName = name;
    }

    /**
     * @return the source domain
     */
    public final String getSourceDomain() {
        return mSourceDomain;
    }

    /**
     * @param sourceDomain the source domain to set
     */
    public final void setSourceDomain(final String sourceDomain) {
        this.mSourceDomain = sourceDomain;
    }

    /**
     * @return the value
     */
    public final String getValue() {
        return mValue;
    }

    /**
     * @param value the value to set
     */
    public final void setValue(final String value) {
        this.mValue = value;
    }

    /**
     * @return the type
     */
    public final String getType() {
        return mType;
    }

    /**
     * @param type the type to set
     */
    public final void setType(final String type) {
        this.mType = type;
    }

    /**
     * @return the location
     */
    public final Point getLocation() {
        return mLocation;
    }

    /**
     * @param location the location to set
     */
    public final void setLocation(final Point location) {
        this.mLocation = location;
    }
}
