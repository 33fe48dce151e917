package com.intel.context.option;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * This abstract class encapsulates the common parts of the option for all context types
 */

public abstract class OptionBuilder {

    /** The continuous flag */
    protected ContinuousFlag mCont;

    /** The processing unit flag */
    protected ProcessingUnit mProcUnit;

    /** Default Constructor */
    protected OptionBuilder() {
        // These defaults mean processOption writes both shCont and procUnit unless a setter was
        // given null.
        mCont = ContinuousFlag.PAUSE_ON_SLEEP;
        mProcUnit = ProcessingUnit.DEFAULT;
    }

    /**
     * Append the common option to the 'option' the common option
     * @param option the option json string of the context type
     * @return the customized option json string, or null if it could not be built
     */
    protected String processOption(final String option) {
        // This stays null if anything fails, for example text that is not JSON or a null flag
        // making a switch throw. Callers receive null.
        String customizedOption = null;
        try {
            // put overwrites keys of the same name already in the option.
            JSONObject objOption = new JSONObject(option);
            switch (mCont) {
                // The sensor hub flag is encoded as 1 for no pause and 0 for pause. With the
                // defaults, an empty object "{}" gains shCont 0 and procUnit "default".
                case NOPAUSE_ON_SLEEP: objOption.put("shCont", 1); break;
                case PAUSE_ON_SLEEP: objOption.put("shCont", 0); break;
                default: break;
            }
            switch (mProcUnit) {
            case DEFAULT: objOption.put("procUnit", "default"); break;
            case HOST: objOption.put("procUnit", "host"); break;
            default: break;
            }
            customizedOption = objOption.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customizedOption;
    }

    /**
     * Sets if a context type is running or not on sensor hub when platform's sleep state is on
     * @param cont ContinuousFlag
     * @return the option builder
     */
    public OptionBuilder setSensorHubContinuousFlag(ContinuousFlag cont) {
        // Returns this for chaining, but typed as OptionBuilder, so subclass setters cannot follow
        // it in a chain.
        mCont = cont;
        return this;
    }

    /**
     * Sets the processing unit to be used (default is DEFAULT)
     * @param procUnit ProcessingUnit
     * @return the option builder
     */
    public OptionBuilder setProcessingUnit(ProcessingUnit procUnit) {
        mProcUnit = procUnit;
        return this;
    }

    /** Converts the option to a bundle for IPC communication */
    public abstract Bundle toBundle();

}
