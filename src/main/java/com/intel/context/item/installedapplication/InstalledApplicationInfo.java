/*
 * Describes one installed application in a form Gson can map to and from JSON, with each field
 * bound to a fixed JSON key through SerializedName. Package name and status are mandatory: the
 * constructor passes both through their setters, which reject null with IllegalArgumentException.
 * Every other field is optional and may stay null. Permissions are kept as one comma-separated
 * string and are converted to and from a list at the accessors.
 */
package com.intel.context.item.installedapplication;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.intel.context.item.appsinstalled.ApplicationStatus;

import java.util.ArrayList;
import java.util.List;

public class InstalledApplicationInfo {

    @SerializedName("appName")
    private String mAppName;

    @SerializedName("packageName")
    private String mPackageName = null;

    @SerializedName("status")
    private ApplicationStatus mStatus;

    @SerializedName("version")
    private String mVersion = null;

    @SerializedName("installationDate")
    private String mInstallationDate = null;

    @SerializedName("updateDate")
    private String mUpdateDate = null;

    @SerializedName("permissions")
    private String mPermissions = null;

    public InstalledApplicationInfo(final String packageName, final ApplicationStatus status) {
        setPackageName(packageName);
        setStatus(status);
    }

    /**
     * Stores the string unchanged; getPermissions later splits it on commas.
     */
    public final void setPermissions(final String permissions) {
        mPermissions = permissions;
    }

    public final String getAppName() {
        return mAppName;
    }

    public final void setAppName(final String appName) {
        mAppName = appName;
    }

    public final String getPackageName() {
        return mPackageName;
    }

    /**
     * Sets the package name to a new value. packageName is mandatory.
     * @param packageName
     *            package name to apply
     */
    public final void setPackageName(final String packageName) {
        if (packageName == null) {
            throw new IllegalArgumentException(
                    "InstalledApplicationInfo parameter 'packageName' can not be null");
        }
        mPackageName = packageName;
    }

    public final String getVersion() {
        return mVersion;
    }

    public final void setVersion(final String version) {
        mVersion = version;
    }

    public final String getInstallationDate() {
        return mInstallationDate;
    }

    public final void setInstallationDate(final String installationDate) {
        mInstallationDate = installationDate;
    }

    public final String getUpdateDate() {
        return mUpdateDate;
    }

    public final void setUpdateDate(final String updateDate) {
        mUpdateDate = updateDate;
    }

    public final List<String> getPermissions() {

        // Splitting with limit 0 drops trailing empty pieces, and trim removes spaces, so "a, b,"
        // yields [a, b]. An empty string still yields one empty entry. A null field returns null
        // rather than an empty list.
        List<String> list = new ArrayList<String>();

        if(mPermissions != null) {

            String[] strings = mPermissions.split(",", 0);

            for (int i = 0; i < strings.length; i++) {
                list.add(strings[i].trim());
            }
        }

        return (list.size() > 0) ? list : null;
    }

    public final void setPermissions(final List<String> permissions) {
        // Joins with ", " so that getPermissions, which trims each piece, gives back the same
        // entries; an empty list is stored as an empty string.
        mPermissions = TextUtils.join(", ", permissions);
    }

    public final ApplicationStatus getStatus() {
        return mStatus;
    }

    public final void setStatus(final ApplicationStatus status) {
        if (status == null) {
            throw new IllegalArgumentException(
                    "InstalledApplicationInfo parameter 'status' can not be null");
        }
        mStatus = status;
    }
}
