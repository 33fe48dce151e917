package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.analytics.tracking.android.GoogleAnalytics;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Phone;
import phone.PhoneServices;

/**
 * Twice-flicks ("shake shake") are counted; a week later the alarm brings the report, which goes out while the
 * user has opted in and not after opting out. The counts start again after each report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class, instrumentedPackages = "com.teltario.sensorapi")
public class UsageAnalyticsTest {
    static final long WEEK = 7L * 24 * 3600 * 1000;

    @Test
    public void gestureCountsGoOutWeeklyUnlessOptedOut() throws Exception {
        Phone phone = new Phone(new File("target/phone"));
        phone.feature("asus.software.sensor_service.flick");
        phone.set("system", "asus_analytics", "1");
        phone.set("system", "asus_motion_gesture_settings", "1");
        phone.set("system", "asus_motion_shake", "1");
        phone.boot();
        phone.hub("GSFLK", "{\"flick\":5}");
        phone.hub("GSFLK", "{\"flick\":6}");
        SharedPreferences counts = phone.app.getSharedPreferences("Asus_ZenMotion", 0);
        assertTrue(phone.runUntil(5000, () -> counts.getInt("Asus_ShakeShake", 0) == 2));

        GoogleAnalytics.clearSentHits();
        phone.advance(WEEK);
        Map<String, String> hit = GoogleAnalytics.sentHits().get(0);
        assertEquals("ShakeShakeCount:2", hit.get("&ea"));
        assertTrue(hit.get("&ec"), hit.get("&ec").contains("_Shake_Shake_On"));
        assertEquals(0, counts.getInt("Asus_ShakeShake", 0));

        phone.set("system", "asus_analytics", "0");
        GoogleAnalytics.clearSentHits();
        phone.advance(WEEK);
        assertEquals(0, GoogleAnalytics.sentHits().size());
    }
}
