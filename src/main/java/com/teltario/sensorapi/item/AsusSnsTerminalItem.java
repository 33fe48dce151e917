package com.teltario.sensorapi.item;

import java.io.Serializable;

/**
 * ContextItem for terminal Context. Indicates the face and orientation.
 */
public class AsusSnsTerminalItem extends AsusSnsItem implements Serializable {

	/**
	 * Orientation values run 1 to 5, in alphabetical order of the names.
	 */
	public final static int LANDSCAPE_DOWN = 1;
	public final static int LANDSCAPE_UP = 2;
	public final static int ORIENTATION_UNKNOWN = 3;
	public final static int PORTRAIT_DOWN = 4;
	public final static int PORTRAIT_UP = 5;

	/**
	 * Face values reuse 1 to 3 and overlap orientation values: 1 is both FACE_DOWN and
	 * LANDSCAPE_DOWN, so read each only through its own getter.
	 */
	public final static int FACE_DOWN = 1;
	public final static int FACE_UNKNOWN = 2;
	public final static int FACE_UP = 3;
	
	//settings:
	int mFace;			//can be FACE_DOWN / FACE_UNKNOWN / FACE_UP
	int mOrientation;	//can be LANDSCAPE_DOWN / LANDSCAPE_UP / PORTRAIT_DOWN/ PORTRAIT_UP / ORIENTATION_UNKNOWN
	
	/**
	 * Constructor of AsusSnsTerminalItem.
	 * 
	 * @param face			the face of the device. {@link #FACE_DOWN} OR {@link #FACE_UNKNOWN} OR {@link #FACE_UP}
	 * @param orientation	the orientation of the device. {@link #LANDSCAPE_DOWN} OR {@link #LANDSCAPE_UP} 
	 * 						OR {@link #ORIENTATION_UNKNOWN} OR {@link #PORTRAIT_DOWN} OR {@link #PORTRAIT_UP}.
	 */
	public AsusSnsTerminalItem(int face, int orientation) {
		// Neither argument is checked against the constants; each is stored as given.
		mFace = face;
		mOrientation = orientation;
	}
	
	/**
	 * Constructor of AsusSnsTerminalItem
	 * 
	 */
	public AsusSnsTerminalItem() {

	}

	@Override
	public String getContextType() {
		return "TerminalContext";
	}
	
	/**
	 * Get the face of {@link AsusSnsTerminalItem}.
	 * 
	 * @return int
	 */
	public int getFace(){
		// After the no-arg constructor this is 0, which matches no FACE constant.
		return mFace;
	}
	
	/**
	 * Get the orientation of {@link AsusSnsTerminalItem}.
	 * 
	 * @return int
	 */
	public int getOrientation() {
		return mOrientation;		
	}
	
	/**
	 * Set the face of {@link AsusSnsTerminalItem}.
	 * 
	 * @param face	the face of the device. {@link #FACE_DOWN} OR {@link #FACE_UNKNOWN} OR {@link #FACE_UP}
	 */
	public void setFace(int face){
		mFace = face;
	}
	
	/**
	 * Set the orientation of {@link AsusSnsTerminalItem}.
	 * 
	 * @param orientation	the orientation of the device. {@link #LANDSCAPE_DOWN} OR {@link #LANDSCAPE_UP} 
	 * 						OR {@link #ORIENTATION_UNKNOWN} OR {@link #PORTRAIT_DOWN} OR {@link #PORTRAIT_UP}.
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;		
	}
}
