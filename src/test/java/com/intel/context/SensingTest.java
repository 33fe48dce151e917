package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.google.gson.Gson;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.error.ErrorCode;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.Pedometer;
import com.intel.context.item.TerminalContext;
import com.intel.context.item.terminalcontext.Face;
import com.intel.context.item.terminalcontext.Orientation;
import com.intel.context.option.activity.ActivityOptionBuilder;
import com.intel.context.option.activity.ReportType;
import com.intel.context.option.audio.AudioOptionBuilder;
import com.intel.context.option.deviceposition.DevicePositionOptionBuilder;
import com.intel.context.option.eartouch.GestureEarTouchOptionBuilder;
import com.intel.context.option.flick.GestureFlickOptionBuilder;
import com.intel.context.option.glyph.GlyphOptionBuilder;
import com.intel.context.option.instantactivity.InstantActivityOptionBuilder;
import com.intel.context.option.lift.LiftOptionBuilder;
import com.intel.context.option.panzoomtilt.PanZoomTiltOptionBuilder;
import com.intel.context.option.pedometer.PedometerOptionBuilder;
import com.intel.context.option.shaking.ShakingOptionBuilder;
import com.intel.context.option.tapping.TappingOptionBuilder;
import com.intel.context.option.terminalcontext.TerminalContextOptionBuilder;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.GetItemCallback;
import com.intel.context.sensing.InitCallback;
import com.intel.context.sensing.SensingEvent;
import com.intel.context.sensing.SensingStatusListener;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Sensing through the library's LocalService, fed by the sensor hub stand-in (sensorhub.dir). */
@RunWith(RobolectricTestRunner.class)
public class SensingTest {
    @Rule public TemporaryFolder hub = new TemporaryFolder();
    private Sensing sensing;
    private final List<Object> events = new ArrayList<>();

