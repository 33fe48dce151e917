// Stand-in for the phone the app runs on, for runs (PhoneRun) and tests: the platform values (system
// properties, Settings), the process table `ps` shows (PS_TABLE_FILE), the sensor hub's folder
// (sensorhub.dir), the vendor sensors of Robolectric's SensorManager, the focus-app provider, the
// system broadcasts (boot, screen off/on, any other), the main looper's time, and client apps that
// bind the app's AsusSensorService. It prints each broadcast and analytics hit the app sends and what
// clients receive.
// Use it under @Config(shadows = PhoneServices.class), so that the app's services really run.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.teltario.focusapplistener.FocusAppProvider;
import com.teltario.sensorapi.service.AsusSensorError;
import com.teltario.sensorapi.service.IAsusSensing;
import com.teltario.sensorapi.service.IAsusSensingCallback;
import com.teltario.sensorapi.service.IAsusSensingStatusListener;
import com.teltario.sensorapi.service.IAsusSensorListener;
import com.teltario.sensorapi.service.IAsusSensorService;
import com.teltario.sensorapi.service.item.AsusItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemProperties;

public class Phone {
    public static final String APP = "com.teltario.sensorapi.service";
    public static final String SERVICE = APP + ".AsusSensorService";
    public static final int APP_PID = 3001;
    public static final int APP_UID = 10045;
    /** The sensor names the hub has (one file each in sensorhub.dir). */
    static final String[] HUB = {"GSFLK", "GSETH", "TERMC", "ISACT", "SHAKI", "STAP", "SCOUN", "SDET", "PHYAC",
            "LPE_P", "DVPOS", "GSPX", "LIFT", "GYRO"};

    public final Application app;
    public final File hubDir;
    private final File psTable;
    private final Map<Integer, String> processes = new LinkedHashMap<Integer, String>();
    private final Set<Intent> ownBroadcasts = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
    private final Map<String, Client> clients = new LinkedHashMap<String, Client>();
    private int broadcastsSeen;
    private int hitsSeen;
    private int nextPid = 4001;
    private int nextUid = 10060;
    /** Every broadcast the app sent, oldest first. */
    public final List<Intent> sent = new ArrayList<Intent>();

    public Phone(File workDir) throws IOException {
        app = RuntimeEnvironment.getApplication();
        ShadowProcess.setPid(APP_PID);
        ShadowProcess.setUid(APP_UID);
        String ps = System.getenv("PS_TABLE_FILE");
        psTable = new File(ps != null ? ps : new File(workDir, "ps-table").getPath());
        process(APP_PID, APP_UID, APP);
        hubDir = new File(workDir, "hub");
        hubDir.mkdirs();
        for (String s : HUB) {
            Files.write(new File(hubDir, s).toPath(), new byte[0]);
        }
        System.setProperty("sensorhub.dir", hubDir.getAbsolutePath());
        Robolectric.setupContentProvider(FocusAppProvider.class, FocusAppProvider.AUTHORITY);
        set("secure", Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    /** A platform value: kind "prop" (system property), "system" or "secure" (Settings). */
    public void set(String kind, String key, String value) {
        if (kind.equals("prop")) {
            ShadowSystemProperties.override(key, value);
        } else if (kind.equals("system")) {
            Settings.System.putString(app.getContentResolver(), key, value);
        } else if (kind.equals("secure")) {
            Settings.Secure.putString(app.getContentResolver(), key, value);
        } else {
            throw new IllegalArgumentException("no such kind: " + kind);
        }
    }

    /** Adds a process to the table `ps` prints. */
    public void process(int pid, int uid, String name) throws IOException {
        processes.put(pid, uid + " " + name);
        writePs();
    }

    /** The process leaves the table (it died). */
    public void kill(int pid) throws IOException {
        processes.remove(pid);
        writePs();
    }

    private void writePs() throws IOException {
        psTable.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(psTable)) {
            for (Map.Entry<Integer, String> e : processes.entrySet()) {
                w.write(e.getKey() + " " + e.getValue() + "\n");
            }
        }
    }

    /** A broadcast from the system or another app. */
    public void send(Intent intent) {
        ownBroadcasts.add(intent);
        app.sendBroadcast(intent);
    }

    /** The phone declares this system feature (PackageManager.hasSystemFeature). */
    public void feature(String name) {
        shadowOf(app.getPackageManager()).setSystemFeature(name, true);
    }

    /** The clock jumps ahead (alarms due by then fire), then the main looper runs. */
    public void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        run(0);
    }

