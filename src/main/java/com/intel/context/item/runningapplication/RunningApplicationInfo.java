package com.intel.context.item.runningapplication;

import com.google.gson.annotations.SerializedName;

/**
 * Information about application or service
 */

public class RunningApplicationInfo {

    /**
     * Application Name
     */

    @SerializedName("appName")
    private String mAppName;

    /**
     * Class Name
     */
    @SerializedName("className")
    private String mClassName;

    /**
     *  Package Name
     */
    @SerializedName("packageName")
    private String mPackageName;

    /**
     * Construct an instance with the applicationName, className and packageName.
     * 
     * @param appName Application name
     * @param className Class name
     * @param pkgName Package name
     */
    public RunningApplicationInfo(final String appName, final String className, final String pkgName) {
        // Fields are set in this order, so a null appName throws before className or packageName
        // are checked. A failing constructor never hands out a partly filled object.
        this.setApplicationName(appName);
        this.setClassName(className);
        this.setPackageName(pkgName);
    }
    
    /**
     * Returns the application name
     * @return Application name
     */
    public final String getApplicationName() {
        // Unlike the other items, these getters never throw. The setters reject null, so values
        // set through them are never null.
        return mAppName;
    }

    /**
     * Returns the class name
     * @return Class name
     */
    public final String getClassName() {
        return mClassName;
    }
    /**
     * Returns the package name
     * @return Package name
     */
    public final String getPackageName() {
        return mPackageName;
    }


    /**
     * Sets the application name
     * @param appName Application name
     */
    public final void setApplicationName(final String appName) {
        // Only null is rejected. Empty strings pass for all three names.
        if (appName != null) {
            mAppName = appName;
        } else {
            throw new IllegalArgumentException("RunningApplicationInfo 'appName' parameter can not be null");
        }
    }

    /**
     * Sets the class name
     * @param className Class name
     */
    public final void setClassName(final String className) {
        // Same rule as the application name: null throws IllegalArgumentException, and the
        // previous value is kept.
        if (className != null) {
            mClassName = className;
        } else {
            throw new IllegalArgumentException("RunningApplicationInfo 'className' parameter can not be null");
        }
    }
    /**
     * Sets the package name
     * @param packageName Package name
     */
    public final void setPackageName(final String packageName) {
        if (packageName != null) {
            mPackageName = packageName;
        } else {
            throw new IllegalArgumentException("RunningApplicationInfo 'packageName' parameter can not be null");
        }
    }

}
