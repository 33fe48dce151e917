package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

/** Bosch without a gyroscope serves ear touch (type 5) as ear touch A (type 9). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public class BoschEarTouchATest {

    @Test
    public void earTouchListenerHearsEarTouchAAndIsRemoved() throws Exception {
        Phone phone = new Phone(new File("target/phone"));
        phone.set("prop", "persist.asus.zenmotion.vendor", "Bosch");
        phone.set("prop", "persist.asussensor.emu", "1");
        Phone.Client c = phone.client("app.one");
        c.start();
        assertTrue(phone.runUntil(2000, () -> c.results.size() == 1));
        assertSame(AsusBoschSensing.class, c.sensing.getClass());
        assertEquals(0, c.listen(5, PhoneRun.option(5, Collections.<String, Integer>emptyMap())));
        phone.send(new Intent("asus.com.EarTouchA").putExtra("type", 1));
        assertTrue(phone.runUntil(1000, () -> c.items.size() == 1));
        AsusItem item = c.items.get(0);
        assertEquals(5, item.getContextType());
        assertEquals(1, item.mEarTouchItem.getType());
        assertEquals(0, c.unlisten(5));
    }
}
