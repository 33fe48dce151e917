/*
 * Binder service that lets many client processes share one context-sensing engine (mIntelSensing)
 * by counting every request per integer sensor type. A client first calls startSensing, which
 * records its pid and process name in mAsusProcesslist and starts the engine once, then answers
 * through a queued callback; addNew or SMaddNew must already have supplied the service, handler
 * thread and engine. Per-type addSensorTypeListener and enableSensing calls reach the engine only
 * for the first client, and their remove and disable counterparts only for the last, judged by the
 * wrapper listeners' sizes and the AtomicInteger counters. Each AsusProcess record notes what its
 * pid holds, so cleanlist and processerrorhandler can undo it, and enableBrdcst attaches relay
 * listeners that resend shaking and flick events as broadcast intents. The binder entry points for
 * these operations all serialize on mObject.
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
import android.os.RemoteException;

import com.teltario.sensorapi.option.AsusSnsFlickHVOption;
import com.teltario.sensorapi.option.AsusSnsFlickOption;
import com.teltario.sensorapi.option.AsusSnsShakingOption;
import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.item.AsusItem;
import com.teltario.sensorapi.service.listener.EarTouchAListener;
import com.teltario.sensorapi.service.listener.EarTouchListener;
import com.teltario.sensorapi.service.listener.FlickListener;
import com.teltario.sensorapi.service.listener.InstantActivityListener;
import com.teltario.sensorapi.service.listener.MySensingStatusListener;
import com.teltario.sensorapi.service.listener.PedometerListener;
import com.teltario.sensorapi.service.listener.ShakingListener;
import com.teltario.sensorapi.service.listener.TappingListener;
import com.teltario.sensorapi.service.listener.TerminalContextListener;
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
import com.intel.context.option.ProcessingUnit;
import com.intel.context.option.Sensitivity;
import com.intel.context.option.eartouch.GestureEarTouchOptionBuilder;
import com.intel.context.option.eartouch.Sensors;
import com.intel.context.option.flick.GestureFlickOptionBuilder;
import com.intel.context.option.instantactivity.InstantActivityOptionBuilder;
import com.intel.context.option.pedometer.Mode;
import com.intel.context.option.pedometer.PedometerOptionBuilder;
import com.intel.context.option.shaking.ShakingOptionBuilder;
import com.intel.context.option.tapping.TappingOptionBuilder;
import com.intel.context.option.terminalcontext.TerminalContextOptionBuilder;
import com.intel.context.sensing.InitCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extends the generated IAsusSensing.Stub, so the overridden public methods run on binder threads
 * for remote clients, and Binder.getCallingPid inside them names the client process. Callers reach
 * the single shared instance through getInstance.
 */
public class AsusSensing extends IAsusSensing.Stub {

    /**
     * Action and extra keys for the intents sent by the three relay listeners below: the action
     * string, the idle-intent extra, the event item extra and the integer type extra.
     */
    static final String ASUS_SENSOR_ACTION = "com.teltario.action.sensor";
    static final String ASUS_SENSOR_ACTION_IDLEINTENT = "com.teltario.action.sensor.idleintent";
    static final String ASUS_SENSOR_ACTION_ITEM = "com.teltario.action.sensor.item";
    static final String ASUS_SENSOR_ACTION_TYPE = "com.teltario.action.sensor.type";

    private static final String TAG = "AsusSensing";

    /**
     * Created on the first getInstance call and never replaced, so every caller shares its
     * counters, process records and engine.
     */
    private static AsusSensing mInstance = null;

    private AsusSensorService mService;
    /**
     * mIntelSensingStarting is true only while an engine start is in flight, and
     * mIntelSensingStarted only after its onSuccess; startSensing reads both under mObject so a
     * second client queues its callback instead of starting the engine twice.
     */
    private boolean mIntelSensingStarted = false;
    private boolean mIntelSensingStarting = false;
    /**
     * Registered in the start onSuccess for nine actions and unregistered, then set to null, when
     * stopSensing stops the engine.
     */
    private AsusSensorAmReceiver mAmReceiver;
    private Sensing mIntelSensing;
    private MySensingStatusListener mIntelSensingStatusListener;

    AsusSensing() {
    }

    /**
     * Stores the sensitivity that enableBrdcst later puts into the option it builds for a first
     * broadcast client; it does not touch an engine that is already enabled. For example
     * setSensitvity(3, 1) followed by the first enableBrdcst(3, true) sends a flick option with
     * sensitivity 1, which enableSensing maps to Sensitivity.HIGH. Any type other than 1, 2, 3 or
     * 8 is only logged.
     */
    public void setSensitvity(int type, int sensitivity){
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
     * Rereads the same system property that initializes mIsEmulation; when it reads 1,
     * enableSensing reports success for every type and onReceiveEmulatorData forwards injected
     * items to the wrapper listeners.
     */
    public void reloadDebugFlag() {
        mIsEmulation = SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0) == 1;
        MyLog.reloadDebugFlag();
    }
    /**
     * Returns the shared instance, creating it on first call; the instance has no service, thread
     * or engine until addNew or SMaddNew runs, so those must come before startSensing or any
     * listener call.
     */
    public static AsusSensing getInstance() {
        if (mInstance == null) {
            MyLog.d(TAG, "AsusSensing getInstance ");
            mInstance = new AsusSensing();
        }
        return mInstance;
    }

