/*
 * Context item holding three integer deltas that are fixed at construction, reported under the
 * PANZOOMTILT context type identifier.
 */
package com.intel.context.item;

import com.google.gson.annotations.SerializedName;

public class PanZoomTiltItem extends Item {

	@SerializedName("deltaX")
    private int mDeltaX;
    
    @SerializedName("deltaY")
    private int mDeltaY;
    
    @SerializedName("deltaZ")
    private int mDeltaZ;

	/**
	 * No setters exist, so the deltas never change after construction; Gson writes them as deltaX,
	 * deltaY and deltaZ.
	 */
	public PanZoomTiltItem(int dx, int dy, int dz) {
		mDeltaX = dx;
		mDeltaY = dy;
		mDeltaZ = dz;
	}
	
	public int getDeltaX() {
		return mDeltaX;
	}

	public int getDeltaY() {
		return mDeltaY;
	}

	public int getDeltaZ() {
		return mDeltaZ;
	}

	@Override
	public String getContextType() {
		return ContextType.PANZOOMTILT.getIdentifier();
	}
}
