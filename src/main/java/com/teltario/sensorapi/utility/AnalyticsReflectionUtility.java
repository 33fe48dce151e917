package com.teltario.sensorapi.utility;

import android.content.Context;
import android.database.ContentObserver;
import android.provider.Settings;

/**
 * The platform's opt-in for usage analytics: the Settings.System value "asus_analytics", 1 when
 * the user agreed to send usage data. A platform that has no such setting gives false, so
 * analytics stay off.
 */
public class AnalyticsReflectionUtility {
	static final String ASUS_ANALYTICS = "asus_analytics";

	public static boolean getEnableAsusAnalytics(Context context) {
		try {
			return Settings.System.getInt(context.getContentResolver(), ASUS_ANALYTICS) == 1;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	/**
	 * The observer is told each time the opt-in changes. A null observer is ignored.
	 */
	public static void registerContentObserver(Context context, ContentObserver observer) {
		if (observer != null) {
			context.getContentResolver().registerContentObserver(Settings.System.getUriFor(ASUS_ANALYTICS), false, observer);
		}
	}

	public static void unregisterContentObserver(Context context, ContentObserver observer) {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}
}