    /**
     * Public entry for the synchronous setup path; see AddAsusSensing.
     */
    public void addNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        AddAsusSensing(ser, listener);
    }

    /**
     * Returns true when SensorManager lists at least one gyroscope. Needs mService already set,
     * and is read only when the ear-touch option builder is first created, to choose
     * ACCEL_GYRO_PROX over ACCEL.
     */
    boolean isGryoExist() {
        boolean ret = false;
        SensorManager mSensorManager = (SensorManager) mService.mContext.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor > gyro = mSensorManager.getSensorList(Sensor.TYPE_GYROSCOPE);
        if (gyro.size() > 0){
            ret = true;
        }
        return ret ;
    }

    /**
     * Sets up shared state under mObject, each piece only once: the first service passed is kept,
     * the handler thread is started once, and the engine is created once with a status listener
     * that forwards to the listener passed on that first call. Later calls with other arguments
     * change nothing already set.
     */
    private void AddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {
        synchronized (mObject) {
            if (mService == null) {
                mService = ser;
            }

            if (mThread == null) {
                // The thread's looper backs mHandler, which runs the start-success runnable and
                // the delayed SM runnables away from binder threads.
                mThread = new HandlerThread("AsusSensingThread", 10);
                mThread.start();
                mHandler = new Handler(mThread.getLooper());
            }

            if (mIntelSensing == null) {
                // The status listener is handed to the engine constructor, so it must be set up
                // before the engine exists.
                mIntelSensingStatusListener = new MySensingStatusListener();
                mIntelSensingStatusListener.setAsusSensingStatusListener(listener);
                mIntelSensing = new Sensing(mService.mContext, mIntelSensingStatusListener);
                // The wrapper listeners get the context and the mIntelGAflag value before any
                // client can register through them; the pedometer, shaking and ear-touch-A
                // wrappers are not given it here.
                mIntelFlickListener.setGAContext(mService.mContext,mIntelGAflag);
                mIntelTappingListener.setGAContext(mService.mContext,mIntelGAflag);
                mIntelTerminalContextListener.setGAContext(mService.mContext,mIntelGAflag);
                mIntelEarTouchListener.setGAContext(mService.mContext,mIntelGAflag);
                mIntelInstActivityListener.setGAContext(mService.mContext,mIntelGAflag);
            }
        }
    }

    /**
     * Pairs a pending start callback with the pid that asked for it, so success can mark that pid
     * as started and failure can clean that pid's records.
     */
    class AsusSensingCallback {
        IAsusSensingCallback cb;
        int pid;
    }

    /**
     * Start callbacks waiting for the engine; filled by startSensing and drained, always under
     * mObject, by cbServiceConnectedRunnable or the start onError.
     */
    private LinkedList<AsusSensingCallback> mSensingCb = new LinkedList<AsusSensingCallback>();

    /**
     * Runs on mHandler after the engine is up. Each queued pid is set to start state 1 before its
     * onSuccess is called, because stopSensing acts only on pids in state 1. Entries are removed
     * in finally, so a client whose callback throws RemoteException is still dropped from the
     * queue and the loop goes on.
     */
    final Runnable cbServiceConnectedRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mObject) {
                ListIterator<AsusSensingCallback> iterator = mSensingCb.listIterator();
                if (iterator != null) {
                    while(iterator.hasNext()){
                        AsusSensingCallback item = iterator.next();
                        IAsusSensingCallback cb = item.cb;
                        int pid = item.pid;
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

    @Override
    public int startSensing(IAsusSensingCallback cb) throws RemoteException {
        MyLog.d(TAG, "Context Sensing Daemon Starting: " + mIntelSensingStarted);
        synchronized (mObject) {
            // Read inside the binder call; from a handler-thread caller such as runStartSensing
            // this is the service's own pid.
            final int mAsusPid = Binder.getCallingPid();
            final String mAsusProcessname = getProcessName(mAsusPid);
            final int pidlist;
            // 0 means no record carries this process name, so the ps check below is skipped and
            // alive stays false.
            pidlist = getProcessPidlist(mAsusProcessname);
            boolean alive = false;

            if (pidlist!=0)
                alive = checkProcessRunning(pidlist);
            MyLog.d(TAG, "getPidlist: "+pidlist + " alive: "+alive);
            // Example: a client process died and restarted under a new pid; its old record still
            // has the name, the old pid is not running, so the stale listeners and enabled types
            // are released before the new pid is recorded.
            if (pidlist>0 && !alive && merrorhandle){
                processerrorhandler(mAsusPid,mAsusProcessname);
            }else if (pidlist>0 && alive){
                AsusSensorError er = new AsusSensorError();
                if (pidlist==mAsusPid){
                    MyLog.e(TAG, "startSensing: duplicate startSensing: "+mAsusProcessname + ", pid="+ pidlist);
                    er.setError(getClass(), "duplicate startSensing");
                }else{
                    MyLog.e(TAG, "startSensing: unknow situation!!: "+mAsusProcessname + ", pid="+ pidlist +", asusPid=" + mAsusPid);
                    er.setError(getClass(), "unknow situation(pid duplicate)");
                }
                cb.onError(er);
                return 0;
            }
            // Queued before the engine state is checked, so every branch below either posts the
            // runnable that drains it or leaves it for the in-flight start to drain.
            AsusSensingCallback item = new AsusSensingCallback();
            item.cb = cb;
            item.pid  = mAsusPid;
            mSensingCb.add(item);
            // Adds a record only if no record already has this name; after processerrorhandler
            // removed the stale one, the new pid gets a fresh record.
            addPID(mAsusPid);
            MyLog.d(TAG, "Package name: "+mAsusProcessname);
            // Only the first caller while idle starts the engine; a caller arriving while a start
            // is in flight falls through both branches and waits for that start's onSuccess to
            // post the runnable.
            if (!mIntelSensingStarted && !mIntelSensingStarting) {
                mIntelSensingStarting = true;
                mIntelSensing.start(new InitCallback() {
                    @Override
                    public void onSuccess() {
                        MyLog.d(TAG, "Context Sensing Daemon Started");
                        // The receiver is given this instance through setSensing and listens for
                        // the nine actions added below; it stays registered until stopSensing
                        // stops the engine.
                        mAmReceiver = new AsusSensorAmReceiver();
                        mAmReceiver.setSensing(AsusSensing.this);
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
                        // The flags are flipped under mObject because startSensing reads them
                        // under the same lock; posting afterwards means the runnable drains every
                        // callback queued up to that point.
                        synchronized (mObject) {
                            mIntelSensingStarted = true;
                            mIntelSensingStarting = false;
                        }
                        mHandler.post(cbServiceConnectedRunnable);
                    }

                    @Override
                    public void onError(ContextError error) {
                        MyLog.d(TAG, "Context Sensing Daemon Start fail !!!!");
                        AsusSensorError er = new AsusSensorError();
                        er.setError(error.getClass(), error.getMessage());
                        synchronized (mObject) {
                            mIntelSensingStarted = false;
                            mIntelSensingStarting = false;
                            removeProcessList();
                            ListIterator<AsusSensingCallback> iterator = mSensingCb.listIterator();
                            if (iterator != null) {
                                while(iterator.hasNext()){
                                    AsusSensingCallback item = iterator.next();
                                    //clean pid process list
                                    int pid = item.pid;
                                    cleanlist(pid);
                                    IAsusSensingCallback cb = item.cb;
                                    iterator.remove();
                                    try {
                                        cb.onError(er);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
            } else if (mIntelSensingStarted) {
                // Engine already running: the new callback is delivered 100 ms later on mHandler
                // through the same drain path.
                mHandler.postDelayed(cbServiceConnectedRunnable, 100);
            }
            return 0;
        }
    }

    @Override
    public void stopSensing() {
        synchronized (mObject) {
        final int mstopPid = Binder.getCallingPid();
        final int state = getProcessStartSensingState(mstopPid);
        if (1 == state) {
            if (mIntelSensing != null) {
                // The listener count is read before cleanlist runs, so a pid that still holds
                // listeners keeps the engine running even when it is the last started pid.
                if (getListenerSize()==0 && getProcessStartSensingStateCnt()==1 && true == mIntelSensingStarted) {
                    MyLog.d(TAG, "stop Sensing(Intel)"+mstopPid);
                    if (mAmReceiver != null) {
                        mService.mContext.unregisterReceiver(mAmReceiver);
                        mAmReceiver = null;
                    }
                    mIntelSensing.stop();
                    mIntelSensingStarted = false;
                }
                MyLog.d(TAG, "stop Sensing() Pid "+mstopPid);
                cleanlist(mstopPid);
            }
        } else {
            MyLog.d(TAG, "stop Sensing(without start) Pid "+mstopPid);
        }
        }
    }

    /**
     * Sums the client listeners across the eight wrapper listeners; flick-HV has no wrapper, so it
     * never adds to this total.
     */
    private int getListenerSize() {
        int size;
        size = mIntelTerminalContextListener.getAsusSensorListenerSize();
        size+= mIntelShakingListener.getAsusSensorListenerSize();
        size+= mIntelTappingListener.getAsusSensorListenerSize();
        size+= mIntelPedometerListener.getAsusSensorListenerSize();
        size+= mIntelFlickListener.getAsusSensorListenerSize();
        size+= mIntelInstActivityListener.getAsusSensorListenerSize();
        size+= mIntelEarTouchListener.getAsusSensorListenerSize();
        size+= mIntelEarTouchAListener.getAsusSensorListenerSize();
        return size;
    }

    /**
     * The lock behind the binder entry points; Java monitors are reentrant, so enableBrdcst and
     * the SM runnables can call the public methods that take it again.
     */
    private Object mObject = new Object();
    private Handler mHandler = null;
    private HandlerThread mThread = null;

    /**
     * Read once at construction from the same property reloadDebugFlag rereads; true only when the
     * property is 1.
     */
    private boolean mIsEmulation = SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0) == 1;

    /**
     * Each counter holds how many enable calls are active for one type. The 0-to-1 step in
     * enableSensing calls the engine and later calls only increment; disableSensing mirrors this,
     * so the engine sees one enable and one disable per active period. Each wrapper listener
     * beside it is the single object registered with the engine for its type and fans events out
     * to its list of client listeners, whose size decides first and last registration.
     */
    AtomicInteger mTerminalContextEnabled = new AtomicInteger();
    TerminalContextListener mIntelTerminalContextListener = new TerminalContextListener();

    AtomicInteger mShakingEnabled = new AtomicInteger();
    ShakingListener mIntelShakingListener = new ShakingListener();

    AtomicInteger mTappingEnabled = new AtomicInteger();
    TappingListener mIntelTappingListener = new TappingListener();

    AtomicInteger mPedometerEnabled = new AtomicInteger();
    PedometerListener mIntelPedometerListener = new PedometerListener();

    AtomicInteger mFlickEnabled = new AtomicInteger();
    /**
     * The flick wrapper is built with the service's device name.
     */
    FlickListener mIntelFlickListener = new FlickListener(AsusSensorService.DEVICE_NAME);

    AtomicInteger mInstActivityEnabled = new AtomicInteger();
    InstantActivityListener mIntelInstActivityListener = new InstantActivityListener();

    AtomicInteger mEarTouchEnabled = new AtomicInteger();
    EarTouchListener mIntelEarTouchListener = new EarTouchListener();

    AtomicInteger mFlickHVEnabled = new AtomicInteger();
    /**
     * Passed to the engine's disableSensing for type 8 in place of a ContextType.
     */
    String mCustomFlickUrn = "urn:intel:context:device:custom:flick-vertHorz";

    AtomicInteger mEarTouchAEnabled = new AtomicInteger();
    EarTouchAListener mIntelEarTouchAListener = new EarTouchAListener();
    /**
     * Used for type 9 both to register the ear-touch-A wrapper and to disable that type on the
     * engine.
     */
    String mCustomEarTouchAUrn = "urn:intel:context:device:custom:eartouch-accel";

    // Intel SDK option setting
    private static TerminalContextOptionBuilder terminalContextSettings;
    /**
     * Static builders created lazily by enableSensing, shared by every client of a type. Options
     * from any client change the shared builder, but the engine only receives a bundle on the
     * 0-to-1 enable. removeSensorTypeListener sets a builder back to null when its type's last
     * client listener goes, so the next enable starts from fresh defaults.
     */
    private static ShakingOptionBuilder shakingSetting;
    private static TappingOptionBuilder tappingSetting;
    private static PedometerOptionBuilder pedometerSettings;
    private static GestureFlickOptionBuilder flickSetting;
    private static InstantActivityOptionBuilder instantActivitySetting;
    private static GestureEarTouchOptionBuilder earTouchSetting;


    // Broadcast listeners
    IAsusSensorListener mAsusShakingBrdcstListener = new IAsusSensorListener.Stub() {

        // Relay for shaking events: items of any type other than 1 are ignored.
        // FLAG_RECEIVER_REPLACE_PENDING lets a newer broadcast replace one still queued. The
        // broadcast is sent only while AsusSensorService.mIdleIntent is non-null, and that intent
        // travels as an extra; otherwise the event is logged and dropped.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 1) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mShakingItem);

                if (AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusShaking sendBroadcast");
                } else {
                    MyLog.d(TAG, "mAsusShaking sendBroadcast block(without top activity)");
                }
            }


        }
    };

    IAsusSensorListener mAsusFlickBrdcstListener = new IAsusSensorListener.Stub() {

        // Relay for flick events, the same as the shaking relay but for type 3 and the item's
        // flick payload.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 3) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickItem);

                if (AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlick sendBroadcast: " + item.mFlickItem.getFlickType());
                } else {
                    MyLog.d(TAG, "mAsusFlick sendBroadcast block(without top activity)");
                }
            }


        }
    };

    IAsusSensorListener mAsusFlickHVBrdcstListener = new IAsusSensorListener.Stub() {

        // Relay for type 8 events carrying the flick-HV payload; the same idle-intent rule decides
        // whether it is sent.
        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();

            if (type == 8) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, 8);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickHVItem);

                if (AsusSensorService.mIdleIntent != null) {
                    intent.putExtra(ASUS_SENSOR_ACTION_IDLEINTENT, AsusSensorService.mIdleIntent);
                    mService.mContext.sendBroadcast(intent);
                    MyLog.d(TAG, "mAsusFlickHV sendBroadcast: " + item.mFlickHVItem.getFlickType());
                } else {
                    MyLog.d(TAG, "mAsusFlickHV sendBroadcast block(without top activity)");
                }
            }

        }
    };

    // Broadcast params
    AtomicInteger mShakingBrdcstEnabled = new AtomicInteger();
    /**
     * Count of clients that turned on broadcast for each type; enableBrdcst attaches the relay and
     * enables sensing on 0 to 1, and undoes both on 1 to 0.
     */
    AtomicInteger mFlickBrdcstEnabled = new AtomicInteger();
    AtomicInteger mFlickHVBrdcstEnabled = new AtomicInteger();

    /**
     * Defaults read by enableBrdcst; a sensitivity of 2 becomes Sensitivity.MIDDLE in
     * enableSensing for flick, while shaking sensitivity is only checked there.
     */
    int mShakingSensitivity = 2;
    int mTapingSensitivity = 2;
    int mFlickSensitivity = 2;
    int mFlickHVSensitivity = 1;
    /**
     * Handed to the wrapper listeners in AddAsusSensing together with the context.
     */
    private boolean mIntelGAflag = true;
    private boolean merrorhandle = true;

    /**
     * One record per client process name, holding its pid, its start state and, per type, the
     * client listener it registered and its enabled flag; the guards in the add, enable, disable
     * and remove methods read these to reject duplicates and unmatched calls.
     */
    public LinkedList<AsusProcess> mAsusProcesslist= new LinkedList<AsusProcess>();

    @Override
    public int addSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return addSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Proceeds only when the pid has a record with no listener yet for this type
     * (getProcessListenerSize returns 0); a missing record or an unknown type (-1) or an existing
     * listener (1) returns -1. For the first client of a type the wrapper is registered with the
     * engine before the client listener is added. Example: pid A adds shaking, the wrapper is
     * empty so the engine gets the wrapper; pid B then adds shaking, the size is 1, so B only
     * joins the wrapper and the log shows 2. Type 8 returns 0 without registering anything.
     */
    private int addSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        MyLog.d(TAG, "addSensorTypeListener: " + type + ", pid: " + pid);
        int ret = -1;
        final int pidListener;
        if (-1 == pid) {
            pidListener = Binder.getCallingPid();
        } else {
            pidListener = pid;
        }
        int procListenersize = getProcessListenerSize(pidListener, type);
        if (procListenersize != 0) {
            MyLog.e(TAG, "addSensorTypeListener(size error !!!): size = " + procListenersize + ", pid = " + pidListener);
            return ret;
        }

        if (type == 6) {
            int size = mIntelTerminalContextListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    // The engine call comes first, so if it throws ContextProviderException
                    // neither the wrapper nor the pid's record gains the client listener.
                    mIntelSensing.addContextTypeListener(ContextType.TERMINAL_CONTEXT, mIntelTerminalContextListener);
                    mIntelTerminalContextListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelTerminalContextListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) + "): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 1) {
            int size = mIntelShakingListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.SHAKING, mIntelShakingListener);
                    mIntelShakingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelShakingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) +"): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 2) {
            int size = mIntelTappingListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.TAPPING, mIntelTappingListener);
                    mIntelTappingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelTappingListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) + "): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 7) {
            int size = mIntelPedometerListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.PEDOMETER, mIntelPedometerListener);
                    mIntelPedometerListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelPedometerListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) + "): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 3) {
            int size = mIntelFlickListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.GESTURE_FLICK, mIntelFlickListener);
                    mIntelFlickListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelFlickListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) + "): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 4) {
            int size = mIntelInstActivityListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.INSTANT_ACTIVITY, mIntelInstActivityListener);
                    mIntelInstActivityListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelInstActivityListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) + "): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 5) {
            int size = mIntelEarTouchListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    mIntelSensing.addContextTypeListener(ContextType.GESTURE_EAR_TOUCH, mIntelEarTouchListener);
                    mIntelEarTouchListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelEarTouchListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) +"): " + type + ", lister=" + listener);
            }
            ret = 0;
        } else if (type == 8) {
            // Flick HV registers no listener here.
            ret = 0;
        } else if (type == 9) {
            int size = mIntelEarTouchAListener.getAsusSensorListenerSize();
            if (size == 0) {
                try {
                    MyLog.d(TAG, "addSensorTypeListener(Intel): " + type + ", lister=" + listener);
                    // Type 9 has no ContextType constant here, so the wrapper is registered under
                    // the custom URN string.
                    mIntelSensing.addContextTypeListener(mCustomEarTouchAUrn, mIntelEarTouchAListener);
                    mIntelEarTouchAListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            } else {
                mIntelEarTouchAListener.addAsusSensorListener(listener);
                addProcessTypeListener(pidListener, type, listener);
                MyLog.d(TAG, "addSensorTypeListener(" + (size + 1) +"): " + type + ", lister=" + listener);
            }
            ret = 0;
        }

        return ret;
    }

    @Override
    public int enableSensing(int type, AsusOption options) {
        synchronized (mObject) {
            return enableSensing(type, options, -1);
        }
    }
    /**
     * Requires a record whose enabled flag for this type is 0; an unknown pid (-1) or a pid that
     * already enabled the type (1) gets -1. Each known type lazily builds its shared option
     * builder with ProcessingUnit.HOST, folds in any client options, then calls the engine only on
     * the counter's 0-to-1 step. On failure the counter returns to 0 and the result is -2 when the
     * message says the provider is not on this phone, else -1. Types 8 and 9 return 0 without
     * touching the engine or the records.
     */
    private int enableSensing(int type, AsusOption options, int pid) {
        MyLog.d(TAG, "enableSensing: " + type + ", pid: " + pid);
        // Stays 0 unless an engine call fails or the type is unknown.
        int ret = 0; // DEFAULT_SUCCESS
        final int pidSensing;

        if (-1 == pid) {
            pidSensing = Binder.getCallingPid();
        } else {
            pidSensing = pid;
        }
        int procSensingsize = getProcessSensingSize(pidSensing, type);
        if (procSensingsize != 0) {
            MyLog.e(TAG, "enableSensing(size error !!!): size = " + procSensingsize + ", pid = " + pidSensing);
            return -1;
        }
        if (type == 6) {
            if (terminalContextSettings == null) {
                terminalContextSettings = new TerminalContextOptionBuilder();
                terminalContextSettings.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            
            // Only the caller that moves the counter from 0 to 1 sends the builder's bundle to the
            // engine.
            if (mTerminalContextEnabled.compareAndSet(0, 1)) {
                try {
                    if (terminalContextSettings != null) {
                        mIntelSensing.enableSensing(ContextType.TERMINAL_CONTEXT, terminalContextSettings.toBundle());
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", terminalContextSettings = " + terminalContextSettings.toBundle().toString());    
                    } else {
                        mIntelSensing.enableSensing(ContextType.TERMINAL_CONTEXT, null);
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", terminalContextSettings == null");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    // Putting the counter back to 0 lets the next caller retry the engine call
                    // rather than only incrementing.
                    mTerminalContextEnabled.set(0);
                    e.printStackTrace();
                    ret = -1;
                }
            } else {
                // A later client only raises the count and marks its own record, so the engine
                // keeps the options sent by the first client.
                int size=mTerminalContextEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
            // In emulation every outcome is reported as success, including an engine failure.
            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 1) {
            if (shakingSetting == null) {
                shakingSetting = new ShakingOptionBuilder();
                shakingSetting.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            if (options != null && options.mShakingOption != null) {
                int asusSensitivity = options.mShakingOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);
                // Shaking sensitivity is only validated, not passed to the Intel options.
                if (asusSensitivity != -1 && asusSensitivity != 1 && asusSensitivity != 3 && asusSensitivity != 2) {
                    MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                }
            }

            // Same first-enable step as terminal context, with the provider-missing message mapped
            // to -2.
            if (mShakingEnabled.compareAndSet(0, 1)) {
                try {
                    if (shakingSetting != null) {
                        mIntelSensing.enableSensing(ContextType.SHAKING, shakingSetting.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", shakingSetting = " + shakingSetting.toBundle().toString());
                    } else {
                        mIntelSensing.enableSensing(ContextType.SHAKING, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", shakingSetting == null");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mShakingEnabled.set(0);
                    e.printStackTrace();
                    // An exact text match on the exception message is the only way this branch
                    // tells a missing provider from other failures.
                    if (e.getMessage().equals("Error enabling provider - shaking provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mShakingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 2) {
            if (tappingSetting == null) {
                tappingSetting = new TappingOptionBuilder();
                tappingSetting.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            // Mapping: 1 gives HIGH, 2 MIDDLE, 3 LOW, any other value except -1 is logged and
            // gives MIDDLE; -1 leaves the builder's current sensitivity alone.
            if (options.mTappingOption != null) {
                int asusSensitivity = options.mTappingOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);

                if (asusSensitivity != -1) {
                    if (asusSensitivity == 1) {
                        tappingSetting.setSensitivity(Sensitivity.HIGH);
                    } else if (asusSensitivity == 3) {
                        tappingSetting.setSensitivity(Sensitivity.LOW);
                    } else if (asusSensitivity == 2) {
                        tappingSetting.setSensitivity(Sensitivity.MIDDLE);
                    } else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                        tappingSetting.setSensitivity(Sensitivity.MIDDLE);
                    }
                }

                // Client codes 1 and 2 become SINGLE_TAP and DOUBLE_TAP, for example [1, 2] gives
                // [SINGLE_TAP, DOUBLE_TAP]; other codes are logged and skipped, and when none map
                // (idx 0) setFilter is not called, so the builder keeps any earlier filter.
                int[] asusFilter = options.mTappingOption.getFilter();
                if (asusFilter != null) {
                    TappingType[] intelFilter = new TappingType[asusFilter.length];
                    int idx = 0;
                    for (int filter : asusFilter) {
                        switch (filter) {
                            case 1:
                                intelFilter[idx++] = TappingType.SINGLE_TAP;
                                break;
                            case 2:
                                intelFilter[idx++] = TappingType.DOUBLE_TAP;
                                break;
                            default:
                                MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + filter);
                                break;
                        }
                    }
                    if (idx > 0) {
                        tappingSetting.setFilter(intelFilter);
                    }
                }
            }

            // Only the 0-to-1 caller sends the tapping bundle, so a later client's sensitivity or
            // filter changes the shared builder without reaching the engine until tapping is
            // enabled again.
            if (mTappingEnabled.compareAndSet(0, 1)) {
                try {
                    if (tappingSetting != null) {
                        mIntelSensing.enableSensing(ContextType.TAPPING, tappingSetting.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", tappingSetting = " + tappingSetting.toBundle().toString());
                    } else {
                        mIntelSensing.enableSensing(ContextType.TAPPING, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", tappingSetting == null ");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mTappingEnabled.set(0);
                    e.printStackTrace();
                    if (e.getMessage().equals("Error enabling provider - tapping provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mTappingEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 7) {
            if (pedometerSettings == null) {
                pedometerSettings = new PedometerOptionBuilder();
                pedometerSettings.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            if (options.mPedometerOption != null) {
                int asusMode = options.mPedometerOption.getMode();
                // Mode 2 selects ON_CHANGE; mode 1 selects EVERY_N_HUNDREDS and copies the
                // client's hundreds count; anything else is logged and falls back to ON_CHANGE.
                if (asusMode == 2) {
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                } else if (asusMode == 1) {
                    pedometerSettings.setMode(Mode.EVERY_N_HUNDREDS);
                    int asusNHundreds = options.mPedometerOption.getNHundreds();
                    pedometerSettings.setNHundreds(asusNHundreds);
                } else {
                    MyLog.e(TAG, "enableSensing: " + type + ", unkown mode =" + asusMode);
                    pedometerSettings.setMode(Mode.ON_CHANGE);
                }
            }

            // Same first-enable step, with the pedometer provider-missing message mapped to -2.
            if (mPedometerEnabled.compareAndSet(0, 1)) {
                try {
                    if (pedometerSettings != null) {
                        mIntelSensing.enableSensing(ContextType.PEDOMETER, pedometerSettings.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", pedometerSettings = " + pedometerSettings.toBundle().toString());    
                    } else {
                        mIntelSensing.enableSensing(ContextType.PEDOMETER, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", pedometerSettings == null ");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mPedometerEnabled.set(0);
                    e.printStackTrace();
                    if (e.getMessage().equals("Error enabling provider - pedometer provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mPedometerEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }
            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 3) {
            if (flickSetting == null) {
                flickSetting = new GestureFlickOptionBuilder();
                flickSetting.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            // Flick sensitivity uses the same 1/2/3 to HIGH/MIDDLE/LOW mapping as tapping, with -1
            // leaving the builder unchanged.
            if (options != null && options.mFlickOption != null) {
                int asusSensitivity = options.mFlickOption.getSensitivity();
                MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + asusSensitivity);

                if (asusSensitivity != -1) {
                    if (asusSensitivity == 1) {
                        flickSetting.setSensitivity(Sensitivity.HIGH);
                    } else if (asusSensitivity == 3) {
                        flickSetting.setSensitivity(Sensitivity.LOW);
                    } else if (asusSensitivity == 2) {
                        flickSetting.setSensitivity(Sensitivity.MIDDLE);
                    } else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + asusSensitivity);
                        flickSetting.setSensitivity(Sensitivity.MIDDLE);
                    }
                }

                // Codes 1, 2, 3, 5, 6 and 7 map to DOWN, LEFT, LEFT twice, RIGHT, RIGHT twice and
                // UP flicks; 4 and any other code fall to the default branch and are skipped.
                int[] asusFilter = options.mFlickOption.getFilter();
                if (asusFilter != null) {
                    FlickType[] intelFilter = new FlickType[asusFilter.length];
                    int idx = 0;
                    for (int filter : asusFilter) {
                        switch (filter) {
                            case 1:
                                intelFilter[idx++] = FlickType.DOWN_FLICK;
                                break;
                            case 2:
                                intelFilter[idx++] = FlickType.LEFT_FLICK;
                                break;
                            case 3:
                                intelFilter[idx++] = FlickType.LEFT_FLICK_TWICE;
                                break;
                            case 5:
                                intelFilter[idx++] = FlickType.RIGHT_FLICK;
                                break;
                            case 6:
                                intelFilter[idx++] = FlickType.RIGHT_FLICK_TWICE;
                                break;
                            case 7:
                                intelFilter[idx++] = FlickType.UP_FLICK;
                                break;
                            default:
                                MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + filter);
                                break;
                        }
                    }
                    if (idx > 0) {
                        flickSetting.setFilter(intelFilter);
                    }
                }
            }

            // Same first-enable step, with the flick provider-missing message mapped to -2.
            if (mFlickEnabled.compareAndSet(0, 1)) {
                try {
                    if (flickSetting != null) {
                        mIntelSensing.enableSensing(ContextType.GESTURE_FLICK, flickSetting.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", flickSetting = " + flickSetting.toBundle().toString());
                    } else {
                        mIntelSensing.enableSensing(ContextType.GESTURE_FLICK, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", flickSetting == null");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mFlickEnabled.set(0);
                    e.printStackTrace();

                    if (e.getMessage().equals("Error enabling provider - flick provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mFlickEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 4) {
            if (instantActivitySetting == null) {
                instantActivitySetting = new InstantActivityOptionBuilder();
                instantActivitySetting.setProcessingUnit(ProcessingUnit.HOST);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            // Codes 1 to 4 map to JUMPING, RUNNING, SEDENTARY and WALKING; others are logged and
            // skipped.
            if (options.mInstActivityOption != null) {
                int[] asusFilter = options.mInstActivityOption.getFilter();
                if (asusFilter != null) {
                    InstantActivityType[] intelFilter = new InstantActivityType[asusFilter.length];
                    int idx = 0;
                    for (int filter : asusFilter) {
                        switch (filter) {
                            case 1:
                                intelFilter[idx++] = InstantActivityType.JUMPING;
                                break;
                            case 2:
                                intelFilter[idx++] = InstantActivityType.RUNNING;
                                break;
                            case 3:
                                intelFilter[idx++] = InstantActivityType.SEDENTARY;
                                break;
                            case 4:
                                intelFilter[idx++] = InstantActivityType.WALKING;
                                break;
                            default:
                                MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + filter);
                                break;
                        }
                    }
                    if (idx > 0) {
                        instantActivitySetting.setFilter(intelFilter);
                    }
                }
            }

            // Same first-enable step, with the instant-activity provider-missing message mapped to
            // -2.
            if (mInstActivityEnabled.compareAndSet(0, 1)) {
                try {
                    if (instantActivitySetting != null) {
                        mIntelSensing.enableSensing(ContextType.INSTANT_ACTIVITY, instantActivitySetting.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", instantActivitySetting = " + instantActivitySetting.toBundle().toString());
                    } else {
                        mIntelSensing.enableSensing(ContextType.INSTANT_ACTIVITY, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", instantActivitySetting == null");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mInstActivityEnabled.set(0);
                    e.printStackTrace();

                    if (e.getMessage().equals("Error enabling provider - instant-activity provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mInstActivityEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 5) {
            // The sensor set is chosen only when the builder is created, so a gyroscope check
            // happens once per builder lifetime, until the last ear-touch listener is removed and
            // the builder reset.
            if (earTouchSetting == null) {
                earTouchSetting = new GestureEarTouchOptionBuilder();
                earTouchSetting.setProcessingUnit(ProcessingUnit.HOST);
                if (isGryoExist())
                    earTouchSetting.setSensors(Sensors.ACCEL_GYRO_PROX);
                else
                    earTouchSetting.setSensors(Sensors.ACCEL);
                MyLog.d(TAG, "enableSensing: " + type);
            }

            // Codes 1 and 2 map to EAR_TOUCH and EAR_TOUCH_BACK; others are logged and skipped.
            if (options.mEarTouchOption != null) {
                int[] asusFilter = options.mEarTouchOption.getFilter();
                if (asusFilter != null) {
                    EarTouchType[] intelFilter = new EarTouchType[asusFilter.length];
                    int idx = 0;
                    for (int filter : asusFilter) {
                        switch (filter) {
                            case 1:
                                intelFilter[idx++] = EarTouchType.EAR_TOUCH;
                                break;
                            case 2:
                                intelFilter[idx++] = EarTouchType.EAR_TOUCH_BACK;
                                break;
                            default:
                                MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + filter);
                                break;
                        }
                    }
                    if (idx > 0) {
                        earTouchSetting.setFilter(intelFilter);
                    }
                }
            }

            // Same first-enable step, with the ear-touch provider-missing message mapped to -2.
            if (mEarTouchEnabled.compareAndSet(0, 1)) {
                try {
                    if (earTouchSetting != null) {
                        mIntelSensing.enableSensing(ContextType.GESTURE_EAR_TOUCH, earTouchSetting.toBundle() );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", earTouchSetting = " + earTouchSetting.toBundle().toString());
                    } else {
                        mIntelSensing.enableSensing(ContextType.GESTURE_EAR_TOUCH, null );
                        MyLog.d(TAG, "enableSensing(intel): " + type + ", earTouchSetting = null");
                    }
                    enableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    mEarTouchEnabled.set(0);
                    e.printStackTrace();

                    if (e.getMessage().equals("Error enabling provider - ear-touch provider is not available on this phone")) {
                        ret = -2;
                    } else {
                        ret = -1;
                    }
                }
            } else {
                int size=mEarTouchEnabled.incrementAndGet();
                enableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "enableSensing(" + size + "): " + type);
            }

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        } else if (type == 8) {

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        }
        else if (type == 9) {

            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        }  else {
            // Unknown types fail with -1, which emulation then turns into 0.
            MyLog.e(TAG, "enableSensing: unkown type=" + type);
            ret = -1;
            if (mIsEmulation) {
                ret = 0; // DEFAULT_SUCCESS
            }
        }

        return ret;
    }

    @Override
    public int disableSensing(int type){
        synchronized (mObject) {
            return disableSensing(type, -1);
        }
    }

    /**
     * Requires a record whose enabled flag for this type is positive; otherwise -1. When the
     * counter moves from 1 to 0 the branch picks the engine context type and falls through to the
     * engine call below; otherwise it decrements, clears the pid's flag and returns 0. Example:
     * three clients enabled tapping, the counter is 3; two disables bring it to 1 without the
     * engine, and the third moves 1 to 0 and disables tapping on the engine.
     */
    private int disableSensing(int type, int pid) {
        MyLog.d(TAG, "disableSensing: " + type + ", pid: " + pid);
        int ret = -1;
        final int pidSensing;

        if (-1 == pid) {
            pidSensing = Binder.getCallingPid();
        } else {
            pidSensing = pid;
        }

        int procSensingsize = getProcessSensingSize(pidSensing, type);
        if (procSensingsize <= 0) {
            MyLog.e(TAG, "disableSensing(size error !!!): size = " + procSensingsize + ", pid = " + pidSensing);
            return ret;
        }

        // Set only on the 1-to-0 paths; every other branch returns before the engine call that
        // reads it.
        ContextType ctxtType;
        if (type == 6) {
            if (mTerminalContextEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.TERMINAL_CONTEXT;
            }else{
                int size=mTerminalContextEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 1) {
            if (mShakingEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.SHAKING;
            }else{
                int size=mShakingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 2) {
            if (mTappingEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.TAPPING;
            }else{
                int size=mTappingEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 7) {
            if (mPedometerEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.PEDOMETER;
            }else{
                int size=mPedometerEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 3) {
            if (mFlickEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.GESTURE_FLICK;
            }else{
                int size=mFlickEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 4) {
            if (mInstActivityEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.INSTANT_ACTIVITY;
            }else{
                int size=mInstActivityEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 5) {
            if (mEarTouchEnabled.compareAndSet(1, 0)){
                ctxtType = ContextType.GESTURE_EAR_TOUCH;
            }else{
                int size=mEarTouchEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
                return 0;
            }
        } else if (type == 8) {
            // Types 8 and 9 disable through their custom URN strings inside their own branches and
            // return 0 whatever the engine does.
            if (mFlickHVEnabled.compareAndSet(1, 0)){
                try {
                    MyLog.d(TAG, "disableSensing(Intel): " + type );
                    mIntelSensing.disableSensing(mCustomFlickUrn);
                    disableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            }else{
                int size=mFlickHVEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
            }
            return 0;// DEFAULT_SUCCESS
        } else if (type == 9) {

            if (mEarTouchAEnabled.compareAndSet(1, 0)){
                try {
                    MyLog.d(TAG, "disableSensing(Intel): " + type );
                    mIntelSensing.disableSensing(mCustomEarTouchAUrn);
                    disableProcessSensinglist(pidSensing, type);
                } catch (ContextProviderException e) {
                    e.printStackTrace();
                }
            }else{
                int size=mEarTouchAEnabled.decrementAndGet();
                disableProcessSensinglist(pidSensing, type);
                MyLog.d(TAG, "disableSensing(" + size + "): " + type);
            }
            return 0;// DEFAULT_SUCCESS
        } else {
            MyLog.e(TAG, "disableSensing: unkown type=" + type);
            return -1;
        }

        // Reached only by the last client of a type; an engine error is printed and the call still
        // returns 0.
        try {
            MyLog.d(TAG, "disableSensing(Intel): " + type );
            mIntelSensing.disableSensing(ctxtType);
            disableProcessSensinglist(pidSensing, type);
        } catch (ContextProviderException e) {
            e.printStackTrace();
        }

        return 0;// DEFAULT_SUCCESS
    }

    @Override
    public int removeSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return removeSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * Requires that the pid's record holds a listener for this type (size 1); otherwise -1. The
     * client listener is taken out of the wrapper, and only when the wrapper reports it removed
     * does the pid's record change. When the wrapper becomes empty the wrapper is removed from the
     * engine and the type's shared option builder is reset to null. Unknown types return -1; every
     * other path returns 0.
     */
    private int removeSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        MyLog.d(TAG, "removeSensorTypeListener: " + type + ", pid: " + pid);
        int ret = -1;
        final int pidTypeListener;
        if (-1 == pid) {
            pidTypeListener = Binder.getCallingPid();
        } else {
            pidTypeListener = pid;
        }

        int procListenersize = getProcessListenerSize(pidTypeListener, type);
        if (procListenersize <= 0) {
            MyLog.e(TAG, "removeSensorTypeListener(size error !!!): size = " + procListenersize + ", pid = " + pidTypeListener);
            return ret;
        }

        if (type == 6) {
            // The wrapper's removal result gates the pid's record, so a listener the wrapper no
            // longer holds leaves the record untouched.
            if (mIntelTerminalContextListener.removeAsusSensorListener(listener)) {
                int size = mIntelTerminalContextListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelTerminalContextListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        // Resetting the builder means the next enable of this type starts again
                        // from a builder with only ProcessingUnit.HOST set.
                        terminalContextSettings = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 1) {

            if (mIntelShakingListener.removeAsusSensorListener(listener)) {
                int size = mIntelShakingListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelShakingListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        shakingSetting = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 2) {
            if (mIntelTappingListener.removeAsusSensorListener(listener)) {
                int size = mIntelTappingListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelTappingListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        tappingSetting = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 7) {
            if (mIntelPedometerListener.removeAsusSensorListener(listener)) {
                int size = mIntelPedometerListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelPedometerListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        pedometerSettings = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }


        } else if (type == 3) {
            if (mIntelFlickListener.removeAsusSensorListener(listener)) {
                int size = mIntelFlickListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelFlickListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        flickSetting = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 4) {
            if (mIntelInstActivityListener.removeAsusSensorListener(listener)) {
                int size = mIntelInstActivityListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelInstActivityListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        instantActivitySetting = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 5) {
            if (mIntelEarTouchListener.removeAsusSensorListener(listener)) {
                int size = mIntelEarTouchListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelEarTouchListener);
                        removeProcessTypeListener(pidTypeListener, type);
                        earTouchSetting = null;
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }

        } else if (type == 8) {
            // Flick HV has no listener to remove here.
            ret = 0;
        } else if (type == 9) {
            // Ear-touch-A has no option builder, so its last removal only unregisters the wrapper.
            if (mIntelEarTouchAListener.removeAsusSensorListener(listener)) {
                int size = mIntelEarTouchAListener.getAsusSensorListenerSize();
                if (size == 0) {
                    try {
                        MyLog.d(TAG, "removeSensorTypeListener(Intel): " + type );
                        mIntelSensing.removeContextTypeListener(mIntelEarTouchAListener);
                        removeProcessTypeListener(pidTypeListener, type);
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                } else {
                    removeProcessTypeListener(pidTypeListener, type);
                    MyLog.d(TAG, "removeSensorTypeListener(" + size +"): " + type);
                }
                ret = 0;
            }
        } else {
            MyLog.e(TAG, "removeSensorTypeListener: unkown type=" + type);
            return -1;
        }


        return 0;// DEFAULT_SUCCESS
    }

    /**
     * Only in emulation, routes an injected item to the wrapper listener for its type through
     * onEmuReceive; type 8 has no wrapper and is ignored, unknown types are logged. Always returns
     * 0.
     */
    public int onReceiveEmulatorData(AsusAmItem item) {
        if (mIsEmulation) {
            MyLog.d(TAG, "onReceiveEmulatorData: type=" + item.getContextType());
            switch(item.getContextType()) {
                case 6:
                    mIntelTerminalContextListener.onEmuReceive(item);
                    break;
                case 1:
                    mIntelShakingListener.onEmuReceive(item);
                    break;
                case 2:
                    mIntelTappingListener.onEmuReceive(item);
                    break;
                case 7:
                    mIntelPedometerListener.onEmuReceive(item);
                    break;
                case 3:
                    mIntelFlickListener.onEmuReceive(item);
                    break;
                case 4:
                    mIntelInstActivityListener.onEmuReceive(item);
                    break;
                case 5:
                    mIntelEarTouchListener.onEmuReceive(item);
                    break;
                case 9:
                    mIntelEarTouchAListener.onEmuReceive(item);
                    break;
                case 8:
                    break;
                default:
                    MyLog.e(TAG, "onReceiveEmulatorData: no type=");
            }
        }

        return 0;
    }

    @Override
    public int enableBrdcst(int type, boolean enabled) {
        synchronized (mObject) {
        int ret = 1; // 1 fail, 0 pass
        int enpidSensing = Binder.getCallingPid();
        // When called from runEnableBrdcst on the handler thread, the pid here is the service's
        // own process.
        int procSensingsize = getProcessSensingSize(enpidSensing, type);
        if(enabled){
            if (procSensingsize != 0) {
                MyLog.e(TAG, "enableBrdcst(size error !!!): size = " + procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }
        }else{
            if (procSensingsize <= 0) {
                MyLog.e(TAG, "enableBrdcst-dis(size error !!!): size = " + procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }
        }

        if (type == 1) {
            if (enabled) {
                // The first broadcast client attaches the relay listener and enables sensing
                // through the public methods, which reuse this pid and take the reentrant lock
                // again; enableSensing marks the pid's flag, and the extra
                // enableProcessSensinglist call sets it to 1 once more.
                if (mShakingBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Intel): " + type );
                    addSensorTypeListener(type, mAsusShakingBrdcstListener);

                    // The option carries the sensitivity last stored by setSensitvity, defaulting
                    // to 2; enableSensing only checks it for shaking.
                    AsusSnsShakingOption shakingSetting = new AsusSnsShakingOption();
                    shakingSetting.setSensitivity(mShakingSensitivity);
                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(1);
                    asusOption.mShakingOption = shakingSetting;
                    
                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                }else{
                    // Later broadcast clients just count up and mark their own record; the relay
                    // and engine setup from the first client serve them all.
                    int size=mShakingBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }

            } else {
                // The last broadcast client (1 to 0) disables sensing under its own pid before
                // removing the listener under the pid of the client that added it.
                if (mShakingBrdcstEnabled.compareAndSet(1, 0)){
                    MyLog.d(TAG, "enableBrdcst(disIntel): " + type );
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusShakingBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusShakingBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                }else if(mShakingBrdcstEnabled.get()!=0){
                    int size=mShakingBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                }else{
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;  // success
        } else if (type == 3) {
            if (enabled) {
                // Same first-client pattern as shaking, with the flick relay and a flick option
                // built from mFlickSensitivity.
                if (mFlickBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Intel): " + type );
                    addSensorTypeListener(type, mAsusFlickBrdcstListener);

                    AsusSnsFlickOption flickSetting = new AsusSnsFlickOption();
                    flickSetting.setSensitivity(mFlickSensitivity);
                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(3);
                    asusOption.mFlickOption = flickSetting;
                    
                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                }else{
                    int size=mFlickBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }
            } else {
                if (mFlickBrdcstEnabled.compareAndSet(1, 0)){
                    MyLog.d(TAG, "enableBrdcst(disIntel): " + type );
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                }else if(mFlickBrdcstEnabled.get()!=0){
                    int size=mFlickBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                }else{
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;  // success
        }  else if (type == 8) {
            if (enabled) {
                // Same pattern for type 8; addSensorTypeListener and enableSensing return 0 for it
                // without registering or enabling anything.
                if (mFlickHVBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Intel): " + type );
                    addSensorTypeListener(type, mAsusFlickHVBrdcstListener);

                    AsusSnsFlickHVOption flickHVBuilder = new AsusSnsFlickHVOption();
                    flickHVBuilder.setSensitivity(mFlickHVSensitivity);
                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(8);
                    asusOption.mFlickHVOption = flickHVBuilder;
                    
                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                }else{
                    int size=mFlickHVBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst(" + size + "): " + type);
                }
            } else {
                if (mFlickHVBrdcstEnabled.compareAndSet(1, 0)){
                    MyLog.d(TAG, "enableBrdcst(disIntel): " + type );
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickHVBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickHVBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                }else if(mFlickHVBrdcstEnabled.get()!=0){
                    int size=mFlickHVBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis(" + size + "): " + type);
                    disableProcessSensinglist(enpidSensing, type);
                }else{
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): " + type);
                }
            }
            ret = 0;  // success
        }
        return ret;
        }
    }

    /**
     * Asynchronous setup that also starts the engine and turns on flick broadcast by itself:
     * SMAddAsusSensing posts runAddAsusSensing, which builds the engine and posts runStartSensing
     * 500 ms later; its success callback posts runEnableBrdcst 500 ms after that, which calls
     * enableBrdcst(3, true).
     */
    public void SMaddNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        SMAddAsusSensing(ser, listener);
    }

    final Runnable runAddAsusSensing = new Runnable() {
        @Override
        public void run() {
            synchronized (mObject) {
                // The engine is built here with a status listener that forwards to null, and only
                // if addNew has not already built one; then the start is posted, not the
                // broadcast.
                if (mIntelSensing == null) {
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

    /**
     * Callback used only by runStartSensing; since it lives in this process, asBinder returns the
     * stub itself.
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
            // onSuccess runs from cbServiceConnectedRunnable on mHandler, so the broadcast step is
            // queued on the same thread after a delay instead of being run inline.
            mHandler.postDelayed(runEnableBrdcst, 500);
        }

        @Override
        public void onError(AsusSensorError err) throws RemoteException {
            MyLog.d(TAG, "Context Sensing Daemon Start fail");
        }
    };


    final Runnable runEnableBrdcst = new Runnable() {
        @Override
        public void run() {
            // Runs outside any binder call, so the broadcast is registered under the service's own
            // pid, the same pid runStartSensing recorded.
            enableBrdcst(3, true);
        }
    };


    final Runnable runStartSensing = new Runnable() {
        @Override
        public void run() {
            synchronized (mObject) {
                try {
                    // startSensing's Binder.getCallingPid here yields this process's pid, so the
                    // service itself becomes a recorded client; any exception is only logged.
                    startSensing(mSMEmuSensingCallback);
                } catch (Exception e) {
                    MyLog.e(TAG, e.getLocalizedMessage());
                }
            }
        }
    };

    /**
     * Same first-time setup of service and handler thread as AddAsusSensing, without taking
     * mObject; engine creation is deferred to runAddAsusSensing on the new thread.
     */
    private void SMAddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {

            if (mService == null) {
                mService = ser;
            }

            if (mThread == null) {
                mThread = new HandlerThread("AsusSensingThread", 10);
                mThread.start();
                mHandler = new Handler(mThread.getLooper());
            }
            MyLog.d(TAG, "post runAddAsusSensing");
            mHandler.post(runAddAsusSensing);
    }
    /**
     * Command string handed to UserProcessQueryManager for every pid-to-name and running check.
     */
    final String mAdbShellPsCommand = "ps";

    /**
     * Returns -1 when no record has this pid or the type is unknown, 0 when the record has no
     * listener for the type, and 1 when it has one. Only the first record with the pid is
     * examined.
     */
    private int getProcessListenerSize(int pID, int type) {

        int listSize=mAsusProcesslist.size();
        int ret = -1;

        for (int i = 0; i < listSize; i++) {

            int pid=mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                // Found it.
                MyLog.d(TAG, "getProcessListenerSize find pid(type, pid): ("+ type +", "+ pID+")");

                ret = 0;

                switch (type) {
                case 1:
                    if (mAsusProcesslist.get(i).showShakingListener() != null)
                        ret = 1;
                    break;

                case 2:
                    if (mAsusProcesslist.get(i).showTappingListener() != null)
                        ret = 1;
                    break;

                case 7:
                    if (mAsusProcesslist.get(i).showPedometerListener() != null)
                        ret = 1;
                    break;

                case 3:
                    if (mAsusProcesslist.get(i).showFlickListener() != null)
                        ret = 1;
                    break;

                case 4:
                    if (mAsusProcesslist.get(i).showInstActivityListener() != null)
                        ret = 1;
                    break;

                case 5:
                    if (mAsusProcesslist.get(i).showEartouchListener() != null)
                        ret = 1;
                    break;

                case 6:
                    if (mAsusProcesslist.get(i).showTermialListener() != null)
                        ret = 1;
                    break;

                case 8:
                    if (mAsusProcesslist.get(i).showFlickHVListener() != null)
                        ret = 1;
                    break;

                case 9:
                    if (mAsusProcesslist.get(i).showEartouchAListener() != null)
                        ret = 1;
                    break;
                default:
                    ret = -1;
                    MyLog.e(TAG, "getProcessListenerSize unkown type: " + type);
                    break;
                }
                break;
            }

        }
        return ret;
    }


    /**
     * Returns -1 when no record has this pid or the type is unknown; otherwise the record's
     * enabled flag for the type, which enableProcessSensinglist sets to 1.
     */
    private int getProcessSensingSize(int pID, int type) {

        int listSize=mAsusProcesslist.size();
        int ret = -1;

        for (int i = 0; i < listSize; i++) {

            int pid=mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                // Found it.
                ret = 0;

                switch (type) {
                case 1:
                    ret = mAsusProcesslist.get(i).showShakingSensing();
                    break;

                case 2:
                    ret = mAsusProcesslist.get(i).showTappingSensing();
                    break;

                case 7:
                    ret = mAsusProcesslist.get(i).showPedometerSensing();                    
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
     * Logging only: for records with this pid, add == 1 prints the listener held per type and
     * enable == 1 prints the enabled flag per type.
     */
    private void showProcesslist(int pID,  int add, int enable){        
        int listSize=mAsusProcesslist.size();

        for (int i = 0; i < listSize; i++) {

            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();                
            IAsusSensorListener ear =mAsusProcesslist.get(i).showEartouchListener();
            IAsusSensorListener ter =mAsusProcesslist.get(i).showTermialListener();
            IAsusSensorListener fli =mAsusProcesslist.get(i).showFlickListener();
            IAsusSensorListener act =mAsusProcesslist.get(i).showInstActivityListener();
            IAsusSensorListener ped =mAsusProcesslist.get(i).showPedometerListener();
            IAsusSensorListener sha =mAsusProcesslist.get(i).showShakingListener();
            IAsusSensorListener tap =mAsusProcesslist.get(i).showTappingListener();            
            IAsusSensorListener fli_h =mAsusProcesslist.get(i).showFlickHVListener();
            IAsusSensorListener ear_a =mAsusProcesslist.get(i).showEartouchAListener();
            int en_ear=mAsusProcesslist.get(i).showEartouchSensing();
            int en_ter=mAsusProcesslist.get(i).showTermialSensing();
            int en_fli=mAsusProcesslist.get(i).showFlickSensing();
            int en_act=mAsusProcesslist.get(i).showInstActivitySensing();
            int en_ped=mAsusProcesslist.get(i).showPedometerSensing();
            int en_sha=mAsusProcesslist.get(i).showShakingSensing();
            int en_tap=mAsusProcesslist.get(i).showTappingSensing();            
            int en_fli_h =mAsusProcesslist.get(i).showFlickHVSensing();
            int en_ear_a=mAsusProcesslist.get(i).showEartouchASensing();
            if (pid == pID && add == 1){
                MyLog.d(TAG,"       ");
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" EartouchListener: "+ear);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" TermialListener: "+ter);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" FlickListener: "+fli);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" ActivityListener: "+act);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" PedometerListener: "+ped);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" ShakingListener: "+sha);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" TappingListener: "+tap);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" FlickAListener: "+fli_h);
                MyLog.d(TAG,"Index: "+i+" pid: "+pid+" EartouchAListener: "+ear_a);
            }    

            if (pid == pID && enable == 1){
                MyLog.d(TAG,"       ");
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" EartouchSensing: "+en_ear);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" TermialSensing: "+en_ter);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" FlickSensing: "+en_fli);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" ActivitySensing: "+en_act);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" PedometerSensing: "+en_ped);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" ShakingSensing: "+en_sha);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" TappingSensing: "+en_tap);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" FlickASensing: "+en_fli_h);
                MyLog.d(TAG,"Index:"+i+" pid: "+pid+" EartouchASensing: "+en_ear_a);
            }

        }

    }


    /**
     * True when any record has this pid.
     */
    private boolean checkProcessPidlist(int pID){
        int listSize=mAsusProcesslist.size();
        boolean mProcessinlist = false;

        for (int i = 0; i < listSize; i++) {

            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                mProcessinlist=true;
                break;
            }else{
                mProcessinlist=false;
            }
        }
        return mProcessinlist;
    }

    /**
     * Returns the pid of the first record whose name equals the given name exactly, else 0; an
     * empty list gives 0.
     */
    private int getProcessPidlist (String name){
        int listSize=mAsusProcesslist.size();
        int ProcessPidlist = 0;

        for (int i = 0; i < listSize; i++) {

            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();

            if (name.compareTo(strname) ==0){
                ProcessPidlist=pid;
                break;
                }else{
                    ProcessPidlist=0;
                }
            }
        return ProcessPidlist;
    }

    /**
     * Stores the listener in the slot for this type on every record with this pid; does nothing
     * when the pid has no record.
     */
    private void addProcessTypeListener(int pID, int type, IAsusSensorListener listener){
        int listSize=mAsusProcesslist.size();

        if(checkProcessPidlist(pID)){
            for (int i = 0; i < listSize; i++) {
                String strname=mAsusProcesslist.get(i).getPackagename();
                int pid=mAsusProcesslist.get(i).getPid();
                if (pid == pID){
                    if(5 == type)
                        mAsusProcesslist.get(i).addEartouchListener(listener);
                    if(3 == type)
                        mAsusProcesslist.get(i).addFlickListener(listener);
                    if(4 == type)
                        mAsusProcesslist.get(i).addInstActivityListener(listener);
                    if(7 == type)
                        mAsusProcesslist.get(i).addPedometerListener(listener);
                    if(1 == type)
                        mAsusProcesslist.get(i).addShakingListener(listener);
                    if(2 == type)
                        mAsusProcesslist.get(i).addTappingListener(listener);
                    if(6 == type)
                        mAsusProcesslist.get(i).addTermialListener(listener);
                    if(8 == type)
                        mAsusProcesslist.get(i).addFlickHVListener(listener);
                    if(9 == type)
                        mAsusProcesslist.get(i).addEartouchAListener(listener);            
                }
            }
        }
    }


    /**
     * Clears the listener slot for this type on every record with this pid.
     */
    private void removeProcessTypeListener(int pID, int type){
        int listSize=mAsusProcesslist.size();

        for (int i = 0; i < listSize; i++) {
            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                if(5 == type)
                    mAsusProcesslist.get(i).removeEartouchListener();
                if(3 == type)
                    mAsusProcesslist.get(i).removeFlickListener();
                if(4 == type)
                    mAsusProcesslist.get(i).removeInstActivityListener();
                if(7 == type)
                    mAsusProcesslist.get(i).removePedometerListener();
                if(1 == type)
                    mAsusProcesslist.get(i).removeShakingListener();
                if(2 == type)
                    mAsusProcesslist.get(i).removeTappingListener();
                if(6 == type)
                    mAsusProcesslist.get(i).removeTermialListener();
                if(8 == type)
                    mAsusProcesslist.get(i).removeFlickHVListener();
                if(9 == type)
                    mAsusProcesslist.get(i).removeEartouchAListener();            
            }
        }
    }

    /**
     * Sets the enabled flag for this type to 1 on every record with this pid, which is what makes
     * a second enableSensing from that pid fail its guard; no record, no change.
     */
    private void enableProcessSensinglist(int pID, int type){
        int listSize=mAsusProcesslist.size();
        int enableSensing=1;

        if(checkProcessPidlist(pID)){
            for (int i = 0; i < listSize; i++) {
                String strname=mAsusProcesslist.get(i).getPackagename();
                int pid=mAsusProcesslist.get(i).getPid();
                if (pid == pID){
                    if(5 == type)
                        mAsusProcesslist.get(i).enableEartouchSensing(enableSensing);
                    if(3 == type)
                        mAsusProcesslist.get(i).enableFlickSensing(enableSensing);
                    if(4 == type)
                        mAsusProcesslist.get(i).enableInstActivitySensing(enableSensing);
                    if(7 == type)
                        mAsusProcesslist.get(i).enablePedometerSensing(enableSensing);
                    if(1 == type)
                        mAsusProcesslist.get(i).enableShakingSensing(enableSensing);
                    if(2 == type)
                        mAsusProcesslist.get(i).enableTappingSensing(enableSensing);
                    if(6 == type)
                        mAsusProcesslist.get(i).enableTermialSensing(enableSensing);
                    if(8 == type)
                        mAsusProcesslist.get(i).enableFlickHVSensing(enableSensing);
                    if(9 == type)
                        mAsusProcesslist.get(i).enableEartouchASensing(enableSensing);            
                }
            }
        }
    }


    /**
     * Clears the enabled flag for this type on every record with this pid, so the pid may enable
     * it again later.
     */
    private void disableProcessSensinglist(int pID, int type){
        int listSize=mAsusProcesslist.size();

        for (int i = 0; i < listSize; i++) {
            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();
            if (pid == pID){
                if(5 == type)
                    mAsusProcesslist.get(i).disableEartouchSensing();
                if(3 == type)
                    mAsusProcesslist.get(i).disableFlickSensing();
                if(4 == type)
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                if(7 == type)
                    mAsusProcesslist.get(i).disablePedometerSensing();
                if(1 == type)
                    mAsusProcesslist.get(i).disableShakingSensing();
                if(2 == type)
                    mAsusProcesslist.get(i).disableTappingSensing();
                if(6 == type)
                    mAsusProcesslist.get(i).disableTermialSensing();
                if(8 == type)
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                if(9 == type)
                    mAsusProcesslist.get(i).disableEartouchASensing();            
            }
        }
    }
    
    /**
     * Asks UserProcessQueryManager, through the ps command, whether this pid is running.
     */
    private boolean checkProcessRunning(int pID) {
        UserProcessQueryManager mUserProcessQueryManager=new UserProcessQueryManager();
        return mUserProcessQueryManager.checkProcessRunning(pID,mAdbShellPsCommand);
    }
    /**
     * Adds a record only when a name was found and no record already has it; if the lookup gives
     * null, no record is made and that pid's later add, enable, disable and remove calls fail
     * their guards with -1.
     */
    private void addPID(int pID) {
        String strname="";
        UserProcessQueryManager mUserProcessQueryManager=new UserProcessQueryManager();
        strname=mUserProcessQueryManager.getProcessRunningName(pID,mAdbShellPsCommand);
        if (strname != null){
            if (getProcessPidlist(strname)==0)
                mAsusProcesslist.add(new AsusProcess(pID,strname));
        }
    }
    
    /**
     * Returns the pid's process name, or an unset value when the lookup gives null, so
     * getProcessPidlist never receives null from startSensing.
     */
    private String getProcessName(int pID) {
        String strname="";
        UserProcessQueryManager mUserProcessQueryManager=new UserProcessQueryManager();
        String pkgName = mUserProcessQueryManager.getProcessRunningName(pID,mAdbShellPsCommand);
        if (pkgName!=null)
            strname=pkgName;
         MyLog.d(TAG, "getProcessName pID: " + pID +", pkgName: " + strname);
        return strname;
    }
    
    
    
    /**
     * Recovery for a restarted client: for every record whose name matches, each listener the
     * record holds is removed through removeSensorTypeListener under the stale pid, so wrapper
     * counts drop and an emptied wrapper is unregistered from the engine; then each enabled type
     * is disabled under that pid, and the record is removed. Listener sizes and all remaining
     * records are logged before and after.
     */
    private void processerrorhandler(int pID, String pNAME){
        MyLog.d(TAG,"error handle: New PID: " +pID+" package name: "+pNAME );

        int TerminalListenerSize;
        int ShakingListenerSize;
        int TappingListenerSize;
        int PedometerListenerSize;
        int FlickListenerSize;
        int ActivityListenerSize;
        int EarTouchListenerSize;
        int EarTouchAListenerSize;

        TerminalListenerSize = mIntelTerminalContextListener.getAsusSensorListenerSize();
        ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        TappingListenerSize = mIntelTappingListener.getAsusSensorListenerSize();
        PedometerListenerSize = mIntelPedometerListener.getAsusSensorListenerSize();
        FlickListenerSize = mIntelFlickListener.getAsusSensorListenerSize();
        ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        EarTouchListenerSize = mIntelEarTouchListener.getAsusSensorListenerSize();
        EarTouchAListenerSize = mIntelEarTouchAListener.getAsusSensorListenerSize();

        MyLog.d(TAG,"Original:");
        MyLog.d(TAG,"ShakingSize: " + ShakingListenerSize);
        MyLog.d(TAG,"TerminalSize: " + TerminalListenerSize);
        MyLog.d(TAG,"TappingSize: " + TappingListenerSize);
        MyLog.d(TAG,"PedometerSize: " + PedometerListenerSize);
        MyLog.d(TAG,"FlickSize: " + FlickListenerSize);
        MyLog.d(TAG,"ActivitySize: " + ActivityListenerSize);
        MyLog.d(TAG,"EarTouchSize: " + EarTouchListenerSize);
        MyLog.d(TAG, "EarTouchASize: " + EarTouchAListenerSize);

        for (int i = 0; i < mAsusProcesslist.size(); i++) {

            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();
            // Listeners are released before enabled types, and each release passes the record's
            // own stale pid so the per-pid guards in the private overloads find the record.
            if (pNAME.compareTo(strname) == 0){

                if (mAsusProcesslist.get(i).showEartouchListener() != null){
                    IAsusSensorListener EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    removeSensorTypeListener(5, EartouchListener, pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }

                if (mAsusProcesslist.get(i).showFlickListener() != null){
                    IAsusSensorListener FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    removeSensorTypeListener(3, FlickListener, pid);
                    mAsusProcesslist.get(i).removeFlickListener();
                }

                if (mAsusProcesslist.get(i).showInstActivityListener() != null){
                    IAsusSensorListener InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4, InstActivityListener, pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();
                }

                if (mAsusProcesslist.get(i).showPedometerListener() != null){
                    IAsusSensorListener PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7, PedometerListener, pid);
                    mAsusProcesslist.get(i).removePedometerListener();
                }

                if (mAsusProcesslist.get(i).showShakingListener() != null){
                    IAsusSensorListener ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1, ShakingListener, pid);
                    mAsusProcesslist.get(i).removeShakingListener();
                }

                if (mAsusProcesslist.get(i).showTappingListener() != null){
                    IAsusSensorListener TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2, TappingListener, pid);
                    mAsusProcesslist.get(i).removeTappingListener();
                }

                if (mAsusProcesslist.get(i).showTermialListener() != null){
                    IAsusSensorListener TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6, TermialListener, pid);
                    mAsusProcesslist.get(i).removeTermialListener();
                }
                
                if (mAsusProcesslist.get(i).showFlickHVListener() != null){
                    IAsusSensorListener FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();                    
                    removeSensorTypeListener(8, FlickHVListener, pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();
                }   

                if (mAsusProcesslist.get(i).showEartouchAListener() != null){
                    IAsusSensorListener EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                }   

                // A flag of 1 means this pid still holds one count of the type's counter;
                // disableSensing returns that count and disables the engine if it was the last.
                if (mAsusProcesslist.get(i).showEartouchSensing() == 1){
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                }

                if (mAsusProcesslist.get(i).showFlickSensing() == 1){
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }

                if (mAsusProcesslist.get(i).showInstActivitySensing() == 1){
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                }

                if (mAsusProcesslist.get(i).showPedometerSensing() == 1){
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }

                if (mAsusProcesslist.get(i).showShakingSensing() == 1){
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }

                if (mAsusProcesslist.get(i).showTappingSensing() == 1){
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }

                if (mAsusProcesslist.get(i).showTermialSensing() == 1){
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }
                
                if (mAsusProcesslist.get(i).showFlickHVSensing() == 1){
                    disableSensing(8, pid);                    
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }   

                if (mAsusProcesslist.get(i).showEartouchASensing() == 1){
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }   


                mAsusProcesslist.remove(i);
            }
        }
        //Show all process
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            // Logs the listener and enabled sections of every remaining record.
            int pid=mAsusProcesslist.get(i).getPid();
            showProcesslist(pid, 1, 1);
        }

        // Sizes are read again so the log shows the effect of the cleanup on each wrapper.
        TerminalListenerSize = mIntelTerminalContextListener.getAsusSensorListenerSize();
        ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        TappingListenerSize = mIntelTappingListener.getAsusSensorListenerSize();
        PedometerListenerSize = mIntelPedometerListener.getAsusSensorListenerSize();
        FlickListenerSize = mIntelFlickListener.getAsusSensorListenerSize();
        ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        EarTouchListenerSize = mIntelEarTouchListener.getAsusSensorListenerSize();
        EarTouchAListenerSize = mIntelEarTouchAListener.getAsusSensorListenerSize();

        MyLog.d(TAG,"Final:");
        MyLog.d(TAG,"ShakingSize: " + ShakingListenerSize);
        MyLog.d(TAG,"TerminalSize: " + TerminalListenerSize);
        MyLog.d(TAG,"TappingSize: " + TappingListenerSize);
        MyLog.d(TAG,"PedometerSize: " + PedometerListenerSize);
        MyLog.d(TAG,"FlickSize: " + FlickListenerSize);
        MyLog.d(TAG,"ActivitySize: " + ActivityListenerSize);
        MyLog.d(TAG,"EarTouchSize: " + EarTouchListenerSize);
        MyLog.d(TAG,"EarTouchASize: " + EarTouchAListenerSize);
    }

    /**
     * Empties the list by removing the head once per entry counted at the start; used when the
     * engine start fails.
     */
    private void removeProcessList(){        
        int listSize=mAsusProcesslist.size();
        MyLog.d(TAG,"removeProcessList size: "+ listSize);
        for (int i = 0; i < listSize; i++) {
            mAsusProcesslist.remove(0);
        }
    }

    /**
     * Sets the start state on the first record with this pid; cbServiceConnectedRunnable passes 1,
     * which stopSensing and getProcessStartSensingStateCnt look for.
     */
    private void setProcessStartSensingState (int pID, int state){
        boolean find = false;
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            int pid=mAsusProcesslist.get(i).getPid();
            if (pID == pid){
                mAsusProcesslist.get(i).setStartSensingState(state);
                find = true;
                break;
            }
        }
        if (!find) {
            MyLog.d(TAG,"setProcessStartSensingState can't find pid: "+ pID);
        }
    }

    /**
     * Returns the first matching record's start state, or 0 when the pid has no record, which
     * stopSensing treats as never started.
     */
    private int getProcessStartSensingState (int pID){ 
        int state= 0;
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            int pid=mAsusProcesslist.get(i).getPid();
            if (pID == pid){
                state = mAsusProcesslist.get(i).getStartSensingState();
                break;
            }
        }
        return state;
    }
    
    /**
     * Counts records in start state 1; stopSensing stops the engine only when this is 1, meaning
     * the caller is the last started process.
     */
    private int getProcessStartSensingStateCnt () {
        int cnt = 0;
        for (int i = 0; i < mAsusProcesslist.size(); i++) {
            if (mAsusProcesslist.get(i).getStartSensingState() == 1) {
                cnt ++;
            }
        }
        MyLog.d(TAG,"getProcessStartSensingStateCnt: "+cnt);
        return cnt;
    }
       
    

    /**
     * Same release sequence as processerrorhandler but keyed by pid instead of name and without
     * logging: listeners first, then enabled types, each through the private overloads with this
     * pid, then the record is removed. Called by stopSensing for the caller and by the start
     * onError for queued pids.
     */
    private void cleanlist(int pID){
        for (int i = 0; i < mAsusProcesslist.size(); i++) {

            String strname=mAsusProcesslist.get(i).getPackagename();
            int pid=mAsusProcesslist.get(i).getPid();
            // Each release call uses the record's pid, so the guards see the listener or flag
            // before the record's slot is cleared just after.
            if (pID == pid){
                if (mAsusProcesslist.get(i).showEartouchListener() != null){
                    IAsusSensorListener EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                    removeSensorTypeListener(5, EartouchListener, pid);
                    mAsusProcesslist.get(i).removeEartouchListener();
                }

                if (mAsusProcesslist.get(i).showFlickListener() != null){
                    IAsusSensorListener FlickListener = mAsusProcesslist.get(i).showFlickListener();
                    removeSensorTypeListener(3, FlickListener, pid);
                    mAsusProcesslist.get(i).removeFlickListener();
                }

                if (mAsusProcesslist.get(i).showInstActivityListener() != null){
                    IAsusSensorListener InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                    removeSensorTypeListener(4, InstActivityListener, pid);
                    mAsusProcesslist.get(i).removeInstActivityListener();
                }

                if (mAsusProcesslist.get(i).showPedometerListener() != null){
                    IAsusSensorListener PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                    removeSensorTypeListener(7, PedometerListener, pid);
                    mAsusProcesslist.get(i).removePedometerListener();
                }

                if (mAsusProcesslist.get(i).showShakingListener() != null){
                    IAsusSensorListener ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                    removeSensorTypeListener(1, ShakingListener, pid);
                    mAsusProcesslist.get(i).removeShakingListener();
                }

                if (mAsusProcesslist.get(i).showTappingListener() != null){
                    IAsusSensorListener TappingListener = mAsusProcesslist.get(i).showTappingListener();
                    removeSensorTypeListener(2, TappingListener, pid);
                    mAsusProcesslist.get(i).removeTappingListener();
                }

                if (mAsusProcesslist.get(i).showTermialListener() != null){
                    IAsusSensorListener TermialListener = mAsusProcesslist.get(i).showTermialListener();
                    removeSensorTypeListener(6, TermialListener, pid);
                    mAsusProcesslist.get(i).removeTermialListener();
                }
                
                if (mAsusProcesslist.get(i).showFlickHVListener() != null){
                    IAsusSensorListener FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                    removeSensorTypeListener(8, FlickHVListener, pid);
                    mAsusProcesslist.get(i).removeFlickHVListener();
                }

                if (mAsusProcesslist.get(i).showEartouchAListener() != null){
                    IAsusSensorListener EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                    removeSensorTypeListener(9, EartouchAListener, pid);
                    mAsusProcesslist.get(i).removeEartouchAListener();
                }

                if (mAsusProcesslist.get(i).showEartouchSensing() == 1){
                    disableSensing(5, pid);
                    mAsusProcesslist.get(i).disableEartouchSensing();
                }

                if (mAsusProcesslist.get(i).showFlickSensing() == 1){
                    disableSensing(3, pid);
                    mAsusProcesslist.get(i).disableFlickSensing();
                }

                if (mAsusProcesslist.get(i).showInstActivitySensing() == 1){
                    disableSensing(4, pid);
                    mAsusProcesslist.get(i).disableInstActivitySensing();
                }

                if (mAsusProcesslist.get(i).showPedometerSensing() == 1){
                    disableSensing(7, pid);
                    mAsusProcesslist.get(i).disablePedometerSensing();
                }

                if (mAsusProcesslist.get(i).showShakingSensing() == 1){
                    disableSensing(1, pid);
                    mAsusProcesslist.get(i).disableShakingSensing();
                }

                if (mAsusProcesslist.get(i).showTappingSensing() == 1){
                    disableSensing(2, pid);
                    mAsusProcesslist.get(i).disableTappingSensing();
                }

                if (mAsusProcesslist.get(i).showTermialSensing() == 1){
                    disableSensing(6, pid);
                    mAsusProcesslist.get(i).disableTermialSensing();
                }

                if (mAsusProcesslist.get(i).showFlickHVSensing() == 1){
                    disableSensing(8, pid);
                    mAsusProcesslist.get(i).disableFlickHVSensing();
                }

                if (mAsusProcesslist.get(i).showEartouchASensing() == 1){
                    disableSensing(9, pid);
                    mAsusProcesslist.get(i).disableEartouchASensing();
                }

                // Removing the record makes later calls from this pid fail their guards until
                // startSensing records it again.
                mAsusProcesslist.remove(i);
            }
        }
    }
}
