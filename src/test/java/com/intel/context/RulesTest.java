package com.intel.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.item.ContextType;
import com.intel.context.rules.action.ChangeBluetooth;
import com.intel.context.rules.action.ChangeDisplayBrightness;
import com.intel.context.rules.action.ChangeRinger;
import com.intel.context.rules.action.ChangeScreenOffTimeout;
import com.intel.context.rules.action.ChangeSpeakerAction;
import com.intel.context.rules.action.ChangeWifi;
import com.intel.context.rules.action.IRuleAction;
import com.intel.context.rules.action.LaunchApplication;
import com.intel.context.rules.action.SendMessage;
import com.intel.context.rules.action.display.DisplayBrightness;
import com.intel.context.rules.action.screenoff.ScreenOffTimeout;
import com.intel.context.rules.engine.evaluator.ContextValue;
import com.intel.context.rules.engine.evaluator.ForwardChangingRule;
import com.intel.context.rules.learner.Action;
import com.intel.context.rules.learner.LearnerService;
import com.intel.context.rules.learner.SuggestedRule;
import com.intel.context.rules.learner.classifiers.FullLikelyHood;
import com.intel.context.rules.learner.snapshot.SnapshotService;
import com.intel.context.sensing.InitCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWifiInfo;

import phone.Phone;
import phone.PhoneServices;

