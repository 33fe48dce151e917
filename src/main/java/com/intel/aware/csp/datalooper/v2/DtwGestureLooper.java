/*
 * A looper whose startNode parses the option into an empty DtwOption, sets mode 0 and then throws,
 * so start fails with "Sensor not available".
 */
package com.intel.aware.csp.datalooper.v2;

import android.util.Log;

import com.intel.aware.csp.datalooper.DTWGestureJni;

public final class DtwGestureLooper extends DataLooper {
	
	public static class DtwOption {
	}
	private static String[] templates = {"dtwgs_template0.txt", "dtwgs_template1.txt"};
	private final Object lock = new Object();
	private int mode;
	private boolean templatesLoaded = false;
	private DataLooper primaryLooper;
	private DataLooper secondaryLooper;
	private DataLooper tertiaryLooper;
	
	private boolean optionParsed;
	private boolean gestureStarted = false;
	private boolean gestureReady = false;
	
	private DTWGestureJni gestureJni = new DTWGestureJni();
	
	protected final void startNode(DataPoller sensor, String option) throws Exception {
		optionParsed = false;
		DtwOption dtwOption = getGson().fromJson(option, DtwOption.class);
		// A null or empty option makes fromJson return null, which gives this separate error.
		if (dtwOption == null) throw new Exception("option fromJson failed");
		
		mode = 0;
		Log.e("DTWGestureDataLooper", "Unsupported operation mode");
		throw new Exception("Unsupported operation mode");
	}
	
	@Override
	protected final void stopNode(DataPoller sensor) throws Exception {
		// Mode 4 stops only the primary looper. Mode 1 stops primary, tertiary and secondary in
		// that order. Mode 0, which startNode sets, stops nothing.
		if (mode == 4) {
			primaryLooper.stop();
		} else if (mode == 1) {
			primaryLooper.stop();
			tertiaryLooper.stop();
			secondaryLooper.stop();
		}
	}
}
