package com.intel.context.provider;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.intel.aware.awareservice.client.AwareServiceLocator;
import com.intel.aware.csp.datalooper.v2.DataLooper;
import com.intel.context.option.Platforms;
import com.intel.context.option.ProcessingUnit;

public final class PlatformGate {
	/**
	 * Detected once when the class loads; every later detectPlatform call returns this cached
	 * value.
	 */
	private static Platforms platform = detectPlatform();

	/**
	 * Android Platform detection. The result is cached after the first call.
	 */
	private static Platforms detectPlatform() {

		if (platform != null) {
			return platform;
		}

		if (DataLooper.getActiveService () != null) {
			// If getPlatformName throws, plat stays empty and the platform is taken as PSH.
			String plat = "";
			try {
				plat = DataLooper.getActiveService().getPlatformName();
			} catch (Exception e) {
				e.getMessage();
			}

			if (plat.startsWith("ISH")) {
				platform = Platforms.ISH;
			} else {
				platform = Platforms.PSH;
			}
		} else if (AwareServiceLocator.getAwareService() != null) {
			platform = Platforms.PSH;
		} else
			platform = Platforms.NATIVE;

		return platform;
	}

	/**
	 * Check if Aware sensorhub is requested. This is driven by the Option
	 *
	 * @param options
	 * @return true when aware service should be used, false otherwise
	 */
	public static boolean isAwareV2Requested(Bundle options) {
		String procUnit;

		try {
			String optionGson = options.getString("option");
			JsonElement json = new JsonParser().parse(optionGson);
			JsonObject optionJson = json.getAsJsonObject();

			procUnit = optionJson.get("procUnit").getAsString();

			return isAwareV2Enabled(procUnit);

		} catch (Exception e) {
			e.getMessage();

		}

		// A missing bundle, option string or procUnit key falls back to the default unit. It is
		// lower-cased to match the host comparison below.
		procUnit = ProcessingUnit.DEFAULT.toString().toLowerCase();
		return isAwareV2Enabled(procUnit);
	}

	/**
	 * Check if Aware sensorhub is enabled for the given processing unit.
	 *
	 * @param procUnit
	 * @return true when aware service should be used, false otherwise
	 */
	public static boolean isAwareV2Enabled(String procUnit) {

		// The host unit always uses Aware V2, and every unit does on NATIVE or ISH. Only a
		// non-host unit on PSH returns false.
		if (procUnit.equals(ProcessingUnit.HOST.toString().toLowerCase()) ||
				detectPlatform() == Platforms.NATIVE || detectPlatform() == Platforms.ISH) {
			String msg =  platform.name() + ", Proc_Unit: " + procUnit + ", AwareV2: true";
			return true;
		}

		String msg =  platform.name() + ", Proc_Unit: " + procUnit + ", AwareV2: false";
		return false;
	}

}
