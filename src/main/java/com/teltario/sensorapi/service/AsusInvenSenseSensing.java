/*
 * Runs one binder service object that delivers gesture and context events to client processes.
 * Shaking, pedometer and instant activity come from the context library; tapping, flick, flick HV,
 * terminal context and ear touch come from listeners registered with SensorManager. A client calls
 * startSensing first, which records its process in mAsusProcesslist and answers on the handler
 * thread once the library start is answered. The client then adds listeners and enables types, and
 * each call is checked against that process's per-type slots. Per-type AtomicInteger counters
 * count enablers; in enableSensing and disableSensing, SensorManager and library calls sit only on
 * the 0-to-1 and 1-to-0 transitions. Shared state is guarded by the mObject lock, and enableBrdcst
 * and the SM chain turn events into intents through internal listeners.
 */
package com.teltario.sensorapi.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.teltario.sensorapi.option.AsusSnsFlickHVOption;
import com.teltario.sensorapi.option.AsusSnsFlickOption;
import com.teltario.sensorapi.option.AsusSnsShakingOption;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.service.listener.InstantActivityListener;
import com.teltario.sensorapi.service.listener.InvenSenseEarTouchListener;
import com.teltario.sensorapi.service.listener.InvenSenseFlickHVListener;
import com.teltario.sensorapi.service.listener.InvenSenseFlickListener;
import com.teltario.sensorapi.service.listener.InvenSenseTappingListener;
import com.teltario.sensorapi.service.listener.InvenSenseTerminalContextListener;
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
 * Binder stub implementing IAsusSensing. One instance backs both the AM entry point (addNew) and
 * the SM entry point (SMaddNew), so mService, the handler thread, the SensorManager fields and the
 * library object are shared by both paths. Whichever path runs first creates the shared pieces,
 * and later calls reuse them.
 */
public class AsusInvenSenseSensing extends IAsusSensing.Stub {
    private static final String TAG = "AsusInvenSenseSensing";
    /**
     * Action and extra keys of the intents built by the three broadcast listeners below. The
     * extras carry the context type, the event item and AsusSensorService.mIdleIntent.
     */
    static final String ASUS_SENSOR_ACTION = "com.teltario.action.sensor";
    static final String ASUS_SENSOR_ACTION_TYPE = "com.teltario.action.sensor.type";
    static final String ASUS_SENSOR_ACTION_ITEM = "com.teltario.action.sensor.item";
    static final String ASUS_SENSOR_ACTION_IDLEINTENT = "com.teltario.action.sensor.idleintent";
    /**
     * Sensor type codes passed to SensorManager.getDefaultSensor in AddAsusSensing to fill
     * mDoubleTap, mTerminal, mFlik, mFlikHV and mEarTouch.
     */
    public static final int SENSORS_TYPE_ZEN_INVEN_FLICK = 0x10001;

    public static final int SENSOR_TYPE_ZEN_INVEN_DOUBLETAP  = 0x10003;

    public static final int SENSOR_TYPE_ZEN_INVEN_EARTOUCH   = 0x10004;

    public static final int SENSOR_TYPE_ZEN_INVEN_TERMINAL   = 0x10005;

    public static final int SENSOR_TYPE_ZEN_INVEN_FLICK_HV   = 0x10001;

    /**
     * Filled lazily by getInstance. The constructor has package access, so code outside the
     * package obtains the object only through getInstance.
     */
    private static AsusInvenSenseSensing mInstance = null;

