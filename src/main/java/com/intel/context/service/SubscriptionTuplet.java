package com.intel.context.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable subscription entry: a context identifier, a flag for including all data and options.
 */
public class SubscriptionTuplet implements Parcelable
{
    //Implement Parcelable
    public static final Parcelable.Creator<SubscriptionTuplet> CREATOR
            = new Parcelable.Creator<SubscriptionTuplet>() {
        @Override
        public SubscriptionTuplet createFromParcel(Parcel source) {
            return new SubscriptionTuplet(source);
        }

        @Override
        public SubscriptionTuplet[] newArray(int size) {
            return new SubscriptionTuplet[size];
        }
    };

    /**
     * Used only by CREATOR; every field comes from the parcel.
     */
    private SubscriptionTuplet(Parcel source)
    {
        readFromParcel(source);
    }

    /**
     * Leaves identifier and options null and includeAllData false.
     */
    public SubscriptionTuplet()
    {
    }

    /**
     * Constructor for subscription on a single context identifier.
     * @param identifier context identifier.
     * @param includeAllData whether all context data is included.
     * @param options subscription options.
     */
    public SubscriptionTuplet(String identifier,
                 boolean includeAllData,
                 String options)
    {
        this.setIdentifier(identifier);
        this.setIncludeAllData(includeAllData);
        this.setOptions(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method to write to parcel.
     * @param source parcel destination.
     * @param flags parcelable write flags.
     */
    @Override
    public void writeToParcel(Parcel source, int flags) {
        // Field order here must match readFromParcel: identifier, includeAllData, options.
        // Reordering one side only misaligns every later field.
        source.writeString(identifier);
        // The flag is written as a boxed value, so the read side must use readValue and unbox.
        // Switching only one side to writeInt would desynchronise the parcel.
        source.writeValue(new Boolean(includeAllData));
        source.writeString(options);
    }

    /**
     * Method to read from parcel.
     * @param source parcel source.
     */
    private void readFromParcel(Parcel source)
    {
        identifier = source.readString();
        // Unboxing assumes a Boolean sits at this position; a null value here throws
        // NullPointerException.
        includeAllData = ((Boolean)source.readValue(Boolean.class.getClassLoader())).booleanValue();
        options = source.readString();
    }

    /**
     * Holds the value of the context identifier.
     */
    public String identifier;

    /**
     * Return the identifier assigned.
     * @return identifier assigned to the tuplet.
     */
    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * Assign identifier to the tuplet.
     * @param identifier identifier to assign.
     */
    public void setIdentifier(String identifier)
    {
        this.identifier = identifier;
    }

    public boolean includeAllData;
    
    public boolean isIncludeAllData()
    {
        return includeAllData;
    }

    public void setIncludeAllData(boolean includeAllData)
    {
        this.includeAllData = includeAllData;
    }
    
    public String options;

    public String getOptions()
    {
        return options;
    }

    public void setOptions(String options)
    {
        this.options = options;
    }
}
