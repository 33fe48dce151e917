package com.intel.context.item.audioclassification;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * Class that is used to represent the audio classification results.
 * <p>
 * Sample JSON: "audioClassification": [
 * {"name": "female",
 * "probability": 80},
 * {"name": "crowdChatter",
 * "probability": 50},
 * {"name": "music",
 * "probability": 20},
 * {"name": "mechanical",
 * "probability": 30},
 * {"name": "male"
 * "probability": 70},
 * {"name": "speech"
 * "probability": 65},
 * ]
 */
public class Audio {
    @SerializedName("name")
    private AudioType mName;
    /**
     * Boxed so an absent JSON probability stays null and getProbability can report it as missing.
     */
    @SerializedName("probability")
    private Integer mProbability;

    /**
     * Constructor of Audio Classification.
     * @param name of the audio classification type.
     * @param probability of the audio classification item to set.
     */
    public Audio(AudioType name, int probability) {
        // Both go through the setters, so a null name fails here with IllegalArgumentException.
        setName(name);
        setProbability(probability);
    }

    /**
     * Set the name of the audio classification item.
     * @param name to set for the audio item, must not be null.
     * @see AudioType
     */
    public final void setName(AudioType name) {
        if(name == null){
            throw new IllegalArgumentException("AudioClassification parameter 'name' can not be null");
        }
        mName = name;

    }

    /**
     * Set the probability of the audio classification item.
     * @param probability to set for the audio item
     * @see AudioType for possible audio classification items
     */
    public final void setProbability(int probability) {
        // Any int is accepted; the 0-100 values in the sample are not enforced.
        mProbability = probability;

    }

    /**
     * Get the name of the audio classification item.
     * @return the name element of the audio classification.
     * @throws NoSuchElementException thrown if name is not available.
     */
    public final AudioType getName() {
        // The setters reject null, so a null name here comes from another path such as a JSON
        // entry without one.
        if(mName == null){
            throw new NoSuchElementException("Audio Name Unavailable");
        }
        return mName;
    }


    /**
     * Get the probability of the audio classification item.
     * @return the probability of this audio classification.
     * @throws NoSuchElementException thrown if probability is not available.
     */
    public final int getProbability() {
        // The constructor always sets a value, so null means the field was left unset during
        // deserialization.
        if(mProbability == null){
            throw new NoSuchElementException("Probability Unavailable");
        }

        return mProbability;
    }

}