    /** Collects what reaches a listener or callback: items, and errors as their codes. */
    private class Sink implements ContextTypeListener, GetItemCallback, InitCallback {
        final List<Object> got = new ArrayList<>();
        public void onReceive(Item item) { got.add(item); }
        public void onResult(Item item) { got.add(item); }
        public void onSuccess() { got.add("started"); }
        public void onError(ContextError error) { got.add(error.getCode()); }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a9b3c7d2e4f");
        System.setProperty("sensorhub.dir", hub.getRoot().getPath());
        // Android's part: the bind to the app's own LocalService reaches the real service.
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), service.onBind(null));
        sensing = new Sensing(app, new SensingStatusListener() {
            public void onEvent(SensingEvent event) { events.add(event.getCode()); }
            public void onFail(ContextError error) { events.add(error.getCode()); }
        });
    }

    @After
    public void tearDown() {
        try {
            sensing.stop();
        } catch (IllegalArgumentException notStarted) {
            // the test stopped it already
        }
    }

    private Sink start() {
        Sink init = new Sink();
        sensing.start(init);
        ShadowLooper.idleMainLooper();
        return init;
    }

    /** Appends records to the hub's file for a sensor. */
    private void feed(String sensor, String... records) throws Exception {
        try (FileWriter out = new FileWriter(new File(hub.getRoot(), sensor), true)) {
            for (String record : records) out.write(record + "\n");
        }
    }

    private void await(List<?> got, int size) throws InterruptedException {
        for (int i = 0; i < 500 && got.size() < size; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits until the poller's control thread has run what is queued on it. */
    private void awaitPollerControl() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("poller-control")) {
                CountDownLatch done = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(done::countDown);
                assertTrue(done.await(5, TimeUnit.SECONDS));
            }
        }
    }

    @Test
    public void startStopAndTheirErrors() throws Exception {
        try {
            sensing.enableSensing(ContextType.SHAKING, null);
            fail("enabled before start");
        } catch (ContextProviderException expected) {
        }
        Sink init = start();
        assertEquals(List.of("started"), init.got);
        assertEquals(List.of(SensingEvent.Code.SERVICE_STARTED), events);

        Sink again = start();
        assertEquals(List.of(ErrorCode.SERVICE_START_ERROR), again.got);

        sensing.stop();
        assertEquals(List.of(SensingEvent.Code.SERVICE_STARTED, SensingEvent.Code.SERVICE_STOPPED), events);
    }

    @Test
    public void hubRecordsReachTheListenerUntilDisabled() throws Exception {
        start();
        feed("TERMC", "{\"state\":1}", "{\"state\":4}");
        Sink listener = new Sink();
        sensing.addContextTypeListener(ContextType.TERMINAL_CONTEXT, listener);
        sensing.enableSensing(ContextType.TERMINAL_CONTEXT, new TerminalContextOptionBuilder().toBundle());
        await(listener.got, 2);

        TerminalContext first = (TerminalContext) listener.got.get(0);
        assertEquals(Orientation.LANDSCAPE_UP, first.getOrientation());
        assertEquals(Face.FACE_UP, ((TerminalContext) listener.got.get(1)).getFace());

        sensing.disableSensing(ContextType.TERMINAL_CONTEXT);
        awaitPollerControl();  // the looper hands its node back to the poller's control thread
        feed("TERMC", "{\"state\":5}");
        await(listener.got, 3);
        assertEquals(2, listener.got.size());
        sensing.removeContextTypeListener(listener);
    }

    @Test
    public void eachSensorTypeGetsItsItemWithTheCreatorsValues() throws Exception {
        start();
        // type -> {hub sensor file, records (only the last one gives an item), what the item holds}
        Map<ContextType, String[]> table = new HashMap<>();
        table.put(ContextType.GESTURE_FLICK, new String[] {"GSFLK", "{\"flick\":4}", "\"type\":\"DOWN_FLICK\""});
        table.put(ContextType.GESTURE_EAR_TOUCH, new String[] {"GSETH", "{\"eartouch\":2}", "\"type\":\"EAR_TOUCH_BACK\""});
        table.put(ContextType.INSTANT_ACTIVITY, new String[] {"ISACT", "{\"typeclass\":8}", "\"type\":\"SEDENTARY\""});
        table.put(ContextType.SHAKING, new String[] {"SHAKI", "{\"shaking\":1}", "\"mTimestamp\""});
        table.put(ContextType.TAPPING, new String[] {"STAP", "{\"stap\":0}", "{\"stap\":2}", "\"type\":\"DOUBLE_TAP\""});
        table.put(ContextType.PEDOMETER, new String[] {"SCOUN",
                "{\"step_event_counter\":3,\"step_duration\":9,\"step_type\":1,\"step_count\":42}", "\"currentSteps\":42"});
        table.put(ContextType.ACTIVITY_RECOGNITION, new String[] {"PHYAC",
                "{\"values\":[{\"activity\":3,\"confidence\":87}]}", "{\"name\":\"BIKING\",\"probability\":8}"});
        table.put(ContextType.GLYPH, new String[] {"GSPX", "{\"prox_gesture\":3}", "\"type\":\"NUMBER_THREE\""});
        table.put(ContextType.LIFT, new String[] {"LIFT", "{\"look\":1,\"vertical\":2}", "\"look\":\"LOOK\",\"vertical\":\"NON_VERTICAL\""});
        table.put(ContextType.PANZOOMTILT, new String[] {"GYRO", "{\"x\":0,\"y\":0,\"z\":0}",
                "{\"x\":0.05,\"y\":-0.1,\"z\":0.01}", "\"deltaX\":10,\"deltaY\":-20,\"deltaZ\":2"});
        table.put(ContextType.AUDIO, new String[] {"LPE_P", "{\"audio\":2,\"db\":40}", "{\"name\":\"MECHANICAL\",\"probability\":100}"});
        Map<ContextType, Bundle> options = new HashMap<>();
        options.put(ContextType.GESTURE_FLICK, new GestureFlickOptionBuilder().toBundle());
        options.put(ContextType.GESTURE_EAR_TOUCH, new GestureEarTouchOptionBuilder().toBundle());
        options.put(ContextType.INSTANT_ACTIVITY, new InstantActivityOptionBuilder().toBundle());
        options.put(ContextType.SHAKING, new ShakingOptionBuilder().toBundle());
        options.put(ContextType.TAPPING, new TappingOptionBuilder().toBundle());
        options.put(ContextType.PEDOMETER, new PedometerOptionBuilder().toBundle());
        options.put(ContextType.ACTIVITY_RECOGNITION, new ActivityOptionBuilder().setReportType(ReportType.FREQUENCY).toBundle());
        options.put(ContextType.GLYPH, new GlyphOptionBuilder().toBundle());
        options.put(ContextType.LIFT, new LiftOptionBuilder().toBundle());
        options.put(ContextType.PANZOOMTILT, new PanZoomTiltOptionBuilder().toBundle());
        options.put(ContextType.AUDIO, new AudioOptionBuilder().toBundle());

        Map<ContextType, Sink> listeners = new HashMap<>();
        for (Map.Entry<ContextType, String[]> row : table.entrySet()) {
            String[] r = row.getValue();
            for (int i = 1; i < r.length - 1; i++) feed(r[0], r[i]);
            listeners.put(row.getKey(), new Sink());
            sensing.addContextTypeListener(row.getKey(), listeners.get(row.getKey()));
            ShadowLooper.idleMainLooper();
            listeners.get(row.getKey()).got.clear();  // a state stored by an earlier test is replayed on add
            sensing.enableSensing(row.getKey(), options.get(row.getKey()));
        }
        for (Map.Entry<ContextType, String[]> row : table.entrySet()) {
            List<Object> got = listeners.get(row.getKey()).got;
            await(got, 1);
            assertFalse(row.getKey().getShortName() + " got nothing", got.isEmpty());
            Object item = got.get(0);
            assertSame(row.getKey().getItemClass(), item.getClass());
            String json = new Gson().toJson(item);
            assertTrue(json, json.contains(row.getValue()[row.getValue().length - 1]));
        }
        sensing.disableSensing();
        for (Sink listener : listeners.values()) sensing.removeContextTypeListener(listener);
    }

    @Test
    public void getItemEnablesTheProviderOnceWhenNoStateIsStored() throws Exception {
        start();
        feed("DVPOS", "{\"pos\":2}", "{\"pos\":0}");
        Sink callback = new Sink();
        sensing.getItem(ContextType.DEVICE_POSITION, callback);
        await(callback.got, 1);
        assertTrue(new Gson().toJson(callback.got.get(0)).contains("\"type\":\"IN_HAND\""));
        assertFalse(LocalService.getInstance().isProviderRunning(ContextType.DEVICE_POSITION));
    }

    @Test
    public void setItemIsStoredAndReturnedByGetItem() throws Exception {
        start();
        Pedometer steps = new Pedometer(1234);
        Sink set = new Sink();
        sensing.setItem(steps, new com.intel.context.sensing.SetItemCallback() {
            public void onSuccess() { set.got.add("set"); }
            public void onError(ContextError error) { set.got.add(error.getCode()); }
        });
        Sink callback = new Sink();
        sensing.getItem(ContextType.PEDOMETER, callback);
        await(callback.got, 1);
        assertEquals(List.of("set"), set.got);
        assertSame(steps, callback.got.get(0));

        feed("SCOUN");
        sensing.enableSensing(ContextType.PEDOMETER, null);
        try {
            sensing.setItem(new Pedometer(1), null);
            fail("set while its provider collects");
        } catch (IllegalArgumentException expected) {
        }
    }
}
