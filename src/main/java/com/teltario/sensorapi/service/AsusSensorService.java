/*
 * Runs a service that hands out sensing objects to bound clients over a binder interface and keeps
 * a background shake-detection session running while the gesture and shake entries in system
 * settings are both 1. onStartCommand sets a default idle intent and posts a STARTDELAY message
 * after 10 ms. Handling that message registers a settings observer and a screen receiver, reads
 * the settings, and then starts, restarts or stops sensing. Later settings changes repeat that
 * read-then-act path, and screen events turn the shake broadcast on and off, tracked in
 * mShakeShakeEnabledCount. A separate analytics path runs on a broadcast: it reads per-gesture
 * counters from shared preferences, sends bucketed events, clears the counters and re-arms its own
 * alarm.
 */
package com.teltario.sensorapi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.Settings;

import com.teltario.sensorapi.utility.AnalyticsReflectionUtility;
import com.teltario.sensorapi.utility.MyLog;
import com.teltario.sensorapi.utility.SystemPropertiesRelectionUtility;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class AsusSensorService extends Service {
    /**
     * Settings.System keys. updateSettings reads only the shake, sensitivity and gesture keys,
     * which drive the sensing session. ZenmotionObserver and mGAReceiver read the motion keys to
     * build analytics labels.
     */
    private static final String ASUS_MOTION_SHAKE = "asus_motion_shake";
    private static final String ASUS_MOTION_FLIP = "asus_motion_flip";
    private static final String ASUS_MOTION_HAND_UP = "asus_motion_hand_up";
    private static final String ASUS_MOTION_DOUBLE_CLICK = "asus_motion_double_click";
    private static final String ASUS_MOTION_WALKING = "asus_motion_walking";
    private static final String ASUS_MOTION_PEDOMETER = "asus_motion_pedometer";
    /**
     * Fallback component passed to updateIdleIntent. onStartCommand uses it, and
     * ForegroundActivityObserver uses it when the provider cursor lacks a packageName or className
     * column.
     */
    private static final String  FOREGROUND_CONTENT_DEFAULT_PACKAGE_NAME= "com.android.settings";
    private static final String  FOREGROUND_CONTENT_DEFAULT_CLASS_NAME= "com.android.settings.SubSettings";
    /**
     * Task id that onStartCommand passes along with the default component.
     */
    private static final int FOREGROUND_CONTENT_DEFAULT_TASK_ID = -1;
    /**
     * Cursor.getColumnIndex returns -1 for a column the cursor does not have, so comparing against
     * this value detects a missing column.
     */
    private static final int FOREGROUND_CONTENT_COLUMN_NOT_EXIST = -1;
    private static final String ASUS_SHAKE_SENSITIVITY = "asus_shake_sensitivity";
    private static final String ASUS_MOTION_GESTURE_SETTINGS = "asus_motion_gesture_settings";
    public static final String TAG = "AsusSensorService";

    /**
     * Message codes handled by MyHanlder. STARTDELAY runs the deferred start-up, and VALUECHANGED
     * sends a fixed value to every registered callback.
     */
    private static final int STARTDELAY = 2;
    private static final int VALUECHANGED = 1;
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which is below Integer.MAX_VALUE (2,147,483,647), so the
     * int product does not overflow. mGAReceiver adds it to a long timestamp.
     */
    private static final int GA_TIME_INTERVAL_TO_REPEAT_ALARM = 7*24*60*60*1000;
    /**
     * Provider that onCreate observes and that ForegroundActivityObserver queries for the current
     * focus task and component.
     */
    private static final Uri mFocusAppUri = Uri.parse("content://com.teltario.focusapplistener.FocusAppProvider/focusApp");
    /**
     * Request code for the analytics alarm's PendingIntent. Reusing the same code with
     * FLAG_UPDATE_CURRENT updates the existing pending intent instead of creating a second one.
     */
    public static final int ID_GA_ALARM = 12301;
    // for GA -start
    static final boolean mGAEnabled = false;
    static final boolean mServiceEnabled = true;
    /**
     * Its only action matches the string that mGAReceiver checks, so registerGAReceiver delivers
     * only analytics-tick broadcasts.
     */
    private static final IntentFilter INTENT_FILTER_FOR_GA = new IntentFilter("action_ga_in_asussensorservice");
    /**
     * Static, so it is shared by the whole process. isGAEnabled creates it on first use through
     * initGAInstance, which also sets sGATracker.
     */
    private static GoogleAnalytics sGAInstance = null;
    private static Tracker sGATracker = null;
    private static final String GA_TRACKER_ID = "UA-00000000-0";
    private static AnalyticsObserver1 mObserver;
    /**
     * Read once when the class loads. It becomes part of every analytics event label.
     */
    static String DEVICE_NAME = SystemPropertiesRelectionUtility.get("ro.product.device", "Null");
    // for GA -end

    final RemoteCallbackList<IAsusSensorServiceCallback> mCallbacks = new RemoteCallbackList<IAsusSensorServiceCallback>();
    /**
     * True when the emulation property is 1. isValidVersion re-reads it on every call, and when it
     * is set, isValidVersion adds an SMaddNew session.
     */
    private boolean mIsSMEmulation = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.smemu", 0) == 1) ? true : false;
    // Shake-shake context type, selectable by system property
    private int mShakeShakeContextType = SystemPropertiesRelectionUtility.getInt("persist.asussensor.flick_type", 8);
    /**
     * Either 0 or 1, marking whether the shake broadcast is currently enabled. onSuccess and
     * screen-on set it to 1; aoStopSensing and screen-off set it to 0. ScreenOnOffReceiver checks
     * it so that repeated on or off events do not toggle the broadcast twice.
     */
    private int mShakeShakeEnabledCount = 0;

    // Sensor vendor that decides which sensing implementation is used
    public static final String mZenmotionVendor = SystemPropertiesRelectionUtility.get("persist.asus.zenmotion.vendor");

    // for GA -start
    private final Handler mGAHandler =  new Handler();
    private final ZenmotionObserver mGASettingsObserver = new ZenmotionObserver(mGAHandler);
    /**
     * Lets registerGAReceiver and unregisterGAReceiver run repeatedly without double registration
     * or unregistering a receiver that was never registered.
     */
    boolean mIsRegisterGAReceiver = false;
    /**
     * Label parts for analytics. They stay "NA" until ZenmotionObserver or mGAReceiver sets them.
     */
    private String ASUS_ACTION= "NA";
    private String ASUS_ZenMotion= "NA";
    private String Zmotion_Category_Shake= "NA";
    private String Zmotion_Category_ShakeHV= "NA";
    private String Zmotion_Category_Flip= "NA";
    private String Zmotion_Category_Hand_Up= "NA";
    private String Zmotion_Category_Moving= "NA";
    private String Zmotion_Category_Double_Click= "NA";
    /**
     * Device strings read from system properties at construction and put into every event label.
     */
    private String device_product =SystemPropertiesRelectionUtility.get("ro.product.model", "Null" );
    private String device_product_tag = SystemPropertiesRelectionUtility.get("ro.build.version.incremental");
    private String AsusCount;
    /**
     * Per-gesture usage counts. mGAReceiver reloads them from shared preferences before each
     * report; ZenmotionObserver copies one of them into AsusCount.
     */
    private int ShakeShakeCount = 0;
    private int ShakeShakeHVCount = 0;
    private int DoubleClickCount = 0;
    private int HandUpCount = 0;
    private int FlipCount = 0;
    private int MovingCount = 0;
    private int PedomterCount = 0;
    // for GA -end

    private boolean mWasBinded = false;
    Context mContext;
    /**
     * Null while no receiver is registered. observeScreenOnOff uses this null state as its
     * registration flag.
     */
    private ScreenOnOffReceiver mScreenOnOffReceiver = null;

    /**
     * Extra actions that ScreenOnOffReceiver treats the same as ACTION_SCREEN_ON and
     * ACTION_SCREEN_OFF.
     */
    static final String ASUS_ACTION_PSCREEN_ON = "asus.intent.action.PROXIMITY_SCREEN_ON";
    static final String ASUS_ACTION_PSCREEN_OFF = "asus.intent.action.PROXIMITY_SCREEN_OFF";

    /**
     * Binder returned from onBind. Its calls arrive on binder threads, not on mHandler's thread.
     */
    private final IAsusSensorService.Stub mBinder = new IAsusSensorService.Stub() {
        @Override
        public void registerCallback(IAsusSensorServiceCallback cb) {
            // Null callbacks are ignored instead of being passed to the list.
            if (cb != null) mCallbacks.register(cb);
        }

        @Override
        public void unregisterCallback(IAsusSensorServiceCallback cb) {
            if (cb != null) mCallbacks.unregister(cb);
        }
        @Override
        public String hasSensorHub() {
            // Always returns the fixed string; nothing is probed.
            String ret = null;
            ret = "INTEL";
            MyLog.d(TAG, "hasSensorHub: ret=" + ret);
            return ret;
        }
        @Override
        public int isValidVersion(String version) {
            // Reload the debug flag of the vendor-specific sensing implementation
            if(mZenmotionVendor.equals("Bosch")) {
                AsusBoschSensing aboschsensing = AsusBoschSensing.getInstance();
                aboschsensing.reloadDebugFlag();
            } else if(mZenmotionVendor.equals("InvenSense")) {
                AsusInvenSenseSensing asusinvensensesensing = AsusInvenSenseSensing.getInstance();
                asusinvensensesensing.reloadDebugFlag();
            } else if(mZenmotionVendor.equals("kionix")) {
                AsusKionixSensing asuskionixensing = AsusKionixSensing.getInstance();
                asuskionixensing.reloadDebugFlag();
            } else {
                AsusSensing asussensing = AsusSensing.getInstance();
                asussensing.reloadDebugFlag();
            }
            // Re-reading the property on every call lets a property change take effect without
            // restarting the service. The sensing object returned by SMcreateSensing is discarded,
            // and the method always returns 0.
            MyLog.d(TAG, "isValidVersion: " + version);
            mIsSMEmulation = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.smemu", 0) == 1) ? true : false;
            if (mIsSMEmulation) {
                SMcreateSensing(null);
            }
            return 0;
        }

        @Override
        public void shutdown() {
            MyLog.d(TAG, "shutdown");
        }

        @Override
        public IAsusSensing createSensing(IAsusSensingStatusListener listener) {
            // Chooses by vendor string and falls back to the last branch for any other value,
            // including an empty one. The listener is registered through addNew with this service,
            // and the object from getInstance() is returned to the caller.
            IAsusSensing sensing;
            if (mZenmotionVendor.equals("Bosch")) {
            sensing = AsusBoschSensing.getInstance();
            ((AsusBoschSensing) sensing).addNew(AsusSensorService.this, listener);
            MyLog.d(TAG, "createSensing: sensing=" + sensing.asBinder());
            } else if(mZenmotionVendor.equals("InvenSense")) {
            sensing = AsusInvenSenseSensing.getInstance();
            ((AsusInvenSenseSensing) sensing).addNew(AsusSensorService.this, listener);
            MyLog.d(TAG, "createSensing: sensing=" + sensing.asBinder());
            } else if(mZenmotionVendor.equals("kionix")) {
            sensing = AsusKionixSensing.getInstance();
            ((AsusKionixSensing) sensing).addNew(AsusSensorService.this, listener);
            MyLog.d(TAG, "createSensing: sensing=" + sensing.asBinder());
            } else {
            sensing = AsusSensing.getInstance();
            ((AsusSensing) sensing).addNew(AsusSensorService.this, listener);
            MyLog.d(TAG, "createSensing: sensing=" + sensing.asBinder());
            }

            return sensing;
        }

        @Override
        public void releaseSensing(IAsusSensing sensing) {
            // Only logs. The sensing object's state is not changed here.
            MyLog.d(TAG, "releaseSensing: sensing=" + sensing.asBinder());
        }

        @Override
        public int chkSensorCapability(int type) {
            // Returns 0 for every type.
            MyLog.d(TAG, "chkSensorCapability: type=" + type);
            return 0;
        }

        // Same vendor selection as createSensing, but registers through SMaddNew. isValidVersion
        // calls it with a null listener.
        private IAsusSensing SMcreateSensing(IAsusSensingStatusListener listener) {
            MyLog.d(TAG, "SMcreateSensing");
            IAsusSensing sensing;
            if (mZenmotionVendor.equals("Bosch")) {
                sensing = AsusBoschSensing.getInstance();
                ((AsusBoschSensing) sensing).SMaddNew(AsusSensorService.this, listener);
            } else if(mZenmotionVendor.equals("InvenSense")) {
                sensing = AsusInvenSenseSensing.getInstance();
                ((AsusInvenSenseSensing) sensing).SMaddNew(AsusSensorService.this, listener);
            } else if(mZenmotionVendor.equals("kionix")) {
                sensing = AsusKionixSensing.getInstance();
                ((AsusKionixSensing) sensing).SMaddNew(AsusSensorService.this, listener);
            } else {
                sensing = AsusSensing.getInstance();
                ((AsusSensing) sensing).SMaddNew(AsusSensorService.this, listener);
            }
            return sensing;
        }
    };

    /**
     * Created with the service, so its messages and SettingsObserver callbacks run on the thread
     * that created the service.
     */
    private final Handler mHandler = new MyHanlder(this);

    /**
     * Static nested handler that reaches the service through the explicit mService reference
     * passed to its constructor.
     */
    private static class MyHanlder extends Handler {
        AsusSensorService mService;
        public MyHanlder(AsusSensorService ser) {
            mService = ser;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case VALUECHANGED:
                // beginBroadcast returns the number of live callbacks and must be paired with
                // finishBroadcast before another broadcast starts. Each callback receives the
                // fixed value 100.
                int N = mService.mCallbacks.beginBroadcast();
                for (int i=0; i<N; i++) {
                    try {
                        mService.mCallbacks.getBroadcastItem(i).valueChanged(100);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                mService.mCallbacks.finishBroadcast();
                break;

            // Observers are registered before the settings are read, so a change made after the
            // read still triggers onChange and another read. If the order were reversed, a change
            // made between the read and the registration would be missed. excuteUpdateSettings
            // then acts on the values just read.
            case STARTDELAY:
                MyLog.d(TAG, "STARTDELAY starting");
                mService.observeSettings(true);
                mService.observeScreenOnOff(true);
                mService.updateSettings();
                mService.excuteUpdateSettings();
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }

    private ForegroundActivityObserver mForegroundActivityObserver = null;

    /**
     * Starts watching the focus-app provider for the whole lifetime of the service. Passing false
     * means changes to descendant URIs are not reported.
     */
    public void onCreate() {
        mContext = this;
        // Handler created in onCreate, so onChange runs on the main thread.
        mForegroundActivityObserver = new ForegroundActivityObserver(new Handler());
        getContentResolver().registerContentObserver(mFocusAppUri, false, mForegroundActivityObserver);
        MyLog.d(TAG, "mZenmotionVendor -> "+mZenmotionVendor);

    }

    // for GA -start
    private static void initGAInstance(Context context) {
	// The dispatch period is set on the service manager before the GoogleAnalytics instance and
	// tracker are fetched.
	GAServiceManager.getInstance().setLocalDispatchPeriod(604800);
	
        sGAInstance = GoogleAnalytics.getInstance(context);
        // isEnable stays false if the analytics utility class cannot be loaded, which leads to
        // opting out. Example: enabled=true, monkey=false and property=0 opt in; any single
        // opposite value opts out.
        boolean isEnable = false;
        try {
            isEnable = AnalyticsReflectionUtility.getEnableAsusAnalytics(context);
        } catch (NoClassDefFoundError e) {
        }
        boolean isMonkeyRunning = SystemPropertiesRelectionUtility.getBoolean("debug.monkey", false);
        boolean isOptOutSKU = (SystemPropertiesRelectionUtility.getInt("persist.sys.cta.security", 0) == 1);
        MyLog.d(TAG, "isEnable:" + isEnable + " isMonkeyRunning:" + isMonkeyRunning + " isOptOutSKU:" + isOptOutSKU);
        if (!isEnable || isMonkeyRunning || isOptOutSKU) {
            sGAInstance.setAppOptOut(true);
        } else {
            sGAInstance.setAppOptOut(false);
        }
        // The tracker is fetched even when the app has opted out. sendEvent checks the opt-out
        // before using it.
        sGATracker = sGAInstance.getTracker(GA_TRACKER_ID);
        MyLog.d(TAG, "sGATracker = "+sGATracker);
    }

    /**
     * Both helpers swallow NoClassDefFoundError, so when the utility class is missing,
     * registration and unregistration quietly do nothing.
     */
    public static void registerAnalyticsContentObserver(Context context) {
        try {
            AnalyticsReflectionUtility.registerContentObserver(context, mObserver);
        } catch (NoClassDefFoundError e) { }
    }

    public static void unregisterAnalyticsContentObserver(Context context) {
        try {
            AnalyticsReflectionUtility.unregisterContentObserver(context, mObserver);
        } catch (NoClassDefFoundError e) { }
    }

    /**
     * isGAEnabled runs first and creates sGAInstance and sGATracker if needed. A tracker passed in
     * as null then falls back to the static tracker. Nothing is sent while the app is opted out.
     */
    private void sendEvent(Context context, Tracker tracker, String category, String action, String label, Long value) {
        if (isGAEnabled()) {
            // The tracker may only have been created by isGAEnabled()
            if (tracker == null) {
                tracker = sGATracker;
            }
            tracker.send(MapBuilder
                .createEvent(category, action, label, value)
                .build());
        }
    }

    /**
     * The first call initializes the analytics state from mContext. Later calls only read the
     * opt-out flag, which AnalyticsObserver1 may have changed.
     */
    private boolean isGAEnabled() {
        if (sGAInstance == null) {
            initGAInstance(mContext);
        }
        return !sGAInstance.getAppOptOut();
    }
    // for GA -end

    public void onDestroy() {
        // Undoes the registrations made in onCreate and in the STARTDELAY handler. observeSettings
        // and observeScreenOnOff check for null first, so they do nothing when their part was
        // never registered.
        if (mForegroundActivityObserver != null) {
            getContentResolver().unregisterContentObserver(mForegroundActivityObserver);
        }
        observeSettings(false);
        observeScreenOnOff(false);

        // kill unregisters every callback and makes the list refuse later registrations.
        mCallbacks.kill();
    }


    public IBinder onBind(Intent intent) {
        // Marks the service as bound, which stops excuteUpdateSettings from ending the process.
        mWasBinded = true;
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Decision table: gesture=1 with shake=1 keeps the process and the sensing session running
        // after the last client leaves. gesture=1 with shake=0, or any gesture value other than 1,
        // stops the service and ends the process. Returning true asks the system to call onRebind
        // on the next bind.
        mWasBinded = false;

        MyLog.d(TAG, "Kill Asus Sensor Service when onUnbind? : " +
            mGestureMotionSettings + ", " + mShakeEnabledSettings);
        if (mGestureMotionSettings == 1) {
            if (mShakeEnabledSettings == 0) {
                stopSelf();
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        else {
            stopSelf();
            onDestroy();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        MyLog.d(TAG, "onRebind: " + intent);
        // A rebind restores the bound flag that onUnbind cleared.
        mWasBinded = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyLog.d(TAG, "onStartCommand");
        // Every start resets the idle intent to the default settings component before the focus
        // observer reports a real one.
        updateIdleIntent(FOREGROUND_CONTENT_DEFAULT_TASK_ID, FOREGROUND_CONTENT_DEFAULT_PACKAGE_NAME, FOREGROUND_CONTENT_DEFAULT_CLASS_NAME);
        // Start-up work is deferred to mHandler. observeSettings and observeScreenOnOff ignore
        // repeat registrations, but each start command runs updateSettings and
        // excuteUpdateSettings again. START_STICKY asks the system to recreate the service if its
        // process is ended.
        Message msg = mHandler.obtainMessage(STARTDELAY);
        mHandler.sendMessageDelayed(msg, 10);
        return START_STICKY;
    }

    private SettingsObserver mSettingsObserver = null;
    /**
     * Cached copies of settings values. The initial values match the defaults passed to
     * Settings.System.getInt in updateSettings.
     */
    private int mShakeEnabledSettings = 0;
    private int mFlipSettings = 0;
    private int mHandupSettings = 0;
    private int mDoubleclickSettings = 0;
    private int mMovingSettings = 0;
    private int mPedomterSettings = 0;
    private int mShakeSensitivity = 1;
    private int mGestureMotionSettings = 0;

    /**
     * Watches the three keys registered in observeSettings. Any change to one of them re-reads all
     * three and re-applies the start/stop decision.
     */
    private final class SettingsObserver extends ContentObserver {
        public SettingsObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange, Uri uri) {
            updateSettings();
            MyLog.d(TAG, "(AO)Setting onChange: "
                + "Enabled=" + mShakeEnabledSettings + ", "
                + "Sensitivity=" + mShakeSensitivity + ", "
                + "GestureMotionSettings=" + mGestureMotionSettings);
            excuteUpdateSettings();
        }
    }
    /**
     * Mirrors the focus-app provider into mIdleIntent whenever the provider reports a change.
     */
    private final class ForegroundActivityObserver extends ContentObserver {
        public ForegroundActivityObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange, Uri uri) {

            // Queries the whole provider URI with no projection or selection. A null cursor skips
            // the update entirely.
            Cursor cursor = getContentResolver().query(mFocusAppUri, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) do {
                    int taskId = cursor.getInt(cursor.getColumnIndex("taskId"));

                    String packageName;
                    // A missing packageName or className column falls back to the default settings
                    // component instead of reading index -1.
                    if (cursor.getColumnIndex("packageName") == FOREGROUND_CONTENT_COLUMN_NOT_EXIST) {
                        MyLog.w(TAG, "onChange packageName: Foreground content column not exist. [Default: " + FOREGROUND_CONTENT_DEFAULT_PACKAGE_NAME + "]");
                        packageName = FOREGROUND_CONTENT_DEFAULT_PACKAGE_NAME;
                    }
                    else packageName = cursor.getString(cursor.getColumnIndex("packageName"));

                    String className;
                    if (cursor.getColumnIndex("className") == FOREGROUND_CONTENT_COLUMN_NOT_EXIST) {
                        MyLog.w(TAG, "onChange className: Foreground content column not exist. [Default: " + FOREGROUND_CONTENT_DEFAULT_CLASS_NAME + "]");
                        className = FOREGROUND_CONTENT_DEFAULT_CLASS_NAME;
                    }
                    else className = cursor.getString(cursor.getColumnIndex("className"));

                    // Each row overwrites the same static intent, so after the loop the last row's
                    // task and component remain.
                    updateIdleIntent(taskId, packageName, className);
                    MyLog.d(TAG,"ListenSystemFocusApp packageName: " + packageName + ", className: " + className + " taskId: " + taskId);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
    }
    /**
     * Defaults: shake 0 (off), sensitivity 1, gesture 0 (off). With all three keys absent,
     * excuteUpdateSettings takes the gesture-off branch.
     */
    private void updateSettings() {
        ContentResolver resolver = mContext.getContentResolver();
        mShakeEnabledSettings = Settings.System.getInt(resolver, ASUS_MOTION_SHAKE, 0);
        mShakeSensitivity = Settings.System.getInt(resolver, ASUS_SHAKE_SENSITIVITY, 1);
        mGestureMotionSettings = Settings.System.getInt(resolver, ASUS_MOTION_GESTURE_SETTINGS, 0);
    }

    private void observeSettings(boolean observed) {
        ContentResolver resolver = mContext.getContentResolver();
        if(observed) {
            // One observer instance serves all three URIs. The null check prevents registering it
            // twice, and a single unregisterContentObserver removes all three registrations.
            if(mSettingsObserver==null)
            {
                mSettingsObserver = new SettingsObserver(mHandler);

                resolver.registerContentObserver(Settings.System.getUriFor(ASUS_MOTION_SHAKE), false, mSettingsObserver);
                resolver.registerContentObserver(Settings.System.getUriFor(ASUS_SHAKE_SENSITIVITY), false, mSettingsObserver);
                resolver.registerContentObserver(Settings.System.getUriFor(ASUS_MOTION_GESTURE_SETTINGS), false, mSettingsObserver);
            }
        } else {
            if (mSettingsObserver != null) {
                resolver.unregisterContentObserver(mSettingsObserver);
                mSettingsObserver = null;
            }
        }
    }

    private void observeScreenOnOff(boolean observed) {
        if(observed) {
            // Registers one receiver for four actions: the system screen on/off actions and the
            // two proximity actions. The null check prevents duplicate registration.
            if (mScreenOnOffReceiver==null) {
                mScreenOnOffReceiver = new ScreenOnOffReceiver();
                 IntentFilter filter = new IntentFilter();
                 filter.addAction(Intent.ACTION_SCREEN_OFF);
                 filter.addAction(Intent.ACTION_SCREEN_ON);
                 filter.addAction(ASUS_ACTION_PSCREEN_ON);
                 filter.addAction(ASUS_ACTION_PSCREEN_OFF);
                 mContext.registerReceiver(mScreenOnOffReceiver, filter);
            }
        } else {
            if (mScreenOnOffReceiver!=null) {
                mContext.unregisterReceiver(mScreenOnOffReceiver);
                mScreenOnOffReceiver = null;
            }
        }
    }

    /**
     * Adds this service with a null listener, then starts sensing with mAOSensingCallback. The
     * broadcast is enabled only later, in onSuccess. Exceptions from startSensing are logged and
     * not rethrown, so a failed start leaves mShakeShakeEnabledCount unchanged.
     */
    private void aoStartSensing() {
        MyLog.d(TAG, "aoStartSensing");
        if(mZenmotionVendor.equals("Bosch")) {
            AsusBoschSensing aboschsensing = AsusBoschSensing.getInstance();
            aboschsensing.addNew(this, null);
            MyLog.d(TAG, "isValidVersion:Bosch ");
            try {
                 aboschsensing.startSensing(mAOSensingCallback);
            } catch (Exception e) {
                 MyLog.e(TAG, e.getMessage());
            }
        } else if(mZenmotionVendor.equals("InvenSense")) {
            AsusInvenSenseSensing asusinvensensesensing = AsusInvenSenseSensing.getInstance();
            asusinvensensesensing.addNew(this, null);
            MyLog.d(TAG, "isValidVersion:InvenSense ");
            try {
                 asusinvensensesensing.startSensing(mAOSensingCallback);
            } catch (Exception e) {
                 MyLog.e(TAG, e.getMessage());
            }
        } else if(mZenmotionVendor.equals("kionix")) {
            AsusKionixSensing asuskionixsensing = AsusKionixSensing.getInstance();
            asuskionixsensing.addNew(this, null);
            MyLog.d(TAG, "isValidVersion:Kinox ");
            try {
                 asuskionixsensing.startSensing(mAOSensingCallback);
            } catch (Exception e) {
                 MyLog.e(TAG, e.getMessage());
            }
        } else {
            AsusSensing asussensing = AsusSensing.getInstance();
            asussensing.addNew(this, null);
            MyLog.d(TAG, "isValidVersion:intel ");
            try {
                 asussensing.startSensing(mAOSensingCallback);
            } catch (Exception e) {
                 MyLog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Applies the current sensitivity, disables the shake broadcast, resets the count to 0 and
     * stops sensing. It also runs when no session was started, for example when the first settings
     * read finds shake off.
     */
    private void aoStopSensing() {
        MyLog.d(TAG, "aoStopSensing: ShakeEnabled="+mShakeEnabledSettings);
        if(mZenmotionVendor.equals("Bosch")) {
            AsusBoschSensing aboschsensing = AsusBoschSensing.getInstance();
            aboschsensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
            aboschsensing.enableBrdcst(mShakeShakeContextType, false);
            mShakeShakeEnabledCount = 0;
            MyLog.d(TAG, "isValidVersion:Bosch ");
            aboschsensing.stopSensing();
        } else if(mZenmotionVendor.equals("InvenSense")) {
            AsusInvenSenseSensing asusinvensensesensing = AsusInvenSenseSensing.getInstance();
            asusinvensensesensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
            asusinvensensesensing.enableBrdcst(mShakeShakeContextType, false);
            mShakeShakeEnabledCount = 0;
            MyLog.d(TAG, "isValidVersion:kinox ");
            asusinvensensesensing.stopSensing();
        } else if(mZenmotionVendor.equals("kionix")) {
            AsusKionixSensing asuskionixsensing = AsusKionixSensing.getInstance();
            asuskionixsensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
            asuskionixsensing.enableBrdcst(mShakeShakeContextType, false);
            mShakeShakeEnabledCount = 0;
            MyLog.d(TAG, "isValidVersion:kinox ");
            asuskionixsensing.stopSensing();
        } else {
            AsusSensing asussensing = AsusSensing.getInstance();
            asussensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
            asussensing.enableBrdcst(mShakeShakeContextType, false);
            mShakeShakeEnabledCount = 0;
            MyLog.d(TAG, "isValidVersion:intel ");
            asussensing.stopSensing();
        }
    }

    /**
     * Static outer intent whose extras hold taskId, packageName, and a nested ACTION_MAIN intent
     * under "intent" that targets the focus component. Example: onStartCommand stores taskId=-1,
     * packageName=com.android.settings and a component for com.android.settings.SubSettings.
     */
    public static Intent mIdleIntent = null;
    private void updateIdleIntent(int taskId, String packageName, String className) {
        try {
            Intent intent = null;
            Bundle bundle = null;
            if (mIdleIntent == null) {
                mIdleIntent = new Intent();
                bundle = new Bundle();
                intent = new Intent(Intent.ACTION_MAIN);
            }
            else {
                // Intent.getExtras returns a copy of the extras, so the edited bundle has to be
                // written back with putExtras afterwards.
                bundle = mIdleIntent.getExtras();
                intent = mIdleIntent.getParcelableExtra("intent");
            }
            bundle.putInt("taskId", taskId);
            bundle.putString("packageName", packageName);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            bundle.putParcelable("intent", intent);
            // putExtras merges the bundle into the existing extras, replacing the three keys
            // written above.
            mIdleIntent.putExtras(bundle);
        }catch(NullPointerException e)
        {
            // If the stored intent has no extras or no nested intent, the exception is logged and
            // mIdleIntent keeps its previous extras.
            MyLog.e(TAG, "updateIdleIntent nullPointerException");
        }
    }

    private void excuteUpdateSettings() {
        // Decision table: gesture=1 with shake=1 restarts sensing. gesture=1 with shake=0 stops
        // sensing and ends the process when no client is bound. gesture=1 with any other shake
        // value does nothing. Any gesture value other than 1 stops sensing and ends the process
        // when unbound.
        if (mGestureMotionSettings == 1) {
            if (mShakeEnabledSettings == 1) {
                 // This also runs again when only the sensitivity setting changes, because the
                 // observer calls it for all three keys. The running session is stopped first, so
                 // the restart is not refused as a duplicate startSensing, and the new sensitivity
                 // reaches the sensor through onSuccess after the restart.
                 aoStopSensing();
                 aoStartSensing();
            } else if (mShakeEnabledSettings == 0) {
                aoStopSensing();
                MyLog.d(TAG, "Kill Asus Sensor Service when shake shake was disabled? : " + !mWasBinded);
                if (!mWasBinded) {
                    stopSelf();
                    onDestroy();
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
        else {
            aoStopSensing();
            MyLog.d(TAG, "Kill Asus Sensor Service when gesture motion was disabled? : " + !mWasBinded);
            if (!mWasBinded) {
                stopSelf();
                onDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
    /**
     * Receives the start result of aoStartSensing's session and turns the shake broadcast on once
     * sensing is running.
     */
    IAsusSensingCallback mAOSensingCallback = new IAsusSensingCallback.Stub() {
        public IBinder asBinder() {
            return this;
        }

        public void onSuccess() throws RemoteException {
            MyLog.d(TAG, "(AO)Context Sensing Daemon Started");
            if(mZenmotionVendor.equals("Bosch")) {
                AsusBoschSensing aboschsensing = AsusBoschSensing.getInstance();
                // Sensitivity is applied before the broadcast is enabled, so the first events use
                // the current mShakeSensitivity.
                aboschsensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
                aboschsensing.enableBrdcst(mShakeShakeContextType, true);
            } else if(mZenmotionVendor.equals("InvenSense")) {
                AsusInvenSenseSensing asusinvensensesensing = AsusInvenSenseSensing.getInstance();
                asusinvensensesensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
                asusinvensensesensing.enableBrdcst(mShakeShakeContextType, true);
            } else if(mZenmotionVendor.equals("kionix")) {
                AsusKionixSensing asuskionixsensing = AsusKionixSensing.getInstance();
                asuskionixsensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
                asuskionixsensing.enableBrdcst(mShakeShakeContextType, true);
            } else {
                AsusSensing asussensing = AsusSensing.getInstance();
                // In the fallback branch, the property-chosen context type is replaced with 3. The
                // field keeps 3 afterwards, so aoStopSensing and ScreenOnOffReceiver also use 3.
                mShakeShakeContextType = 3;
                asussensing.setSensitvity(mShakeShakeContextType, mShakeSensitivity);
                asussensing.enableBrdcst(mShakeShakeContextType, true);
            }
            // Marks the broadcast as enabled, which ScreenOnOffReceiver checks before toggling it.
            mShakeShakeEnabledCount = 1;
        }

        // Only logs. The count and the session state are left as they were.
        public void onError(AsusSensorError err) throws RemoteException {
            MyLog.d(TAG, "(AO)Context Sensing Daemon Start fail");
        }
    };

    /**
     * Turns the shake broadcast off while the screen is off and back on when it turns on, but only
     * while shake is enabled. Example: off gives count 0, on gives count 1, and a second on
     * changes nothing because the count is already 1.
     */
    class ScreenOnOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyLog.d(TAG, "onReceive: " + intent + ", count=" +mShakeShakeEnabledCount+ ", enable=" +mShakeEnabledSettings);
            String action = intent.getAction();

            if(mZenmotionVendor.equals("Bosch")) {
                AsusBoschSensing aboschsensing = AsusBoschSensing.getInstance();

                // The proximity screen actions take the same branch as the system actions.
                if (Intent.ACTION_SCREEN_ON.equals(action) || ASUS_ACTION_PSCREEN_ON.equals(action)) {  //Screen on
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 0) {
                        aboschsensing.enableBrdcst(mShakeShakeContextType, true);
                        mShakeShakeEnabledCount = 1;
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ASUS_ACTION_PSCREEN_OFF.equals(action)) {  //Screen off
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 1) {
                        aboschsensing.enableBrdcst(mShakeShakeContextType, false);
                        mShakeShakeEnabledCount = 0;
                    }
                }
            } else if(mZenmotionVendor.equals("InvenSense")) {
                AsusInvenSenseSensing asusinvensensesensing = AsusInvenSenseSensing.getInstance();

                if (Intent.ACTION_SCREEN_ON.equals(action) || ASUS_ACTION_PSCREEN_ON.equals(action)) {  //Screen on
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 0) {
                        asusinvensensesensing.enableBrdcst(mShakeShakeContextType, true);
                        mShakeShakeEnabledCount = 1;
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ASUS_ACTION_PSCREEN_OFF.equals(action)) {  //Screen off
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 1) {
                        asusinvensensesensing.enableBrdcst(mShakeShakeContextType, false);
                        mShakeShakeEnabledCount = 0;
                    }
                }
            } else if(mZenmotionVendor.equals("kionix")) {
                AsusKionixSensing asuskionixsensing = AsusKionixSensing.getInstance();

                if (Intent.ACTION_SCREEN_ON.equals(action) || ASUS_ACTION_PSCREEN_ON.equals(action)) {  //Screen on
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 0) {
                        asuskionixsensing.enableBrdcst(mShakeShakeContextType, true);
                        mShakeShakeEnabledCount = 1;
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ASUS_ACTION_PSCREEN_OFF.equals(action)) {  //Screen off
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 1) {
                        asuskionixsensing.enableBrdcst(mShakeShakeContextType, false);
                        mShakeShakeEnabledCount = 0;
                    }
                }
            } else {
                AsusSensing asussensing = AsusSensing.getInstance();

                if (Intent.ACTION_SCREEN_ON.equals(action) || ASUS_ACTION_PSCREEN_ON.equals(action)) {  //Screen on
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 0) {
                        asussensing.enableBrdcst(mShakeShakeContextType, true);
                        mShakeShakeEnabledCount = 1;
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(action) || ASUS_ACTION_PSCREEN_OFF.equals(action)) {  //Screen off
                    if (mShakeEnabledSettings == 1 && mShakeShakeEnabledCount == 1) {
                        asussensing.enableBrdcst(mShakeShakeContextType, false);
                        mShakeShakeEnabledCount = 0;
                    }
                }
            }
        }
    }

    /**
     * Turns a change to one of six motion keys into analytics label fields and a count string. It
     * also refreshes mShakeEnabledSettings, which ScreenOnOffReceiver reads.
     */
    private class ZenmotionObserver extends ContentObserver {

        private final Uri ASUS_MOTION_SHAKE_URI
         = Settings.System.getUriFor(ASUS_MOTION_SHAKE);
        private final Uri ASUS_MOTION_FLIP_URI
         = Settings.System.getUriFor(ASUS_MOTION_FLIP);
        private final Uri ASUS_MOTION_HAND_UP_URI
         = Settings.System.getUriFor(ASUS_MOTION_HAND_UP);
        private final Uri ASUS_MOTION_DOUBLE_CLICK_URI
         = Settings.System.getUriFor(ASUS_MOTION_DOUBLE_CLICK);
        private final Uri ASUS_MOTION_WALKING_URI
         = Settings.System.getUriFor(ASUS_MOTION_WALKING);
        private final Uri ASUS_MOTION_PEDOMETER_URI
         = Settings.System.getUriFor(ASUS_MOTION_PEDOMETER);

        public ZenmotionObserver(Handler handler) {
            super(handler);
        }

        public void onChange(boolean selfChange, Uri uri) {

                    ContentResolver resolver = mContext.getContentResolver();
                    // The changed URI is compared with each cached key URI. A URI that matches
                    // none of them leaves all fields unchanged.
                    if (uri.equals(ASUS_MOTION_SHAKE_URI)) {
                        mShakeEnabledSettings = Settings.System.getInt(resolver, ASUS_MOTION_SHAKE, 0);
                        if (mShakeEnabledSettings == 1) {
                           ASUS_ACTION= "_Shake_Shake_On";
                        } else {
                           ASUS_ACTION= "_Shake_Shake_Off";
                        }
                        ASUS_ZenMotion= ASUS_ACTION;
                        AsusCount= Integer.toString(ShakeShakeCount);
                    } else if (uri.equals(ASUS_MOTION_FLIP_URI)) {
                        mFlipSettings = Settings.System.getInt(resolver, ASUS_MOTION_FLIP, 0);
                        if (mFlipSettings == 1) {
                           ASUS_ACTION= "Flip_On";
                        } else {
                           ASUS_ACTION= "Flip_Off";
                        }
                        ASUS_ZenMotion= "Asus_Flip";
                        AsusCount= Integer.toString(FlipCount);
                    } else if (uri.equals(ASUS_MOTION_HAND_UP_URI)) {
                        mHandupSettings = Settings.System.getInt(resolver, ASUS_MOTION_HAND_UP, 0);
                        if (mHandupSettings == 1) {
                           ASUS_ACTION= "Hand_Up_On";
                        } else {
                           ASUS_ACTION= "Hand_Up_Off";
                        }
                        ASUS_ZenMotion= "Asus_HandUp";
                        AsusCount= Integer.toString(FlipCount);
                    } else if (uri.equals(ASUS_MOTION_DOUBLE_CLICK_URI)) {
                        mDoubleclickSettings = Settings.System.getInt(resolver, ASUS_MOTION_DOUBLE_CLICK, 0);
                        if (mDoubleclickSettings == 1) {
                           ASUS_ACTION= "Double_Click_On";
                        } else {
                           ASUS_ACTION= "Double_Click_Off";
                        }
                        ASUS_ZenMotion= "Asus_DoubleClick";
                        AsusCount= Integer.toString(HandUpCount);
                    } else if (uri.equals(ASUS_MOTION_WALKING_URI)) {
                        mMovingSettings = Settings.System.getInt(resolver, ASUS_MOTION_WALKING, 0);
                        if (mMovingSettings == 1) {
                           ASUS_ACTION= "Moving_On";
                        } else {
                           ASUS_ACTION= "Moving_Off";
                        }
                        ASUS_ZenMotion= "Asus_Moving";
                        AsusCount= Integer.toString(MovingCount);
                    } else if (uri.equals(ASUS_MOTION_PEDOMETER_URI)) {
                        mPedomterSettings = Settings.System.getInt(resolver, ASUS_MOTION_PEDOMETER, 0);
                        if (mPedomterSettings == 1) {
                           ASUS_ACTION= "Pedomter_On";
                        } else {
                           ASUS_ACTION= "Pedomter_Off";
                        }
                        ASUS_ZenMotion= "Asus_Pedomter";
                        AsusCount= Integer.toString(PedomterCount);
                    }
                }

        /**
         * Registers this observer for six keys. Passing false removes all of its registrations
         * with a single call.
         */
        public void setListening(boolean listening) {
            ContentResolver cr = getContentResolver();
            if (listening) {
                cr.registerContentObserver(ASUS_MOTION_SHAKE_URI, false, this);
                cr.registerContentObserver(ASUS_MOTION_FLIP_URI, false, this);
                cr.registerContentObserver(ASUS_MOTION_HAND_UP_URI, false, this);
                cr.registerContentObserver(ASUS_MOTION_WALKING_URI, false, this);
                cr.registerContentObserver(ASUS_MOTION_DOUBLE_CLICK_URI, false, this);
                cr.registerContentObserver(ASUS_MOTION_PEDOMETER_URI, false, this);
            } else {
                cr.unregisterContentObserver(this);
            }
        }
    }

    /**
     * Weekly analytics tick. It reloads the counters, re-reads the motion settings into label
     * parts, sends one event per supported feature, clears the counters and re-arms the alarm.
     */
    BroadcastReceiver mGAReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null context or intent returns before any state is touched.
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("action_ga_in_asussensorservice".equals(action)) {
                long now = System.currentTimeMillis();
                MyLog.d(TAG, "ASUS_ZenMotion..................:"+ASUS_ZenMotion+  " now: " + now);
                SharedPreferences ZenMotionData = mContext.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);

                // Counts default to 0 when a key is absent, for example right after the clear at
                // the end of a previous tick.
                ShakeShakeCount = ZenMotionData.getInt("Asus_ShakeShake", 0);
                ShakeShakeHVCount = ZenMotionData.getInt("Asus_ShakeShakeHV", 0);
                DoubleClickCount = ZenMotionData.getInt("Asus_DoubleClick", 0);
                HandUpCount = ZenMotionData.getInt("Asus_HandUp", 0);
                FlipCount = ZenMotionData.getInt("Asus_Flip", 0);
                MovingCount = ZenMotionData.getInt("Asus_Moving", 0);
                PedomterCount = ZenMotionData.getInt("Asus_Pedomter", 0);

                ContentResolver resolver = mContext.getContentResolver();
                // Also overwrites the cached shake setting that the sensing logic and
                // ScreenOnOffReceiver read.
                mShakeEnabledSettings = Settings.System.getInt(resolver, ASUS_MOTION_SHAKE, 0);
                if (mShakeEnabledSettings == 1) {
                    Zmotion_Category_Shake= "_Shake_Shake_On";
                    Zmotion_Category_ShakeHV= "_Shake_Shake_On";
                } else {
                    Zmotion_Category_Shake= "_Shake_Shake_Off";
                    Zmotion_Category_ShakeHV= "_Shake_Shake_On";
                }
                mFlipSettings = Settings.System.getInt(resolver, ASUS_MOTION_FLIP, 0);
                if (mFlipSettings == 1) {
                    Zmotion_Category_Flip= "_Flip_On";
                } else {
                    Zmotion_Category_Flip= "_Flip_Off";
                }
                mHandupSettings = Settings.System.getInt(resolver, ASUS_MOTION_HAND_UP, 0);
                if (mHandupSettings == 1) {
                    Zmotion_Category_Hand_Up= "_Hand_Up_On";
                } else {
                    Zmotion_Category_Hand_Up= "_Hand_Up_Off";
                }
                mDoubleclickSettings = Settings.System.getInt(resolver, ASUS_MOTION_DOUBLE_CLICK, 0);
                if (mDoubleclickSettings == 1) {
                    Zmotion_Category_Double_Click= "_Double_Click_On";
                } else {
                    Zmotion_Category_Double_Click= "_Double_Click_Off";
                }
                mMovingSettings = Settings.System.getInt(resolver, ASUS_MOTION_WALKING, 0);
                if (mMovingSettings == 1) {
                    Zmotion_Category_Moving= "_Moving_On";
                } else {
                    Zmotion_Category_Moving= "_Moving_Off";
                }

                // Each feature flag decides whether its event is sent. The category is the model
                // name, then the on/off label, then the count bucket. Example: model "X", shake on
                // and count 15 give "X_Shake_Shake_On_11~20".
                if (getPackageManager().hasSystemFeature("asus.software.sensor_service.flick")) {
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Shake + CheckGAMotionRange(ShakeShakeCount), "ShakeShakeCount:" + Integer.toString(ShakeShakeCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_ShakeHV + CheckGAMotionRange(ShakeShakeHVCount), "ShakeShakeHVCount:" + Integer.toString(ShakeShakeHVCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                }
                if (getPackageManager().hasSystemFeature("asus.software.sensor_service.terminal")) {
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Flip + CheckGAMotionRange(FlipCount), "FlipCount:" + Integer.toString(FlipCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                }
                if (getPackageManager().hasSystemFeature("asus.software.sensor_service.eartouch")) {
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Hand_Up + CheckGAMotionRange(HandUpCount), "HandUpCount:" + Integer.toString(HandUpCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                }
                if (getPackageManager().hasSystemFeature("asus.software.sensor_service.tapping")) {
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Double_Click + CheckGAMotionRange(DoubleClickCount), "DoubleClickCount:" + Integer.toString(DoubleClickCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                }
                if (getPackageManager().hasSystemFeature("asus.software.sensor_service.instantactivity")) {
                     sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Moving+ CheckGAMotionRange(MovingCount), "MovingCount:" + Integer.toString(MovingCount), "build.product: " + device_product_tag + " product.device: "+ DEVICE_NAME, 0L);
                }

                // Clearing after sending means the next tick reports only counts gathered after
                // this one. commit writes synchronously before the alarm is set.
                ZenMotionData.edit().clear().commit();
                // Schedule the next report one week from now
                Intent GAIntent = new Intent(intent);
                AlarmManager alarmManager  = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent  = PendingIntent.getBroadcast(context, ID_GA_ALARM, GAIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Absolute wall-clock time in RTC mode; per AlarmManager rules, RTC does not wake
                // the device, so the alarm fires once the device is awake. setExact asks for
                // delivery at that time, not within a batching window.
                alarmManager.setExact(AlarmManager.RTC, now+GA_TIME_INTERVAL_TO_REPEAT_ALARM, pendingIntent);
            }
        }
    };
    /**
     * Buckets a count for the category string. Examples: 0 gives "_0", 10 gives "_1~10", 11 gives
     * "_11~20", 50 gives "_31~50" and 101 gives "_Over 100". Only negative counts reach "_NA".
     */
    private String CheckGAMotionRange(int c) {
        if (c == 0) {
            return "_0";
        } else if (c > 0 && c <= 10) {
            return "_1~10";
        } else if (10<c && c<=20) {
            return "_11~20";
        } else if (20<c && c<=30) {
            return "_21~30";
        } else if (30<c && c<=50) {
            return "_31~50";
        } else if (50<c && c<=100) {
            return "_51~100";
        } else if ( 100<c) {
            return "_Over 100";
        }
        return "_NA";
    }

    void registerGAReceiver() {
        // The flag keeps a second call from registering the receiver again.
        if (!mIsRegisterGAReceiver) {
            registerReceiver(mGAReceiver, INTENT_FILTER_FOR_GA);
            mIsRegisterGAReceiver = true;
        }
    }
    void unregisterGAReceiver() {
        try {
            // The flag is checked first, and any exception from unregistering is swallowed,
            // leaving the flag unchanged in that case.
            if (mIsRegisterGAReceiver) {
                unregisterReceiver(mGAReceiver);
                mIsRegisterGAReceiver = false;
            }
        } catch (Exception e) { }
    }
    /**
     * Re-applies the opt-out rules of initGAInstance to the existing analytics instance when the
     * observed setting changes. sGAInstance must already exist, which initGAInstance guarantees
     * once it has run.
     */
    private class AnalyticsObserver1 extends ContentObserver {

        public AnalyticsObserver1(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            boolean isEnable = false;
            try {
                isEnable = AnalyticsReflectionUtility.getEnableAsusAnalytics(mContext);
            } catch (NoClassDefFoundError e) {
            }
            boolean isMonkeyRunning = SystemPropertiesRelectionUtility.getBoolean("debug.monkey", false);
            boolean isOptOutSKU = (SystemPropertiesRelectionUtility.getInt("persist.sys.cta.security", 0) == 1);
            MyLog.d(TAG, "isEnable:" + isEnable + " isMonkeyRunning:" + isMonkeyRunning + " isOptOutSKU:" + isOptOutSKU);

            // Same three conditions as initGAInstance: not enabled, monkey running, or the
            // security property equal to 1 each opt out.
            if (!isEnable || isMonkeyRunning || isOptOutSKU) {
                sGAInstance.setAppOptOut(true);
            } else {
                sGAInstance.setAppOptOut(false);
            }
        }
    }
}
