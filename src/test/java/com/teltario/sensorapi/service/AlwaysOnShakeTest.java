package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teltario.sensorapi.item.AsusSnsFlickItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import phone.Phone;
import phone.PhoneServices;

/**
 * Boot starts the service from the manifest; with gesture and shake on, a flick from the hub goes
 * out as a system broadcast, not while the screen is off, and once; a new sensitivity is applied;
 * shake off ends the service, and the Settings gesture broadcast starts it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public class AlwaysOnShakeTest {

    @Test
    public void shakeGestureFollowsBootScreenAndSettings() throws Exception {
        Phone phone = new Phone(new File("target/phone"));
        assertEquals(phone.app.getString(R.string.app_name),
                phone.app.getApplicationInfo().loadLabel(phone.app.getPackageManager()).toString());
        phone.set("system", "asus_motion_gesture_settings", "1");
        phone.set("system", "asus_motion_shake", "1");
        phone.set("system", "asus_shake_sensitivity", "2");
        phone.boot();
        phone.run(0);
        assertNotNull(PhoneServices.get(Phone.SERVICE));

        phone.hub("GSFLK", "{\"flick\":2}");
        phone.runUntil(5000, () -> count(phone) == 1);
        Intent b = flicks(phone, 1);
        assertEquals(3, b.getIntExtra("com.teltario.action.sensor.type", 0));
        assertEquals(AsusSnsFlickItem.RIGHT_FLICK,
                ((AsusSnsFlickItem) b.getSerializableExtra("com.teltario.action.sensor.item")).getFlickType());
        Intent idle = b.getParcelableExtra("com.teltario.action.sensor.idleintent");
        assertEquals("com.android.settings", idle.getStringExtra("packageName"));

        phone.screen(false);
        assertTrue(phone.runUntil(3000, () -> !phone.sensing("GSFLK")));
        phone.hub("GSFLK", "{\"flick\":1}");
        phone.run(500);
        flicks(phone, 1);
        // The flick made while the screen was off was never sensed: none at screen on or after; a new one comes once.
        phone.screen(true);
        assertTrue(phone.runUntil(3000, () -> phone.sensing("GSFLK")));
        phone.run(500);
        flicks(phone, 1);
        phone.hub("GSFLK", "{\"flick\":5}");
        assertTrue(phone.runUntil(3000, () -> count(phone) == 2));
        phone.run(300);
        flicks(phone, 2);

        ShadowLog.clear();
        phone.set("system", "asus_shake_sensitivity", "3");
        assertTrue(phone.runUntil(3000, () -> logged("enableSensing: 3, sensitivity =3")));
        assertTrue(logged("enableSensing: 3, sensitivity =3"));
        assertFalse(logged("duplicate startSensing"));

        phone.set("system", "asus_motion_shake", "0");
        phone.run(500);
        assertNull(PhoneServices.get(Phone.SERVICE));
        phone.hub("GSFLK", "{\"flick\":2}");
        phone.run(500);
        int sent = count(phone);

        phone.set("system", "asus_motion_shake", "1");
        phone.send(new Intent("com.android.settings.MOTION_GESTURE"));
        phone.run(0);
        assertNotNull(PhoneServices.get(Phone.SERVICE));
        assertTrue(phone.runUntil(3000, () -> phone.sensing("GSFLK")));
        phone.hub("GSFLK", "{\"flick\":6}");
        assertTrue(phone.runUntil(5000, () -> count(phone) == sent + 1));
        phone.run(300);
        flicks(phone, sent + 1);
    }

    /** Asserts how many gesture broadcasts the app sent; gives the last. */
    private static Intent flicks(Phone phone, int n) {
        assertEquals(n, count(phone));
        return phone.sent.get(phone.sent.size() - 1);
    }

    private static int count(Phone phone) {
        int n = 0;
        for (Intent i : phone.sent) {
            n += "com.teltario.action.sensor".equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            if (i.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
