package com.intel.context.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.Sensing;
import com.intel.context.core.LocalService;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.AudioClassification;
import com.intel.context.item.AudioRecognition;
import com.intel.context.item.Beacons;
import com.intel.context.item.ContextType;
import com.intel.context.item.Item;
import com.intel.context.item.LocationCurrent;
import com.intel.context.item.Network;
import com.intel.context.item.audioRecognition.AudioKeyType;
import com.intel.context.item.audioclassification.AudioType;
import com.intel.context.item.beacons.BeaconInfo;
import com.intel.context.item.network.NetworkType;
import com.intel.context.item.network.WifiSecurityType;
import com.intel.context.rules.engine.ProviderSettings;
import com.intel.context.sensing.ContextTypeListener;
import com.intel.context.sensing.InitCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Providers run through the library as an app uses it: the service bound, Sensing.enableSensing, a listener;
 * the input made through Robolectric and the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersJobsTest {
    @Rule public TemporaryFolder hub = new TemporaryFolder();

    private Application app;
    private ServiceController<LocalService> service;
    private Sensing sensing;
    private final List<Item> items = new ArrayList<Item>();
    private final List<ContextError> errors = new ArrayList<ContextError>();

    private final ContextTypeListener listener = new ContextTypeListener() {
        @Override public void onReceive(Item state) { synchronized (items) { items.add(state); } }
        @Override public void onError(ContextError error) { errors.add(error); }
    };

    @Before
    public void startSensing() throws Exception {
        System.setProperty("sensorhub.dir", hub.getRoot().getPath());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "6b0123456789abcd");
        service = Robolectric.buildService(LocalService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LocalService.class),
                new ComponentName(app, LocalService.class),
                service.get().onBind(null));
        sensing = new Sensing(app, null);
        final boolean[] started = {false};
        sensing.start(new InitCallback() {
            @Override public void onSuccess() { started[0] = true; }
            @Override public void onError(ContextError error) { fail(error.getMessage()); }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(started[0]);
    }

    @After
    public void stopSensing() {
        sensing.stop();
        service.destroy();
    }

    private Item awaitItem() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            synchronized (items) { if (!items.isEmpty()) return items.get(items.size() - 1); }
            Thread.sleep(50);
        }
        fail("no item; errors " + errors);
        return null;
    }

    @Test
    public void audio() throws Exception {
        Files.write(new File(hub.getRoot(), "LPE_P").toPath(), "{\"audio\":3,\"db\":55}\n".getBytes());
        sensing.addContextTypeListener(ContextType.AUDIO, listener);
        // The rules engine's settings carry only INTERVAL, no "option".
        sensing.enableSensing(ContextType.AUDIO, ProviderSettings.getBundle(RULE_OPERATION_MODE.FAST, ContextType.AUDIO));
        AudioClassification item = (AudioClassification) awaitItem();
        assertEquals(AudioType.MOTION, item.getMostProbableAudio().getName());
        // The looper restarts for each result; the hub's one record gives one item.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        synchronized (items) { assertEquals(1, items.size()); }
        sensing.disableSensing(ContextType.AUDIO);
    }

    @Test
    public void audioRecognition() throws Exception {
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        sensing.addContextTypeListener(ContextType.AUDIO_RECOGNITION, listener);
        sensing.enableSensing(ContextType.AUDIO_RECOGNITION, null);
        ShadowLooper.idleMainLooper();

        SpeechRecognizer speech = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<String>(Arrays.asList("take picture", "ZenPhone take a picture", "take picture now")));
        results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, new float[] {0.6f, 0.3f, 0.8f});
        shadowOf(speech).triggerOnResults(results);
        AudioRecognition item = (AudioRecognition) awaitItem();
        assertEquals(2, item.getAudioList().size());
        assertEquals(AudioKeyType.TAKE_PICTURE, item.getAudioList().get(0).getName());
        assertEquals(80.0, item.getAudioList().get(0).getProbability(), 0);
        assertEquals(AudioKeyType.ZEN_PHONE, item.getAudioList().get(1).getName());
        assertEquals(30.0, item.getAudioList().get(1).getProbability(), 0);

        // Silence only restarts listening; a failing recognizer is reported to the listener.
        shadowOf(speech).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(errors.isEmpty());
        shadowOf(speech).triggerOnError(SpeechRecognizer.ERROR_AUDIO);
        ShadowLooper.idleMainLooper();
        assertEquals(1, errors.size());
        sensing.disableSensing(ContextType.AUDIO_RECOGNITION);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(speech).isDestroyed());
    }

    @Test
    public void customProviderFromDescriptor() throws Exception {
        sensing.addContextTypeListener("urn:example:context:noise", listener);
        Bundle settings = new Bundle();
        settings.putInt("LEVEL", 42);
        sensing.enableSensing("urn:example:context:noise", settings);
        assertEquals(42, ((NoiseLevel) awaitItem()).level);
        sensing.disableSensing("urn:example:context:noise");
        assertFalse(NoiseProvider.running);
    }

    @Test
    public void network() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setRssi(-50);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("cafe", "66:77:88:99:aa:bb", "[ESS]", -80, 2437)));

        sensing.addContextTypeListener(ContextType.NETWORK, listener);
        Bundle settings = new Bundle(ProviderSettings.getBundle(RULE_OPERATION_MODE.FAST, ContextType.NETWORK));
        settings.putLong("TIME_WINDOW", 0L); // reports of earlier tests in this process don't hold this one back
        sensing.enableSensing(ContextType.NETWORK, settings);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Network item = (Network) awaitItem();
        assertEquals(NetworkType.WIFI, item.getNetworkType());
        assertEquals("home", item.getSsid());
        assertEquals(WifiSecurityType.WPA2, item.getSecurityType());
        assertEquals(72, item.getLinkSpeed());
        assertEquals("cafe", item.getNearNetworks().get(0).getSsid());
        sensing.disableSensing(ContextType.NETWORK);
    }

    @Test
    public void locationThroughPlayServices() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(gms);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        sensing.addContextTypeListener(ContextType.LOCATION, listener);
        sensing.enableSensing(ContextType.LOCATION, null);
        // Wi-Fi comes up: the provider leaves GPS for the Play services client.
        Intent wifiUp = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiUp.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(wifiUp);
        ShadowLooper.idleMainLooper();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(48.8584);
        fix.setLongitude(2.2945);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        LocationCurrent item = (LocationCurrent) awaitItem();
        assertEquals(48.8584, item.getLocation().getLatitude(), 1e-6);
        sensing.disableSensing(ContextType.LOCATION);
    }

    @Test
    public void beacons() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter.getDefaultAdapter().enable();
        BeaconManager.setBeaconsInRange(new Beacon("b9407f30-f5f8-466e-aff9-25556b57fe6d", "desk",
                "C1:02:03:04:05:06", 1, 2, -74, -70));
        sensing.addContextTypeListener(ContextType.BEACONS, listener);
        sensing.enableSensing(ContextType.BEACONS, ProviderSettings.getBundle(RULE_OPERATION_MODE.FAST, ContextType.BEACONS));
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        BeaconInfo beacon = ((Beacons) awaitItem()).getBeacons().get(0);
        assertEquals("C1:02:03:04:05:06", beacon.getMACAddress());
        assertEquals("B9407F30-F5F8-466E-AFF9-25556B57FE6D", beacon.getUUID());
        assertEquals(Integer.valueOf(-70), beacon.getRSSILevel());
        sensing.disableSensing(ContextType.BEACONS);
    }

    @Test
    public void unsupportedProvidersRefuse() throws Exception {
        for (ContextType type : new ContextType[] {ContextType.LOCATION_VISITS, ContextType.RATING}) {
            try {
                sensing.enableSensing(type, null);
                fail(type.getShortName() + " started");
            } catch (ContextProviderException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("Provider not supported"));
            }
        }
    }

    /** The custom item and provider the descriptor in src/test/assets/customproviders names. */
    public static class NoiseLevel extends Item {
        final int level;
        NoiseLevel(int level) { this.level = level; }
        @Override public String getContextType() { return "urn:example:context:noise"; }
    }

    public static class NoiseProvider implements IStateProvider {
        static boolean running;
        @Override public void start(Context c, IProviderPublisher p, Bundle settings) {
            running = true;
            p.updateState(new NoiseLevel(settings.getInt("LEVEL")));
        }
        @Override public void stop() { running = false; }
    }
}
