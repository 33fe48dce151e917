/*
 * Describes a screen's natural orientation, pixel height and width, density and size. The
 * constructor passes every value through a setter, but only the orientation setter checks its
 * input, throwing IllegalArgumentException on null. Numbers are kept in boxed wrapper fields and
 * unboxed by the int and float getters.
 */
package com.intel.context.item.deviceinformation;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a Display.
 */

public class Display {

    @SerializedName("naturalOrientation")
    private NaturalOrientation mNaturalOrientation = null;

    @SerializedName("height")
    private Integer mHeight = null;

    @SerializedName("density")
    private Integer mDensity = null;

    @SerializedName("size")
    private Float mSize = null;

    @SerializedName("width")
    private Integer mWidth = null;


    /**
     * Primitive parameters cannot be null, so the orientation is the only argument this
     * constructor can reject.
     */
    public Display(NaturalOrientation naturalOrientation, int height, int density, float size, int width) {
        setNaturalOrientation(naturalOrientation);
        setHeight(height);
        setDensity(density);
        setSize(size);
        setWidth(width);
    }

    /**
     * Sets the Natural Orientation.
     */
    public final void setNaturalOrientation(NaturalOrientation naturalOrientation) {
        if (naturalOrientation != null) {
            mNaturalOrientation = naturalOrientation;
        } else {
            throw new IllegalArgumentException("Display 'naturalOrientation' parameter can not be null");
        }
    }

    public final NaturalOrientation getNaturalOrientation() {
        return mNaturalOrientation;
    }

    /**
     * The constructor always sets mHeight, so objects it builds unbox the stored value without a
     * check.
     */
    public final int getHeight() {
        // to auto-unbox an integer object
        return mHeight;
    }

    public final void setHeight(int height) {
        mHeight = height;
    }

    public final int getDensity() {
        return mDensity;
    }

    public final void setDensity(int density) {
        mDensity = density;
    }

    /**
     * Size is kept as a Float and unboxed to match the float constructor argument.
     */
    public final float getSize() {
        return mSize;
    }

    public final void setSize(float size) {
        mSize = size;
    }

    public final int getWidth() {
        return mWidth;
    }

    public final void setWidth(int width) {
        mWidth = width;
    }
}
