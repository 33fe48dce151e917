package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.teltario.focusapplistener.FocusAppProvider;
import com.teltario.sensorapi.service.item.AsusItem;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Phone;
import phone.PhoneRun;
import phone.PhoneServices;

/**
 * smemu=1: isValidVersion starts the service's own client, which broadcasts flicks. emu=1: the
 * emulator's asus.com.* broadcasts reach the clients' listeners as items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public class EmulationTest {

    @Test
    public void emulatorBroadcastsReachListenersAndSmemuStartsTheServicesClient() throws Exception {
        Phone phone = new Phone(new File("target/phone"));
        phone.set("prop", "persist.asussensor.emu", "1");
        phone.set("prop", "persist.asussensor.smemu", "1");
        Phone.Client c = phone.client("app.one");
        assertEquals(0, c.version("1.0"));
        FocusAppProvider.setFocusApp(phone.app.getContentResolver(), 3, "com.example.notes", "com.example.notes.Main");
        phone.hub("GSFLK", "{\"flick\":2}");
        assertTrue(phone.runUntil(5000, () -> phone.sent.size() == 1));
        assertEquals(3, phone.sent.get(0).getIntExtra("com.teltario.action.sensor.type", 0));

        c.start();
        assertTrue(phone.runUntil(2000, () -> c.results.size() == 1));
        for (int t : new int[] {2, 6, 7}) {
            c.listen(t, PhoneRun.option(t, Collections.<String, Integer>emptyMap()));
        }
        phone.send(new Intent("asus.com.Tapping").putExtra("tap", 2));
        phone.send(new Intent("asus.com.Terminal").putExtra("face", 3).putExtra("orientation", 5));
        phone.send(new Intent("asus.com.Pedometer").putExtra("steps", 12));
        phone.send(new Intent("asus.com.Flick").putExtra("flick", 6));
        phone.run(100);
        assertEquals(3, c.items.size());
        AsusItem tap = c.items.get(0);
        AsusItem terminal = c.items.get(1);
        assertEquals(2, tap.mTappingItem.getTapping());
        assertEquals(3, terminal.mTerminalContextItem.getFace());
        assertEquals(5, terminal.mTerminalContextItem.getOrientation());
        assertEquals(12, c.items.get(2).mPedometerItem.getSteps());
        assertEquals(2, phone.sent.size());
        assertTrue(phone.sent.get(1).getSerializableExtra("com.teltario.action.sensor.item") != null);
    }
}
