/*
 * A Serializable holder for one horizontal or vertical flick code under context code 8, carried in
 * AsusAmItem's mFlickHVAmItem slot.
 */
package com.teltario.sensorapi.service.amitem;

import java.io.Serializable;

public class AsusFlickHVAmItem implements Serializable{
    /**
     * Starts at 0, which matches none of the constants from 1 to 5 until setFlickType is called.
     */
    int mFlickHVType;
    
    public static final int HORIZONTAL_FLICK = 1;
    public static final int HORIZONTAL_FLICK_TWICE= 2;
    public static final int VERTICAL_FLICK = 3;
    public static final int VERTICAL_FLICK_TWICE = 4;
    public static final int NO_FLICK = 5;
    
    public AsusFlickHVAmItem(){ 
    } 
    
    public int getContextType(){
        // horizontal/vertical flick context
        return 8;
    }
    
    public void setFlickType(int flick_type){
        mFlickHVType = flick_type;
    }
    
    public int getFlickType(){
        return mFlickHVType;
    }
}
