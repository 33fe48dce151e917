package com.teltario.sensorapi.utility;

import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties, which is hidden from apps and so is
 * reached by reflection. A property that is absent, or a platform where the call fails, gives the
 * default: "" for get(key), def for the others.
 */
public class SystemPropertiesRelectionUtility {
	private static final String TAG = "SystemPropertiesRelectionUtility";

	private static Method sGet;

	private static synchronized Method getMethod() throws Exception {
		if (sGet == null) {
			sGet = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
		}
		return sGet;
	}

	public static String get(String key) {
		return get(key, "");
	}

	public static String get(String key, String def) {
		try {
			String value = (String) getMethod().invoke(null, key, def);
			return (value == null || value.length() == 0) ? def : value;
		} catch (Exception e) {
			android.util.Log.w(TAG, "get " + key + ": " + e);
			return def;
		}
	}

	/**
	 * A value that is not a number gives def.
	 */
	public static int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * "1", "y", "yes", "on" and "true" are true; "0", "n", "no", "off" and "false" are false;
	 * anything else gives def, as on the platform.
	 */
	public static boolean getBoolean(String key, boolean def) {
		String value = get(key, "");
		if (value.equals("1") || value.equals("y") || value.equals("yes") || value.equals("on") || value.equals("true")) {
			return true;
		}
		if (value.equals("0") || value.equals("n") || value.equals("no") || value.equals("off") || value.equals("false")) {
			return false;
		}
		return def;
	}
}
