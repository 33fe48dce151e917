package com.teltario.sensorapi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.teltario.focusapplistener.FocusAppProvider;
import com.teltario.sensorapi.service.item.AsusItem;

import java.io.File;
import java.util.Collections;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import phone.Phone;
import phone.PhoneRun;
import phone.PhoneServices;

/**
 * A client app's gesture session on the sensing class the vendor property selects, through the
 * binder service; then the system broadcast of the broadcast types; then a second app's session outlives
 * the first's. One subclass a vendor, each run in its own JVM (the vendor is read once, when the service
 * class loads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public abstract class SensingSession {
    Phone phone;

    abstract String vendor();

    abstract Class<?> sensingClass();

    /** The SensorManager sensors the phone has. */
    abstract int[] sensors();

    /** The types whose events reach a client's listener. */
    abstract int[] types();

    abstract int[] brdcstTypes();

    /** Device input that gives an event of the type: by default a sensor-hub record. */
    void produce(int type) throws Exception {
        String[] hub = {null, "SHAKI {\"shaking\":1}", "STAP {\"stap\":2}", "GSFLK {\"flick\":2}", "ISACT {\"typeclass\":2}",
                "GSETH {\"eartouch\":1}", "TERMC {\"state\":1}", "SCOUN {\"step_count\":5,\"step_event_counter\":5}"};
        String[] r = hub[type].split(" ", 2);
        assertTrue(r[0], phone.runUntil(2000, () -> phone.sensing(r[0])));
        phone.hub(r[0], r[1]);
    }

    @Test
    public void clientSessionThenBroadcasts() throws Exception {
        phone = new Phone(new File("target/phone"));
        phone.set("prop", "persist.asus.zenmotion.vendor", vendor());
        for (int s : sensors()) {
            phone.addSensor(s);
        }
        Phone.Client c = phone.client("app.one");
        c.bind();
        assertEquals("INTEL", c.call(() -> c.service.hasSensorHub()));
        assertEquals(0, (int) c.call(() -> c.service.isValidVersion("1.0")));
        assertEquals(0, (int) c.call(() -> c.service.chkSensorCapability(1)));
        IAsusSensorServiceCallback cb = new IAsusSensorServiceCallback.Stub() {
            @Override
            public void valueChanged(int type) {
            }
        };
        c.call(() -> { c.service.registerCallback(cb); c.service.unregisterCallback(cb); return null; });

        c.start();
        phone.runUntil(2000, () -> c.results.size() == 1);
        assertEquals(Collections.singletonList("onSuccess"), c.results);
        assertSame(sensingClass(), c.sensing.getClass());
        for (int t : types()) {
            assertEquals(0, c.listen(t, PhoneRun.option(t, Collections.<String, Integer>emptyMap())));
        }
        for (int t : types()) {
            produce(t);
        }
        TreeSet<Integer> got = new TreeSet<Integer>();
        phone.runUntil(3000, () -> {
            for (AsusItem i : c.items) {
                got.add(i.getContextType());
            }
            return got.equals(set(types()));
        });
        assertEquals(set(types()), got);

        c.start();
        phone.runUntil(1000, () -> c.results.size() == 2);
        assertTrue(c.results.get(1), c.results.get(1).endsWith("duplicate startSensing"));
        for (int t : types()) {
            assertEquals(0, c.unlisten(t));
        }
        // The last disabler of a type lets go of the phone's sensor, flick HV too.
        for (SensorEventListener l : shadowOf((SensorManager) phone.app.getSystemService(Context.SENSOR_SERVICE))
                .getListeners()) {
            assertFalse(l.getClass().getSimpleName(), l.getClass().getSimpleName().contains("FlickHV"));
        }

        // The broadcasts carry the app in focus as the idle intent.
        FocusAppProvider.setFocusApp(phone.app.getContentResolver(), 7, "com.example.notes", "com.example.notes.Main");
        phone.run(0);
        for (int t : brdcstTypes()) {
            assertEquals(0, c.brdcst(t, true));
            int before = phone.sent.size();
            produce(t);
            phone.runUntil(2000, () -> phone.sent.size() > before);
            Intent b = phone.sent.get(phone.sent.size() - 1);
            assertTrue("broadcast of type " + t, phone.sent.size() > before);
            assertEquals(t, b.getIntExtra("com.teltario.action.sensor.type", 0));
            Intent idle = b.getParcelableExtra("com.teltario.action.sensor.idleintent");
            assertEquals("com.example.notes", idle.getStringExtra("packageName"));
            assertEquals(0, c.brdcst(t, false));
        }
        // No app in focus any more: the service reads an empty table.
        phone.app.getContentResolver().delete(FocusAppProvider.FOCUS_APP_URI, null, null);
        phone.run(0);

        // A second app still started keeps the context library running when the first stops.
        Phone.Client d = phone.client("app.two");
        d.start();
        phone.runUntil(2000, () -> d.results.size() == 1);
        c.stop();
        for (int t : new int[] {1, 7}) {
            assertEquals(0, d.listen(t, PhoneRun.option(t, Collections.<String, Integer>emptyMap())));
            produce(t);
        }
        TreeSet<Integer> second = new TreeSet<Integer>();
        phone.runUntil(3000, () -> {
            for (AsusItem i : d.items) {
                second.add(i.getContextType());
            }
            return second.equals(set(1, 7));
        });
        assertEquals(set(1, 7), second);

        // Two apps' flick broadcasts, the first to enable disabling first: the last disable takes the
        // broadcast listener off the first app's record, so that app can listen to flicks again.
        Phone.Client e = phone.client("app.three");
        e.start();
        phone.runUntil(2000, () -> e.results.size() == 1);
        assertEquals(0, d.brdcst(3, true));
        assertEquals(0, e.brdcst(3, true));
        assertEquals(0, d.brdcst(3, false));
        assertEquals(0, e.brdcst(3, false));
        assertEquals(0, d.listen(3, PhoneRun.option(3, Collections.<String, Integer>emptyMap())));
        produce(3);
        assertTrue(phone.runUntil(3000, () -> d.items.stream().anyMatch(i -> i.getContextType() == 3)));
        c.call(() -> { c.service.releaseSensing(c.sensing); c.service.shutdown(); return null; });
    }

    static TreeSet<Integer> set(int... v) {
        TreeSet<Integer> s = new TreeSet<Integer>();
        for (int i : v) {
            s.add(i);
        }
        return s;
    }
}