    public void boot() {
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    public void screen(boolean on) {
        send(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** Appends a record to the hub's file for the sensor. */
    public void hub(String sensor, String json) throws IOException {
        try (FileWriter w = new FileWriter(new File(hubDir, sensor), true)) {
            w.write(json + "\n");
        }
    }

    /**
     * Whether the hub is sensing with the sensor: a started sensor holds its file open (seen in /proc/self/fd).
     * The app starts sensors on its own threads; a record appended before the start is never sensed.
     */
    public boolean sensing(String sensor) {
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(new File("/proc/self/fd").toPath())) {
            Path file = new File(hubDir, sensor).getCanonicalFile().toPath();
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(file)) {
                        return true;
                    }
                } catch (IOException e) {
                    // closed while listed
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The phone has a sensor of this type (a vendor type or a standard one). */
    public void addSensor(int type) {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
    }

    /** An event of the sensor of this type, to the listeners registered for it. */
    public void sensor(int type, float... values) {
        Sensor s = sensorManager().getDefaultSensor(type);
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s)
                .setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), s);
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Lets time pass: the main looper runs (its clock advances) and the app's other threads run for
     * as long in real time. Then prints the broadcasts the app sent.
     */
    public void run(long ms) {
        long left = ms;
        do {
            long step = Math.min(10, left);
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
            if (step > 0) {
                try {
                    Thread.sleep(step);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            left -= step;
            fireDueAlarms();
            reap();
            shadowOf(Looper.getMainLooper()).idle();
            printBroadcasts();
            printHits();
        } while (left > 0);
    }

    /** Lets time pass until the condition holds (checked every 10 ms), at most maxMs; tells whether it held. */
    public boolean runUntil(long maxMs, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < maxMs; t += 10) {
            if (condition.getAsBoolean()) {
                return true;
            }
            run(10);
        }
        return condition.getAsBoolean();
    }

    /** Alarms whose time has come fire (RTC ones by the wall clock, the others by elapsed time). */
    private void fireDueAlarms() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            boolean rtc = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            if (a.getTriggerAtMs() <= (rtc ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(a);
            }
        }
    }

    /** Services that stopped themselves go; a killed app process loses all its services. */
    private void reap() {
        if (ShadowProcess.wasKilled(APP_PID)) {
            ShadowProcess.clearKilledProcesses();
            PhoneServices.killAll();
            System.out.println("[phone] app process " + APP_PID + " killed");
            return;
        }
        for (Map.Entry<ComponentName, Service> e : new ArrayList<>(PhoneServices.running.entrySet())) {
            if (shadowOf(e.getValue()).isStoppedBySelf()) {
                PhoneServices.stoppedBySelf(e.getKey());
            }
        }
    }

    private void printBroadcasts() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (; broadcastsSeen < all.size(); broadcastsSeen++) {
            Intent i = all.get(broadcastsSeen);
            if (!ownBroadcasts.contains(i)) {
                sent.add(i);
                System.out.println("[phone] broadcast from app: " + i.getAction() + " " + extras(i));
            }
        }
    }

    /** The analytics hits the app sent (through the analytics stand-in) since the last look. */
    private void printHits() {
        List<Map<String, String>> hits = GoogleAnalytics.sentHits();
        if (hits.size() < hitsSeen) {
            hitsSeen = 0;   // a test forgot the hits seen so far
        }
        for (; hitsSeen < hits.size(); hitsSeen++) {
            System.out.println("[phone] analytics hit from app: " + new TreeMap<String, String>(hits.get(hitsSeen)));
        }
    }

    private static String extras(Intent i) {
        if (i.getExtras() == null) {
            return "{}";
        }
        StringBuilder b = new StringBuilder("{");
        for (String k : i.getExtras().keySet()) {
            Object v = i.getExtras().get(k);
            b.append(b.length() > 1 ? ", " : "").append(k).append('=')
                    .append(v instanceof Intent ? ((Intent) v).toUri(0) : describe(v));
        }
        return b.append('}').toString();
    }

