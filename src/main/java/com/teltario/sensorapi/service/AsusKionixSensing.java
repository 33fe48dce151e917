/*
 * Runs one shared sensing service for many client processes: it registers SensorManager listeners
 * for the gesture types 2, 3, 4, 5, 6 and 8, and routes shaking (1) and pedometer (7) through the
 * context library's Sensing session. A client first calls startSensing, which records its pid and
 * process name in mAsusProcesslist and queues its callback until the library start is answered on
 * a background handler thread. Calls to addSensorTypeListener and enableSensing follow, each
 * checked against that client's AsusProcess record. Each type keeps one shared counter, so the
 * first enabler registers the real listener and the last disabler releases it. stopSensing and the
 * dead-process handler use the per-process records to undo exactly what one pid set up, and
 * enableBrdcst attaches internal listeners that turn shaking and flick events into broadcasts.
 */
package com.teltario.sensorapi.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.teltario.sensorapi.option.AsusSnsFlickHVOption;
import com.teltario.sensorapi.option.AsusSnsFlickOption;
import com.teltario.sensorapi.option.AsusSnsShakingOption;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.service.listener.EarTouchAListener;
import com.teltario.sensorapi.service.listener.KionixActivityListener;
import com.teltario.sensorapi.service.listener.KionixEarTouchListener;
import com.teltario.sensorapi.service.listener.KionixFlickHVListener;
import com.teltario.sensorapi.service.listener.KionixFlickListener;
import com.teltario.sensorapi.service.listener.KionixTappingListener;
import com.teltario.sensorapi.service.listener.KionixTerminalContextListener;
import com.teltario.sensorapi.service.listener.MySensingStatusListener;
import com.teltario.sensorapi.service.listener.PedometerListener;
import com.teltario.sensorapi.service.listener.ShakingListener;
import com.teltario.sensorapi.service.option.AsusOption;
import com.teltario.sensorapi.utility.MyLog;
import com.teltario.sensorapi.utility.SystemPropertiesRelectionUtility;
import com.teltario.sensorapi.utility.UserProcessQueryManager;
import com.intel.context.Sensing;
import com.intel.context.error.ContextError;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.item.eartouch.EarTouchType;
import com.intel.context.item.flick.FlickType;
import com.intel.context.item.instantactivity.InstantActivityType;
import com.intel.context.item.tapping.TappingType;
import com.intel.context.option.Sensitivity;
import com.intel.context.option.eartouch.GestureEarTouchOptionBuilder;
import com.intel.context.option.flick.GestureFlickOptionBuilder;
import com.intel.context.option.instantactivity.InstantActivityOptionBuilder;
import com.intel.context.option.pedometer.Mode;
import com.intel.context.option.pedometer.PedometerOptionBuilder;
import com.intel.context.option.shaking.ShakingOptionBuilder;
import com.intel.context.option.tapping.TappingOptionBuilder;
import com.intel.context.sensing.InitCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As an IAsusSensing.Stub, the public methods are reached through binder calls, which is why
 * Binder.getCallingPid identifies the client throughout. Code that runs on the service's own
 * handler thread, such as runEnableBrdcst and runStartSensing, sees the service's own pid instead.
 */
public class AsusKionixSensing extends IAsusSensing.Stub {

    private static final String TAG = "AsusKionixSensing";

    // ZenMotion sensor types
    public static final int SENSORS_TYPE_ZEN_TERMINAL = 0x00010002;

    /**
     * These type codes are passed to SensorManager.getDefaultSensor in AddAsusSensing. On a device
     * without a sensor of that type the lookup returns null and the matching Sensor field stays
     * null.
     */
    public static final int SENSOR_TYPE_ZEN_DOUBLETAP = 0x00010001;

    public static final int SENSOR_TYPE_ZEN_FLICK = 0x00010003;

    public static final int SENSOR_TYPE_ZEN_ACTIVITY = 0x00010005;

    public static final int SENSOR_TYPE_ZEN_EARTOUCH = 0x00010004;

    /**
     * Action of the broadcasts built by the three broadcast listeners below. The context type goes
     * under ASUS_SENSOR_ACTION_TYPE, the event item under ASUS_SENSOR_ACTION_ITEM, and
     * AsusSensorService.mIdleIntent under ASUS_SENSOR_ACTION_IDLEINTENT.
     */
    static final String ASUS_SENSOR_ACTION = "com.teltario.action.sensor";

    static final String ASUS_SENSOR_ACTION_TYPE = "com.teltario.action.sensor.type";

    static final String ASUS_SENSOR_ACTION_ITEM = "com.teltario.action.sensor.item";
    
    static final String ASUS_SENSOR_ACTION_IDLEINTENT = "com.teltario.action.sensor.idleintent";
    
    /**
     * Context-library session for types 1 and 7, and for detaching the type 9 holder. It is
     * created lazily by AddAsusSensing or runAddAsusSensing and started by the first startSensing
     * of each start cycle. stopSensing stops it but never clears the reference.
     */
    private Sensing mIntelSensing;

    private MySensingStatusListener mIntelSensingStatusListener;

    /**
     * Set by the first startSensing of a cycle and cleared only by the global teardown in
     * stopSensing. While it is true, later startSensing calls answer their callback through the
     * handler instead of starting the library again.
     */
    private boolean mIntelSensingStarted = false;

    private AsusSensorService mService;

    /**
     * Pending start callbacks, guarded by mObject. startSensing appends to it and
     * cbServiceConnectedRunnable empties it, so each queued callback is answered once.
     */
    private LinkedList<AsusSensingCallback> mSensingCb = new LinkedList<AsusSensingCallback>();

    private Object mObject = new Object();

    /**
     * Pairs a client's start callback with the pid it came from, so that when the callback is
     * answered the entry for that pid in mAsusProcesslist can be marked as started.
     */
    class AsusSensingCallback {
        IAsusSensingCallback cb;

        int pid;
    }

    /**
     * Bound to mThread's looper. Everything posted to it runs one item at a time on that
     * background thread, away from the binder threads.
     */
    private Handler mHandler = null;

    private HandlerThread mThread = null;

    /**
     * Read from the persist.asussensor.emu system property: 1 turns emulation on, and any other
     * value or an absent property (default 0) leaves it off. reloadDebugFlag reads it again. When
     * it is on, onReceiveEmulatorData forwards items and enableSensing returns 0 whatever
     * happened.
     */
    private boolean mIsEmulation = (1 == SystemPropertiesRelectionUtility.getInt(
            "persist.asussensor.emu", 0)) ? true : false;
    
    /**
     * Passed together with the service context to each SensorManager listener's setGAContext in
     * AddAsusSensing. This class does not change it afterwards.
     */
    private boolean mKionixGAflag = true;
    
    /**
     * Gate for the dead-process cleanup in startSensing. Nothing in this class assigns it after
     * initialization.
     */
    private boolean merrorhandle = true;
    
    /**
     * One AsusProcess per client, added by addPID only when no entry with the same process name
     * exists. Each entry holds, per type, the listener the process added, a 0/1 enable flag and
     * the start state. AsusProcess.getStartedCount and getListenerPid also read this list.
     */
    public  LinkedList<AsusProcess> mAsusProcesslist = new  LinkedList<AsusProcess>();
    
    /**
     * Null until the first AddAsusSensing. Its null check also makes the sensor lookup there run
     * once, and stopSensing releases nothing for a pid while it is null.
     */
    SensorManager mSensorManager = null;
    /**
     * Default sensors for the fixed type codes above. mFlik serves both the type 3 listener and
     * the type 8 listener.
     */
    private Sensor mDoubleTap = null;
    private Sensor mTerminal = null;
    private Sensor mFlik = null;
    private Sensor mEarTouch = null;   
    private Sensor mActivity = null;

    /**
     * Shared instance handed out by getInstance; all state of this class is therefore
     * process-wide.
     */
    private static AsusKionixSensing mInstance;

    /**
     * mAdbShellPsCommand is final, so it must be assigned here. It is the command string that
     * every UserProcessQueryManager lookup in this class receives.
     */
    AsusKionixSensing() {
        mAdbShellPsCommand = "ps";
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static AsusKionixSensing getInstance() {
        if (mInstance == null) {
            mInstance = new AsusKionixSensing();
            return mInstance;
        }
        return mInstance;
    }

    /**
     * Delegates to AddAsusSensing. Every step there is guarded by a null check, so repeated calls
     * reuse what already exists.
     */
    public void addNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        AddAsusSensing(ser, listener);
    }

    /**
     * Returns true when the SensorManager lists at least one gyroscope. AddAsusSensing stores the
     * inverse in mUseEarTouchAccel. mService must already be set, because its context supplies the
     * SensorManager.
     */
    boolean isGryoExist() {
        SensorManager localSensorManager = (SensorManager)(mService.mContext.getSystemService(Context.SENSOR_SERVICE));
        List<Sensor> gyroSensors = localSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        if(gyroSensors.size() > 0)
            return true;
        return false;
    }

    /**
     * Fixed on the first AddAsusSensing to true when no gyroscope exists; the SM setup path leaves
     * it false. While it is true, the add, enable, disable and remove paths rewrite type 5 to 9
     * before any check, so the records and counters for such a device use 9.
     */
    boolean mUseEarTouchAccel = false;

