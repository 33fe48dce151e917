package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.terminalcontext.Face;
import com.intel.context.item.terminalcontext.Orientation;

/**
 * This Class implements the Terminal Context
 */
public final class TerminalContext extends Item {

	@SerializedName("face")
	private Face mFace;

	@SerializedName("orientation")
	private Orientation mOrientation;

	/**
	 * Create a new Terminal Context item.
	 *
	 * @param face : Face, The face of the mobile.
	 * @param orientation : orientation, The orientation of the mobile.
	 * @throws IllegalArgumentException Any parameter is null
	 */
	public TerminalContext(Face face, Orientation orientation) {
		// The constructor calls the setters so their null checks apply. Face is checked first, so
		// when both are null the exception names 'face'.
		setFace(face);
		setOrientation(orientation);
	}

	/**
	 * Returns the face of the mobile (up or down).
	 *
	 * @return Face , the face of the mobile (up or down).
	 */
	public final Face getFace() {
		// This never returns null for a constructed object, because the constructor and setFace
		// both reject null.
		return mFace;
	}

	/**
	 * Sets the face of the mobile (up or down).
	 *
	 * @param face
	 * @throws IllegalArgumentException face is null
	 */
	public final void setFace(Face face) {
		if (face == null) {
			throw new IllegalArgumentException("TerminalContext 'face' parameter can not be null");
		}

		mFace = face;
	}

	/**
	 * Returns the orientation of the mobile (portrait, landscape, square or
	 * unknown).
	 *
	 * @return Orientation , the orientation of the mobile (portrait, landscape, square or unknown)
	 */
	public final Orientation getOrientation() {
		// This never returns null, because the constructor and setOrientation both reject null.
		return mOrientation;
	}

	/**
	 * Sets the orientation of the mobile (portrait, landscape, square or
	 * unknown).
	 *
	 * @param orientation
	 * @throws IllegalArgumentException orientation is null
	 */
	public final void setOrientation(Orientation orientation) {
		if (orientation == null) {
			throw new IllegalArgumentException(
					"TerminalContext 'orientation' parameter can not be null");
		}

		this.mOrientation = orientation;
	}

	@Override
	public final String getContextType() {
		return ContextType.TERMINAL_CONTEXT.getIdentifier();
	}
}
