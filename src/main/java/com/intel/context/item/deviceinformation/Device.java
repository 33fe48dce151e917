/*
 * Holds a device's identity strings, with SerializedName annotations fixing the JSON key Gson uses
 * for each field. Manufacturer, model, product name and brand are required: the constructor passes
 * each through a setter that throws IllegalArgumentException on null. The phone number is
 * optional, and its getter reports a missing number with NoSuchElementException.
 */
package com.intel.context.item.deviceinformation;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 *  This class represents a Device.
 */

public class Device {

    @SerializedName("manufacturer")
    private String mManufacturer = null;

    @SerializedName("model")
    private String mModel = null;

    @SerializedName("productName")
    private String mProductName = null;

    @SerializedName("brand")
    private String mBrand = null;

    @SerializedName("phoneNumber")
    private String mPhoneNumber = null;

    /**
     * Setters run in this order, so a null model throws after the manufacturer is stored but
     * before product name and brand are set; mPhoneNumber stays null here.
     */
    public Device(String manufacturer, String model, String productName, String brand) {
       setManufacturer(manufacturer);
       setModel(model);
       setProductName(productName);
       setBrand(brand);
    }

    /**
     * Sets the Manufacturer.
     */
    public final void setManufacturer(String manufacturer) {
        // Null is rejected instead of stored, so a successfully constructed device always has a
        // manufacturer.
        if (manufacturer != null) {
            mManufacturer = manufacturer;
        } else {
            throw new IllegalArgumentException("Device 'manufacturer' parameter can not be null");
        }
    }

    /**
     * Sets the Model.
     */
    public final void setModel(String model) {
        if (model != null) {
            mModel = model;
        } else {
            throw new IllegalArgumentException("Device 'model' parameter can not be null");
        }
    }

    /**
     * Sets the Product name.
     */
    public final void setProductName(String productName) {
        if (productName != null) {
            mProductName = productName;
        } else {
            throw new IllegalArgumentException("Device 'productName' parameter can not be null");
        }
    }

    /**
     * Sets the Brand.
     */
    public final void setBrand(String brand) {
        if (brand != null) {
            mBrand = brand;
        } else {
            throw new IllegalArgumentException("Device 'brand' parameter can not be null");
        }
    }

    /**
     * No availability check, because the constructor's setters guarantee a non-null value.
     */
    public final String getManufacturer() { return mManufacturer; }

    public final String getModel() {
        return mModel;
    }

    public final String getBrand() {
        return mBrand;
    }

    public final String getProductName() {
        return mProductName;
    }

    /**
     * Accepts null, which makes the number count as unavailable again.
     */
    public final void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public final String getPhoneNumber() {
        // Unlike the four required fields, absence here is signalled by throwing rather than by
        // returning null.
        if (mPhoneNumber == null) {
            throw new NoSuchElementException("phoneNumber Unavailable");
        }
        return mPhoneNumber;
    }
}
