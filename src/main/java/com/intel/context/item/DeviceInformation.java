/*
 * Holds a device's description as three required parts (Device, Hardware, Software) plus an
 * optional sensor list, with Gson names on each field for JSON mapping. The constructor routes
 * every part through its setter, so a null part is rejected with IllegalArgumentException. Most
 * accessors are thin pass-throughs: manufacturer, model and phone values go to Device; storage,
 * RAM, CPU and board go to Hardware; display values go to the Hardware's display object; and OS
 * values go to Software. Reads and writes therefore land on the objects the caller supplied.
 */
package com.intel.context.item;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.deviceinformation.Device;
import com.intel.context.item.deviceinformation.Hardware;
import com.intel.context.item.deviceinformation.NaturalOrientation;
import com.intel.context.item.deviceinformation.Sensor;
import com.intel.context.item.deviceinformation.Software;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Hardware and software characteristics of the device.
 */
public final class DeviceInformation extends Item {

	/** Device */
	@SerializedName("device") private Device mDevice;

	/** Hardware */
	@SerializedName("hardware") private Hardware mHardware;

	/** Software */
	@SerializedName("software") private Software mSoftware;

	/** Sensors */
	@SerializedName("sensors") private List<Sensor> mSensors;

    /**
     * The setters run in the order device, hardware, software; if any of them throws, construction
     * fails and no partly built object is returned.
     */
    public DeviceInformation(Device device, Hardware hardware, Software software) {
        super();

        setDevice(device);
        setHardware(hardware);
        setSoftware(software);
    }

	/**
	 * Each of the three setters rejects null, so after construction through this class the
	 * delegating accessors below have an object to call.
	 */
	public final void setDevice(Device device) {
	    if (device == null)
            throw new IllegalArgumentException("DeviceInformation 'device' parameter can not be null");
		mDevice = device;
	}

	public final void setHardware(Hardware hardware) {
	    if (hardware == null)
            throw new IllegalArgumentException("DeviceInformation 'hardware' parameter can not be null");
        mHardware = hardware;
	}

	public final void setSoftware(Software software) {
	    if (software == null)
            throw new IllegalArgumentException("DeviceInformation 'software' parameter can not be null");
        mSoftware = software;
	}

	public final String getManufacturer() {
		return mDevice.getManufacturer();
	}

	/**
	 * Writes go straight into the Device instance that was passed in, with no copy, so any other
	 * holder of that Device sees the change.
	 */
	public final void setManufacturer(String manufacturer) {
		mDevice.setManufacturer(manufacturer);
	}

	public final String getModel() {
		return mDevice.getModel();
	}

	public final void setModel(String model) {
		mDevice.setModel(model);
	}

	public final String getProductName() {
		return mDevice.getProductName();
	}

	public final void setProductName(String productName) {
		mDevice.setProductName(productName);
	}

	public final String getBrand() {
		return mDevice.getBrand();
	}

	public final void setBrand(String brand) {
		mDevice.setBrand(brand);
	}

	public final String getPhoneNumber() {
		return mDevice.getPhoneNumber();
	}

	public final void setPhoneNumber(String phoneNumber) {
		mDevice.setPhoneNumber(phoneNumber);
	}

	public final double getTotalStorageSize() {
		return mHardware.getTotalStorageSize();
	}

	public final void setTotalStorageSize(double totalStorageSize) {
		mHardware.setTotalStorageSize(totalStorageSize);
	}

	public final String getCpu() {
		return mHardware.getCpu();
	}

	public final void setCpu(String cpu) {
		mHardware.setCpu(cpu);
	}

	public final double getTotalRamSize() {
		return mHardware.getTotalRamSize();
	}

	public final void setTotalRamSize(double totalRamSize) {
		mHardware.setTotalRamSize(totalRamSize);
	}

	public final String getHardwareName() {
		return mHardware.getHardwareName();
	}

	public final void setHardwareName(String hardwareName) {
		mHardware.setHardwareName(hardwareName);
	}

	public final String getBoard() {
		return mHardware.getBoard();
	}

	public final void setBoard(String board) {
		mHardware.setBoard(board);
	}

	public final boolean hasExternalMemory() {
		return mHardware.getHasExternalMemory();
	}

	public final void setHasExternalMemory(boolean hasExternalMemory) {
		mHardware.setHasExternalMemory(hasExternalMemory);
	}

	public final String getOsType() {
		return mSoftware.getOsType();
	}

	public final void setOsType(String osType) {
		mSoftware.setOsType(osType);
	}

	public final String getOsVersion() {
		return mSoftware.getOsVersion();
	}

	public final void setOsVersion(String osVersion) {
		mSoftware.setOsVersion(osVersion);
	}

    /**
     * Display values take two hops, first Hardware and then its display object, so they need the
     * Hardware to have a display attached.
     */
    public final NaturalOrientation getNaturalOrientation() {
        return mHardware.getDisplay().getNaturalOrientation();
    }

    public final void setNaturalOrientation(NaturalOrientation orientation){
        mHardware.getDisplay().setNaturalOrientation(orientation);
    }

    public final int getHeight() {
        return mHardware.getDisplay().getHeight();
    }

    public final void setHeight(int height){
        mHardware.getDisplay().setHeight(height);
    }

    public final int getDensity() {
        return mHardware.getDisplay().getDensity();
    }

    public final void setDensity(int density){
        mHardware.getDisplay().setDensity(density);
    }

    public final float getSize() {
        return mHardware.getDisplay().getSize();
    }

    public final void setSize(float Size){
        mHardware.getDisplay().setSize(Size);
    }

    public final int getWidth() {
        return mHardware.getDisplay().getWidth();
    }

    public final void setWidth(int width){
        mHardware.getDisplay().setWidth(width);
    }

	/**
	 * Sensors are optional: they stay null until setSensorsInformation supplies a list, and
	 * reading them before then throws NoSuchElementException rather than returning null or an
	 * empty list.
	 */
	public final List<Sensor> getSensorsInformation() {
		if (mSensors == null) {
            throw new NoSuchElementException("sensors Unavailable");
        }
		return mSensors;
	}

	/**
	 * The list is stored as given, not copied, and null is accepted, which puts the getter back
	 * into its throwing state.
	 */
	public final void setSensorsInformation(List<Sensor> sensorsInformation) {
		mSensors = sensorsInformation;
	}

	/**
	 * Returns the item context type name used to identify this item.
	 * 
	 * @return ({@link String} the context type name of this item
	 */
	@Override
	public final String getContextType() {
        // The identifier comes from ContextType.DEVICE_INFORMATION, whose item class is this one,
        // so the type reported here matches the catalogue entry.
        return ContextType.DEVICE_INFORMATION.getIdentifier();
    }
}