/**
 * Rules on the started library service: writing, activating (state updates fire the actions), auto-enabled
 * providers, storing, the rule manager, and the rule learner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneServices.class)
public class RulesTest {
    @org.junit.Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Phone phone;
    Sensing sensing;
    final RuleManager manager = new RuleManager();

    /** Starts the library's service the way an app does. */
    static Sensing startSensing(Phone phone) {
        final ContextError[] error = {null};
        Sensing sensing = new Sensing(phone.app);
        sensing.start(new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ContextError e) {
                error[0] = e;
            }
        });
        phone.run(0);
        assertNull(error[0]);
        assertTrue(LocalService.getInstance() != null);
        return sensing;
    }

    /** A battery broadcast; the provider reads at most one a MONITOR_INTERVAL (here 1 ms). */
    static void battery(Phone phone, int level, boolean plugged) {
        phone.run(5);
        phone.send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
        phone.run(5);
    }

    static Bundle interval(String key, Object value) {
        Bundle b = new Bundle();
        if (value instanceof Integer) {
            b.putInt(key, (Integer) value);
        } else {
            b.putLong(key, (Long) value);
        }
        return b;
    }

    /** Rule actions run on their own thread: waits until the effect shows. */
    static void await(Phone phone, BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            phone.run(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        phone = new Phone(tmp.newFolder());
        sensing = startSensing(phone);
    }

    @After
    public void tearDown() {
        manager.setOperationMode(RULE_OPERATION_MODE.REGULAR);
        sensing.stop();
        phone.run(0);
    }

    @Test
    public void writeRule() {
        // AND inside a word ("brand") is no operator, whichever side it is on
        new Rule("r", "d", "battery.level > 20 AND battery.brand == 'acme'", null);
        new Rule("r", "d", "(battery.brand == 'acme') AND battery.level > 20", null);
        try {
            new Rule("r", "d", "battery.level > 20 AND (battery.plugged == TRUE", null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Parenthesis"));
        }
        try {
            new Rule("r", "d", "battery.level >20", null);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("followed by whitespace"));
        }
    }

    @Test
    public void arithmeticGroupsLeftToRight() throws Exception {
        // a '-' after another operator is the sign of a number; a bracketed argument is a value
        for (String expression : new String[] {"10 - 2 + 3 == 11", "20 - 5 - 3 == 12", "10 - -2 == 12",
                "pow(2.0, (3.0)) == 8.0"}) {
            ForwardChangingRule rule = new ForwardChangingRule("r", "d", expression);
            rule.parseExpression();
            assertTrue(expression, rule.evaluateSyntax());
            assertTrue(expression, rule.eval(new HashMap<String, ContextValue>()));
        }
    }

    @Test
    public void activatedRuleRunsItsActionsAsTheStateChanges() throws Exception {
        final Context app = phone.app;
        final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        audio.setMode(AudioManager.MODE_IN_CALL);
        wifi.setWifiEnabled(false);
        // the phone can send SMS: the platform's SMS service answers with its defaults
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public android.os.IBinder asBinder() {
                return new android.os.Binder();
            }
        });
        PackageInfo maps = new PackageInfo();
        maps.packageName = "org.example.maps";
        shadowOf(app.getPackageManager()).installPackage(maps);
        ComponentName mapsMain = new ComponentName(maps.packageName, maps.packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mapsMain);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mapsMain, launcher);

        List<IRuleAction> onTrue = Arrays.<IRuleAction>asList(new ChangeDisplayBrightness(DisplayBrightness.HIGH),
                new ChangeScreenOffTimeout(ScreenOffTimeout.MINUTES_10), new ChangeBluetooth(true),
                new ChangeWifi(true), new LaunchApplication(maps.packageName));
        List<IRuleAction> onFalse = Arrays.<IRuleAction>asList(new ChangeRinger(50, 40),
                new ChangeRinger(ChangeRinger.RINGER_MODE_SILENT, ChangeRinger.MODE_NO_CHANGE),
                new ChangeSpeakerAction(true), new ChangeBluetooth(false), new SendMessage("5550100", "Battery low"));
        Rule rule = new Rule("battery", "d", "battery.level > 20", onTrue, onFalse);
        sensing.enableSensing(ContextType.BATTERY, interval("MONITOR_INTERVAL", 1));
        rule.activate(false);

        battery(phone, 50, false);
        await(phone, () -> shadowOf(phone.app).peekNextStartedActivity() != null);
        assertEquals(mapsMain, shadowOf(phone.app).getNextStartedActivity().getComponent());
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(600000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(bluetooth.isEnabled());
        assertTrue(wifi.isWifiEnabled());

        battery(phone, 10, false);
        await(phone, () -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams()
                .getDestinationAddress());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING) / 2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 40 / 100,
                audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(bluetooth.isEnabled());
        rule.deactivate();
    }

    @Test
    public void autoEnabledProvidersFollowTheRuleAndTheOperationMode() throws Exception {
        manager.setOperationMode(RULE_OPERATION_MODE.FAST);
        assertEquals(RULE_OPERATION_MODE.FAST, manager.getOperationMode());
        Rule rule = new Rule("meeting", "d", "battery.level < 15 OR calendar.events == 'none'", null);
        rule.activate(true);
        assertTrue(LocalService.getInstance().isProviderRunning(ContextType.BATTERY));
        assertTrue(LocalService.getInstance().isProviderRunning(ContextType.CALENDAR));
        assertEquals("meeting", manager.getActiveRules().get(0).getName());
        // the calendar provider polls at the FAST mode's interval (it read 0 from a misnamed key)
        long calendarInterval = -1;
        AlarmManager alarms = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("CalendarProvider")) {
                calendarInterval = a.getIntervalMs();
            }
        }
        assertEquals(900000, calendarInterval);

        // a second rule on the battery keeps its provider running when the first goes
        Rule low = new Rule("low", "d", "battery.level < 5", null);
        low.activate(true);
        rule.deactivate();
        assertTrue(LocalService.getInstance().isProviderRunning(ContextType.BATTERY));
        assertFalse(LocalService.getInstance().isProviderRunning(ContextType.CALENDAR));
        low.deactivate();
        assertFalse(LocalService.getInstance().isProviderRunning(ContextType.BATTERY));
        assertTrue(manager.getActiveRules().isEmpty());
    }

    @Test
    public void storedRulesAreListedUntilRemoved() throws Exception {
        Rule rule = new Rule("night", "quiet when low", "battery.level < 30",
                Arrays.<IRuleAction>asList(new ChangeRinger(ChangeRinger.RINGER_MODE_SILENT, 0)),
                Arrays.<IRuleAction>asList(new SendMessage("5550100", "charged")));
        rule.save();
        List<Rule> stored = manager.getStoredRules();
        assertEquals(1, stored.size());
        assertEquals("quiet when low", stored.get(0).getDescription());
        assertTrue(stored.get(0).getOnTrueActions().get(0) instanceof ChangeRinger);
        assertTrue(stored.get(0).getOnFalseActions().get(0) instanceof SendMessage);
        rule.remove();
        assertTrue(manager.getStoredRules().isEmpty());
    }

    /** The phone joins the Wi-Fi network of this name and tells its apps so. */
    static void joinWifi(Phone phone, String ssid) {
        WifiManager wifi = (WifiManager) phone.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("02:00:00:00:00:" + ssid.length());
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult ap = new ScanResult();
        ap.BSSID = info.getBSSID();
        ap.SSID = ssid;
        ap.capabilities = "[WPA2-PSK-CCMP]";
        shadowOf(wifi).setScanResults(Arrays.asList(ap));
        phone.run(5);
        phone.send(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        phone.run(5);
    }

    @Test
    public void learnerSuggestsRulesFromTheSnapshotsOfStateChanges() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((WifiManager) phone.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        sensing.enableSensing(ContextType.BATTERY, interval("MONITOR_INTERVAL", 1));
        Bundle network = interval("MONITOR_INTERVAL", 3600000L);
        network.putLong("TIME_WINDOW", 0L);
        sensing.enableSensing(ContextType.NETWORK, network);
        manager.setOperationMode(RULE_OPERATION_MODE.FAST);
        RuleLearner learner = new RuleLearner("wifi", "d",
                new FullLikelyHood(0.6f, 5, Action.WifiChange, Arrays.asList("battery.plugged")));
        learner.start(false);
        assertEquals(Arrays.asList(learner), manager.getActiveLearners());

        // once both states are known, each change records a snapshot; reset forgets them
        battery(phone, 60, true);
        joinWifi(phone, "home");
        LearnerService snapshots = SnapshotService.getInstance(phone.app);
        assertFalse(snapshots.getSuggestedActions("wifi").isEmpty());
        learner.reset();
        assertTrue(snapshots.getSuggestedActions("wifi").isEmpty());
        // home+plugged x4, work+plugged x1, work+unplugged x3
        for (int i = 1; i <= 4; i++) {
            battery(phone, 60 + i, true);
        }
        joinWifi(phone, "work");
        for (int i = 0; i < 3; i++) {
            battery(phone, 50 + i, false);
        }
        assertEquals(8, snapshots.getSuggestedActions("wifi").size());

        // the FAST mode's training alarm (every 1800 s)
        AlarmManager alarms = (AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            if (a.getIntervalMs() == 1800000) {
                shadowOf(alarms).fireAlarm(a);
            }
        }
        phone.run(0);
        Map<String, Map<String, String>> suggested = new HashMap<String, Map<String, String>>();
        for (SuggestedRule r : learner.getSuggestedRules()) {
            suggested.put(r.getActionValue(), r.getConditionValues());
        }
        assertEquals(2, learner.getSuggestedRules().size());
        assertEquals("true", suggested.get("home").get("battery.plugged"));
        assertEquals("false", suggested.get("work").get("battery.plugged"));
        assertTrue(snapshots.getSuggestedActions("wifi").isEmpty());
        learner.stop();
        assertTrue(manager.getActiveLearners().isEmpty());
    }
}
