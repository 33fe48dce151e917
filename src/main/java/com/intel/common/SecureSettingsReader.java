/*
 * Reads one named string from Android secure settings through the given ContentResolver, returning
 * null when the setting is absent.
 */
package com.intel.common;

import android.content.ContentResolver;

public class SecureSettingsReader {

    public String readSecureSetting(ContentResolver contentResolver, String settingName){
        return android.provider.Settings.Secure.getString(contentResolver, settingName);
    }

}