    /**
     * Context library handle, created once by AddAsusSensing or runAddAsusSensing. startSensing
     * starts it, and stopSensing stops it through IntelSensingCalls at global teardown.
     */
    private Sensing mIntelSensing;                /* Intel  */
    /**
     * True from the first startSensing until the global teardown in stopSensing. It decides
     * whether startSensing starts the library and registers the receiver, or only posts the
     * delayed answer for an already running session.
     */
    private boolean mIntelSensingStarted = false;
    /**
     * Start requests waiting for an answer. Each holds the caller's pid and callback.
     * cbServiceConnectedRunnable drains the list, so a request is answered once and then
     * forgotten.
     */
    private LinkedList<AsusSensingCallback> mSensingCb = new LinkedList<AsusSensingCallback>();
    /**
     * Lock for the process list, the pending callbacks and the per-type bookkeeping. Java monitors
     * are re-entrant, so methods that already hold it, such as enableBrdcst and runStartSensing,
     * can call the public overloads that take it again without blocking themselves.
     */
    private Object mObject = new Object();
    /**
     * Handler on the background thread mThread, created by the first AddAsusSensing or
     * SMAddAsusSensing. Start answers and the delayed SM steps run on it, so they never run inside
     * a client's binder call.
     */
    private Handler mHandler = null;
    private HandlerThread mThread = null;
    private MySensingStatusListener mIntelSensingStatusListener;
    /**
     * Read from the persist.asussensor.emu system property, where 1 turns emulation on. In
     * emulation, enableSensing reports 0 whatever happened, and onReceiveEmulatorData forwards AM
     * items to the shared listeners. reloadDebugFlag reads the property again.
     */
    private boolean mIsEmulation = SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0) == 1;
    /**
     * Passed with the service context to each SensorManager listener's setGAContext in
     * AddAsusSensing.
     */
    private boolean mInvenSenseGAflag = true;
    /**
     * When true, startSensing calls processerrorhandler to drop a dead process's entry that has
     * the same process name as the caller, before registering the caller.
     */
    private boolean merrorhandle = true;
    /**
     * One AsusProcess per process name. Each holds the pid, the start state and, per type, one
     * listener slot and one sensing flag. The get helpers read the first entry with a given pid or
     * name, while the add, remove, enable and disable helpers update every entry with the pid.
     */
    public LinkedList<AsusProcess> mAsusProcesslist = new  LinkedList<AsusProcess>();

    /*AM  */
    private AsusSensorAmReceiver mAmReceiver;         /* AM */
    /**
     * Owning service, kept from the first add call only. Its context is used for receiver
     * registration, broadcasts, the gyroscope check and the library object.
     */
    private AsusSensorService mService;

    /*InvenSense*/
    SensorManager mSensorManager = null;
    /**
     * Default sensors looked up once through mSensorManager in AddAsusSensing. enableSensing
     * registers the shared SensorManager listeners on them, and stopSensing's teardown unregisters
     * those listeners.
     */
    private Sensor mDoubleTap = null;
    private Sensor mTerminal = null;
    private Sensor mFlik = null;
    private Sensor mFlikHV = null;
    private Sensor mEarTouch = null;

    /*Tunning*/
    int mShakingSensitivity = 2;
    /**
     * The shaking, flick and flick HV values are set through setSensitvity and read by
     * enableBrdcst when it builds the option for its first enable.
     */
    int mTapingSensitivity = 2;
    int mFlickSensitivity = 2;
    int mFlickHVSensitivity = 1;

    /*Terminal*/
    AtomicInteger mTerminalContextEnabled = new AtomicInteger();
    /**
     * Each type below pairs an AtomicInteger count of processes that enabled it with one shared
     * listener that fans events out to the client listeners. The count goes 0 to 1 on the first
     * enable and 1 to 0 on the last disable, and the shared listener's own size counts the client
     * listeners.
     */
    InvenSenseTerminalContextListener mInvenSenseTerminalContextListener =
        new InvenSenseTerminalContextListener();

    /*Shaking*/
    AtomicInteger mShakingEnabled = new AtomicInteger();
    ShakingListener mIntelShakingListener = new ShakingListener();

    /*Tapping*/
    AtomicInteger mTappingEnabled = new AtomicInteger();
    InvenSenseTappingListener mInvenSenseTappingListener =
        new InvenSenseTappingListener();

    /*Pedometer*/
    AtomicInteger mPedometerEnabled = new AtomicInteger();
    PedometerListener mIntelPedometerListener = new PedometerListener();

    /*Flick*/
    AtomicInteger mFlickEnabled = new AtomicInteger();
    InvenSenseFlickListener mInvenSenseFlickListener =
        new InvenSenseFlickListener();

    /*InstantActivity*/
    AtomicInteger mInstActivityEnabled = new AtomicInteger();
    InstantActivityListener mIntelInstActivityListener =
        new InstantActivityListener();

    /*Eartouch*/
    AtomicInteger mEarTouchEnabled = new AtomicInteger();
    /**
     * Shared by ear touch type 5 and the accelerometer variant type 9: add, remove and emulator
     * data for both types go to this one listener.
     */
    InvenSenseEarTouchListener mInvenSenseEarTouchListener =
        new InvenSenseEarTouchListener();

    /*FlickHV*/
    AtomicInteger mFlickHVEnabled = new AtomicInteger();
    InvenSenseFlickHVListener mInvenSenseFlickHVListener =
        new InvenSenseFlickHVListener();
    String mCustomFlickUrn = "urn:intel:context:device:custom:flick-vertHorz";

    /*Eartouch accelerometer*/
    AtomicInteger mEarTouchAEnabled = new AtomicInteger();
    String mCustomEarTouchAUrn = "urn:intel:context:device:custom:eartouch-accel";
    /**
     * Set in AddAsusSensing to true when no gyroscope is listed. While true, a type 5 passed to
     * add, enable, disable or remove is handled as type 9, so the type 9 process slots and flags
     * are used.
     */
    boolean mUseEarTouchAccel = false;

    /*Shaking Brdcst*/
    IAsusSensorListener mAsusShakingBrdcstListener = new IAsusSensorListener.Stub() {

        // Internal listener added by enableBrdcst for shaking. A type 1 item becomes an intent
        // that carries the shaking item. The intent is sent only while
        // AsusSensorService.mIdleIntent is set, and that intent travels with it as an extra.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if(type == 1) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                // FLAG_RECEIVER_REPLACE_PENDING lets a newer intent replace a matching one that
                // has not been delivered yet, so a burst of events does not queue up at the
                // receivers.
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mShakingItem);
                // With no idle intent the event is dropped, and only the log shows it.
                if(AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusShaking sendBroadcast");
                } else {
                    MyLog.d(TAG, "mAsusShaking sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /*Flick Brdcst*/
    IAsusSensorListener mAsusFlickBrdcstListener = new IAsusSensorListener.Stub() {

        // Same as the shaking listener, for flick items of type 3. The flick type of the item is
        // logged on each send.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if(type == 3) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickItem);
                if(AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlick sendBroadcast: " + item.mFlickItem.getFlickType());
                } else {
                    MyLog.d(TAG, "mAsusFlick sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /*FlickHV Brdcst*/
    IAsusSensorListener mAsusFlickHVBrdcstListener = new IAsusSensorListener.Stub() {

        // Same pattern for flick HV items of type 8. The literal 8 written as the type extra
        // equals the checked type.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if(type == 8) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, 8);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickHVItem);
                if(AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlickHV sendBroadcast: " + item.mFlickHVItem.getFlickType() + AsusSensorService.mIdleIntent);
                } else {
                    MyLog.d(TAG, "mAsusFlickHV sendBroadcast block(without top activity)");
                }
            }
        }
    };

    /**
     * Count the processes that turned broadcasting on through enableBrdcst for shaking, flick and
     * flick HV. The first enable adds the internal listener and enables sensing, and the last
     * disable undoes both.
     */
    AtomicInteger mShakingBrdcstEnabled = new AtomicInteger();
    AtomicInteger mFlickBrdcstEnabled = new AtomicInteger();
    AtomicInteger mFlickHVBrdcstEnabled = new AtomicInteger();

    /**
     * Empty. Setup happens in addNew or SMaddNew, which must run before any binder call, since the
     * binder methods use mService, mHandler, mIntelSensing and the SensorManager fields set there.
     */
    AsusInvenSenseSensing() {
    }

    /**
     * Stores a sensitivity by type, with no range check: 3 flick, 1 shaking, 2 tapping, 8 flick
     * HV. Any other type is logged. The value only reaches the option that enableBrdcst builds on
     * its next first enable; a source that is already running keeps its setting.
     */
    public void setSensitvity(int type, int sensitivity){
        if(type == 3) {
            mFlickSensitivity = sensitivity;
        } else if(type == 1) {
            mShakingSensitivity = sensitivity;
        } else if(type == 2) {
            mTapingSensitivity = sensitivity;
        } else if(type == 8) {
            mFlickHVSensitivity = sensitivity;
        } else {
            MyLog.e(TAG, "setSensitivity error type: " + type);
        }
    }

    /**
     * Re-reads the emulation property so the flag can change while the service runs, then asks
     * MyLog to reload its own flag.
     */
    public void reloadDebugFlag() {
        mIsEmulation = SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0) == 1;
        MyLog.reloadDebugFlag();
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static AsusInvenSenseSensing getInstance() {
        if(mInstance == null) {
            mInstance = new AsusInvenSenseSensing();
        }
        return mInstance;
    }

    /* AM */
    public void addNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        // AM entry point. It must run before clients call the binder methods, because it sets up
        // the handler, the sensors and the library object they use.
        AddAsusSensing(ser, listener);
    }

    /**
     * Reports whether SensorManager lists any gyroscope. It needs mService set. AddAsusSensing
     * uses the answer once to decide whether ear touch is handled as type 9.
     */
    boolean isGryoExist() {
        boolean ret = false;
        SensorManager sensorManager = ((SensorManager) mService.mContext.getSystemService("sensor"));
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        if(list.size() > 0) {
            ret = true;
        }
        MyLog.d(TAG, "Gryo Exist " + ret);
        return ret;
    }

    /* AM */
    private void AddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {
        // Only the first service is kept, and the gyroscope check runs once with it, so
        // mUseEarTouchAccel is fixed from then on. A later call with another service changes
        // neither value.
        if(mService == null) {
            mService = ser;
            mUseEarTouchAccel = !isGryoExist();
        }
        // The handler thread is shared with the SM path, and whichever entry point runs first
        // creates it.
        if(mThread == null) {
            mThread = new HandlerThread("AsusSensingThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }

        // Sensor lookup and listener context setup happen once. SMAddAsusSensing has no such step,
        // so the SensorManager-based enables depend on mSensorManager being set here.
        if(mSensorManager == null) {
            mSensorManager = (SensorManager) mService.getSystemService("sensor");
            mDoubleTap = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_INVEN_DOUBLETAP);
            mTerminal = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_INVEN_TERMINAL);
            mFlik = mSensorManager.getDefaultSensor(SENSORS_TYPE_ZEN_INVEN_FLICK);
            mFlikHV = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_INVEN_FLICK_HV);
            mEarTouch = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_INVEN_EARTOUCH);

            // Setup GA function
            mInvenSenseFlickHVListener.setGAContext(mService.mContext, mInvenSenseGAflag);
            mInvenSenseFlickListener.setGAContext(mService.mContext, mInvenSenseGAflag);
            mInvenSenseTappingListener.setGAContext(mService.mContext, mInvenSenseGAflag);
            mInvenSenseTerminalContextListener.setGAContext(mService.mContext, mInvenSenseGAflag);
            mInvenSenseEarTouchListener.setGAContext(mService.mContext, mInvenSenseGAflag);

            MyLog.d(TAG, "AddAsusSensing:getSystemService ");
        }
        // Shaking, pedometer and instant activity come from the context library.
        if (mIntelSensing == null)
            mIntelSensing = new Sensing(mService.mContext, new MySensingStatusListener());
    }

    /**
     * Answers the queued start callbacks once the context library has started. A failed start
     * is only logged: the SensorManager types still work.
     */
    final InitCallback mIntelInitCallback = new InitCallback() {
        @Override
        public void onSuccess() {
            // Posting rather than answering here keeps client callbacks on the handler thread and
            // under the same mObject lock as the process bookkeeping.
            mHandler.post(cbServiceConnectedRunnable);
        }

        @Override
        public void onError(ContextError error) {
            MyLog.e(TAG, "Context Sensing Daemon Start fail: " + error.getMessage());
            mHandler.post(cbServiceConnectedRunnable);
        }
    };


    /* InvenSense */
    @Override
    public int startSensing(IAsusSensingCallback cb) throws RemoteException {
        // Registers the calling process and queues its callback. Every return is 0; problems are
        // reported through cb.onError instead. Example: a process named P calls with pid 200 while
        // an entry for P holds pid 150. If 150 is no longer running, the stale entry is cleaned
        // and pid 200 goes on. If 150 is still running, cb receives the pid duplicate error.
        MyLog.d(TAG, "Context Sensing Daemon Starting: " + mIntelSensingStarted);
        synchronized(mObject) {
            // check whether a process with the same name has already started sensing
            int mAsusPid = Binder.getCallingPid();
            // mAsusPid is the client's pid during a binder call. When runStartSensing calls this
            // method on the handler thread, no binder call is in progress, so it is this service's
            // own pid.
            String mAsusProcessname = getProcessName(mAsusPid);
            // pidlist is the pid stored under the caller's process name, or 0 when no entry has
            // that name, in which case the liveness check is skipped.
            int pidlist = getProcessPidlist(mAsusProcessname);
            boolean alive = false;
            if(pidlist != 0) {
                alive = this.checkProcessRunning(pidlist);
            }
            MyLog.d(TAG, "getPidlist: " + pidlist + " alive: " + alive);
            // A stale entry for a dead process is released through processerrorhandler, then
            // registration continues as for a new process. With merrorhandle false, the stale
            // entry stays and addPID will not add a second entry with the same name.
            if((pidlist > 0) && (!alive)) {
                if(merrorhandle) {
                    //remove error pidlist
                    processerrorhandler(mAsusPid, mAsusProcessname);
                }
            } else if((pidlist > 0) && alive) {
                //asus process duplicate startSensing error!!
                AsusSensorError er = new AsusSensorError();
                // The same pid means this process already called startSensing without stopSensing.
                // A different live pid under the same name is reported as a separate error.
                if(pidlist == mAsusPid) {
                    MyLog.e(TAG, "startSensing: duplicate startSensing: " + mAsusProcessname + ", pid=" + pidlist);
                    er.setError(this.getClass(), "duplicate startSensing");
                } else {
                    MyLog.e(TAG, "startSensing: unknow situation!!: " + mAsusProcessname + ", pid=" + pidlist + ", asusPid=" + mAsusPid);
                    er.setError(this.getClass(), "unknow situation(pid duplicate)");
                }
                // Returning here means this call queues nothing, so this caller gets no onSuccess
                // for it.
                cb.onError(er);
                return 0;
            }

            // The callback is queued before addPID. addPID adds an entry only when the name
            // resolves and is not listed yet, and setProcessStartSensingState later needs that
            // entry to mark the process as started.
            AsusSensingCallback item = new AsusSensingCallback();
            item.cb = cb;
            item.pid = mAsusPid;
            mSensingCb.add(item);
            addPID(mAsusPid);
            MyLog.d(TAG, "Package name: "+mAsusProcessname);
        }
        if(!mIntelSensingStarted) {
            mIntelSensingStarted = true;
            MyLog.d(TAG, "Context Sensing Daemon Started");
            // The first start also starts the context library. The answer runs on the handler
            // thread once the library has started or failed, not inside this binder call.
            mIntelSensing.start(mIntelInitCallback);

            // The receiver feeds the asus.com.* actions back to this object through setSensing. It
            // is created and registered once per start cycle and unregistered in stopSensing's
            // teardown.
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
            // The library is already running, so the queued callback is answered after 100 ms on
            // the handler thread, together with any other callbacks still queued at that time.
            mHandler.postDelayed(cbServiceConnectedRunnable, 100);
        }
        return 0;
    }

    /**
     * Answers every queued start request under mObject. It first marks each process as started
     * with state 1, which stopSensing requires, then calls onSuccess. Removal sits in finally, so
     * a client whose callback throws RemoteException is still dropped instead of being retried on
     * the next run.
     */
    final Runnable cbServiceConnectedRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized(mObject) {
                ListIterator<AsusSensingCallback> iterator = mSensingCb.listIterator();
                IAsusSensingCallback cb;
                int pid = 0;
                if(iterator != null) {
                    while(iterator.hasNext()) {
                        AsusSensingCallback item = (AsusSensingCallback) iterator.next();
                        cb = item.cb;
                        pid = item.pid;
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

    /* Inven Sense */
    @Override
    public void stopSensing() {
        // Only a process that cbServiceConnectedRunnable marked as started may stop; any other
        // caller is only logged. cleanlist then releases the caller's listeners and enabled types
        // and removes its entry, so a later startSensing from it starts afresh.
        synchronized (mObject) {
        int mstopPid = Binder.getCallingPid();
        int state = getProcessStartSensingState(mstopPid);
        if(1 == state) {
            if(mSensorManager != null) {
                // Global teardown is decided before cleanlist removes this process's own
                // listeners. It therefore happens only when no process, including this one, still
                // holds a listener of any type, and this is the last started process.
                if((getListenerSize() == 0) && (AsusProcess.getStartedCount(mAsusProcesslist) == 1) && (true == mIntelSensingStarted)) {
                    MyLog.d(TAG, "stop Sensing(InvenSense)" + mstopPid);
                    if(mAmReceiver != null) {
                        mService.mContext.unregisterReceiver(mAmReceiver);
                        mAmReceiver = null;
                    }
                    mSensorManager.unregisterListener(mInvenSenseTappingListener);
                    mSensorManager.unregisterListener(mInvenSenseFlickListener);
                    mSensorManager.unregisterListener(mInvenSenseTerminalContextListener);
                    mSensorManager.unregisterListener(mInvenSenseFlickHVListener);
                    mSensorManager.unregisterListener(mInvenSenseEarTouchListener);
                    // IntelSensingCalls.stop ends the library session. Resetting
                    // mIntelSensingStarted makes the next startSensing start the library again and
                    // register a new receiver.
                    IntelSensingCalls.stop(mIntelSensing);
                    mIntelSensingStarted = false;
                }
                MyLog.d(TAG, "stop Sensing() Pid " + mstopPid);
                // Per-process cleanup runs after the teardown decision, whether or not the
                // teardown happened, and only when mSensorManager was set.
                cleanlist(mstopPid);
            }
        } else {
            MyLog.d(TAG, "stop Sensing(without start) Pid " + mstopPid);
        }
        }
    }

    /**
     * Sums the client listener counts of the eight shared listeners. Ear touch counts once for
     * both type 5 and type 9, since both register on mInvenSenseEarTouchListener. The internal
     * broadcast listeners count too, so an active broadcast keeps stopSensing from tearing down.
     */
    private int getListenerSize() {
        int size = 0;
        size += mInvenSenseTerminalContextListener.getAsusSensorListenerSize();
        size += mIntelShakingListener.getAsusSensorListenerSize();
        size += mInvenSenseTappingListener.getAsusSensorListenerSize();
        size += mIntelPedometerListener.getAsusSensorListenerSize();
        size += mInvenSenseFlickListener.getAsusSensorListenerSize();
        size += mIntelInstActivityListener.getAsusSensorListenerSize();
        size += mInvenSenseEarTouchListener.getAsusSensorListenerSize();
        size += mInvenSenseFlickHVListener.getAsusSensorListenerSize();

        return size;
    }

    /* InvenSense */
    @Override
    public int addSensorTypeListener(int type, IAsusSensorListener listener) {
        // -1 tells the private overload to take Binder.getCallingPid; internal callers such as
        // cleanup pass a stored pid instead.
        synchronized (mObject) {
            return addSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Returns 0 when the listener is stored and -1 otherwise. The process must already have an
     * entry and no listener for this type. getProcessListenerSize gives -1 for an unknown pid or
     * type and 1 for an occupied slot, and either rejects the call. Adding a listener starts no
     * source; enableSensing does that.
     */
    private int addSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        MyLog.d(TAG, "addSensorTypeListener: " + type + ", pid: " +pid);
        int pidListener = 0;
        if(-1 == pid) {
            pidListener = Binder.getCallingPid();
        } else {
            pidListener = pid;
        }

        // Without a gyroscope, ear touch requests become the accelerometer variant, type 9, so the
        // checks and slots below all use type 9.
        if((type == 5) && mUseEarTouchAccel) {
            type = 9; //Eartouch replace to EarTouch_accel
            MyLog.d(TAG, "addSensorTypeListener(replace to):" + type);
        }

        // find out the pid, and check in AsusProcessList
        int procListenersize = getProcessListenerSize(pidListener, type);
        if(procListenersize != 0) {
            MyLog.e(TAG, "addSensorTypeListener(size error !!!): size = " + procListenersize + ", pid = " + pidListener);
            return -1;
        }
        // For SensorManager types, the client listener only joins the shared listener. The shared
        // listener receives events once enableSensing has registered it with SensorManager.
        if(type == 6) {
            int i = mInvenSenseTerminalContextListener.getAsusSensorListenerSize();
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseTerminalContextListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseTerminalContextListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 1) {
            int i = mIntelShakingListener.getAsusSensorListenerSize();
            // The first shaking listener also attaches the shared listener to the library's
            // SHAKING context. Later ones only join the shared listener.
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                IntelSensingCalls.addListener(mIntelSensing, ContextType.SHAKING, mIntelShakingListener);
                mIntelShakingListener.addAsusSensorListener(listener);
                //add new pid - listener - sensing
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mIntelShakingListener.addAsusSensorListener(listener);
                //add new pid - listener - sensing
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 2) {
            int i = mInvenSenseTappingListener.getAsusSensorListenerSize();
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseTappingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseTappingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 7) {
            int i = mIntelPedometerListener.getAsusSensorListenerSize();
            // Same pattern as shaking, for the library's PEDOMETER context.
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                IntelSensingCalls.addListener(mIntelSensing, ContextType.PEDOMETER, mIntelPedometerListener);
                mIntelPedometerListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mIntelPedometerListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 3) {
            int i = mInvenSenseFlickListener.getAsusSensorListenerSize();
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseFlickListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseFlickListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 4) {
            int i = mIntelInstActivityListener.getAsusSensorListenerSize();
            // Same pattern as shaking, for the library's INSTANT_ACTIVITY context.
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                IntelSensingCalls.addListener(mIntelSensing, ContextType.INSTANT_ACTIVITY, mIntelInstActivityListener);
                mIntelInstActivityListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mIntelInstActivityListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 5) {
            int i = mInvenSenseEarTouchListener.getAsusSensorListenerSize();
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 8) {
            int i = mInvenSenseFlickHVListener.getAsusSensorListenerSize();
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseFlickHVListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseFlickHVListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else if(type == 9) {
            // Type 9 client listeners join mInvenSenseEarTouchListener, the same shared listener
            // as type 5, but they are recorded in the process's type 9 slot.
            int i = 0;
            if(i == 0) {
                MyLog.d(TAG, "addSensorTypeListener(InvenSense): " + type + ", lister=" + listener );
                mInvenSenseEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
            }
            else {
                mInvenSenseEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (++i) + "): " + type + ", lister=" + listener );
            }
        } else {
            return -1;
        }
        return 0;
    }

    @Override
    public int enableSensing(int type, AsusOption options) {
        // Same pid convention as addSensorTypeListener: -1 means the binder caller.
        synchronized (mObject) {
            return enableSensing(type, options, -1);
        }
    }

    /**
     * Returns 0 on success. It returns -1 for a state error, an unknown type or a failed shaking
     * enable, and -2 when the shaking provider reports it is not available on this phone.
     * getProcessSensingSize must be 0, so a process that startSensing never registered (-1) or
     * that already enabled this type (1) is rejected.
     */
    private int enableSensing(int type, AsusOption options, int pid) {
        MyLog.d(TAG, "enableSensing: " + type + ", pid: " + pid);
        int pidSensing = 0;
        if(-1 == pid) {
            pidSensing = Binder.getCallingPid();    //get pid
        } else {
            pidSensing = pid;
        }

        if((type == 5) && mUseEarTouchAccel) {
            type = 9; //Eartouch replace to EarTouch_accel
            MyLog.d(TAG, "enableSensing(replace to):" + type);
        }

        // find out the pid, and check in AsusProcessList
        int procSensingsize = getProcessSensingSize(pidSensing, type);
        if( procSensingsize != 0 ){
            MyLog.e(TAG, "enableSensing(size error !!!): size = " + procSensingsize + ", pid = " + pidSensing);
            return -1;
        }

        int ret = 0;   // 0:succeed ; -2: failed. gesture not available
        if(type == 6) {
            // The first enabler registers the terminal listener; later ones only count and mark
            // their process. Example: pids 100 and 200 enable type 6, the count becomes 1 and then
            // 2, and only the call from 100 registers.
            if(mTerminalContextEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense): " + type);
                mSensorManager.registerListener(mInvenSenseTerminalContextListener, mTerminal, SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mTerminalContextEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 1) {
            ShakingOptionBuilder shakingSetting = null;
            // Shaking options may be absent. The library is then enabled with a null bundle
            // instead of one built from the builder.
            if(options != null && options.mShakingOption != null) {
                shakingSetting = new ShakingOptionBuilder();
                // shaking has no sensitivity setting; only unknown values are reported
                int asusSensitivity = options.mShakingOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);
                if(asusSensitivity != -1 && asusSensitivity != 1 && asusSensitivity != 3 && asusSensitivity != 2) {
                    MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                }
            }
            // The library's enableSensing can throw ContextProviderException, which is handled
            // below.
            if(mShakingEnabled.compareAndSet(0, 1)) {
                try {
                    MyLog.d(TAG, "enableSensing(InvenSense): " + type);
                    if(shakingSetting != null) {
                        mIntelSensing.enableSensing(ContextType.SHAKING, shakingSetting.toBundle());
                        enableProcessSensinglist(pidSensing, type);
                    } else {
                        mIntelSensing.enableSensing(ContextType.SHAKING, null);
                        enableProcessSensinglist(pidSensing, type);
                    }
                } catch (ContextProviderException e) {
                    // On failure the count goes back to 0 and the process is not marked, because
                    // enableProcessSensinglist comes after the throwing call. The next enable from
                    // any process therefore tries the library again.
                    mShakingEnabled.set(0);
                    e.printStackTrace();
                    // The -2 result depends on the exact text of the exception message.
                    if(e.getMessage().equals("Error enabling provider - shaking provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size = mShakingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 2) {
            TappingOptionBuilder tappingSetting = new TappingOptionBuilder();
            if(options.mTappingOption != null) {
                // tapping sensitivity is fixed to high
                options.mTappingOption.getSensitivity();
                int asusSensitivity = 1;
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);
                if(asusSensitivity != -1) {
                    if(asusSensitivity == 1) {
                        tappingSetting.setSensitivity(Sensitivity.HIGH);
                    } else if(asusSensitivity == 3) {
                        tappingSetting.setSensitivity(Sensitivity.LOW);
                    } else if(asusSensitivity == 2) {
                        tappingSetting.setSensitivity(Sensitivity.MIDDLE);
                    } else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                        tappingSetting.setSensitivity(Sensitivity.MIDDLE);  //default middle
                    }
                }

                //setting filter
                int[] asusFilter = options.mTappingOption.getFilter();
                // Filter codes map 1 to SINGLE_TAP and 2 to DOUBLE_TAP. Unknown codes are logged
                // and skipped, so the array can end with empty slots. Example: the filter {1, 9,
                // 2} gives an array of length 3 with index 2: [SINGLE_TAP, DOUBLE_TAP, null].
                if(asusFilter != null) {
                    TappingType[] intelFilter = new TappingType[asusFilter.length];
                    int index = 0;
                    for(int i : asusFilter) {
                        switch (i) {
                        case 1:
                            intelFilter[index++] = TappingType.SINGLE_TAP;
                            break;
                        case 2:
                            intelFilter[index++] = TappingType.DOUBLE_TAP;
                            break;
                        default:
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + i);
                        }
                    }
                    // setFilter is skipped when no code mapped, which leaves the builder's default
                    // filter.
                    if(index > 0) {
                        tappingSetting.setFilter(intelFilter);
                    }
                }
            }
            // Tapping events come from the sensor mDoubleTap. The first enabler registers the
            // shared tapping listener at SENSOR_DELAY_NORMAL.
            if(mTappingEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense Tapping): " + type);
                mSensorManager.registerListener(mInvenSenseTappingListener, mDoubleTap, SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mTappingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 7) {
            PedometerOptionBuilder pedometerSettings = new PedometerOptionBuilder();
            if(options.mPedometerOption != null) {
                //setting mode
                int asusMode = options.mPedometerOption.getMode();
                // Mode code 2 is ON_CHANGE, and 1 is EVERY_N_HUNDREDS with N taken from the
                // option. Any other code is logged and falls back to ON_CHANGE. Without a
                // pedometer option, the builder's defaults go to the library.
                if(asusMode == 2) {
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                } else if(asusMode == 1) {
                    pedometerSettings.setMode(Mode.EVERY_N_HUNDREDS);

                    //setting N hundreds
                    int asusNHundreds = options.mPedometerOption.getNHundreds();
                    pedometerSettings.setNHundreds(asusNHundreds);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type + ", unkown mode =" + asusMode);
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                }
            }
            // Pedometer and instant activity are enabled in the context library by the first
            // enabler. No SensorManager listener is registered for them.
            if(mPedometerEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense): " + type);
                IntelSensingCalls.enable(mIntelSensing, ContextType.PEDOMETER, pedometerSettings.toBundle());
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mPedometerEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 3) {
            GestureFlickOptionBuilder flickSetting = null;
            // Flick options are optional. With none, flickSetting stays null and no sensitivity or
            // filter is built.
            if(options != null && options.mFlickOption != null) {
                flickSetting = new GestureFlickOptionBuilder();
                //setting sensitivity
                int asusSensitivity = options.mFlickOption.getSensitivity();

                // flick sensitivity is fixed to high
                asusSensitivity = 1;
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);
                if(asusSensitivity != -1) {
                    if(asusSensitivity == 1) {
                        flickSetting.setSensitivity(Sensitivity.HIGH);
                    } else if(asusSensitivity == 3) {
                        flickSetting.setSensitivity(Sensitivity.LOW);
                    } else if(asusSensitivity == 2) {
                        flickSetting.setSensitivity(Sensitivity.MIDDLE);
                    } else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                        flickSetting.setSensitivity(Sensitivity.MIDDLE);  //default middle
                    }
                }

                //setting filter
                int[] asusFilter = options.mFlickOption.getFilter();
                // Codes 7, 1, 2 and 5 map to up, down, left and right flicks, and 3 and 6 to left
                // and right twice. Unknown codes are logged and leave empty slots at the end of
                // the array.
                if(asusFilter != null) {
                    FlickType[] intelFilter = new FlickType[asusFilter.length];
                    int index = 0;
                    for(int i : asusFilter) {
                        switch (i) {
                        case 7:
                            intelFilter[index++] = FlickType.UP_FLICK;
                            break;
                        case 1:
                            intelFilter[index++] = FlickType.DOWN_FLICK;
                            break;
                        case 2:
                            intelFilter[index++] = FlickType.LEFT_FLICK;
                            break;
                        case 5:
                            intelFilter[index++] = FlickType.RIGHT_FLICK;
                            break;
                        case 3:
                            intelFilter[index++] = FlickType.LEFT_FLICK_TWICE;
                            break;
                        case 6:
                            intelFilter[index++] = FlickType.RIGHT_FLICK_TWICE;
                            break;
                        default:
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + i);
                        }
                    }
                    if(index > 0) {
                        flickSetting.setFilter(intelFilter);
                    }
                }
            }
            if(mFlickEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense FLICK): " + type);
                if(flickSetting != null) {
                    mSensorManager.registerListener(mInvenSenseFlickListener, mFlik, SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    enableProcessSensinglist(pidSensing, type);
                }
            } else {
                int size = mFlickEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 4) {
            InstantActivityOptionBuilder instantActivitySetting = new InstantActivityOptionBuilder();
            if(options.mInstActivityOption != null) {
                //setting filter
                int[] asusFilter = options.mInstActivityOption.getFilter();
                // Codes 1 to 4 map to JUMPING, RUNNING, SEDENTARY and WALKING. Other codes are
                // logged and skipped, and setFilter runs only if at least one code mapped.
                if(asusFilter != null) {
                    InstantActivityType[] intelFilter = new InstantActivityType[asusFilter.length];
                    int index = 0;
                    for(int i : asusFilter) {
                        switch (i) {
                        case 1:
                            intelFilter[index++] = InstantActivityType.JUMPING;
                            break;
                        case 2:
                            intelFilter[index++] = InstantActivityType.RUNNING;
                            break;
                        case 3:
                            intelFilter[index++] = InstantActivityType.SEDENTARY;
                            break;
                        case 4:
                            intelFilter[index++] = InstantActivityType.WALKING;
                            break;
                        default:
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + i);
                        }
                    }
                    if(index > 0) {
                        instantActivitySetting.setFilter(intelFilter);
                    }
                }
            }
            if(mInstActivityEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense): " + type);
                // The library enables INSTANT_ACTIVITY with the built bundle, which holds the
                // builder's defaults when no option or filter applied.
                IntelSensingCalls.enable(mIntelSensing, ContextType.INSTANT_ACTIVITY, instantActivitySetting.toBundle());
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mInstActivityEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 5) {
            GestureEarTouchOptionBuilder earTouchSetting = new GestureEarTouchOptionBuilder();
            if(options.mEarTouchOption != null) {
                //setting filter
                int[] asusFilter = options.mEarTouchOption.getFilter();
                // Codes 1 and 2 map to EAR_TOUCH and EAR_TOUCH_BACK, and other codes are logged
                // and skipped.
                if(asusFilter != null) {
                    EarTouchType[] intelFilter = new EarTouchType[asusFilter.length];
                    int index = 0;
                    for(int i : asusFilter) {
                        switch (i) {
                        case 1:
                            intelFilter[index++] = EarTouchType.EAR_TOUCH;
                            break;
                        case 2:
                            intelFilter[index++] = EarTouchType.EAR_TOUCH_BACK;
                            break;
                        default:
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + i);
                        }
                    }
                    if(index > 0) {
                        earTouchSetting.setFilter(intelFilter);
                    }
                }
            }
            if(mEarTouchEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense EarTouch): " + type);
                // Ear touch events come from the sensor mEarTouch, and the first enabler registers
                // the shared ear touch listener.
                mSensorManager.registerListener(mInvenSenseEarTouchListener, mEarTouch, SensorManager.SENSOR_DELAY_NORMAL);
                enableProcessSensinglist(pidSensing, type);
            } else {
                int size = mEarTouchEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type == 8) {
            GestureFlickOptionBuilder flickhvSetting = null;
            // Flick HV maps code 1 to HIGH and 3 to LOW. -1 leaves the builder's sensitivity
            // unset, and any other code falls back to HIGH. enableBrdcst passes
            // mFlickHVSensitivity, 1 by default, which gives HIGH.
            if(options != null && options.mFlickHVOption != null) {
                flickhvSetting = new GestureFlickOptionBuilder();
                //setting sensitivity
                int asusSensitivity = options.mFlickHVOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);
                if(asusSensitivity != -1) {
                    if(asusSensitivity == 1) {
                        flickhvSetting.setSensitivity(Sensitivity.HIGH);
                    } else if(asusSensitivity == 3) {
                        flickhvSetting.setSensitivity(Sensitivity.LOW);
                    } else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                        flickhvSetting.setSensitivity(Sensitivity.HIGH);  //default high
                    }
                }
            }
            if(mFlickHVEnabled.compareAndSet(0, 1)) {
                MyLog.d(TAG, "enableSensing(InvenSense FlickHV): " + type);
                if(flickhvSetting !=null) {
                    mSensorManager.registerListener(mInvenSenseFlickHVListener, mFlikHV, SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    enableProcessSensinglist(pidSensing, type);
                }
            } else {
                int size = mFlickHVEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
        } else if(type != 9) { // type 9 (EarTouch accel) is accepted without enabling anything here
            MyLog.e(TAG, "enableSensing: unkown type=" + type );
            ret = -1;
        }

        // Emulation reports 0 even for unknown types or failed enables.
        if(mIsEmulation) {
            ret = 0;
        }

        return ret;
    }

    /* InvenSense */
    @Override
    public int disableSensing(int type) {
        synchronized (mObject) {
            return disableSensing(type, -1);
        }
    }

    /**
     * Returns 0 or -1. The process must have the type enabled, so getProcessSensingSize must be
     * above 0. A compareAndSet from 1 to 0 picks the last enabler, which falls through to stop the
     * source; any other caller decrements and clears only its own flag. Example: two processes
     * enabled tapping, count 2. The first disable leaves 1, and the second sets 0 and unregisters
     * the tapping listener.
     */
    private int disableSensing(int type, int pid) {
        int pidSensing = 0;
        if(-1 == pid) {
            pidSensing = Binder.getCallingPid();
        } else {
            pidSensing = pid;
        }
        MyLog.d(TAG, "disableSensing: " + type + ", pid: " +pid);

        if((type == 5) && mUseEarTouchAccel) {
            type = 9; //Eartouch replace to EarTouch_accel
            MyLog.d(TAG, "disableSensing(replace to):" + type);
        }

        // find out the pid, and check in AsusProcessList
        int procSensingsize = getProcessSensingSize(pidSensing, type);
        if( procSensingsize <= 0 ){
            MyLog.e(TAG, "disableSensing(size error !!!): size = " + procSensingsize + ", pid = " + pidSensing);
            return -1;
        }

        int ctxtType;
        if(type == 6) {
            if(mTerminalContextEnabled.compareAndSet(1, 0)) {
                ctxtType = 6;
            } else {
                int size = mTerminalContextEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 1) {
            if(mShakingEnabled.compareAndSet(1, 0)) {
                ctxtType = 1;
            } else {
                int size = mShakingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 2) {
            if(mTappingEnabled.compareAndSet(1, 0)) {
                ctxtType = 2;
            } else {
                int size = mTappingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 7) {
            if(mPedometerEnabled.compareAndSet(1, 0)) {
                ctxtType = 7;
            } else {
                int size = mPedometerEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 3) {
            if(mFlickEnabled.compareAndSet(1, 0)) {
                ctxtType = 3;
            } else {
                int size = mFlickEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 4) {
            if(mInstActivityEnabled.compareAndSet(1, 0)) {
                ctxtType = 4;
            } else {
                int size = mInstActivityEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 5) {
            if(mEarTouchEnabled.compareAndSet(1, 0)) {
                ctxtType = 5;
            } else {
                int size = mEarTouchEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if(type == 8) {
            if(mFlickHVEnabled.compareAndSet(1, 0)) {
                ctxtType = 8;
            } else {
                int size = mFlickHVEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }

        } else if(type == 9) {
            // Type 9 never reaches the shared stop step below. Either branch only clears this
            // process's flag.
            if(mEarTouchAEnabled.compareAndSet(1, 0)) {
                MyLog.d(TAG, "disableSensing(InvenSense): " + type);
                disableProcessSensinglist(pidSensing, type);
                return 0;
            } else {
                int size = mEarTouchAEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else {
            MyLog.e(TAG, "disableSensing: unkown type=" + type );
            return -1;
        }
        MyLog.d(TAG, "disableSensing(InvenSense): " + type + "ctxtType: " +ctxtType);
        // Tapping, flick and terminal context listeners are unregistered here, and shaking,
        // pedometer and instant activity disabled in the context library. Ear touch only logs.
        if (ctxtType == 2) {
            mSensorManager.unregisterListener(mInvenSenseTappingListener);
            MyLog.d(TAG, "disableSensing(TAPPING)");
        }else if (ctxtType == 3) {
            mSensorManager.unregisterListener(mInvenSenseFlickListener);
            MyLog.d(TAG, "disableSensing(GESTURE_FLICK)");
        }else if (ctxtType == 8) {
            mSensorManager.unregisterListener(mInvenSenseFlickHVListener);
            MyLog.d(TAG, "disableSensing(GESTURE_FLICK_HV)");
        }else if (ctxtType == 6) {
            mSensorManager.unregisterListener(mInvenSenseTerminalContextListener);
            MyLog.d(TAG, "disableSensing(TERMINAL_CONTEXT)");
        }else if (ctxtType == 5) {
            MyLog.d(TAG, "disableSensing(GESTURE_EAR_TOUCH)");
        }else if (ctxtType == 9) {
            MyLog.d(TAG, "disableSensing(GESTURE_EAR_TOUCH)");
        }else if (ctxtType == 1 || ctxtType == 4 || ctxtType == 7) {
            // The numeric type is passed to IntelSensingCalls.disable as it is, for shaking (1),
            // instant activity (4) and pedometer (7).
            IntelSensingCalls.disable(mIntelSensing, ctxtType);
        }else {
            MyLog.d(TAG, "disableSensing(InvenSense):null");
        }
        // The last enabler's flag is cleared after the stop, as in the counting branches, so the
        // process may enable the type again.
        disableProcessSensinglist(pidSensing, type);

        return 0;
    }

    /* InvenSense */
    @Override
    public int removeSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return removeSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Returns 0 or -1. The process must hold a listener for the type, so getProcessListenerSize
     * must be above 0. The process slot is cleared only when the shared listener actually removed
     * this listener; otherwise the call still returns 0 and the slot keeps it. Removing the last
     * listener stops no source, since stopping follows the enable count in disableSensing.
     */
    private int removeSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        MyLog.d(TAG, "removeSensorTypeListener: " + type + ", pid: " + pid);
        int pidTypeListener = 0;
        if(pid == -1) {
            pidTypeListener = Binder.getCallingPid();
        } else {
            pidTypeListener = pid;
        }

        if((type == 5) && mUseEarTouchAccel) {
            type = 9; //Eartouch replace to EarTouch_accel
            MyLog.d(TAG, "removeSensorTypeListener(replace to):" + type);
        }

        // find out the pid, and check in AsusProcessList
        int procListenersize = getProcessListenerSize(pidTypeListener, type);
        if(procListenersize <= 0) {
            MyLog.e(TAG, "removeSensorTypeListener(size error !!!): size = " + procListenersize + ", pid = " + pidTypeListener);
            return -1;
        }
        // In every branch below, the size read after removal only chooses the log text; the
        // bookkeeping done is the same.
        if(type == 6) {
            if(mInvenSenseTerminalContextListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseTerminalContextListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener TERMINAL(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener TERMINAL(" + size + "): " + type);
                }
            }
        } else if(type == 1) {
            if(mIntelShakingListener.removeAsusSensorListener(listener)) {
                int size = mIntelShakingListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener SHAKING(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener SHAKING(" + size + "): " + type);
                }
            }
        } else if(type == 2) {
            if(mInvenSenseTappingListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseTappingListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener TAPPING(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener TAPPING(" + size + "): " + type);
                }
            }
        } else if(type == 7) {
            if(mIntelPedometerListener.removeAsusSensorListener(listener)) {
                int size = mIntelPedometerListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener PEDOMETER(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener PEDOMETER(" + size + "): " + type);
                }
            }
        } else if(type == 3) {
            if(mInvenSenseFlickListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseFlickListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener Flick(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener Flick(" + size + "): " + type);
                }
            }
        } else if(type == 4) {
            if(mIntelInstActivityListener.removeAsusSensorListener(listener)) {
                int size = mIntelInstActivityListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener ACTIVIT(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener ACTIVIT(" + size + "): " + type);
                }
            }
        } else if(type == 5) {
            if(mInvenSenseEarTouchListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseEarTouchListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener EAR_TOUCH(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener EAR_TOUCH(" + size + "): " + type);
                }
            }
        } else if(type == 8) {
            if(mInvenSenseFlickHVListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseFlickHVListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener FlickHV(InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener FlickHV(" + size + "): " + type);
                }
            }
        } else if(type == 9) {
            // Type 9 listeners are removed from the shared ear touch listener, as type 5 listeners
            // are.
            if(mInvenSenseEarTouchListener.removeAsusSensorListener(listener)) {
                int size = mInvenSenseEarTouchListener.getAsusSensorListenerSize();
                if(size == 0) {
                    MyLog.d(TAG, "removeSensorTypeListener EAR_TOUCHA (InvenSense): " + type);
                    removeProcessTypeListener(pidTypeListener, type);
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener EAR_TOUCHA(" + size + "): " + type);
                }
            }

        } else {
            MyLog.e(TAG, "removeSensorTypeListener: unkown type=" + type );
            return -1;
        }
        return 0;
    }

    /**
     * In emulation mode, hands an AM item to the shared listener of its type through onEmuReceive.
     * Shaking (1) and instant activity (4) are ignored, and 5 and 9 both go to ear touch. Outside
     * emulation the item is dropped. The return value is 0 in all cases.
     */
    public int onReceiveEmulatorData(AsusAmItem item) {
        if(mIsEmulation) {
            MyLog.d(TAG, "onReceiveEmulatorData: type=" + item.getContextType() );
            switch (item.getContextType()) {
            case 6:
                mInvenSenseTerminalContextListener.onEmuReceive(item);
                break;
            case 3:
                mInvenSenseFlickListener.onEmuReceive(item);
                break;
            case 1:
                break;
            case 5:
            case 9:
                mInvenSenseEarTouchListener.onEmuReceive(item);
                break;
            case 2:
                mInvenSenseTappingListener.onEmuReceive(item);
                break;
            case 7:
                mIntelPedometerListener.onEmuReceive(item);
                break;
            case 4:
                break;
            case 8:
                mInvenSenseFlickHVListener.onEmuReceive(item);
                break;
            default:
                MyLog.e(TAG, "onReceiveEmulatorData: no type=" );
                break;
            }
        }
        return 0;
    }

    @Override
    public int enableBrdcst(int type, boolean enabled) {
        // Turns intent broadcasting of shaking (1), flick (3) or flick HV (8) on or off for the
        // calling process. It returns 0 for these types, and 1 for types 2, 4, 5, 6, 7 and 9 when
        // they pass the state check. It returns -1 when the process's sensing flag is in the wrong
        // state: enabling needs 0, disabling needs a value above 0, and unknown types fail both.
        synchronized (mObject) {
        int ret = 1;

        int enpidSensing = Binder.getCallingPid();    //get pid
        int procSensingsize = getProcessSensingSize(enpidSensing, type);

        if(enabled) {
            // if size !=0, return error
            if( procSensingsize != 0 ){
                MyLog.e(TAG, "enableBrdcst(size error !!!): size = " + procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }
        } else {
            // if size <= 0, return error
            if( procSensingsize <= 0 ){
                MyLog.e(TAG, "enableBrdcst-dis(size error !!!): size = " + procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }

        }
        // Shaking broadcasts use the stored mShakingSensitivity, which enableSensing only checks
        // and logs.
        if(type == 1) {
            if(enabled) {
                // The first enabler sets everything up. The internal listener is added under the
                // caller's pid, and sensing is enabled with the stored sensitivity through the
                // public overloads, which read the same calling pid. Their return values are
                // ignored, and later enablers only count and mark their process.
                if(mShakingBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(InvenSense): " + type);
                    addSensorTypeListener(type, mAsusShakingBrdcstListener);
                    AsusSnsShakingOption shakingSetting = new AsusSnsShakingOption();
                    shakingSetting.setSensitivity(mShakingSensitivity);

                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(1);
                    asusOption.mShakingOption = shakingSetting;

                    enableSensing(type, asusOption);
                    // enableSensing has already marked this process when it succeeded; this call
                    // also marks it when that enable failed.
                    enableProcessSensinglist(enpidSensing, type);
                } else {
                    int size = mShakingBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }
            } else {
                // The last disabler stops sensing as itself, then removes the internal listener
                // using the pid that AsusProcess.getListenerPid finds for it, which can be another
                // process's pid. Example: A enables (count 1), B enables (2), A disables (1), B
                // disables: the count reaches 0, disableSensing runs for B, and the listener is
                // removed from A's slot.
                if(mShakingBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disInvenSense): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusShakingBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusShakingBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if(mShakingBrdcstEnabled.get() != 0) {
                    int size = mShakingBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;
        } else if(type == 3) {
            if(enabled) {
                if(mFlickBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(InvenSense): " + type);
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
            } else {
                if(mFlickBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disInvenSense): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if(mFlickBrdcstEnabled.get() != 0) {
                    int size = mFlickBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;
        } else if(type == 8) {
            if(enabled) {
                if(mFlickHVBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(InvenSense_FlickHV): " + type);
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
            } else {
                if(mFlickHVBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disInvenSense_FlickHV): " + type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickHVBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickHVBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                } else if(mFlickHVBrdcstEnabled.get() != 0) {
                    int size = mFlickHVBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;
        }

        return ret;
        }
    }

    /* SM */
    public void SMaddNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        // SM entry point. It starts a chain on the handler thread: runAddAsusSensing,
        // runStartSensing 500 ms later, the library start, mSMEmuSensingCallback.onSuccess, then
        // runEnableBrdcst after another 500 ms.
        SMAddAsusSensing(ser, listener);
    }

    /**
     * Shares mService and the handler thread with the AM path. Unlike AddAsusSensing, it does not
     * look up sensors or run the gyroscope check.
     */
    private void SMAddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {
        if(mService == null) {
            mService = ser;
        }
        if(mThread == null) {
            mThread = new HandlerThread("AsusSensingThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }

        MyLog.d(TAG, "post runAddAsusSensing");
        mHandler.post(runAddAsusSensing);
    }

    /**
     * Creates the library object with a status listener whose client listener is null, then
     * schedules the start. When the AM path already created the object, the chain stops here, so
     * this call schedules neither runStartSensing nor the flick broadcast.
     */
    final Runnable runAddAsusSensing = new Runnable() {
        @Override
        public void run() {
            synchronized(mObject) {
                if(mIntelSensing == null) {
                    mIntelSensingStatusListener = new MySensingStatusListener();
                    mIntelSensingStatusListener.setAsusSensingStatusListener(null);
                    mIntelSensing = new Sensing(mService.mContext, mIntelSensingStatusListener);
                    MyLog.d(TAG, "post runStartSensing(delay 500ms)");
                    mHandler.postDelayed(runStartSensing, 500);
                } else {
                    MyLog.d(TAG, "runAddAsusSensing mIntelSensing != null");
                }
            }
        }
    };

    /* SM */
    final Runnable runStartSensing = new Runnable() {

        @Override
        public void run() {
            // Runs startSensing on the handler thread, where Binder.getCallingPid returns this
            // process's own pid, so the service registers itself as a client with
            // mSMEmuSensingCallback. Taking mObject here is re-entrant with startSensing's own
            // lock. Any exception is only logged.
            synchronized(mObject) {
                try {
                    startSensing(mSMEmuSensingCallback);
                } catch(Exception e) {
                    MyLog.e(TAG, e.getLocalizedMessage());
                }
            }
        }
    };

    //SM
    IAsusSensingCallback mSMEmuSensingCallback = new IAsusSensingCallback.Stub(){

        // A local callback object that returns itself as its binder, so startSensing and
        // cbServiceConnectedRunnable call it as a plain object in this process.
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onSuccess() throws RemoteException {
            MyLog.d(TAG, "(SM)Context Sensing Daemon Started");
            MyLog.d(TAG, "post runEnableBrdcst(delay 500ms)");
            // The flick broadcast is enabled 500 ms after the start is answered, on the handler
            // thread.
            mHandler.postDelayed(runEnableBrdcst, 500);
        }

        // A duplicate-start error from startSensing ends the SM chain with only a log line.
        @Override
        public void onError(AsusSensorError err) throws RemoteException {
            MyLog.d(TAG, "Context Sensing Daemon Start fail");
        }

    };

    final Runnable runEnableBrdcst = new Runnable() {

        @Override
        public void run() {
            // Enables the flick broadcast for this process's own pid, the one runStartSensing
            // registered. enableBrdcst takes mObject itself, so this runnable does not.
            enableBrdcst(3, true);
        }
    };
	
	/**
	 * Looks at the first entry with the pid. It returns 1 when that entry's slot for the type
	 * holds a listener, 0 when the slot is empty, and -1 when no entry has the pid or the type is
	 * unknown. The add path requires 0, and the remove path requires a value above 0.
	 */
	private int getProcessListenerSize(int pID, int type) {
        int listSize = mAsusProcesslist.size();
        int ret = -1;
        for(int i = 0; i < listSize; i++ ) {
            int pid = mAsusProcesslist.get(i).getPid();
            if(pid == pID) {
                MyLog.d(TAG, "getProcessListenerSize find pid(type, pid): (" + type + ", " + pID + ")" );
                ret = 0;
                // only one listener per pid and type is allowed
                switch (type) {
                case 1:
                    if(mAsusProcesslist.get(i).showShakingListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 2:
                    if(mAsusProcesslist.get(i).showTappingListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 3:
                    if(mAsusProcesslist.get(i).showFlickListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 4:
                    if(mAsusProcesslist.get(i).showInstActivityListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 5:
                    if(mAsusProcesslist.get(i).showEartouchListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 6:
                    if(mAsusProcesslist.get(i).showTermialListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 7:
                    if(mAsusProcesslist.get(i).showPedometerListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 8:
                    if(mAsusProcesslist.get(i).showFlickHVListener()!=null) {
                        ret = 1;
                    }
                    break;
                case 9:
                    if(mAsusProcesslist.get(i).showEartouchAListener()!=null) {
                        ret = 1;
                    }
                    break;
                default:
                    MyLog.e(TAG, "getProcessListenerSize unkown type: " + type);
                    ret = -1;
                    break;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first matching entry's sensing flag for the type, which enableProcessSensinglist
     * sets to 1 and the disable helpers clear. It returns -1 when the pid has no entry or the type
     * is unknown. enableSensing needs 0; disableSensing and enableBrdcst's disable path need a
     * value above 0.
     */
    private int getProcessSensingSize(int pID, int type) {
        int listSize = mAsusProcesslist.size();
        int ret = -1;
        for(int i = 0; i < listSize; i++ ) {
            int pid = mAsusProcesslist.get(i).getPid();
            if(pid == pID) {
                switch (type) {	//same as listener
                case 1:
                    ret = mAsusProcesslist.get(i).showShakingSensing();
                    break;
                case 2:
                    ret = mAsusProcesslist.get(i).showTappingSensing();
                    break;
                case 3:
                    ret = mAsusProcesslist.get(i).showFlickSensing();
                    break;
                case 4:
                    ret = mAsusProcesslist.get(i).showInstActivitySensing();
                    break;
                case 5:
                    ret = mAsusProcesslist.get(i).showEartouchSensing();
                    break;
                case 6:
                    ret = mAsusProcesslist.get(i).showTermialSensing();
                    break;
                case 7:
                    ret = mAsusProcesslist.get(i).showPedometerSensing();
                    break;
                case 8:
                    ret = mAsusProcesslist.get(i).showFlickHVSensing();
                    break;
                case 9:
                    ret = mAsusProcesslist.get(i).showEartouchASensing();
                    break;
                default:
                    ret = -1;
                    break;
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Debug dump for each entry with the pid: add == 1 logs its nine listener slots, and enable ==
     * 1 logs its nine sensing flags.
     */
    private void showProcesslist(int pID , int add, int enable) {
        for(int i = 0; i < mAsusProcesslist.size(); i++ ) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            IAsusSensorListener ear = mAsusProcesslist.get(i).showEartouchListener();
            IAsusSensorListener ter = mAsusProcesslist.get(i).showTermialListener();
            IAsusSensorListener fli = mAsusProcesslist.get(i).showFlickListener();
            IAsusSensorListener act = mAsusProcesslist.get(i).showInstActivityListener();
            IAsusSensorListener ped = mAsusProcesslist.get(i).showPedometerListener();
            IAsusSensorListener sha = mAsusProcesslist.get(i).showShakingListener();
            IAsusSensorListener tap = mAsusProcesslist.get(i).showTappingListener();
            IAsusSensorListener fli_h = mAsusProcesslist.get(i).showFlickHVListener();
            IAsusSensorListener ear_a = mAsusProcesslist.get(i).showEartouchAListener();

            int en_ear = mAsusProcesslist.get(i).showEartouchSensing();
            int en_ter = mAsusProcesslist.get(i).showTermialSensing();
            int en_fli = mAsusProcesslist.get(i).showFlickSensing();
            int en_act = mAsusProcesslist.get(i).showInstActivitySensing();
            int en_ped = mAsusProcesslist.get(i).showPedometerSensing();
            int en_sha = mAsusProcesslist.get(i).showShakingSensing();
            int en_tap = mAsusProcesslist.get(i).showTappingSensing();
            int en_fli_h = mAsusProcesslist.get(i).showFlickHVSensing();
            int en_ear_a = mAsusProcesslist.get(i).showEartouchASensing();

            if( (pid == pID) && (add == 1) ) {
                MyLog.d(TAG, "       ");
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " EartouchListener: " + ear);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " TermialListener: " + ter);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " FlickListener: " + fli);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " ActivityListener: " + act);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " PedometerListener: " + ped);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " ShakingListener: " + sha);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " TappingListener: " + tap);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " FlickAListener: " + fli_h);
                MyLog.d(TAG, "Index: " + i + " pid: " + pid + " EartouchAListener: " + ear_a);
            }
            if( (pid == pID) && (enable == 1) ) {
            MyLog.d(TAG, "       ");
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " EartouchSensing: " + en_ear);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " TermialSensing: " + en_ter);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " FlickSensing: " + en_fli);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " ActivitySensing: " + en_act);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " PedometerSensing: " + en_ped);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " ShakingSensing: " + en_sha);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " TappingSensing: " + en_tap);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " FlickASensing: " + en_fli_h);
            MyLog.d(TAG, "Index:" + i + " pid: " + pid + " EartouchASensing: " + en_ear_a);

            }
        }
    }

    /**
     * True when any entry has the pid, stopping at the first match. The add and enable helpers use
     * it so they do nothing for pids that never registered.
     */
    private boolean checkProcessPidlist(int pID) {
        boolean mProcessinlist = false;
        for(int i = 0; i < mAsusProcesslist.size(); i++ ) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            if(pid == pID) {
                mProcessinlist = true;
                break;
            }
            else
                mProcessinlist = false;
        }
        return mProcessinlist;
    }

    /**
     * Returns the pid of the first entry whose process name equals name, or 0 when none does.
     * startSensing and addPID treat 0 as "no entry with this name".
     */
    private int getProcessPidlist(String name) {
        int ProcessPidlist = 0;
        for(int i = 0; i < mAsusProcesslist.size(); i++ ) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            if( name.compareTo(strname) == 0){
                ProcessPidlist = pid;
                break;
            }
            else {
                ProcessPidlist = 0;
            }
        }
        return ProcessPidlist;
    }

    /**
     * Stores the listener in the type's slot of each entry with the pid, once checkProcessPidlist
     * confirms one exists. Type 5 also dumps that entry's listener slots to the log. Unknown types
     * change nothing.
     */
    private void addProcessTypeListener(int pID , int type, IAsusSensorListener listener) {
        if(checkProcessPidlist(pID)) {
            for(int i = 0; i < mAsusProcesslist.size(); i++) {
                String strname = mAsusProcesslist.get(i).getPackagename();
                int pid = mAsusProcesslist.get(i).getPid();
                if( pid == pID ) {
                    if( 5 == type ) {
                        mAsusProcesslist.get(i).addEartouchListener(listener);
                        showProcesslist(pID, 1, 0);
                    }
                    if( 3 == type )
                        mAsusProcesslist.get(i).addFlickListener(listener);
                    if( 4 == type )
                        mAsusProcesslist.get(i).addInstActivityListener(listener);
                    if( 7 == type )
                        mAsusProcesslist.get(i).addPedometerListener(listener);
                    if( 1 == type )
                        mAsusProcesslist.get(i).addShakingListener(listener);
                    if( 2 == type )
                        mAsusProcesslist.get(i).addTappingListener(listener);
                    if( 6 == type )
                        mAsusProcesslist.get(i).addTermialListener(listener);
                    if( 8 == type )
                        mAsusProcesslist.get(i).addFlickHVListener(listener);
                    if( 9 == type )
                        mAsusProcesslist.get(i).addEartouchAListener(listener);
                }
            }
        }
    }

    /**
     * Clears the type's listener slot of each entry with the pid. With no match, nothing happens.
     */
    private void removeProcessTypeListener(int pID , int type) {
        for(int i = 0; i < mAsusProcesslist.size(); i++) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            if( pid == pID ) {
                if( 5 == type )
                    mAsusProcesslist.get(i).removeEartouchListener();
                if( 3 == type )
                    mAsusProcesslist.get(i).removeFlickListener();
                if( 4 == type )
                    mAsusProcesslist.get(i).removeInstActivityListener();
                if( 7 == type )
                    mAsusProcesslist.get(i).removePedometerListener();
                if( 1 == type )
                    mAsusProcesslist.get(i).removeShakingListener();
                if( 2 == type )
                    mAsusProcesslist.get(i).removeTappingListener();
                if( 6 == type )
                    mAsusProcesslist.get(i).removeTermialListener();
                if( 8 == type )
                    mAsusProcesslist.get(i).removeFlickHVListener();
                if( 9 == type )
                    mAsusProcesslist.get(i).removeEartouchAListener();
            }
        }
    }

    /**
     * Sets the type's sensing flag to 1 on each entry with the pid. getProcessSensingSize reports
     * this flag, so a second enable of the same type by the same process is refused. Nothing
     * happens for a pid without an entry.
     */
    private void enableProcessSensinglist(int pID , int type) {
        int enableSensing = 1;
        if(checkProcessPidlist(pID)) {
            for(int i = 0; i < mAsusProcesslist.size(); i++) {
                String strname = mAsusProcesslist.get(i).getPackagename();
                int pid = mAsusProcesslist.get(i).getPid();
                if( pid == pID ) {
                    if( 5 == type ) {
                        mAsusProcesslist.get(i).enableEartouchSensing(enableSensing);
                    }
                    if( 3 == type ) {
                        mAsusProcesslist.get(i).enableFlickSensing(enableSensing);
                    }
                    if( 4 == type ) {
                        mAsusProcesslist.get(i).enableInstActivitySensing(enableSensing);
                    }
                    if( 7 == type ) {
                        mAsusProcesslist.get(i).enablePedometerSensing(enableSensing);
                    }
                    if( 1 == type ) {
                        mAsusProcesslist.get(i).enableShakingSensing(enableSensing);
                    }
                    if( 2 == type ) {
                        mAsusProcesslist.get(i).enableTappingSensing(enableSensing);
                    }
                    if( 6 == type ) {
                        mAsusProcesslist.get(i).enableTermialSensing(enableSensing);
                    }
                    if( 8 == type ) {
                        mAsusProcesslist.get(i).enableFlickHVSensing(enableSensing);
                    }
                    if( 9 == type ) {
                        mAsusProcesslist.get(i).enableEartouchASensing(enableSensing);
                    }
                }
            }
        }
    }

    /**
     * Clears the flag on each entry with the pid, which lets the process enable the type again.
     */
    private void disableProcessSensinglist(int pID , int type) {
        for(int i = 0; i < mAsusProcesslist.size(); i++) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            if( pid == pID ) {
                if( 5 == type ) {
                    mAsusProcesslist.get(i).disableEartouchSensing();
                }
                if( 3 == type ) {
                    mAsusProcesslist.get(i).disableFlickSensing();
                }
                if( 4 == type ) {
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                }
                if( 7 == type ) {
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }
                if( 1 == type ) {
                    mAsusProcesslist.get(i).disableShakingSensing();
                }
                if( 2 == type ) {
                    mAsusProcesslist.get(i).disableTappingSensing();
                }
                if( 6 == type ) {
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                if( 8 == type ) {
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }
                if( 9 == type ) {
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }
            }
        }
    }

    /**
     * Asks UserProcessQueryManager, with the ps command, whether a process with the pid is
     * running. startSensing uses the answer to tell a stale entry from a live duplicate.
     */
    private boolean checkProcessRunning(int pID) {
        boolean isProcessRunning = new UserProcessQueryManager().checkProcessRunning(pID, mAdbShellPsCommand);
        return isProcessRunning;
    }

    /**
     * Adds an entry for the pid under its resolved process name. Nothing is added when the name
     * cannot be resolved or another entry already has that name, so entries added here stay unique
     * per name.
     */
    private void addPID(int pID) {
        String procName = new UserProcessQueryManager().getProcessRunningName(pID , mAdbShellPsCommand);
        // one entry per process name
        if( procName != null && getProcessPidlist(procName) == 0 ) {
            mAsusProcesslist.add(new AsusProcess(pID, procName));
        }
    }

    /**
     * Command handed to UserProcessQueryManager for each process lookup in this class.
     */
    final String mAdbShellPsCommand = "ps";
    /**
     * Resolves the pid's process name through the same query. It returns an empty string when the
     * lookup gives null, so callers always get a non-null name to compare.
     */
    private String getProcessName(int pID) {
        String pkgName="";
        String procName = new UserProcessQueryManager().getProcessRunningName(pID , mAdbShellPsCommand);
        if( procName != null )
            pkgName = procName;

        MyLog.d(TAG, "getProcessName pID: " + pID + ", pkgName: " + pkgName);
        return pkgName;
    }

    /*
     mAsusProcesslist is saved by process
     listener is saved by IAsusSensorListener binder
     when a process with the same name is found dead, its listeners are removed
     and its sensing is disabled before the entry is dropped from the list.
     */
    private void processerrorhandler(int pID, String pNAME) {
        // The size dumps before and after the cleanup are for the log only. pID is the new
        // caller's pid and is only logged. Entries matched by pNAME use their own stored pid in
        // each removal, so the pid checks in removeSensorTypeListener and disableSensing find the
        // old entry.
        MyLog.d(TAG, "error handle: New PID: " + pID + " package name: " + pNAME);

        //debug: print list size before remove process
        int TerminalListenerSize = mInvenSenseTerminalContextListener.getAsusSensorListenerSize();
        int ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        int TappingListenerSize = mInvenSenseTappingListener.getAsusSensorListenerSize();
        int PedometerListenerSize = mIntelPedometerListener.getAsusSensorListenerSize();
        int FlickListenerSize = mInvenSenseFlickListener.getAsusSensorListenerSize();
        int FlickHVListenerSize = mInvenSenseFlickHVListener.getAsusSensorListenerSize();
        int ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        int EarTouchAListenerSize = mInvenSenseEarTouchListener.getAsusSensorListenerSize();
        MyLog.d(TAG, "Original:");
        MyLog.d(TAG, "ShakingSize: " + ShakingListenerSize);
        MyLog.d(TAG, "TerminalSize: " + TerminalListenerSize);
        MyLog.d(TAG, "TappingSize: " + TappingListenerSize);
        MyLog.d(TAG, "PedometerSize: " + PedometerListenerSize);
        MyLog.d(TAG, "FlickSize: " + FlickListenerSize);
        MyLog.d(TAG, "FlickHVSize: " + FlickHVListenerSize);
        MyLog.d(TAG, "ActivitySize: " + ActivityListenerSize);
        MyLog.d(TAG, "EarTouchASize: " + EarTouchAListenerSize);

        //remove list
        for(int i = 0; i < mAsusProcesslist.size(); i++ ) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            // Each held listener is removed through removeSensorTypeListener, which also clears
            // the slot when the shared listener held it. The explicit slot clear afterwards covers
            // a removal that failed.
            if( pNAME.compareTo(strname) == 0) {
                if(mAsusProcesslist.get(i).showEartouchListener()!=null){
                    IAsusSensorListener EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    removeSensorTypeListener(5, EartouchListener, pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }
                if(mAsusProcesslist.get(i).showFlickListener()!=null){
                    IAsusSensorListener FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    removeSensorTypeListener(3, FlickListener, pid);
                    mAsusProcesslist.get(i).removeFlickListener();
                }
                if(mAsusProcesslist.get(i).showInstActivityListener()!=null){
                    IAsusSensorListener InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4, InstActivityListener, pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();
                }
                if(mAsusProcesslist.get(i).showPedometerListener()!=null){
                    IAsusSensorListener PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7, PedometerListener, pid);
                    mAsusProcesslist.get(i).removePedometerListener();
                }
                if(mAsusProcesslist.get(i).showShakingListener()!=null){
                    IAsusSensorListener ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1, ShakingListener, pid);
                    mAsusProcesslist.get(i).removeShakingListener();
                }
                if(mAsusProcesslist.get(i).showTappingListener()!=null){
                    IAsusSensorListener TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2, TappingListener, pid);
                    mAsusProcesslist.get(i).removeTappingListener();
                }
                if(mAsusProcesslist.get(i).showTermialListener()!=null){
                    IAsusSensorListener TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6, TermialListener, pid);
                    mAsusProcesslist.get(i).removeTermialListener();
                }
                if(mAsusProcesslist.get(i).showFlickHVListener()!=null){
                    IAsusSensorListener FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                    removeSensorTypeListener(8, FlickHVListener, pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();
                }
                if(mAsusProcesslist.get(i).showEartouchAListener()!=null){
                    IAsusSensorListener EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                }

                //check if have remaining sensing
                if(mAsusProcesslist.get(i).showEartouchSensing() == 1) {
                    // Each type still enabled is disabled through disableSensing with the old pid,
                    // so the shared counts drop and a last enabler stops its source. The flag is
                    // cleared again in case disableSensing returned early.
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                }
                if(mAsusProcesslist.get(i).showFlickSensing() == 1) {
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }
                if(mAsusProcesslist.get(i).showInstActivitySensing() == 1) {
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                }
                if(mAsusProcesslist.get(i).showPedometerSensing() == 1) {
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }
                if(mAsusProcesslist.get(i).showShakingSensing() == 1) {
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }
                if(mAsusProcesslist.get(i).showTappingSensing() == 1) {
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }
                if(mAsusProcesslist.get(i).showTermialSensing() == 1) {
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                if(mAsusProcesslist.get(i).showFlickHVSensing() == 1) {
                    disableSensing(8, pid);
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }
                if(mAsusProcesslist.get(i).showEartouchASensing() == 1) {
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }

                // The entry is dropped only after its listeners and sensing are released, so
                // startSensing's addPID can then add a fresh entry for the new pid under the same
                // name.
                mAsusProcesslist.remove(i);
            }
        }


        //debug: print list size after remove process
        for(int i = 0; i < mAsusProcesslist.size(); i++) {
            // Logs both the listener slots and the sensing flags of each remaining entry.
            int pid = mAsusProcesslist.get(i).getPid();
            showProcesslist(pid, 1, 1);
        }

        TerminalListenerSize = mInvenSenseTerminalContextListener.getAsusSensorListenerSize();
        ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        TappingListenerSize = mInvenSenseTappingListener.getAsusSensorListenerSize();
        PedometerListenerSize = mIntelPedometerListener.getAsusSensorListenerSize();
        FlickListenerSize = mInvenSenseFlickListener.getAsusSensorListenerSize();
        FlickHVListenerSize = mInvenSenseFlickHVListener.getAsusSensorListenerSize();
        ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        EarTouchAListenerSize = mInvenSenseEarTouchListener.getAsusSensorListenerSize();
        MyLog.d(TAG, "Final:");
        MyLog.d(TAG, "ShakingSize: " + ShakingListenerSize);
        MyLog.d(TAG, "TerminalSize: " + TerminalListenerSize);
        MyLog.d(TAG, "TappingSize: " + TappingListenerSize);
        MyLog.d(TAG, "PedometerSize: " + PedometerListenerSize);
        MyLog.d(TAG, "FlickSize: " + FlickListenerSize);
        MyLog.d(TAG, "FlickHVSize: " + FlickHVListenerSize);
        MyLog.d(TAG, "ActivitySize: " + ActivityListenerSize);
        MyLog.d(TAG, "EarTouchASize: " + EarTouchAListenerSize);
    }

    private void removeProcessList() {
        int processSize = mAsusProcesslist.size();
        MyLog.d(TAG, "removeProcessList size: " + processSize);
        for(int i = 0; i < processSize; i++) {
            mAsusProcesslist.remove(i);
        }
    }

    /**
     * Sets the start state on the first entry with the pid; cbServiceConnectedRunnable sets 1, and
     * stopSensing checks for it. A pid without an entry, such as one that addPID skipped, is only
     * logged.
     */
    private void setProcessStartSensingState(int pID , int state) {
        boolean find = false;
        for(int i = 0; i < mAsusProcesslist.size(); i++) {
            int pid = mAsusProcesslist.get(i).getPid();
            if( pID == pid ) {
                mAsusProcesslist.get(i).setStartSensingState(state);
                find = true;
                break;
            }
        }
        if(!find) {
            MyLog.d(TAG, "setProcessStartSensingState can't find pid: " + pID);
        }
    }

    /**
     * Returns the first matching entry's start state, or 0 when the pid has no entry, which
     * stopSensing treats as not started.
     */
    private int getProcessStartSensingState(int pID) {
        int state = 0;
        for(int i = 0; i < mAsusProcesslist.size(); i++) {
            int pid = mAsusProcesslist.get(i).getPid();
            if( pID == pid ) {
                state = mAsusProcesslist.get(i).getStartSensingState();
                break;
            }
        }

        return state;
    }

    /**
     * Releases everything the process with the pid still holds, in the same order as
     * processerrorhandler: listeners through removeSensorTypeListener, then enabled types through
     * disableSensing, then the entry itself. stopSensing calls it after deciding on the global
     * teardown.
     */
    private void cleanlist(int pID) {
        for(int i = 0; i < mAsusProcesslist.size(); i++ ) {
            String strname = mAsusProcesslist.get(i).getPackagename();
            int pid = mAsusProcesslist.get(i).getPid();
            if( pid == pID ) {
                if(mAsusProcesslist.get(i).showEartouchListener()!=null){
                    IAsusSensorListener EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    // Removal passes the stored listener object, which the shared listener matches
                    // on. The slot is cleared afterwards even if the shared listener did not hold
                    // that object.
                    removeSensorTypeListener(5, EartouchListener, pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }
                if(mAsusProcesslist.get(i).showFlickListener()!=null){
                    IAsusSensorListener FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    removeSensorTypeListener(3, FlickListener, pid);
                    mAsusProcesslist.get(i).removeFlickListener();
                }
                if(mAsusProcesslist.get(i).showInstActivityListener()!=null){
                    IAsusSensorListener InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4, InstActivityListener, pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();
                }
                if(mAsusProcesslist.get(i).showPedometerListener()!=null){
                    IAsusSensorListener PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7, PedometerListener, pid);
                    mAsusProcesslist.get(i).removePedometerListener();
                }
                if(mAsusProcesslist.get(i).showShakingListener()!=null){
                    IAsusSensorListener ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1, ShakingListener, pid);
                    mAsusProcesslist.get(i).removeShakingListener();
                }
                if(mAsusProcesslist.get(i).showTappingListener()!=null){
                    IAsusSensorListener TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2, TappingListener, pid);
                    mAsusProcesslist.get(i).removeTappingListener();
                }
                if(mAsusProcesslist.get(i).showTermialListener()!=null){
                    IAsusSensorListener TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6, TermialListener, pid);
                    mAsusProcesslist.get(i).removeTermialListener();
                }
                if(mAsusProcesslist.get(i).showFlickHVListener()!=null){
                    IAsusSensorListener FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                    removeSensorTypeListener(8, FlickHVListener, pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();
                }
                if(mAsusProcesslist.get(i).showEartouchAListener()!=null){
                    IAsusSensorListener EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                }

                //check if have remaining sensing
                if(mAsusProcesslist.get(i).showEartouchSensing() == 1) {
                    // Disabling through disableSensing keeps the shared counts in step, so a
                    // source that other processes also enabled keeps running until its last
                    // enabler leaves.
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                }
                if(mAsusProcesslist.get(i).showFlickSensing() == 1) {
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }
                if(mAsusProcesslist.get(i).showInstActivitySensing() == 1) {
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                }
                if(mAsusProcesslist.get(i).showPedometerSensing() == 1) {
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }
                if(mAsusProcesslist.get(i).showShakingSensing() == 1) {
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }
                if(mAsusProcesslist.get(i).showTappingSensing() == 1) {
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }
                if(mAsusProcesslist.get(i).showTermialSensing() == 1) {
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                if(mAsusProcesslist.get(i).showFlickHVSensing() == 1) {
                    disableSensing(8, pid);
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }
                if(mAsusProcesslist.get(i).showEartouchASensing() == 1) {
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }
                // Once the entry is gone, later calls from this pid fail the process checks until
                // startSensing adds it again.
                mAsusProcesslist.remove(i);
            }
        }
    }

    /**
     * A queued start request: the client callback, and the pid whose start state is set to 1 when
     * the request is answered.
     */
    class AsusSensingCallback {
        IAsusSensingCallback cb;
        int pid;
    }
}
