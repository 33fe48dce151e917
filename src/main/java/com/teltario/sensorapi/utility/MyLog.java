/*
 * Gates logcat output behind system properties, sending every message under the single tag
 * Sensorapi with the caller's tag as a prefix, so d("X", "hi") logs "X->hi".
 */
package com.teltario.sensorapi.utility;

import android.util.Log;

public class MyLog {
	public static final String LOG_TAG = "Sensorapi";
	/**
	 * General logging is on when persist.asussensor.debug is at least 1 or ro.debuggable is 1,
	 * with 5 passed as the property fallback; verbose logging needs the property to equal exactly
	 * 5.
	 */
	public static boolean DEBUG = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.debug",5) >=1 ) || (1 == SystemPropertiesRelectionUtility.getInt("ro.debuggable",0));
	public static boolean DEBUG_V =  (SystemPropertiesRelectionUtility.getInt("persist.asussensor.debug",5) ==5);
	
	public static void d(String pTag, String pMsg){
		if (DEBUG) {
			Log.d(LOG_TAG, pTag + "->" + pMsg);
		}
	}
	public static void i(String pTag, String pMsg){
		if (DEBUG) {
			Log.i(LOG_TAG, pTag + "->" + pMsg);
		}
	}
	public static void w(String pTag, String pMsg){
		if (DEBUG) {
			Log.w(LOG_TAG, pTag + "->" + pMsg);
		}
	}
	public static void e(String pTag, String pMsg){
		if (DEBUG) {
			Log.e(LOG_TAG, pTag + "->" + pMsg);
		}
	}
	public static void v(String pTag, String pMsg){
		if (DEBUG_V) {
			Log.v(LOG_TAG, pTag + "->" + pMsg);
		}
	}
	
	/**
	 * The flags are read once at class load; call this after changing the properties to apply the
	 * new level.
	 */
	public static void reloadDebugFlag() {
		DEBUG = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.debug",5) >=1 ) || (1 == SystemPropertiesRelectionUtility.getInt("ro.debuggable",0));
		DEBUG_V =  (SystemPropertiesRelectionUtility.getInt("persist.asussensor.debug",5) ==5);
	}
	
}
