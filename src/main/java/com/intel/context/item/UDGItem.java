package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.option.udg.EnrollCode;
import com.intel.context.option.udg.Index;
import com.intel.context.option.udg.Mode;

public class UDGItem extends Item {

	/**
	 * These strings are the JSON keys; renaming the Java fields leaves the serialized keys
	 * unchanged.
	 */
	@SerializedName("mode")
    private Mode mMode;
    
    @SerializedName("index")
    private Index mIndex;
    
    @SerializedName("enrollCode")
    private EnrollCode mEnrollCode;
    
	/**
	 * The arguments are stored as given, with no null checks. With no setters, mode, index and
	 * enroll code are fixed once the item is built.
	 */
	public UDGItem(Mode mode, Index index, EnrollCode ec){
		this.mMode = mode;
		this.mIndex = index;
		this.mEnrollCode = ec;
	}
	
    /**
     * Return the mode of the UserDefinedGesture operation.
     * 
     * @return Mode, the current mode
     */
    public Mode getMode() {
        return mMode;
    }
	
    /**
     * Return the index of the UserDefinedGesture.
     * 
     * @return Index, the current index
     */
    public Index getIndex() {
        return mIndex;
    }
   
    /**
     * Return the enroll code of the UserDefinedGesture.
     * 
     * @return EnrollCode, the current code
     */
    public EnrollCode getEnrollCode() {
        return mEnrollCode;
    }
    
	@Override
	public String getContextType() {
		return ContextType.USER_DEFINED_GESTURE.getIdentifier();
	}

}
