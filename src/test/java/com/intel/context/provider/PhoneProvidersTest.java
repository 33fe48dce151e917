package com.intel.context.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.Sensing;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.item.*;
import com.intel.context.item.appsinstalled.ApplicationStatus;
import com.intel.context.item.call.NotificationType;
import com.intel.context.item.contactslist.Contact;
import com.intel.context.item.contactslist.Relationship;
import com.intel.context.item.installedapplication.InstalledApplicationInfo;
import com.intel.context.rules.engine.ProviderSettings;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.InitCallback;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** The phone-side providers, each enabled through Sensing with input made through Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PhoneProvidersTest {
    private Application app;
    private Sensing sensing;

    /** Rows the phone's content providers hold, by URI prefix (the longest prefix answers). */
    public static final class Rows extends ContentProvider {
        static final Map<String, Object[][]> TABLES = new HashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String key = null;
            for (String k : TABLES.keySet()) {
                if (uri.toString().startsWith(k) && (key == null || k.length() > key.length())) key = k;
            }
            if (key == null) return null;
            Object[][] table = TABLES.get(key);
            MatrixCursor cursor = new MatrixCursor(Arrays.copyOf(table[0], table[0].length, String[].class));
            for (int i = 1; i < table.length; i++) cursor.addRow(table[i]);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Rows.TABLES.clear();
        Rows.TABLES.put("content://com.android.contacts/phone_lookup", new Object[][] {
                { "_id", "display_name", "number" }, { 1, "Ada", "5551234" } });
        for (String authority : new String[] { "sms", "com.android.calendar", "com.android.contacts" }) {
            Robolectric.buildContentProvider(Rows.class).create(authority);
        }
        LocalService service = Robolectric.buildService(LocalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class), service.onBind(null));
        sensing = new Sensing(app, null);
        sensing.start(new InitCallback() {
            public void onSuccess() { }
            public void onError(ContextError e) { fail(e.getMessage()); }
        });
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        sensing.stop();
    }

    /** Adds a listener for the type, then enables it with the given settings. */
    private List<Item> listen(ContextType type) throws Exception {
        final List<Item> items = new ArrayList<>();
        sensing.addContextTypeListener(type, new ContextTypeListener() {
            public void onReceive(Item item) { items.add(item); }
            public void onError(ContextError e) { fail(e.getMessage()); }
        });
        ShadowLooper.idleMainLooper();
        return items;
    }

    private List<Item> enable(ContextType type, Bundle settings) throws Exception {
        List<Item> items = listen(type);
        sensing.enableSensing(type, settings);
        ShadowLooper.idleMainLooper();
        return items;
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private static Intent phoneState(String state, String number) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    @Test
    public void callPublishesOnceEnoughRingsEndedWithMissedCountRingerModeAndContact() throws Exception {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        List<Item> items = enable(ContextType.CALL, ProviderSettings.getBundle(RULE_OPERATION_MODE.FAST, ContextType.CALL));

        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999"));
        send(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));
        assertTrue(items.isEmpty());
        send(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        send(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
        send(phoneState(TelephonyManager.EXTRA_STATE_IDLE, null));

        assertEquals(1, items.size());
        Call call = (Call) items.get(0);
        assertEquals(2, call.getRingQuantity());
        assertEquals(1, call.getMissedQuantity());
        assertEquals(NotificationType.VIBRATE, call.getNotificationType());
        assertEquals("5551234", call.getCaller());
        assertEquals("Ada", call.getContactName());
    }

    @Test
    public void runningAppsArePolledAndInstalledAppsFollowPackageBroadcasts() throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.teltario.sensorapi.Front");
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setTasks(Arrays.asList(task));
        List<Item> running = enable(ContextType.APPS, ProviderSettings.getBundle(RULE_OPERATION_MODE.REGULAR, ContextType.APPS));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, running.size());
        AppsRunning apps = (AppsRunning) running.get(0);
        assertEquals("com.teltario.sensorapi.Front", apps.getCurrentApplication().getClassName());
        assertEquals(app.getString(app.getApplicationInfo().labelRes), apps.getCurrentApplication().getApplicationName());
        task.topActivity = new ComponentName(app.getPackageName(), "com.teltario.sensorapi.Other");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, running.size());

        List<Item> installed = enable(ContextType.INSTALLED_APPS, null);
        InstalledApplicationInfo own = ((AppsInstalled) installed.get(0)).getInstalledApplications().get(0);
        assertEquals(app.getPackageName(), own.getPackageName());
        assertTrue(own.getPermissions().contains("android.permission.READ_CONTACTS"));

        PackageInfo game = new PackageInfo();
        game.packageName = "org.example.game";
        game.versionName = "1.2";
        shadowOf(app.getPackageManager()).installPackage(game);
        Uri data = Uri.parse("package:org.example.game");
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, data).putExtra(Intent.EXTRA_REPLACING, true));
        send(new Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, true));
        send(new Intent(Intent.ACTION_PACKAGE_REPLACED, data));
        send(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        List<ApplicationStatus> statuses = new ArrayList<>();
        for (Item item : installed.subList(1, installed.size())) {
            InstalledApplicationInfo info = ((AppsInstalled) item).getInstalledApplications().get(0);
            assertEquals("org.example.game", info.getPackageName());
            statuses.add(info.getStatus());
        }
        assertEquals(Arrays.asList(ApplicationStatus.INSTALLED, ApplicationStatus.UPDATED,
                ApplicationStatus.UNINSTALLED), statuses);
    }

    @Test
    public void contactsAreReadFromContactsContractAndMusicFromThePlayer() throws Exception {
        Rows.TABLES.put("content://com.android.contacts/data", new Object[][] {
                { "contact_id", "display_name", "mimetype", "data1", "data2", "data3" },
                { 1, "Ada", "vnd.android.cursor.item/phone_v2", "5551234", 2, null },
                { 1, "Ada", "vnd.android.cursor.item/email_v2", "ada@example.org", 2, null },
                { 1, "Ada", "vnd.android.cursor.item/relation", "Charles", 14, null },
                { 2, "Bob", "vnd.android.cursor.item/contact_event", "1990-04-01", 3, null } });
        List<Item> items = enable(ContextType.CONTACTS, ProviderSettings.getBundle(RULE_OPERATION_MODE.FAST, ContextType.CONTACTS));
        List<Contact> contacts = ((ContactsList) items.get(0)).getContacts();
        assertEquals(2, contacts.size());
        assertEquals(Arrays.asList("5551234"), contacts.get(0).getMobilePhones());
        assertEquals(Arrays.asList("ada@example.org"), contacts.get(0).getWorkEmails());
        assertEquals(Relationship.SPOUSE, contacts.get(0).getRelationships().get(0).getRelationship());
        assertEquals("birthday", contacts.get(1).getEvents().get(0).getName());

        List<Item> music = enable(ContextType.MUSIC, null);
        send(new Intent("com.android.music.metachanged").putExtra("track", "Song")
                .putExtra("artist", "Band").putExtra("album", "Record"));
        Music track = (Music) music.get(0);
        assertEquals(Arrays.asList("Song", "Band", "Record"),
                Arrays.asList(track.getTitle(), track.getAuthor(), track.getAlbum()));
    }

    @Test
    public void batteryCalendarMessagesAndDeviceInformationPublish() throws Exception {
        // LocalService enabled it when the daemon started; a new listener hears its state.
        List<Item> device = listen(ContextType.DEVICE_INFORMATION);
        assertTrue(device.get(0) instanceof DeviceInformation);

        List<Item> battery = enable(ContextType.BATTERY, null);
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 150)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(75, ((Battery) battery.get(0)).getLevel());

        long now = System.currentTimeMillis();
        Rows.TABLES.put("content://com.android.calendar/instances", new Object[][] {
                { "event_id", "title", "begin", "end" }, { 7, "Review", now + 3600000, now + 7200000 } });
        Rows.TABLES.put("content://com.android.calendar/events", new Object[][] {
                { "_id", "description", "duration", "eventLocation", "eventTimezone" },
                { 7, "Quarterly", "PT1H", "Room 2", "UTC" } });
        List<Item> calendar = enable(ContextType.CALENDAR, null);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("Review", ((com.intel.context.item.Calendar) calendar.get(0)).getEvents().get(0).getTitle());

        Rows.TABLES.put("content://sms/", new Object[][] {
                { "address", "date", "protocol", "read", "body" },
                { "5551234", now, 0, 0, "See you" }, { "5551234", now - 1000, null, 1, "Hello" } });
        Rows.TABLES.put("content://sms/inbox", new Object[][] {
                { "address", "date", "protocol", "read", "body" }, { "5551234", now, 0, 0, "See you" } });
        List<Item> messages = enable(ContextType.MESSAGE, null);
        app.getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        ShadowLooper.idleMainLooper();
        Message message = (Message) messages.get(0);
        assertEquals("Ada", message.getContactName());
        assertEquals(1, message.getTotalMessagesUnread());

        // stopped while a message is unread: a later message is not polled for and published
        sensing.disableSensing(ContextType.MESSAGE);
        ShadowLooper.idleMainLooper();
        Rows.TABLES.put("content://sms/", new Object[][] {
                { "address", "date", "protocol", "read", "body" }, { "5551234", now + 1000, 0, 0, "Late" },
                { "5551234", now, 0, 0, "See you" }, { "5551234", now - 1000, null, 1, "Hello" } });
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();
        assertEquals(1, messages.size());
    }
}
