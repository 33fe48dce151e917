/*
 * Describes a device's hardware: RAM and storage sizes, processor and board strings, an
 * external-memory flag and the attached Display. The constructor requires cpu, board and display,
 * rejecting null with IllegalArgumentException, and always sets RAM size and the memory flag from
 * primitives. Hardware name and total storage size are optional; their getters throw
 * NoSuchElementException until the matching setter supplies a value.
 */
package com.intel.context.item.deviceinformation;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * This class represents a Hardware.
 */
public class Hardware {


    @SerializedName("hardwareName")
    private String mHardwareName = null;

    @SerializedName("totalRamSize")
    private Double mTotalRamSize = null;

    @SerializedName("totalStorageSize")
    private Double mTotalStorageSize = null;

    @SerializedName("cpu")
    private String mCpu = null;

    @SerializedName("board")
    private String mBoard = null;

    @SerializedName("hasExternalMemory")
    private Boolean mHasExternalMemory = null;

    @SerializedName("display")
    private Display mDisplay = null;

    /**
     * cpu is validated before any other field is stored and display last; hardwareName and
     * totalStorageSize are left null here.
     */
    public Hardware(double totalRamSize, String cpu, String board, boolean hasExternalMemory, Display display) {
        setCpu(cpu);
        setTotalRamSize(totalRamSize);
        setBoard(board);
        setHasExternalMemory(hasExternalMemory);
        setDisplay(display);
    }

    /**
     * Sets the Total Size of Ram.
     */

    public final void setTotalRamSize(double totalRamSize) {
        mTotalRamSize = totalRamSize;
    }

    /**
     * Unboxes mTotalRamSize, which the constructor always sets, so no availability check is made.
     */
    public final double getTotalRamSize() {
        return mTotalRamSize;
    }

    /**
     * Sets the hardware name.
     */

    public final void setHardwareName(String hardwareName) {
        mHardwareName = hardwareName;
    }

    /**
     * Optional field: throws when no name was set, including after setHardwareName(null).
     */
    public final String getHardwareName() {
        if(mHardwareName == null) {
                 throw new NoSuchElementException("hardwareName Unavailable");
        }
        return mHardwareName;
    }

    /**
     * Get the Total Size of storage.
     */

    public final double getTotalStorageSize() {
        // Storage size is optional, unlike RAM size, so absence is checked before unboxing to
        // double.
        if(mTotalStorageSize == null) {
                  throw new NoSuchElementException("totalStorageSize Unavailable");
        }
        return mTotalStorageSize;
    }

    /**
     * Sets the Total Size of storage.
     */

    public final void setTotalStorageSize(double totalStorageSize) {
        mTotalStorageSize = totalStorageSize;
    }



    public final void setCpu(String cpu) {
        if (cpu != null) {
            mCpu = cpu;
        } else {
            throw new IllegalArgumentException("Hardware 'cpu' parameter can not be null");
        }
    }

    public final String getCpu() {
        return mCpu;
    }


    public final void setBoard(String board) {
        if (board != null) {
            mBoard = board;
        } else {
            throw new IllegalArgumentException("Hardware 'board' parameter can not be null");
        }
    }

    public final String getBoard() {
        return mBoard;
    }


    /**
     * The primitive parameter means a value stored through this setter is never null.
     */
    public final void setHasExternalMemory(boolean hasExternalMemory) {
        mHasExternalMemory = hasExternalMemory;
    }


    public final boolean getHasExternalMemory() {
        return mHasExternalMemory;
    }


    /**
     * The Display is stored by reference, so later changes made through its own setters are seen
     * through getDisplay.
     */
    public final void setDisplay(Display display) {
        if (display != null) {
            mDisplay = display;
        } else {
            throw new IllegalArgumentException("Hardware 'display' parameter can not be null");
        }
    }

    public final Display getDisplay() {
        return mDisplay;
    }
}
