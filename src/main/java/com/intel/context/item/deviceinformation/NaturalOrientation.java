/*
 * The two orientations a Display can report as its natural one.
 */
package com.intel.context.item.deviceinformation;

/**
 * NaturalOrientation.
 */
public enum NaturalOrientation {
    LANDSCAPE,
    PORTRAIT
}