    /** An object's own fields, e.g. AsusSnsFlickItem{mFlickType=5}. */
    static String describe(Object o) {
        if (o == null || o instanceof Number || o instanceof String) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder(o.getClass().getSimpleName()).append('{');
        for (Class<?> c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.getName().startsWith("__robo")) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object v = f.get(o);
                    if (v != null) {
                        b.append(b.charAt(b.length() - 1) == '{' ? "" : ", ").append(f.getName()).append('=')
                                .append(c == AsusItem.class ? describe(v) : String.valueOf(v));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: left out
                }
            }
        }
        return b.append('}').toString();
    }

    /** The client app of this name, a new process the first time. */
    public Client client(String name) throws IOException {
        Client c = clients.get(name);
        if (c == null) {
            c = new Client(name, nextPid++, nextUid++);
            process(c.pid, c.uid, name);
            clients.put(name, c);
        }
        return c;
    }

    /** The app of this name starts again in a new process (after its old one died). */
    public Client relaunch(String name) throws IOException {
        clients.remove(name);
        return client(name);
    }

    /**
     * Another app on the phone that binds AsusSensorService and uses one sensing session. Its binder
     * calls carry its pid and uid (Binder.getCallingPid/Uid). What it receives is kept and printed.
     */
    public class Client {
        public final String name;
        public final int pid;
        public final int uid;
        public IAsusSensorService service;
        public IAsusSensing sensing;
        public final List<AsusItem> items = new ArrayList<AsusItem>();
        public final List<String> results = new ArrayList<String>();
        private ServiceConnection connection;
        private final Map<Integer, IAsusSensorListener> listeners = new LinkedHashMap<Integer, IAsusSensorListener>();

        Client(String name, int pid, int uid) {
            this.name = name;
            this.pid = pid;
            this.uid = uid;
        }

        /** Runs a call as a binder call from this client. */
        public <T> T call(Callable<T> call) throws Exception {
            ShadowBinder.CallingIdentity was = ShadowBinder.setCallingIdentityForCurrentThread(
                    ShadowBinder.CallingIdentity.newBuilder().setPid(pid).setUid(uid).build());
            try {
                return call.call();
            } finally {
                ShadowBinder.setCallingIdentityForCurrentThread(was);
            }
        }

        public void bind() {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName cn, IBinder b) {
                    service = IAsusSensorService.Stub.asInterface(b);
                    print("connected to " + cn.getShortClassName());
                }

                @Override
                public void onServiceDisconnected(ComponentName cn) {
                    service = null;
                }
            };
            app.bindService(new Intent().setComponent(new ComponentName(APP, SERVICE)), connection,
                    Context.BIND_AUTO_CREATE);
            run(0);
        }

        public void unbind() {
            app.unbindService(connection);
            run(0);
        }

        /** Binds if needed, then createSensing and startSensing; the answer comes to results. */
        public int start() throws Exception {
            if (service == null) {
                bind();
            }
            sensing = call(() -> service.createSensing(new IAsusSensingStatusListener.Stub() {
            }));
            return call(() -> sensing.startSensing(new IAsusSensingCallback.Stub() {
                @Override
                public void onSuccess() {
                    results.add("onSuccess");
                    print("onSuccess");
                }

                @Override
                public void onError(AsusSensorError err) {
                    results.add("onError " + err);
                    print("onError " + err);
                }
            }));
        }

        /** addSensorTypeListener, then enableSensing with the given option (may be null). */
        public int listen(final int type, final com.teltario.sensorapi.service.option.AsusOption option)
                throws Exception {
            IAsusSensorListener l = new IAsusSensorListener.Stub() {
                @Override
                public void onReceive(AsusItem item) {
                    items.add(item);
                    print("onReceive type=" + item.getContextType() + " " + describe(item));
                }
            };
            listeners.put(type, l);
            int added = call(() -> sensing.addSensorTypeListener(type, l));
            int enabled = call(() -> sensing.enableSensing(type, option));
            print("listen " + type + ": add=" + added + " enable=" + enabled);
            return enabled;
        }

        /** disableSensing, then removeSensorTypeListener. */
        public int unlisten(final int type) throws Exception {
            int disabled = call(() -> sensing.disableSensing(type));
            int removed = call(() -> sensing.removeSensorTypeListener(type, listeners.remove(type)));
            print("unlisten " + type + ": disable=" + disabled + " remove=" + removed);
            return removed;
        }

        /** IAsusSensorService.isValidVersion, binding first if needed. */
        public int version(final String v) throws Exception {
            if (service == null) {
                bind();
            }
            int r = call(() -> service.isValidVersion(v));
            print("isValidVersion " + v + ": " + r);
            return r;
        }

        public int brdcst(final int type, final boolean on) throws Exception {
            int r = call(() -> sensing.enableBrdcst(type, on));
            print("enableBrdcst " + type + " " + on + ": " + r);
            return r;
        }

        public void stop() throws Exception {
            call(() -> {
                sensing.stopSensing();
                return null;
            });
            print("stopSensing");
        }

        /** The client's process dies: it leaves the process table. */
        public void die() throws IOException {
            kill(pid);
            print("died");
        }

        void print(String s) {
            System.out.println("[client " + name + "] " + s);
        }
    }
}