    private void AddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {

        // The first service passed in is kept for good. A later call with another service changes
        // nothing, and the gyroscope check runs only on that first call.
        if (mService == null) {
            mService = ser;
            mUseEarTouchAccel = !isGryoExist();
        }

        // One HandlerThread for the whole instance at background priority. mHandler must exist
        // before startSensing, because the init callback and the repeat-start path both post to
        // it.
        if (mThread == null) {
            mThread = new HandlerThread("AsusSensingThread", Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        
        // Sensor lookup and listener context setup run only once. Any getDefaultSensor result can
        // be null if the device lacks that type.
        if (mSensorManager== null){
            mSensorManager = (SensorManager) mService.getSystemService(Context.SENSOR_SERVICE);
            mDoubleTap = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_DOUBLETAP);
            mTerminal = mSensorManager.getDefaultSensor(SENSORS_TYPE_ZEN_TERMINAL);
            mFlik = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_FLICK);
            mEarTouch = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_EARTOUCH);
            mActivity = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_ACTIVITY);
            // Each of the six SensorManager-side listeners receives the service context before
            // enableSensing can register any of them.
            mKionixFlickHVListener.setGAContext(mService.mContext, mKionixGAflag);
            mKionixFlickListener.setGAContext(mService.mContext, mKionixGAflag);  
            mKionixTappingListener.setGAContext(mService.mContext, mKionixGAflag);  
            mKionixTerminalContextListener.setGAContext(mService.mContext, mKionixGAflag);      
            mKionixEarTouchListener.setGAContext(mService.mContext, mKionixGAflag);  
            mKionixActivityListener.setGAContext(mService.mContext, mKionixGAflag);  
            // From here mIntelSensing is created only if neither this path nor runAddAsusSensing
            // has made one yet.
            MyLog.d(TAG, "AddAsusSensing:getSystemService(Kionix)");
       }
        // Shaking and pedometer come from the context library.
        if (mIntelSensing == null)
            mIntelSensing = new Sensing(mService.mContext, new MySensingStatusListener());
    }

    /**
     * Answers the queued start callbacks once the context library has started. A failed start
     * is only logged: the SensorManager types still work.
     */
    final InitCallback mIntelInitCallback = new InitCallback() {
        // Posting moves the fan-out of the queued callbacks onto the sensing thread, whichever
        // thread the library calls back on.
        @Override
        public void onSuccess() {
            mHandler.post(cbServiceConnectedRunnable);
        }

        // The same runnable is posted as on success, so clients waiting in mSensingCb receive
        // onSuccess even though the library failed to start.
        @Override
        public void onError(ContextError error) {
            MyLog.e(TAG, "Context Sensing Daemon Start fail: " + error.getMessage());
            mHandler.post(cbServiceConnectedRunnable);
        }
    };

    /**
     * Drains mSensingCb under mObject. For each entry it first sets that pid's start state to 1
     * and then calls onSuccess. The entry is removed in finally, so a RemoteException from a dead
     * client is printed, the entry still leaves the queue and the loop moves on. Example: two
     * clients queued before the library answered are both marked and answered in one run.
     */
    final Runnable cbServiceConnectedRunnable = new Runnable() {

        public void run() {
            synchronized (mObject) {
                ListIterator<AsusSensingCallback> iterator = mSensingCb.listIterator();
                if (null != iterator) {
                    while (iterator.hasNext()) {
                        AsusSensingCallback item = iterator.next();
                        IAsusSensingCallback cb = item.cb;
                        int pid = item.pid;
                        // State 1 is what stopSensing needs before it will release anything for
                        // this pid. A pid without an AsusProcess entry only produces a log line.
                        setProcessStartSensingState(pid, 1);
                        try {
                            cb.onSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        } finally {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores the value that enableBrdcst later copies into the option it builds for the first
     * broadcast enable: type 3 is flick, 1 shaking, 2 tapping and 8 the second flick type. The
     * value is not range-checked. Changing it has no effect on a type already enabled, since only
     * the 0 to 1 step builds an option.
     */
    public void setSensitvity(int type, int sensitivity) {

        if (type == 3) {
            mFlickSensitivity = sensitivity;
        } else if (type == 1) {
            mShakingSensitivity = sensitivity;
        } else if (type == 2) {
            mTapingSensitivity = sensitivity;
        } else if (type == 8) {
            mFlickHVSensitivity = sensitivity;
        } else {
            MyLog.e(TAG, "setSensitivity error type: " + type);
        }

    }

    /**
     * Reads the emulation property and the log flags again, so both can be switched while the
     * service runs.
     */
    public void reloadDebugFlag() {
        mIsEmulation = (1 == SystemPropertiesRelectionUtility.getInt(
                "persist.asussensor.emu", 0)) ? true : false;
        MyLog.reloadDebugFlag();
    }

    /**
     * Defaults used by enableBrdcst. In enableSensing, 1 maps to HIGH and 3 to LOW, and for types
     * 2 and 3 the value 2 maps to MIDDLE.
     */
    int mShakingSensitivity = 2;
    int mTapingSensitivity = 2;
    int mFlickSensitivity = 2;
    int mFlickHVSensitivity = 1;

    /**
     * One counter per type: the number of processes that enabled it. enableSensing does the real
     * registration on the 0 to 1 step and disableSensing releases it on the 1 to 0 step. Every
     * update in this class happens while mObject is held.
     */
    AtomicInteger mTerminalContextEnabled = new AtomicInteger();

    KionixTerminalContextListener mKionixTerminalContextListener = new KionixTerminalContextListener();

    AtomicInteger mShakingEnabled = new AtomicInteger();

    /**
     * Holds the client listeners for type 1. addSensorTypeListener attaches it to mIntelSensing
     * only while its list is empty, and removeSensorTypeListener detaches it when the list empties
     * again.
     */
    ShakingListener mIntelShakingListener = new ShakingListener();

    AtomicInteger mTappingEnabled = new AtomicInteger();

    KionixTappingListener mKionixTappingListener = new KionixTappingListener();

    AtomicInteger mPedometerEnabled = new AtomicInteger();

    /**
     * Pedometer counterpart of the shaking holder. It is attached to and detached from the library
     * on the same empty and non-empty transitions.
     */
    PedometerListener mIntelPedometerListener = new PedometerListener();

    AtomicInteger mFlickEnabled = new AtomicInteger();

    KionixFlickListener mKionixFlickListener = new KionixFlickListener();

    AtomicInteger mInstActivityEnabled = new AtomicInteger();

    KionixActivityListener mKionixActivityListener = new KionixActivityListener();

    AtomicInteger mEarTouchEnabled = new AtomicInteger();

    KionixEarTouchListener mKionixEarTouchListener = new KionixEarTouchListener();

    /**
     * Registered on mFlik, the same sensor as the type 3 listener. Types 3 and 8 keep separate
     * counters and process flags.
     */
    KionixFlickHVListener mKionixFlickHVListener = new KionixFlickHVListener();

    AtomicInteger mFlickHVEnabled = new AtomicInteger();

    String mCustomFlickUrn = "urn:intel:context:device:custom:flick-vertHorz";

    /**
     * Counter for type 9. disableSensing reads and lowers it.
     */
    AtomicInteger mEarTouchAEnabled = new AtomicInteger();

    /**
     * Holds client listeners for type 9, which replaces type 5 on devices without a gyroscope.
     * When its last listener is removed it is detached from mIntelSensing.
     */
    EarTouchAListener mIntelEarTouchAListener = new EarTouchAListener();

    String mCustomEarTouchAUrn = "urn:intel:context:device:custom:eartouch-accel";

    /**
     * Internal listener that enableBrdcst(1, true) adds. Each type 1 item becomes an
     * ASUS_SENSOR_ACTION broadcast carrying item.mShakingItem, and items of any other type are
     * ignored. FLAG_RECEIVER_REPLACE_PENDING lets a newer broadcast replace one that has not yet
     * been delivered.
     */
    IAsusSensorListener mAsusShakingBrdcstListener = new IAsusSensorListener.Stub() {
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 1) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mShakingItem);
                // mIdleIntent is a static field of the service. While it is null the event is
                // dropped with a log line, not queued for later.
                if (AsusSensorService.mIdleIntent != null){
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusShaking sendBroadcast");
                }else{
                    MyLog.d(TAG, "mAsusShaking sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /**
     * Flick counterpart for type 3, carrying item.mFlickItem. The log line calls getFlickType on
     * that item, so a type 3 item is expected to carry a flick payload.
     */
    IAsusSensorListener mAsusFlickBrdcstListener = new IAsusSensorListener.Stub() {
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 3) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickItem);
                if (AsusSensorService.mIdleIntent != null){
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlick sendBroadcast: " + item.mFlickItem.getFlickType());
                }else{
                MyLog.d(TAG, "mAsusFlick sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /**
     * Counterpart for type 8, carrying item.mFlickHVItem. The literal 8 written into the type
     * extra equals the checked type.
     */
    IAsusSensorListener mAsusFlickHVBrdcstListener = new IAsusSensorListener.Stub() {
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 8) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, 8);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickHVItem);
                if (AsusSensorService.mIdleIntent != null){
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlickHV sendBroadcast: " + item.mFlickHVItem.getFlickType());
                }else{
                MyLog.d(TAG, "mAsusFlickHV sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /**
     * Count of processes that asked for each broadcast. Only the 0 to 1 step adds the internal
     * listener and enables sensing, and only the 1 to 0 step undoes them.
     */
    AtomicInteger mShakingBrdcstEnabled = new AtomicInteger();

    AtomicInteger mFlickBrdcstEnabled = new AtomicInteger();

    AtomicInteger mFlickHVBrdcstEnabled = new AtomicInteger();

    // Dispatches emulator data to the matching listener (emulation mode only)
    public int onReceiveEmulatorData(AsusAmItem item) {
        // Outside emulation every item is ignored. Otherwise the item goes to onEmuReceive of the
        // holder that also receives real events of that type, so clients get emulated data through
        // their normal listeners. Types 1 and 7 have no emulation path, unknown types only log,
        // and the result is always 0.
        if (mIsEmulation) {
            MyLog.d(TAG, "onReceiveEmulatorData: type=" + item.getContextType());
            switch (item.getContextType()) {
                case 1: {
                    break;
                }
                case 2: {
                    mKionixTappingListener.onEmuReceive(item);
                    break;
                }
                case 3: {    
                    mKionixFlickListener.onEmuReceive(item);
                    break;
                }
                case 4: {
                    mKionixActivityListener.onEmuReceive(item);
                    break;
                }
                case 5: {
                    mKionixEarTouchListener.onEmuReceive(item);
                    break;
                }
                case 6: {
                    mKionixTerminalContextListener.onEmuReceive(item);
                    break;
                }
                case 8: {    
                    mKionixFlickHVListener.onEmuReceive(item);
                    break;
                }
                case 9: {    
                    mIntelEarTouchAListener.onEmuReceive(item);
                    break;
                }
                case 7: {
                    break;
                }
                default: {
                    MyLog.e(TAG, "onReceiveEmulatorData: no type=");
                    break;
                }
            }
        }
        return 0;
    }

    /**
     * Part of the SM setup path. On the handler thread it creates mIntelSensing with a new status
     * listener whose client listener is null, then schedules runStartSensing. If a session already
     * exists, for example one made by AddAsusSensing, nothing is scheduled.
     */
    final Runnable runAddAsusSensing = new Runnable() {

        @Override
        public void run() {
            synchronized (mObject) {

                if (mIntelSensing == null) {
                    mIntelSensingStatusListener = new MySensingStatusListener();
                    mIntelSensingStatusListener.setAsusSensingStatusListener(null);
                    mIntelSensing = new Sensing(mService.mContext,
                            mIntelSensingStatusListener);
                    
                    MyLog.d(TAG, "post runStartSensing(delay 500ms)");
                    // runStartSensing runs later on the same handler thread, after this runnable
                    // has released mObject.
                    mHandler.postDelayed(runStartSensing, 500);
                }
                else {
                    MyLog.d(TAG, "runAddAsusSensing mIntelSensing != null");
                }
            }

        }
    };


    /**
     * Callback that the service hands to its own startSensing on the SM path. On success it
     * schedules runEnableBrdcst 500 ms later, which turns on the flick broadcast. An error is only
     * logged.
     */
    IAsusSensingCallback mSMEmuSensingCallback = new IAsusSensingCallback.Stub() {

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onSuccess() throws RemoteException {
            
            MyLog.d(TAG, "(SM)Context Sensing Daemon Started");

            MyLog.d(TAG, "post runEnableBrdcst(delay 500ms)");
            mHandler.postDelayed(runEnableBrdcst, 500);
        }

        @Override
        public void onError(AsusSensorError err) throws RemoteException {
            MyLog.d(TAG, "Context Sensing Daemon Start fail");
        }
        
    };
    
    /**
     * Runs on the handler thread rather than in a binder call, so Binder.getCallingPid inside
     * enableBrdcst returns the service's own pid. The flick broadcast is therefore recorded
     * against the service's own AsusProcess entry.
     */
    final Runnable runEnableBrdcst = new Runnable() {

        @Override
        public void run() {
            enableBrdcst(3, true);
        }
    };
    
    /**
     * Calls startSensing on behalf of the service itself. startSensing takes mObject again, which
     * works because Java monitors are reentrant. An exception is logged rather than thrown on the
     * handler thread.
     */
    final Runnable runStartSensing = new Runnable() {

        @Override
        public void run() {
            synchronized (mObject) {

                try {
                    startSensing(mSMEmuSensingCallback);
                } catch (Exception e) {
                    MyLog.e(TAG, e.getLocalizedMessage());
                }
            }
        }
    };
    
    final String mAdbShellPsCommand;

    /**
     * Registers the calling process and then either starts the library or queues a reply. pidlist
     * is the pid already recorded under the caller's process name, or 0. If that pid is no longer
     * running, processerrorhandler clears its state and the call goes on. If it is still running,
     * the call is rejected through cb.onError and returns 0. Example: a client restarted from pid
     * 100 to 250 finds 100 dead, so 100's listeners and enables are released before 250 is added.
     */
    @Override
    public int startSensing(IAsusSensingCallback cb) throws RemoteException {
    	MyLog.d(TAG, "Context Sensing Daemon Starting: " + mIntelSensingStarted);
        
        synchronized (mObject) {
             int mAsusPid = Binder.getCallingPid(); 
             String mAsusProcessname = getProcessName(mAsusPid);
             int pidlist = getProcessPidlist(mAsusProcessname);  
             boolean alive = false;
             
             // The running check happens only when a pid was recorded. With no entry, alive stays
             // false and neither branch below matches.
             if (0 != pidlist)
            	 alive = checkProcessRunning(pidlist); 
			 MyLog.d (TAG,"getPidlist: "+ pidlist +" alive: "+ alive);
			 if ((pidlist > 0) && (alive == false) && (merrorhandle == true)) {
				 processerrorhandler(mAsusPid, mAsusProcessname);
			 } else if ((pidlist > 0) && (alive == true)) {
			     // The same pid starting twice is reported as a duplicate, and a different live
			     // pid under the same name is reported separately. Either way the error reaches
			     // the client only through cb, while the method itself returns 0.
			     AsusSensorError er = new AsusSensorError();
                 if (pidlist == mAsusPid) {
                     MyLog.e(TAG, "startSensing: duplicate startSensing: " + mAsusProcessname + ", pid=" + pidlist);
                     er.setError(this.getClass(), "duplicate startSensing");
                 }
                 else {
                     MyLog.e(TAG, "startSensing: unknow situation!!: " + mAsusProcessname + ", pid=" + pidlist 
                             + ", asusPid=" + mAsusPid);
                     er.setError(this.getClass(), "unknow situation(pid duplicate)");
                 }
                 cb.onError(er);
                 return 0;
            }

        
        
            // The callback is not answered here. cbServiceConnectedRunnable answers it later on
            // the handler thread and sets this pid's start state at the same time.
            AsusSensingCallback item = new AsusSensingCallback();
            item.cb = cb;
            item.pid = mAsusPid;
            mSensingCb.add(item);
            
            // addPID adds an entry only if the process name can be resolved and is not yet listed.
            // After a dead-process cleanup the old entry is gone, so the new pid gets one.
            addPID(mAsusPid);  
            MyLog.d(TAG, "Package name: " + mAsusProcessname);
            
        }

        // The first start of a cycle starts the library, whose InitCallback posts the
        // queued-callback runnable. It also registers mAmReceiver for the asus.com actions and
        // hands it this instance. Later starts in the same cycle take the else branch.
        if (!mIntelSensingStarted) {
            mIntelSensingStarted = true;
            MyLog.d(TAG, "Context Sensing Daemon Started");
      
            // The first start also starts the context library. The start state becomes 1 only
            // when the runnable runs, once the library has started or failed. A stopSensing in
            // that window finds state 0 and releases nothing.
            mIntelSensing.start(mIntelInitCallback);

            // A new receiver is made for each cycle. stopSensing unregisters it and clears the
            // field during global teardown.
            mAmReceiver = new AsusSensorAmReceiver();
            mAmReceiver.setSensing(this);
            
            IntentFilter filter = new IntentFilter();
            filter.addAction("asus.com.Terminal");
            filter.addAction("asus.com.Shaking");
            filter.addAction("asus.com.Flick");
            filter.addAction("asus.com.Tapping");
            filter.addAction("asus.com.Activity");
            filter.addAction("asus.com.EarTouch");
            filter.addAction("asus.com.Pedometer");
            filter.addAction("asus.com.FlickHV");
            filter.addAction("asus.com.EarTouchA");
            mService.mContext.registerReceiver(mAmReceiver, filter);

        } else {
            // The library is already running, so no InitCallback will arrive. This post is what
            // answers the callback just queued, 100 ms later.
            mHandler.postDelayed(cbServiceConnectedRunnable, 100);
        }

        return 0;
    }

    private AsusSensorAmReceiver mAmReceiver;

    /**
     * Releases the calling process. Nothing happens unless the caller's start state is 1, which
     * only cbServiceConnectedRunnable sets. A pid that never started, or whose start callback has
     * not yet run, is just logged. Otherwise a global teardown may run first, and then cleanlist
     * removes the pid's listeners, enables and entry.
     */
    public void stopSensing() {
        synchronized (mObject) {
        int mstopPid = Binder.getCallingPid();
        int state = getProcessStartSensingState(mstopPid);
        if (1 == state) {
          // mSensorManager is set only by the addNew setup path. While it is null, a started pid
          // is neither torn down nor cleaned.
          if (mSensorManager != null) {
              // getListenerSize is read before cleanlist removes this caller's listeners. The
              // global teardown therefore happens only when no process, the caller included, still
              // holds a listener, and the caller is the last started process.
              if ((getListenerSize() == 0) && (AsusProcess.getStartedCount(mAsusProcesslist) == 1) && (true == mIntelSensingStarted)) {
                  // Global teardown: the receiver is unregistered and cleared, the listed
                  // SensorManager listeners are removed, the library is stopped and
                  // mIntelSensingStarted is cleared. The next startSensing therefore begins a new
                  // cycle.
                  MyLog.d(TAG, "stop Sensing(Kionix)" + mstopPid);
                  if (mAmReceiver != null) {
                      mService.mContext.unregisterReceiver(mAmReceiver);
                      mAmReceiver = null;
                  }

                  
                  // unregisterListener with only a listener removes it from every sensor it was
                  // registered on. For a listener that was never registered it has no effect.
                  mSensorManager.unregisterListener(mKionixTappingListener);
                  mSensorManager.unregisterListener(mKionixFlickListener);
                  mSensorManager.unregisterListener(mKionixFlickHVListener);
                  mSensorManager.unregisterListener(mKionixTerminalContextListener);
                  mSensorManager.unregisterListener(mKionixEarTouchListener);
                  // mIntelSensing is not cleared, so the next cycle's startSensing calls start on
                  // the same session object.
                  IntelSensingCalls.stop(mIntelSensing);
                  mIntelSensingStarted = false;

              }
              MyLog.d(TAG, "stop Sensing() Pid " + mstopPid);
              // cleanlist still runs after a teardown, so this pid's records are cleared and the
              // counters go down.
              cleanlist(mstopPid);
            }
        } 
        
        else {
        
            MyLog.d(TAG, "stop Sensing(without start) Pid " + mstopPid);
        }
        }
    }

    /**
     * Sums the client listener counts of all nine holders. 0 means no process still holds any
     * listener, which stopSensing requires before a global teardown.
     */
    private int getListenerSize() {
        int rst = 0;

        rst += mKionixTerminalContextListener.getAsusSensorListenerSize();

        rst += mIntelShakingListener.getAsusSensorListenerSize();

        rst += mKionixTappingListener.getAsusSensorListenerSize();

        rst += mIntelPedometerListener.getAsusSensorListenerSize();

        rst += mKionixFlickListener.getAsusSensorListenerSize();

        rst += mKionixActivityListener.getAsusSensorListenerSize();

        rst += mKionixEarTouchListener.getAsusSensorListenerSize();

        rst += mKionixFlickHVListener.getAsusSensorListenerSize();

        rst += mIntelEarTouchAListener.getAsusSensorListenerSize();

        return rst;
    }


    /**
     * Public entry point: it takes mObject and passes -1, so the private overload uses the binder
     * caller's pid.
     */
    public int addSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return addSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Adds a listener for a type on behalf of a process. It returns -1 when the process already
     * holds a listener of that type, has no entry, or names a type outside 1 to 9. For types 1 and
     * 7 the first listener also attaches the shared holder to the library. Other types only join
     * the holder's list, because their SensorManager registration happens in enableSensing.
     * Example: without a gyroscope, type 5 becomes 9 and goes to mIntelEarTouchAListener.
     */
    private int addSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        int rst = -1;
		int procListenersize;
		int pidListener;
        MyLog.d(TAG, "addSensorTypeListener: " + type + ", pid: " + pid);
        if (-1 == pid)
            pidListener = Binder.getCallingPid();
        else
            pidListener = pid;

        // Without a gyroscope, ear touch is served by the accelerometer variant
        if ((type == 5) && (true == mUseEarTouchAccel)) {
            type = 9;
            MyLog.d(TAG, "addSensorTypeListener(replace to):" + type);
        }
            
        // Only 0 passes this check. 1 means the pid already has a listener of this type, and -1
        // means an unknown type or a pid with no entry. A process must therefore have gone through
        // startSensing with a resolvable name first.
        procListenersize = getProcessListenerSize(pidListener, type);
        if (procListenersize != 0) {
            MyLog.e(TAG, "addSensorTypeListener(size error !!!): size = " + procListenersize
                    + ", pid = " + pidListener);
            return -1;
        } else if (type == 6) {
            // Both branches add the listener the same way; the list size only changes what gets
            // logged. The same holds for types 2, 3, 4, 5, 8 and 9 below.
            rst = mKionixTerminalContextListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixTerminalContextListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            } else {
                mKionixTerminalContextListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }

            // rst held the list size for logging and is reset to 0 as the success code.
            rst = 0;
        } else if (type == 1) {
            rst = mIntelShakingListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                // The shaking holder is attached to mIntelSensing only for the first client
                // listener. Later clients only join its list, so the library sees a single
                // listener for type 1.
                IntelSensingCalls.addListener(mIntelSensing, ContextType.SHAKING, mIntelShakingListener);
                mIntelShakingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);

            } else {
                mIntelShakingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 2) {
            rst = mKionixTappingListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixTappingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);

            } else {
                mKionixTappingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 7) {
            rst = mIntelPedometerListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                // As with shaking, the pedometer holder is attached to the library once, when its
                // list goes from empty to one listener.
                IntelSensingCalls.addListener(mIntelSensing, ContextType.PEDOMETER, mIntelPedometerListener);
                mIntelPedometerListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            } else {
                mIntelPedometerListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 3) {
            // Flick clients only join the holder's list here. mKionixFlickListener receives sensor
            // events once enableSensing registers it on mFlik.
            rst = mKionixFlickListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixFlickListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);

            } else {
                mKionixFlickListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 4) {
            rst = mKionixActivityListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixActivityListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            } else {
                mKionixActivityListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 5) {
            rst = mKionixEarTouchListener.getAsusSensorListenerSize();

            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            } else {
                mKionixEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } else if (type == 8) {

            rst = mKionixFlickHVListener.getAsusSensorListenerSize();
            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mKionixFlickHVListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);

            } else {
                mKionixFlickHVListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }

            rst = 0;
        } else if (type == 9) {

            // Type 9 is reached either directly or through the type 5 rewrite. The holder and the
            // process record both use 9.
            rst = mIntelEarTouchAListener.getAsusSensorListenerSize();
            if (0 == rst) {
                MyLog.d(TAG, "addSensorTypeListener(Kionix): " + type + ", lister="
                        + listener);
                mIntelEarTouchAListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            } else {
                mIntelEarTouchAListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (rst + 1) + "): " + type + ", lister="
                        + listener);
            }
            rst = 0;
        } 

        return rst;
    }
    
    /**
     * Public entry point: it takes mObject and passes -1, so the caller's binder pid is used.
     */
    public int enableSensing(int type, AsusOption options) {
        synchronized (mObject) {
            return enableSensing(type, options, -1);
        }
    }
	
    /**
     * Enables a type for one process. It returns 0 on success, -1 for a rejected or unknown
     * request and -2 when the shaking provider is missing. The process must have an entry whose
     * flag for this type is still 0. The first enabler of a type does the real work, either a
     * SensorManager registration at SENSOR_DELAY_NORMAL or a library call, and later enablers only
     * increment the counter. The caller's options are first turned into library option builders.
     */
    private int enableSensing(int type, AsusOption options, int pid) {
        int rst = 0;
		int procSensingsize;
		int pidSensing;

        MyLog.d(TAG, "enableSensing: " + type + ", pid: " + pid);
		
		if (-1 == pid)
            pidSensing = Binder.getCallingPid();
        else
            pidSensing = pid;
		
        // Uses the same type 5 to 9 rewrite as addSensorTypeListener, so records and counters
        // agree across all four entry points.
        if ((type == 5) && (true == mUseEarTouchAccel)) {
            type = 9;
            MyLog.d(TAG, "enableSensing(replace to):" + type);
        }
		
        // getProcessSensingSize returns the pid's 0/1 flag, or -1 for an unknown type or pid. Only
        // 0 proceeds, so one process cannot count twice toward a shared counter.
        procSensingsize = getProcessSensingSize(pidSensing, type);
        if (procSensingsize != 0) {
            MyLog.e(TAG, "enableSensing(size error !!!): size = " + procSensingsize
                     + ", pid = " + pidSensing);
            return -1;
        } else if (type == 6) {

            // The first enabler registers the terminal listener on mTerminal. Example: three
            // processes enable type 6, the counter reaches 3, and the listener stays registered
            // until disables bring it back to 0.
            if (mTerminalContextEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);
                mSensorManager.registerListener(mKionixTerminalContextListener, mTerminal,SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mTerminalContextEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if (type == 1) {
            // A builder is made only when an option object with a shaking option was passed.
            // Sensitivities -1, 1, 2 and 3 pass without a log line; any other value is logged as
            // unknown.
            ShakingOptionBuilder shakingSetting = null;
            if (options != null && options.mShakingOption != null) {
                shakingSetting = new ShakingOptionBuilder();

                int asusSensitivity = options.mShakingOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity ="
                        + asusSensitivity);
                if (asusSensitivity == -1) {
                } else if (asusSensitivity == 1) {

                } else if (asusSensitivity == 3) {

                } else if (asusSensitivity == 2) {

                } else {
                    MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity ="
                            + asusSensitivity);
                }
            }

            // The first enabler calls the library. On ContextProviderException the counter goes
            // back to 0 so a later request can try again, and the process flag stays 0 because
            // enableProcessSensinglist was not reached.
            if (mShakingEnabled.compareAndSet(0, 1)) {
                try {
                	MyLog.d(TAG, "enableSensing(Kionix): " + type);
                    if (shakingSetting != null) {
                        mIntelSensing.enableSensing(ContextType.SHAKING, shakingSetting.toBundle());
                        enableProcessSensinglist(pidSensing, type);
                    } else {
                        mIntelSensing.enableSensing(ContextType.SHAKING, null);
                        enableProcessSensinglist(pidSensing, type);

                    }
                } catch (ContextProviderException e) {
                    // An unavailable shaking provider is reported with its own code
                    mShakingEnabled.set(0);
                    
                    e.printStackTrace();
                    // The missing-provider case is recognised only by its exact message text and
                    // returns -2. Any other failure returns -1.
                    if (e.getMessage().equals(
                            "Error enabling provider - shaking provider is not available on this phone")) {
                        rst = -2;
                    } else {
                        rst = -1;
                    }
                }
            } else {
                // Later enablers only increment the counter. The library call made by the first
                // enabler, with its options, stays in force.
                int size = mShakingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 2) {
        	//1. ASUS options
        	//2. Intel options
            TappingOptionBuilder tappingSetting = new TappingOptionBuilder();
            // options is dereferenced here without a null check, unlike the shaking and flick
            // branches. Callers must pass an AsusOption for types 2, 4, 5 and 7, or a
            // NullPointerException is thrown.
            if(options.mTappingOption != null)
            {
            	int asusSensitivity = options.mTappingOption.getSensitivity();
    			// The requested sensitivity is overridden with high
    			asusSensitivity = 1;
            	
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity ="
                         + asusSensitivity);
                // Because of the override above, only the 1 branch runs and the builder always
                // gets HIGH. The other branches keep the mapping of 3 to LOW and 2 to MIDDLE, with
                // unknown values falling back to MIDDLE.
                if (asusSensitivity == -1) {
                } else if (asusSensitivity == 1) {
                    tappingSetting.setSensitivity(Sensitivity.HIGH);
                } else if (asusSensitivity == 3) {
                    tappingSetting.setSensitivity(Sensitivity.LOW);
                } else if (asusSensitivity == 2) {
                    tappingSetting.setSensitivity(Sensitivity.MIDDLE);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type
                            + ", unkown sensitivity =" + asusSensitivity);
                    tappingSetting.setSensitivity(Sensitivity.MIDDLE);
                }
            }
            
            if(options.mTappingOption != null)
            {
            	// Turns the caller's filter codes into TappingType values packed from index 0: 1
            	// is single tap and 2 is double tap. Unknown codes are logged and skipped.
            	// Example: {1, 9, 2} gives [SINGLE_TAP, DOUBLE_TAP, null] with cnt 2.
            	int[] asusFilter = options.mTappingOption.getFilter();
            	if(asusFilter != null)
            	{
            		TappingType[] intelFilter = new TappingType[asusFilter.length];
                	int cnt = 0;
                	for(int asusType:asusFilter)
                	{
                		switch(asusType)
                		{
                		case 1:
                			intelFilter[cnt++] = TappingType.SINGLE_TAP;
                			break;
                		case 2:
                			intelFilter[cnt++] = TappingType.DOUBLE_TAP;
                			break;
                		default:
                			MyLog.e(TAG, "enableSensing: " + type
                                    + ", unkown filter =" + asusType);
                    }
                	}
                	// setFilter is called only when at least one code matched. An all-unknown
                	// filter leaves the builder without a filter.
                	if(cnt > 0)
                		tappingSetting.setFilter(intelFilter);
                }
            }

            if (mTappingEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(KionixTapping): " + type);
                mSensorManager.registerListener(mKionixTappingListener, mDoubleTap,SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mTappingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 7) {
        	//1. ASUS options
        	//2. Intel options
        	int asusMode;
        	
            // Mode 2 maps to ON_CHANGE and mode 1 to EVERY_N_HUNDREDS with the caller's N; any
            // other mode is logged and falls back to ON_CHANGE. Without a pedometer option the
            // builder keeps its defaults. Example: mode 1 with N 5 gives EVERY_N_HUNDREDS and
            // setNHundreds(5).
            PedometerOptionBuilder pedometerSettings = new PedometerOptionBuilder();
            
            if(options.mPedometerOption != null)
            {
            	asusMode = options.mPedometerOption.getMode();
                if (asusMode == 2) {
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                } else if (asusMode == 1){
                    pedometerSettings.setMode(Mode.EVERY_N_HUNDREDS);                  
                    int asusNHundreds = options.mPedometerOption.getNHundreds();
                    pedometerSettings.setNHundreds(asusNHundreds);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type
                            + ", unkown mode =" + asusMode);
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                }
            }

            // Pedometer registers no sensor listener here; the first enabler enables it in the
            // context library.
            if (mPedometerEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);
                // Only the first enabler's pedometer settings reach the library. Later enablers
                // with other modes only raise the counter.
                IntelSensingCalls.enable(mIntelSensing, ContextType.PEDOMETER, pedometerSettings.toBundle());
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mPedometerEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 3) {
            // A null options or a missing flick option is allowed here and leaves flickSetting
            // null, which matters for the registration below.
            GestureFlickOptionBuilder flickSetting = null;
            if (options != null && options.mFlickOption != null) {
                flickSetting = new GestureFlickOptionBuilder();
                
                int asusSensitivity = options.mFlickOption.getSensitivity();
                // The requested sensitivity is overridden with high
                asusSensitivity = 1;
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity ="
                        + asusSensitivity);
                if (asusSensitivity == -1) {
                } else if (asusSensitivity == 1) {
                    flickSetting.setSensitivity(Sensitivity.HIGH);
                } else if (asusSensitivity == 3) {
                    flickSetting.setSensitivity(Sensitivity.LOW);
                } else if (asusSensitivity == 2) {
                    flickSetting.setSensitivity(Sensitivity.MIDDLE);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type
                            + ", unkown sensitivity =" + asusSensitivity);
                    flickSetting.setSensitivity(Sensitivity.MIDDLE);
                }
            }
            
            if(options != null && options.mFlickOption != null)
            {
            	// Codes 1, 2, 3, 5, 6 and 7 map to down, left, left twice, right, right twice and
            	// up. Code 4 and any other value are logged as unknown and leave a trailing null
            	// slot, as in the tapping filter.
            	int[] asusFilter = options.mFlickOption.getFilter();
            	if(asusFilter != null)
            	{
            		FlickType[] intelFilter = new FlickType[asusFilter.length];
                	int cnt = 0;
                	for(int asusType:asusFilter)
                	{
                		switch(asusType)
                		{
                		case 1:
                			intelFilter[cnt++] = FlickType.DOWN_FLICK;
                			break;
                		case 2:
                			intelFilter[cnt++] = FlickType.LEFT_FLICK;
                			break;
                		case 3:
                			intelFilter[cnt++] = FlickType.LEFT_FLICK_TWICE;
                			break;
                		case 5:
                			intelFilter[cnt++] = FlickType.RIGHT_FLICK;
                			break;
                		case 6:
                			intelFilter[cnt++] = FlickType.RIGHT_FLICK_TWICE;
                			break;
                		case 7:
                			intelFilter[cnt++] = FlickType.UP_FLICK;
                			break;
                		default:
                			MyLog.e(TAG, "enableSensing: " + type
                                    + ", unkown filter =" + asusType);
                    }
                	}
                	if(cnt > 0)
                		flickSetting.setFilter(intelFilter);
                }
            }
            
            // flickSetting acts as a switch here. The first enabler registers the flick listener
            // on mFlik only if it passed a flick option. Without one, the counter still goes to 1
            // and the process is marked enabled, but no listener is registered, and a later
            // enabler with options only increments the counter.
            if (mFlickEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);

                if (flickSetting != null) {
                    mSensorManager.registerListener(mKionixFlickListener, mFlik,SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    enableProcessSensinglist(pidSensing, type);
                }
                
            } else {
                int size = mFlickEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 4) {
        	//1. ASUS options
        	//2. Intel options
            InstantActivityOptionBuilder instantActivitySetting = new InstantActivityOptionBuilder();

            // Activity filter codes 1 to 4 map to JUMPING, RUNNING, SEDENTARY and WALKING; other
            // codes are logged and skipped. options must be non-null here as well.
            if(options.mInstActivityOption != null)
            {
            	int[] asusFilter = options.mInstActivityOption.getFilter();
            	if(asusFilter != null)
            	{
            		InstantActivityType[] intelFilter = new InstantActivityType[asusFilter.length];
                	int cnt = 0;
                	for(int asusType:asusFilter)
                	{
                		switch(asusType)
                		{
                		case 1:
                			intelFilter[cnt++] = InstantActivityType.JUMPING;
                			break;
                		case 2:
                			intelFilter[cnt++] = InstantActivityType.RUNNING;
                			break;
                		case 3:
                			intelFilter[cnt++] = InstantActivityType.SEDENTARY;                			
                			break;
                		case 4:
                			intelFilter[cnt++] = InstantActivityType.WALKING;
                			break;
                		default:
                			MyLog.e(TAG, "enableSensing: " + type
                                    + ", unkown filter =" + asusType);
                    }
                	}
                	if(cnt > 0)
                		instantActivitySetting.setFilter(intelFilter);
                }
            }

            // The first enabler registers the activity listener on mActivity, using the same
            // counting scheme as the other types.
            if (mInstActivityEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);
                mSensorManager.registerListener(mKionixActivityListener, mActivity,SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);

            } else {
                int size = mInstActivityEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 5) {
        	//1. ASUS options
        	//2. Intel options
            GestureEarTouchOptionBuilder earTouchSetting = new GestureEarTouchOptionBuilder();

            // Ear-touch filter codes 1 and 2 map to EAR_TOUCH and EAR_TOUCH_BACK. This branch runs
            // only while a gyroscope exists, because otherwise type 5 was rewritten to 9 above.
            if(options.mEarTouchOption != null)
            {
            	int[] asusFilter = options.mEarTouchOption.getFilter();
            	if(asusFilter != null)
            	{
            		EarTouchType[] intelFilter = new EarTouchType[asusFilter.length];
                	int cnt = 0;
                	for(int asusType:asusFilter)
                	{
                		switch(asusType)
                		{
                		case 1:
                			intelFilter[cnt++] = EarTouchType.EAR_TOUCH;
                			break;
                		case 2:
                			intelFilter[cnt++] = EarTouchType.EAR_TOUCH_BACK;
                			break;
                		default:
                			MyLog.e(TAG, "enableSensing: " + type
                                    + ", unkown filter =" + asusType);
                    }
                	}
                	if(cnt > 0)
                		earTouchSetting.setFilter(intelFilter);
                }
            }

            if (mEarTouchEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);
                mSensorManager.registerListener(mKionixEarTouchListener, mEarTouch,SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mEarTouchEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

        } else if (type == 8) {

            // For type 8, 1 maps to HIGH and 3 to LOW. Every other value except -1 is logged and
            // falls back to HIGH, including 2. -1 leaves the builder's default. Example: the
            // default mFlickHVSensitivity of 1 gives HIGH.
            GestureFlickOptionBuilder flickhvSetting = null;
            if (options != null && options.mFlickHVOption != null) {
                flickhvSetting = new GestureFlickOptionBuilder();
                int asusSensitivity = options.mFlickHVOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity ="
                        + asusSensitivity);
                if (asusSensitivity == -1) {
                } else if (asusSensitivity == 1) {
                    flickhvSetting.setSensitivity(Sensitivity.HIGH);
                } else if (asusSensitivity == 3) {
                    flickhvSetting.setSensitivity(Sensitivity.LOW);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type
                            + ", unkown sensitivity =" + asusSensitivity);
                    flickhvSetting.setSensitivity(Sensitivity.HIGH);
                }
            }

            // As with flick, the listener is registered on mFlik only when the first enabler
            // supplied a type 8 option.
            if (mFlickHVEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(Kionix): " + type);
                if (flickhvSetting != null) {
                    mSensorManager.registerListener(mKionixFlickHVListener, mFlik,SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    enableProcessSensinglist(pidSensing, type);
                }
            } else {
                int size = mFlickHVEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
            
        } else if (type != 9) {
            // Type 9 (accelerometer ear touch) is accepted without further setup
            MyLog.e(TAG, "enableSensing: unkown type=" + type);
            rst = -1;
        }

        // In emulation mode every request reports success
        if (mIsEmulation) {
            rst = 0;
        }

        return rst;
    }

    /**
     * Public entry point: it takes mObject and passes -1, so the caller's binder pid is used.
     */
    public int disableSensing(int type) {
        synchronized (mObject) {
            return disableSensing(type, -1);
        }
    }

    /**
     * Undoes one enable for a process. A process whose flag for the type is 0, or that has no
     * entry, gets -1. Otherwise the shared counter goes down: a 1 to 0 step falls through to
     * release the real resource, and any other step only clears the process flag and returns 0.
     * Example: flick counter 2; the first disable leaves 1 and keeps the listener; the second goes
     * from 1 to 0 and unregisters mKionixFlickListener.
     */
    private int disableSensing(int type, int pid) {
        int rst = -1;
        int ctxtType;
        int pidSensing;
        int procSensingsize; 
        
        if (-1 == pid)
            pidSensing = Binder.getCallingPid();
        else
            pidSensing = pid;
        
        MyLog.d(TAG, "disableSensing: " + type + ", pid: " + pid);
        
        if ((type == 5) && (true == mUseEarTouchAccel)) {
            type = 9;
            MyLog.d(TAG, "disableSensing(replace to):" + type);
        }
        
        procSensingsize = getProcessSensingSize(pidSensing, type);
        // A positive flag is required, so a second disable from the same pid fails instead of
        // pushing the shared counter below the real number of users.
        if (procSensingsize <= 0) {
            MyLog.e(TAG, "disableSensing(size error !!!): size = " + procSensingsize
                     + ", pid = " + pidSensing);
            return -1;
        } else if (type == 6) {
            // compareAndSet(1, 0) succeeds only for the last user. Any higher count is
            // decremented, and the process record is updated right away.
            if (mTerminalContextEnabled.compareAndSet(1, 0)) {
                ctxtType = 6;
            } else {
                int size = mTerminalContextEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 1) {
            if (mShakingEnabled.compareAndSet(1, 0)) {
                ctxtType = 1;
            } else {
                int size = mShakingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 2) {
            if (mTappingEnabled.compareAndSet(1, 0)) {
                ctxtType = 2;
            } else {
                int size = mTappingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 7) {
            if (mPedometerEnabled.compareAndSet(1, 0)) {
                ctxtType = 7;
            } else {
                int size = mPedometerEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 3) {
            if (mFlickEnabled.compareAndSet(1, 0)) {
                ctxtType = 3;
            } else {
                int size = mFlickEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 4) {
            if (mInstActivityEnabled.compareAndSet(1, 0)) {
                ctxtType = 4;
            } else {
                int size = mInstActivityEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 5) {
            if (mEarTouchEnabled.compareAndSet(1, 0)) {
                ctxtType = 5;
            } else {
                int size = mEarTouchEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 8) {
            if (mFlickHVEnabled.compareAndSet(1, 0)) {
                ctxtType = 8;
            } else {
                int size = mFlickHVEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 9) {
            // Type 9 returns in both branches without reaching the release code below; only the
            // counter and the process flag change.
            if (mEarTouchAEnabled.compareAndSet(1, 0)) {
                MyLog.d(TAG, "disableSensing(Kionix): " + type);
                disableProcessSensinglist(pidSensing, type);
                return 0;
            } else {
                int size = mEarTouchAEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
            
        } else {
            MyLog.e(TAG, "disableSensing: unkown type=" + type);
            return -1;
        }
        
        // Reached only on a 1 to 0 step. ctxtType names the resource to release.
        MyLog.d(TAG, "disableSensing(Kionix): " + type + "ctxtType: "+ ctxtType);
        if (ctxtType == 2) {
            mSensorManager.unregisterListener(mKionixTappingListener);
            MyLog.d(TAG, "disableSensing(TAPPING)");
            rst = 0;
        } else if (ctxtType == 3) {
            mSensorManager.unregisterListener(mKionixFlickListener);
            MyLog.d(TAG, "disableSensing(GESTURE_FLICK)");
            rst = 0;
        }else if (ctxtType == 8) {
            mSensorManager.unregisterListener(mKionixFlickHVListener);
            MyLog.d(TAG, "disableSensing(GESTURE_FLICK_HV)");
            rst = 0;
        }else if (ctxtType == 6) {
            mSensorManager.unregisterListener(mKionixTerminalContextListener);
            MyLog.d(TAG, "disableSensing(TERMINAL_CONTEXT)");
            rst = 0;
        }else if((ctxtType == 5)||(ctxtType == 9)){
            // Type 5 releases the ear-touch SensorManager listener.
            mSensorManager.unregisterListener(mKionixEarTouchListener);
            MyLog.d(TAG, "disableSensing(GESTURE_EAR_TOUCH)");
            rst = 0;
        }else if (ctxtType == 4) {
            mSensorManager.unregisterListener(mKionixActivityListener);
            MyLog.d(TAG, "disableSensing(GESTURE_ACTIVITY)");
            rst = 0;
        } else {
            // Types 1 and 7 are disabled through the context library, since they have no
            // SensorManager listener.
            rst = 0;
            if (ctxtType == 1 || ctxtType == 7)
                IntelSensingCalls.disable(mIntelSensing, ctxtType);
            MyLog.d(TAG, "disableSensing(Kionix):null");
            
            }
         
        // Clearing the flag after the release makes getProcessSensingSize report 0 for this pid
        // again, so a later enable is accepted.
        disableProcessSensinglist(pidSensing, type);
        return rst;

    }

    /**
     * Public entry point: it takes mObject and passes -1, so the caller's binder pid is used.
     */
    public int removeSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return removeSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Removes a process's listener for a type. It returns -1 when the process holds no listener of
     * that type, has no entry, or names an unknown type. If the holder does not contain the given
     * listener, it returns 0 without touching the process record. For types 1, 7 and 9 the last
     * removal also detaches the holder from mIntelSensing; if that throws, the exception is
     * printed and the process record keeps its listener.
     */
    private int removeSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        int rst = -1;
		int procListenersize;
		int pidTypeListener;
		MyLog.d(TAG, "removeSensorTypeListener:" + type + ", pid: " + pid);
        if (pid == -1)
            pidTypeListener = Binder.getCallingPid();
        else
            pidTypeListener = pid;

        if ((type == 5) && (true == mUseEarTouchAccel)) {
            type = 9;
            MyLog.d(TAG, "removeSensorTypeListener(replace to):" + type);
        }

        // Any positive value passes here. The add path instead requires exactly 0.
        procListenersize = getProcessListenerSize(pidTypeListener, type);
        if (procListenersize <= 0) {
            MyLog.e(TAG, "removeSensorTypeListener(size error !!!): size = " + procListenersize
                     + ", pid = " + pidTypeListener);
            return -1;
        } else if (type == 6) {
            {
                int size = 0;
                // removeAsusSensorListener reports whether the listener was in the holder. false
                // returns 0 early, leaving the process record as it was.
                if (mKionixTerminalContextListener.removeAsusSensorListener(listener))
                    size = mKionixTerminalContextListener.getAsusSensorListenerSize();
                else
                    return 0;

                // For SensorManager types the two branches differ only in logging. The sensor
                // listener stays registered until disableSensing, however many client listeners
                // remain.
                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 1) {
            {
                int size = 0;

                if (mIntelShakingListener.removeAsusSensorListener(listener))
                    size = mIntelShakingListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);

                        // With the last shaking listener gone, the holder is detached from the
                        // library. addSensorTypeListener attaches it again for the next first
                        // listener.
                        mIntelSensing.removeContextTypeListener(mIntelShakingListener);
                        removeProcessTypeListener(pidTypeListener, type);
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 2) {
            {
                int size = 0;
                if (mKionixTappingListener.removeAsusSensorListener(listener))
                    size = mKionixTappingListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 7) {
            {
                int size = 0;
                if (mIntelPedometerListener.removeAsusSensorListener(listener))
                    size = mIntelPedometerListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);

                        // Same detach rule as shaking: the pedometer holder leaves the library
                        // only when its list is empty.
                        mIntelSensing.removeContextTypeListener(mIntelPedometerListener);
                        removeProcessTypeListener(pidTypeListener, type);
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 3) {
            {
                int size = 0;

                if (mKionixFlickListener.removeAsusSensorListener(listener))
                    size = mKionixFlickListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 4) {      
            {
                int size = 0;

                if (mKionixActivityListener.removeAsusSensorListener(listener))
                    size = mKionixActivityListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 5) {
            {
                int size = 0;

                if (mKionixEarTouchListener.removeAsusSensorListener(listener))
                    size = mKionixEarTouchListener.getAsusSensorListenerSize();
                else
                    return 0;

                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }

                rst = 0;
            }
        } else if (type == 8) {
            if (mKionixFlickHVListener.removeAsusSensorListener(listener)) {
                int size = mKionixFlickHVListener.getAsusSensorListenerSize();

                if (0 == size) {
                    MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }
            }

            rst = 0;
        } else if (type == 9) {
            if (mIntelEarTouchAListener.removeAsusSensorListener(listener)) {
                int size = mIntelEarTouchAListener.getAsusSensorListenerSize();

                if (0 == size) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Kionix): " + type);

                        // The type 9 holder is detached from the library when its last listener
                        // goes, mirroring types 1 and 7.
                        mIntelSensing.removeContextTypeListener(mIntelEarTouchAListener);
                        removeProcessTypeListener(pidTypeListener, type);
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size + "): " + type);
                }
            }

            rst = 0;
        } else {
            MyLog.e(TAG, "removeSensorTypeListener: unkown type=" + type);
        }

        return rst;

    }

    /**
     * Turns the broadcast for shaking (1), flick (3) or type 8 on or off for the caller, counted
     * per type. On the first enable it adds the internal broadcast listener and enables sensing
     * with an option carrying the stored sensitivity, both through the public entry points and so
     * under the caller's pid. The last disable reverses both. Returns 0 for these types, -1 when
     * the caller's flag does not fit the request, and 1 for other known types.
     */
    public int enableBrdcst(int type, boolean enabled) {
        synchronized (mObject) {
        int rst = 1;

        // When called from runEnableBrdcst on the handler thread this is the service's own pid.
        int enpidSensing = Binder.getCallingPid();
        int procSensingsize = getProcessSensingSize(enpidSensing, type);
        if (enabled) {        	
            // Enabling requires the caller's flag for the type to be 0, and disabling requires it
            // to be positive. It is the same flag enableSensing sets, so a process that enabled
            // the type directly cannot also turn on its broadcast.
            if (procSensingsize != 0 ) {
                MyLog.e(TAG, "enableBrdcst(size error !!!): size = " + procSensingsize
                         + ", pid = " + enpidSensing);
                return -1;  
            }    
        } else {
            if (procSensingsize <= 0) {
                MyLog.e(TAG, "enableBrdcst-dis(size error !!!): size = " + procSensingsize
                         + ", pid = " + enpidSensing);
                return -1;  
            }   
        }

        if (type == 1) {
            if (enabled) {
                if (mShakingBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Kionix): " + type);
                    // The listener is added under the caller's pid. getListenerPid finds that
                    // owner later when the broadcast is switched off, possibly by another process.
                    addSensorTypeListener(type, mAsusShakingBrdcstListener);

                    AsusSnsShakingOption shakingSetting = new AsusSnsShakingOption();
                    shakingSetting.setSensitivity(mShakingSensitivity);

                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(1);
                    asusOption.mShakingOption = shakingSetting;

                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                } else {
                    // Later callers only raise the broadcast counter and set their own flag.
                    // Sensing and the listener stay with the first caller.
                    int size = mShakingBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }

                rst = 0;
            } else {
                // On the last disable, sensing is disabled for the caller's pid, and the broadcast
                // listener is removed for whichever pid added it, as found by getListenerPid.
                if (mShakingBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disKionix): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusShakingBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusShakingBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if (mShakingBrdcstEnabled.get() != 0) {
                    // Counts above 1 step down. A count already at 0 is left alone, so an extra
                    // disable cannot make it negative.
                    int size = mShakingBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
                rst = 0;
            }

        } else if (type == 3) {
            // Same scheme as shaking, using mFlickSensitivity and mAsusFlickBrdcstListener.
            if (enabled) {
                if (mFlickBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Kionix): " + type);
                    addSensorTypeListener(type, mAsusFlickBrdcstListener);

                    AsusSnsFlickOption flickSetting = new AsusSnsFlickOption();
                    flickSetting.setSensitivity(mFlickSensitivity);

                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(3);
                    asusOption.mFlickOption = flickSetting;

                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                } else {
                    int size = mFlickBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }

                rst = 0;
            } else {
                if (mFlickBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disKionix): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if (mFlickBrdcstEnabled.get() != 0) {
                    int size = mFlickBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
                rst = 0;
            }

        } else if (type == 8) {
            // Same scheme again for type 8, using mFlickHVSensitivity and
            // mAsusFlickHVBrdcstListener.
            if (enabled) {
                if (mFlickHVBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Kionix_FlickHV): " + type);
                    addSensorTypeListener(type, mAsusFlickHVBrdcstListener);
                    AsusSnsFlickHVOption flickHVBuilder = new AsusSnsFlickHVOption();
                    flickHVBuilder.setSensitivity(mFlickHVSensitivity);
                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(8);
                    asusOption.mFlickHVOption = flickHVBuilder;
                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                } else {
                    int size = mFlickHVBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }

                rst = 0;
            } else {
                if (mFlickHVBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disKionix_FlickHV): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickHVBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickHVBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if (mFlickHVBrdcstEnabled.get() != 0) {
                    int size = mFlickHVBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
                rst = 0;
            }
        }

        return rst;
        }
    }

    /**
     * Second setup path. Unlike addNew it looks up no sensors and skips the gyroscope check; it
     * hands session creation and the self-start to the handler thread through runAddAsusSensing.
     */
    public void SMaddNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        SMAddAsusSensing(ser, listener);
    }

    /**
     * mSensorManager stays null on this path unless addNew has also run, which affects
     * stopSensing.
     */
    private void SMAddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {

        if (mService == null) {
            mService = ser;
        }

        if (mThread == null) {
            mThread = new HandlerThread("AsusSensingThread", Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    	MyLog.d(TAG, "post runAddAsusSensing");
        // runAddAsusSensing later schedules runStartSensing, whose success callback schedules
        // runEnableBrdcst. The service thereby starts sensing and the flick broadcast for itself.
        mHandler.post(runAddAsusSensing);

        return;
    }
     
     
    //************************* Error handling *****************//
    private int getProcessListenerSize(int pID, int type) {
        // Reports whether the process with pID holds a listener of the type: 1 if its slot is set,
        // 0 if not, and -1 for a pid with no entry or a type outside 1 to 9. Only the first entry
        // with the pid is examined.
        int listSize = 0;
        listSize = mAsusProcesslist.size();
        int pid = 0;
        int ret = -1;
        for (int i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();
            if (pid == pID) {
                MyLog.d(TAG, "getProcessListenerSize find pid(type, pid): (" + type + ", " + pID + ")");
                ret = 0;
                switch (type) {
                    default:
                      {
                        MyLog.e(TAG, "getProcessListenerSize unkown type: " + type);
                        ret = -1;
                        break;
                      }
                    case 6:
                      {
                        if (null != mAsusProcesslist.get(i).showTermialListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 7:
                      {
                        if (null != mAsusProcesslist.get(i).showPedometerListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 5:
                      {
                        if (null != mAsusProcesslist.get(i).showEartouchListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 9:
                      {
                        if (null != mAsusProcesslist.get(i).showEartouchAListener()) {
                            ret = 1;
                        }
                        break;
                        }    
                    case 3:
                      {
                        if (null != mAsusProcesslist.get(i).showFlickListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 8:
                      {
                        if (null != mAsusProcesslist.get(i).showFlickHVListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 4:
                      {
                        if (null != mAsusProcesslist.get(i).showInstActivityListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 1:
                      {
                        if (null != mAsusProcesslist.get(i).showShakingListener()) {
                            ret = 1;
                        }
                        break;
                        }
                    case 2:
                      {
                        if (null != mAsusProcesslist.get(i).showTappingListener()) {
                            ret = 1;
                        }
                        break;
                        }
                  }
                break;
            }
        }
        return ret;
    }
    
    /**
     * Returns the process's 0/1 enable flag for the type, or -1 for an unknown pid or type.
     * Callers treat 0 as not enabled and any positive value as enabled.
     */
    private int getProcessSensingSize(int pID, int type) {
        int listSize = 0;
        listSize = mAsusProcesslist.size();
        int pid = 0;
        int ret = -1;
        for (int i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();
            if (pid == pID) {
                switch (type) {
                    case 6:
                        {
                                ret = mAsusProcesslist.get(i).showTermialSensing();
                                break;
                        }
                    case 7:
                        {
                                ret = mAsusProcesslist.get(i).showPedometerSensing();
                                break;
                        }
                    case 5:
                        {
                                ret = mAsusProcesslist.get(i).showEartouchSensing();
                                break;
                        }
                    case 9:
                        {
                                ret = mAsusProcesslist.get(i).showEartouchASensing();
                                break;
                        }    
                    case 3:
                        {
                                ret = mAsusProcesslist.get(i).showFlickSensing();
                                break;
                        }
                    case 8:
                        {
                                ret = mAsusProcesslist.get(i).showFlickHVSensing();
                                break;
                        }
                    case 4:
                        {
                                ret = mAsusProcesslist.get(i).showInstActivitySensing();
                                break;
                        }        
                    case 1:
                        {
                                ret = mAsusProcesslist.get(i).showShakingSensing();
                                break;
                        }
                    case 2:
                        {
                                ret = mAsusProcesslist.get(i).showTappingSensing();
                                break;
                        }
                    default:
                        {
                                ret = -1;
                                break;
                        }
              }
            break;
            }
        }
        return ret;
    }
    
    /**
     * Debug dump. For the entry with pID, add 1 logs its nine listener slots and enable 1 logs its
     * nine flags. Every entry is read, but only the matching one is logged.
     */
    private void showProcesslist(int pID,int add, int enable) {
        int listSize = 0;
        IAsusSensorListener mEartouchListener = null;
        IAsusSensorListener mTermialListener = null;
        IAsusSensorListener mFlickListener = null;
        IAsusSensorListener mFlickHVListener = null;
        IAsusSensorListener mInstActivityListener = null;
        IAsusSensorListener mPedometerListener = null;
        IAsusSensorListener mShakingListener = null;
        IAsusSensorListener mTappingListener = null;
        IAsusSensorListener mEartouchAListener = null;
        int pid = 0;
        int en_ear = 0;
        int en_ter = 0;
        int en_fli = 0;
        int en_fli_h = 0;
        int en_act = 0;
        int en_ped = 0;
        int en_sha = 0;
        int en_tap = 0;
        int en_ear_a = 0;
        
        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            mEartouchListener = mAsusProcesslist.get(i).showEartouchListener();
            mTermialListener = mAsusProcesslist.get(i).showTermialListener();
            mFlickListener = mAsusProcesslist.get(i).showFlickListener();
            mInstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
            mPedometerListener = mAsusProcesslist.get(i).showPedometerListener();
            mShakingListener = mAsusProcesslist.get(i).showShakingListener();
            mTappingListener = mAsusProcesslist.get(i).showTappingListener();
			mFlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
            mEartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
            en_ear = mAsusProcesslist.get(i).showEartouchSensing();
            en_ter = mAsusProcesslist.get(i).showTermialSensing();
            en_fli = mAsusProcesslist.get(i).showFlickSensing();
            en_act = mAsusProcesslist.get(i).showInstActivitySensing();
            en_ped = mAsusProcesslist.get(i).showPedometerSensing();
            en_sha = mAsusProcesslist.get(i).showShakingSensing();
            en_tap = mAsusProcesslist.get(i).showTappingSensing();
			en_fli_h = mAsusProcesslist.get(i).showFlickHVSensing();
			en_ear_a = mAsusProcesslist.get(i).showEartouchASensing();
            
            if (pid == pID && add == 1) {
                MyLog.d(TAG, "       ");
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " EartouchListener: " +  mEartouchListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " TermialListener: " +  mTermialListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " FlickListener: " +  mFlickListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " ActivityListener: " +  mInstActivityListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " PedometerListener: " +  mPedometerListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " ShakingListener: " +  mShakingListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " TappingListener: " +  mTappingListener);
				MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " FlickAListener: " +  mFlickHVListener);
                MyLog.d(TAG, "Index: "+ i +" pid: "+ pid + " EartouchAListener: " +  mEartouchAListener);
            }
            
            if (pid == pID && enable == 1) {
                MyLog.d(TAG, "       ");
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " EartouchSensing: " +  en_ear);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " TermialSensing: " +  en_ter);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " FlickSensing: " +  en_fli);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " ActivitySensing: " +  en_act);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " PedometerSensing: " +  en_ped);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " ShakingSensing: " +  en_sha);
                MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " TappingSensing: " +  en_tap);
				MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " FlickASensing: " +  en_fli_h);
				MyLog.d(TAG, "Index:"+ i +" pid: "+ pid + " EartouchASensing: " +  en_ear_a);
            }
        }
        return;
    }
    
    

    /**
     * True when some entry carries this pid. The record helpers use it before they write, so an
     * unknown pid is ignored.
     */
    private boolean checkProcessPidlist(int pID) {
        int listSize = 0;
        boolean isinlist = false;
        int pid = 0;
        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                isinlist = true;
                break;
            }
            isinlist = false;
        }
        return isinlist;
    }
    
     /**
      * Returns the pid recorded under a process name, or 0 when no entry matches. startSensing
      * reads 0 as no earlier instance of that name. Example: entries (100, a) and (200, b) with
      * name b give 200.
      */
     private int getProcessPidlist(String name) {
         int listSize = 0;
         int ProcessPidlist = 0;
         String strname = null;
		 int pid = 0;
         listSize = mAsusProcesslist.size();
         for (int i = 0; i < listSize; i++) {
             strname = mAsusProcesslist.get(i).getPackagename();
             pid = mAsusProcesslist.get(i).getPid();
             if (name.compareTo(strname) == 0){
                 ProcessPidlist = pid;
                 break;
             }
             ProcessPidlist = 0;
        }
		return ProcessPidlist;
    }
    
 
    /**
     * Stores the listener in the type's slot of the matching entry. A pid without an entry is
     * ignored silently. Types 5 and 9 also dump that entry to the log.
     */
    private void addProcessTypeListener(int pID, int type, IAsusSensorListener listener){
        int listSize = 0;
        boolean mProcessinlist = false;
        int pid = 0;
        mProcessinlist = checkProcessPidlist(pID); 
        if (mProcessinlist == true){
            listSize = mAsusProcesslist.size();     
            for (int i = 0; i < listSize; i++) {    
                mAsusProcesslist.get(i).getPackagename();
                pid = mAsusProcesslist.get(i).getPid();
                if (pid == pID) {
                    if (5 == type) {
                        mAsusProcesslist.get(i).addEartouchListener(listener); 
                        showProcesslist(pID, 1, 0);
                    } 
                    if (3 == type) 
                        mAsusProcesslist.get(i).addFlickListener(listener);
                    if (4 == type) 
                        mAsusProcesslist.get(i).addInstActivityListener(listener);
                    if (7 == type) 
                        mAsusProcesslist.get(i).addPedometerListener(listener);
                    if (1 == type) 
                        mAsusProcesslist.get(i).addShakingListener(listener);
                    if (2 == type) 
                        mAsusProcesslist.get(i).addTappingListener(listener);
                    if (6 == type) 
                        mAsusProcesslist.get(i).addTermialListener(listener);
                    if (8 == type) 
                        mAsusProcesslist.get(i).addFlickHVListener(listener);
                    if (9 == type) {
                        mAsusProcesslist.get(i).addEartouchAListener(listener); 
                        showProcesslist(pID, 1, 1);
                    }
                } 
            }   
        }  
    } 


    /**
     * Clears the type's listener slot on every entry with this pid. Unknown pids and types leave
     * the list unchanged.
     */
    private void removeProcessTypeListener(int pID, int type){
        int listSize = 0;
        int pid = 0;
        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            if (pid == pID) {
                if (5 == type) {
				    mAsusProcesslist.get(i).removeEartouchListener();
                } 
                if (3 == type) {
                    mAsusProcesslist.get(i).removeFlickListener();
                }
                if (4 == type) {
                    mAsusProcesslist.get(i).removeInstActivityListener();
                }
                if (7 == type) {
                    mAsusProcesslist.get(i).removePedometerListener();
        
                }
                if (1 == type) {
                    mAsusProcesslist.get(i).removeShakingListener();
                }
                if (2 == type) {
                    mAsusProcesslist.get(i).removeTappingListener();
                }
                if (6 == type) {
                    mAsusProcesslist.get(i).removeTermialListener();
                }
                if (8 == type) {
                    mAsusProcesslist.get(i).removeFlickHVListener();
                }
                if (9 == type) {
                    mAsusProcesslist.get(i).removeEartouchAListener();
                } 
            }         
        }   
    } 
    
    
    /**
     * Sets the type's flag to 1 on the entry with this pid. The flag is a marker rather than a
     * count, so each process counts once toward the shared counters.
     */
    private void enableProcessSensinglist(int pID, int type){
        int listSize = 0;
        boolean mProcessinlist = false;
        int pid = 0;
        mProcessinlist = checkProcessPidlist(pID);        
        if(mProcessinlist == true){
            listSize = mAsusProcesslist.size();     
            for (int i = 0; i < listSize; i++) {    
                mAsusProcesslist.get(i).getPackagename();
                pid = mAsusProcesslist.get(i).getPid();
                if (pid == pID) {
                    if (5 == type) {
                        mAsusProcesslist.get(i).enableEartouchSensing(1);
                    } 
                    if (3 == type)
                        mAsusProcesslist.get(i).enableFlickSensing(1);
                    if (4 == type)
                        mAsusProcesslist.get(i).enableInstActivitySensing(1);
                    if (7 == type)
                        mAsusProcesslist.get(i).enablePedometerSensing(1);
                    if (1 == type)
                        mAsusProcesslist.get(i).enableShakingSensing(1);
                    if (2 == type)
                        mAsusProcesslist.get(i).enableTappingSensing(1);
                    if (6 == type)
                        mAsusProcesslist.get(i).enableTermialSensing(1);
                    if (8 == type)
                        mAsusProcesslist.get(i).enableFlickHVSensing(1);
                    if (9 == type) {
                        mAsusProcesslist.get(i).enableEartouchASensing(1);
                    }
                }
            }   
        } 
    }
        

    /**
     * Clears the type's flag. Like the other record helpers it does nothing for an unknown pid.
     */
    private void disableProcessSensinglist(int pID, int type){
        int listSize = 0;
        int pid = 0;
        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            if (pid == pID) {
                if (5 == type) {
                    mAsusProcesslist.get(i).disableEartouchSensing();
                } 
                if (3 == type)
                    mAsusProcesslist.get(i).disableFlickSensing();
                if (4 == type)
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                if (7 == type)
                    mAsusProcesslist.get(i).disablePedometerSensing();
                if (1 == type)
                    mAsusProcesslist.get(i).disableShakingSensing();
                if (2 == type)
                    mAsusProcesslist.get(i).disableTappingSensing();
                if (6 == type)
                    mAsusProcesslist.get(i).disableTermialSensing();
                if (8 == type)
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                if (9 == type) {
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }    
            }           
        }   
    }


    /**
     * Delegates to UserProcessQueryManager with the ps command. startSensing uses the result to
     * tell a dead earlier instance from a live one.
     */
    private boolean checkProcessRunning(int pID) {    
        boolean state = false;
        state = new UserProcessQueryManager().checkProcessRunning(pID, mAdbShellPsCommand);
        return state;
        
    }

    /**
     * Adds an entry unless the name cannot be resolved or an entry with the same name already
     * exists. A process with no resolvable name gets no entry, so its later listener and enable
     * calls fail the size checks with -1.
     */
    private void addPID(int pID) {
        String pkgname = null;
        pkgname = new UserProcessQueryManager().getProcessRunningName(pID,mAdbShellPsCommand);
        if(null == pkgname)
        {
            ;
        }
        else if (getProcessPidlist(pkgname) == 0)
        {
            mAsusProcesslist.add(new AsusProcess(pID, pkgname));
       }
        return;
    }

    /**
     * Returns the running name for pID, or the empty string when the lookup fails, so callers can
     * compare it without a null check.
     */
    private String getProcessName(int pID) {
        String pkgname = "";
        String procName = null;
        procName = new UserProcessQueryManager().getProcessRunningName(pID,mAdbShellPsCommand);
        if(null != procName)
        {
            pkgname = procName;
        }

        MyLog.d(TAG, "getProcessName pID: " + pID + ", pkgName: " + pkgname );
        return pkgname;
    }

    /**
     * Cleans up after a dead process matched by name. For the matching entry it removes every
     * listener still held, then disables every enabled type, both through the private overloads
     * with the recorded pid. The shared counters and library state therefore drop as if that
     * process had made the calls, and the entry is deleted last. Listener sizes are logged before
     * and after.
     */
    private void processerrorhandler(int pID, String pNAME) {
        int mTMLsize = 0;
        int mSHAsize = 0;
        int mTPsize = 0;
        int mPMsize = 0;
        int mFLsize = 0;
		int mFLHsize = 0;
        int mACsize = 0;
        int mETsize = 0;
        int mETAsize = 0;
  
        int pid = 0;
        String strname = null;
  
        MyLog.d(TAG, "error handle: New PID: "+ pID + " package name: "+pNAME);

        mTMLsize = mKionixTerminalContextListener.getAsusSensorListenerSize();
        mSHAsize = mIntelShakingListener.getAsusSensorListenerSize();
        mTPsize = mKionixTappingListener.getAsusSensorListenerSize();
        mPMsize = mIntelPedometerListener.getAsusSensorListenerSize();
        mFLsize = mKionixFlickListener.getAsusSensorListenerSize();
		mFLHsize = mKionixFlickHVListener.getAsusSensorListenerSize();
        mACsize = mKionixActivityListener.getAsusSensorListenerSize();
        mETsize = mKionixEarTouchListener.getAsusSensorListenerSize();
        mETAsize = mIntelEarTouchAListener.getAsusSensorListenerSize();


        
        MyLog.d(TAG, "Original:");
        MyLog.d(TAG, "ShakingSize: " + mSHAsize);
        MyLog.d(TAG, "TerminalSize: " + mTMLsize);
        MyLog.d(TAG, "TappingSize: " + mTPsize);
        MyLog.d(TAG, "PedometerSize: " + mPMsize);
        MyLog.d(TAG, "FlickSize: " + mFLsize);
		MyLog.d(TAG, "FlickHVSize: " + mFLHsize);
        MyLog.d(TAG, "ActivitySize: " + mACsize);
        MyLog.d(TAG, "EarTouchSize: " + mETsize);
        MyLog.d(TAG, "EarTouchASize: " + mETAsize);
        IAsusSensorListener EartouchListener = null;
        IAsusSensorListener TermialListener = null;
        IAsusSensorListener FlickListener = null;
        IAsusSensorListener InstActivityListener = null;
        IAsusSensorListener PedometerListener = null;
        IAsusSensorListener ShakingListener = null;
        IAsusSensorListener TappingListener = null;
		IAsusSensorListener FlickHVListener = null;
        IAsusSensorListener EartouchAListener = null;

        // The size is read again on each pass, because an entry is removed inside the loop.
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            strname = mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            if (pNAME.compareTo(strname) == 0){

                if (null != mAsusProcesslist.get(i).showEartouchListener()) {
                    EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    // removeSensorTypeListener clears the slot itself when it succeeds. The
                    // explicit remove below also clears it when the holder lacked the listener or
                    // a library call threw.
                    removeSensorTypeListener(5,EartouchListener,pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }
                if (null != mAsusProcesslist.get(i).showFlickListener()) {
                    FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    removeSensorTypeListener(3,FlickListener,pid);
                    mAsusProcesslist.get(i).removeFlickListener(); 
                }
                if (null != mAsusProcesslist.get(i).showInstActivityListener()) {
                    InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4,InstActivityListener,pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();   
                }
                if (null != mAsusProcesslist.get(i).showPedometerListener()) {
                    PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7,PedometerListener,pid);
                    mAsusProcesslist.get(i).removePedometerListener();     
                }
                if (null != mAsusProcesslist.get(i).showShakingListener()) {
                    ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1,ShakingListener,pid);
                    mAsusProcesslist.get(i).removeShakingListener();    
                }
                if (null != mAsusProcesslist.get(i).showTappingListener()) {
                    TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2,TappingListener,pid);
                    mAsusProcesslist.get(i).removeTappingListener(); 
                }
                if (null != mAsusProcesslist.get(i).showTermialListener()) {
                    TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6,TermialListener,pid);
                    mAsusProcesslist.get(i).removeTermialListener();    
                }
                if (null != mAsusProcesslist.get(i).showFlickHVListener()) {
                    FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                    removeSensorTypeListener(8,FlickHVListener,pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();    
                }
                if (null != mAsusProcesslist.get(i).showEartouchAListener()) {
                    EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                } 
                
                
                // disableSensing needs the flag to still be 1, so it runs before the explicit
                // clear.
                if (1 == mAsusProcesslist.get(i).showEartouchSensing()) {
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                } 
                if (1 == mAsusProcesslist.get(i).showFlickSensing()) {
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }
                if (1 == mAsusProcesslist.get(i).showInstActivitySensing()) {
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();         
                }
                if (1 == mAsusProcesslist.get(i).showPedometerSensing()) {
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }
                if (1 == mAsusProcesslist.get(i).showShakingSensing()) {
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }             
                if (1 == mAsusProcesslist.get(i).showTappingSensing()) {
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }
                if (1 == mAsusProcesslist.get(i).showTermialSensing()) {
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                if (1 == mAsusProcesslist.get(i).showFlickHVSensing()) {
                    disableSensing(8, pid);
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }
                if (1 == mAsusProcesslist.get(i).showEartouchASensing()) {
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }            
                
                // The entry goes last, after every slot and flag on it has been used.
                mAsusProcesslist.remove(i);
            }
        }
    
        // Dumps the remaining entries to the log so the state after cleanup can be checked.
        for(int i = 0; i < mAsusProcesslist.size(); i++){
             pid = mAsusProcesslist.get(i).getPid();
             showProcesslist(pid,1,1);
        }
        
        mTMLsize = mKionixTerminalContextListener.getAsusSensorListenerSize();
        mSHAsize = mIntelShakingListener.getAsusSensorListenerSize();
        mTPsize = mKionixTappingListener.getAsusSensorListenerSize();
        mPMsize = mIntelPedometerListener.getAsusSensorListenerSize();
        mFLsize = mKionixFlickListener.getAsusSensorListenerSize();
		mFLHsize = mKionixFlickHVListener.getAsusSensorListenerSize();
        mACsize = mKionixActivityListener.getAsusSensorListenerSize();
        mETsize = mKionixEarTouchListener.getAsusSensorListenerSize();
        mETAsize = mIntelEarTouchAListener.getAsusSensorListenerSize();
        
        
        MyLog.d(TAG, "Final:");
        MyLog.d(TAG, "ShakingSize: " + mSHAsize);
        MyLog.d(TAG, "TerminalSize: " + mTMLsize);
        MyLog.d(TAG, "TappingSize: " + mTPsize);
        MyLog.d(TAG, "PedometerSize: " + mPMsize);
        MyLog.d(TAG, "FlickSize: " + mFLsize);
		MyLog.d(TAG, "FlickHVSize: " + mFLHsize);
        MyLog.d(TAG, "ActivitySize: " + mACsize);
        MyLog.d(TAG, "EarTouchSize: " + mETsize);
        MyLog.d(TAG, "EarTouchASize: " + mETAsize);
        return;
    }
    
    /**
     * Empties the list by removing the head once for each entry counted at the start.
     */
    private void removeProcessList() {
        int size = mAsusProcesslist.size();
        int i = 0;
        MyLog.d(TAG, "removeProcessList size: "+size);
        for(i = 0; i < size;i++)
            mAsusProcesslist.remove(0);

    }

    /**
     * Sets the start state on the first entry with pID. A pid without an entry is only logged.
     * cbServiceConnectedRunnable sets 1 through this method.
     */
    private void setProcessStartSensingState(int pID, int state) {
        int listSize = 0;
        int pid = 0;
        boolean find = false;
        
        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();
            if (pID == pid) {
                mAsusProcesslist.get(i).setStartSensingState(state);
                find = true;
                break;
            }
           
        }
        if (find == false) {
            MyLog.d(TAG, "setProcessStartSensingState can't find pid: " + pID);
        }
        return ;
    }

    /**
     * Returns the start state for pID, or 0 when no entry exists, which stopSensing handles the
     * same as never started.
     */
    private int getProcessStartSensingState(int pID) {
        int listSize = 0;
        int pid = 0;
        int state = 0;

        listSize = mAsusProcesslist.size();
        for (int i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();
            if (pID == pid) {
                state = mAsusProcesslist.get(i).getStartSensingState();
                break;
            }
           
        }
        return state;
    }

    
    /**
     * Same per-process cleanup as processerrorhandler, but matched by pid instead of name and
     * without the size logging. stopSensing calls it for the stopping pid, after any global
     * teardown.
     */
    private void cleanlist(int pID) {
        int pid = 0;
        
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            
            if (pID == pid) {        
                if (null != mAsusProcesslist.get(i).showEartouchListener()) {
                    IAsusSensorListener EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    removeSensorTypeListener(5,EartouchListener,pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }
                if (null != mAsusProcesslist.get(i).showFlickListener()) {
                    IAsusSensorListener FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    // The public overload uses the binder caller's pid. That is the same pid here,
                    // because stopSensing passes the caller's pid, and mObject is simply taken
                    // again.
                    removeSensorTypeListener(3,FlickListener);
                    mAsusProcesslist.get(i).removeFlickListener(); 
                }
                if (null != mAsusProcesslist.get(i).showInstActivityListener()) {
                    IAsusSensorListener InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4,InstActivityListener,pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();   
                }
                if (null != mAsusProcesslist.get(i).showPedometerListener()) { 
                    IAsusSensorListener PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7,PedometerListener,pid);
                    mAsusProcesslist.get(i).removePedometerListener();     
                }
                if (null != mAsusProcesslist.get(i).showShakingListener()) {
                    IAsusSensorListener ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1,ShakingListener,pid);
                    mAsusProcesslist.get(i).removeShakingListener();    
                }
                if (null != mAsusProcesslist.get(i).showTappingListener()) {
                    IAsusSensorListener TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2,TappingListener,pid);
                    mAsusProcesslist.get(i).removeTappingListener(); 
                }
                if (null != mAsusProcesslist.get(i).showTermialListener()) {
                    IAsusSensorListener TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6,TermialListener,pid);
                    mAsusProcesslist.get(i).removeTermialListener();    
                }
                if (null != mAsusProcesslist.get(i).showFlickHVListener()) {
                    IAsusSensorListener FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                    removeSensorTypeListener(8,FlickHVListener,pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();    
                }
                if (null != mAsusProcesslist.get(i).showEartouchAListener()) {
                    IAsusSensorListener EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                } 
                
                
                // Enables are undone after the listeners, each with the flag still at 1 so
                // disableSensing accepts it and lowers the shared counter.
                if (1 == mAsusProcesslist.get(i).showEartouchSensing()) {
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                } 
                if (1 == mAsusProcesslist.get(i).showFlickSensing()) {
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }
                if (1 == mAsusProcesslist.get(i).showInstActivitySensing()) {
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();         
                }
                if (1 == mAsusProcesslist.get(i).showPedometerSensing()) {
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }
                if (1 == mAsusProcesslist.get(i).showShakingSensing()) {
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }             
                if (1 == mAsusProcesslist.get(i).showTappingSensing()) {
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }
                if (1 == mAsusProcesslist.get(i).showTermialSensing()) {
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                if (1 == mAsusProcesslist.get(i).showFlickHVSensing()) {
                    disableSensing(8, pid);
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }
                if (1 == mAsusProcesslist.get(i).showEartouchASensing()) {
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }           
                
                // The entry is deleted only after all of its slots and flags have been released.
                mAsusProcesslist.remove(i);
            }
        }
    
        return;
    }
}
