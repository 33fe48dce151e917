package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
 * A client dies without stopping; when its app starts again in a new process, what the dead
 * process held is released and the new one takes its place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public class DeadClientTest {

    @Test
    public void deadClientsRegistrationsAreReleased() throws Exception {
        Phone phone = new Phone(new File("target/phone"));
        Phone.Client dead = phone.client("app.one");
        dead.start();
        assertTrue(phone.runUntil(2000, () -> dead.results.size() == 1));
        dead.listen(2, PhoneRun.option(2, Collections.<String, Integer>emptyMap()));
        dead.die();

        Phone.Client again = phone.relaunch("app.one");
        again.start();
        assertTrue(phone.runUntil(2000, () -> again.results.size() == 1));
        assertEquals("onSuccess", again.results.get(0));
        assertEquals(0, again.listen(2, PhoneRun.option(2, Collections.<String, Integer>emptyMap())));
        assertTrue(phone.runUntil(2000, () -> phone.sensing("STAP")));
        phone.hub("STAP", "{\"stap\":1}");
        assertTrue(phone.runUntil(3000, () -> again.items.size() == 1));
        assertEquals(0, dead.items.size());
    }
}
