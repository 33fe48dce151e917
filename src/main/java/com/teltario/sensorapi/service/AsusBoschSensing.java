/*
 * Serves the sensing Binder interface by sharing a few hardware sources among many client
 * processes. Tapping, flick, flick HV and terminal context come from SensorManager sensors, while
 * shaking, pedometer, instant activity and ear touch A come from the context library's Sensing
 * object. A client first calls startSensing, which records its process by name and pid and answers
 * its callback on the handler thread; it then calls addSensorTypeListener and enableSensing per
 * integer type, and later the matching disable and remove calls and stopSensing. Per-type
 * AtomicInteger counters let only the first enabler and the last disabler touch a shared source,
 * while mAsusProcesslist holds per-process listener slots and enabled flags that gate each call
 * and drive cleanup. Most entry points hold the mObject lock, and enableBrdcst plus the SM setup
 * path attach internal listeners that turn shaking and flick events into broadcast intents.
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
import com.teltario.sensorapi.service.listener.BoschFlickHVListener;
import com.teltario.sensorapi.service.listener.BoschFlickListener;
import com.teltario.sensorapi.service.listener.BoschTappingListener;
import com.teltario.sensorapi.service.listener.BoschTerminalContextListener;
import com.teltario.sensorapi.service.listener.EarTouchAListener;
import com.teltario.sensorapi.service.listener.InstantActivityListener;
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
 * Process-wide single instance reached through getInstance. Its state falls into three groups:
 * setup handles filled once by AddAsusSensing or SMAddAsusSensing; per-type counters and aggregate
 * listeners declared further down; and the per-process bookkeeping in mAsusProcesslist. Integer
 * types 1 to 9 pick the branch in every method, and the code maps them to the listeners as
 * follows: 1 shaking, 2 tapping, 3 flick, 4 instant activity, 5 ear touch, 6 terminal context, 7
 * pedometer, 8 flick HV, 9 ear touch A.
 */
public class AsusBoschSensing extends IAsusSensing.Stub {

    private static final String TAG = "AsusBoschSensing";

    /**
     * Action and extra keys for the intents built by the three broadcast listeners. The type extra
     * carries the integer type, the item extra carries the matching item from AsusItem, and the
     * idle-intent extra carries AsusSensorService.mIdleIntent. A broadcast is sent only when that
     * intent is present.
     */
    static final String ASUS_SENSOR_ACTION = "com.teltario.action.sensor";
    static final String ASUS_SENSOR_ACTION_TYPE = "com.teltario.action.sensor.type";
    static final String ASUS_SENSOR_ACTION_ITEM = "com.teltario.action.sensor.item";
    static final String ASUS_SENSOR_ACTION_IDLEINTENT = "com.teltario.action.sensor.idleintent";

    /**
     * Context library handle, created at most once, either by AddAsusSensing or by
     * runAddAsusSensing. startSensing, stopSensing and the branches for types 1, 4, 7 and 9 all
     * use it, so one of the two setup paths must have run first.
     */
    private Sensing mIntelSensing;
    /**
     * Set by the first startSensing, which also starts the library and registers mAmReceiver. It
     * is cleared only by the full teardown in stopSensing, so the next startSensing after that
     * teardown starts the library and registers a fresh receiver again.
     */
    private boolean mIntelSensingStarted = false;
    /**
     * Status listener kept only on the SM path, where runAddAsusSensing builds it with a null
     * client listener. AddAsusSensing passes an unnamed new instance straight to Sensing instead.
     */
    private MySensingStatusListener mIntelSensingStatusListener;

    /**
     * Start callbacks waiting for an answer. startSensing appends to it under mObject, and
     * cbServiceConnectedRunnable drains it under the same lock.
     */
    private LinkedList<AsusSensingCallback> mSensingCb = new LinkedList<AsusSensingCallback>();
    /**
     * Lock taken by the Binder entry points and the handler runnables. Java monitors are
     * reentrant, so enableBrdcst and the cleanup helpers can call the public methods while they
     * already hold it.
     */
    private Object mObject = new Object();
    /**
     * Receiver registered by the first startSensing for the asus.com.* actions and unregistered in
     * the stopSensing teardown. The reference is set to null after unregistering so a second
     * teardown skips it.
     */
    private AsusSensorAmReceiver mAmReceiver;

    /**
     * Owning service, stored on the first addNew or SMaddNew call; later calls keep the first
     * value. Its mContext is used for system services, receiver registration and broadcasts.
     */
    private AsusSensorService mService;
    /**
     * Handler on mThread. Every delayed or posted runnable in this class runs on that single
     * thread, one after another.
     */
    private Handler mHandler = null;
    private HandlerThread mThread = null;
    /**
     * Emulation mode, read from a system property and refreshed by reloadDebugFlag. When it is
     * set, onReceiveEmulatorData forwards items to the aggregate listeners, and enableSensing
     * reports 0 for any call that passes the per-process check.
     */
    private boolean mIsEmulation = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0)==1);
    /**
     * Flag handed with the context to each SensorManager-side listener through setGAContext in
     * AddAsusSensing.
     */
    private boolean mBoschGAflag = true;
    /**
     * Gates processerrorhandler in startSensing. It starts as true, so by default a stale entry
     * whose pid is gone is cleaned up.
     */
    private boolean merrorhandle = true;

    /**
     * One AsusProcess per process name; addPID adds an entry only when the name is absent. Each
     * entry holds a pid, one listener slot and one 0/1 enabled flag per type, and a start state.
     * Lookups by pid stop at the first match.
     */
    public LinkedList<AsusProcess> mAsusProcesslist = new LinkedList<AsusProcess>();
    /**
     * Command string passed to UserProcessQueryManager for every pid-to-name lookup and liveness
     * check.
     */
    final String mAdbShellPsCommand = "ps";
    /**
     * Looked up once in AddAsusSensing together with the four sensors below. The registration and
     * unregistration calls in enableSensing, disableSensing and stopSensing use these fields, and
     * stopSensing does nothing when the manager is still null.
     */
    SensorManager mSensorManager = null;
    private Sensor mDoubleTap = null;
    private Sensor mTerminal = null;
    private Sensor mFlik = null;
    /**
     * Sensor type ids passed to getDefaultSensor. All four lie at or above 65536, the platform's
     * base for device-private sensor types.
     */
    public static final int SENSOR_TYPE_ZEN_BOSCH_DOUBLETAP = 65537;
    public static final int SENSORS_TYPE_ZEN_BOSCH_FLICK = 65538;
    public static final int SENSOR_TYPE_ZEN_BOSCH_FLICK_HV = 65539;
    public static final int SENSOR_TYPE_ZEN_BOSCH_TERMINAL = 65540;
    private Sensor mFlikHV = null;
     /**
      * Package-private constructor; getInstance creates the shared instance.
      */
     AsusBoschSensing(){
    }

    /**
     * Pairs a pending start callback with the pid of its caller. When the callback is answered,
     * that pid's process entry can be marked as started.
     */
    class AsusSensingCallback {
        IAsusSensingCallback cb;
        int pid;
    }

    /**
     * Answers every pending start callback, not only the one whose post triggered it. Each
     * caller's process is marked with start state 1 before onSuccess, which is the state
     * stopSensing checks. If addPID found no name for a pid, setProcessStartSensingState only
     * logs, and that caller's later stopSensing does nothing.
     */
    final Runnable cbServiceConnectedRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized(mObject)
            {
                ListIterator<AsusSensingCallback> iterator = mSensingCb.listIterator();

                if(iterator != null)
                {
                    while(iterator.hasNext())
                    {
                        AsusSensingCallback item = iterator.next();

                        IAsusSensingCallback cb = item.cb;
                        int pid = item.pid;

                        // State 1 is set before onSuccess. A client that goes on to call
                        // stopSensing therefore finds itself started.
                        setProcessStartSensingState (pid, 1);

                        try
                        {
                            cb.onSuccess();
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // Removing the entry in finally means each callback is answered at
                            // most once, even when the remote call throws RemoteException.
                            iterator.remove ();
                        }
                    }
                }
            }
        }
    };

    /**
     * Stores per-type sensitivity values (3 flick, 1 shaking, 2 tapping, 8 flick HV) that
     * enableBrdcst copies into the option it builds. For example, setSensitvity(8, 3) followed by
     * enableBrdcst(8, true) gives enableSensing a flick HV option with sensitivity 3, which it
     * maps to LOW. Any other type is only logged.
     */
    public void setSensitvity(int type, int sens) {
        if (type == 3)
            mFlickSensitivity = sens;
        else if (type == 1)
            mShakingSensitivity = sens;
        else if (type == 2)
            mTapingSensitivity = sens;
        else if (type == 8)
            mFlickHVSensitivity = sens;
        else
            MyLog.e(TAG, "setSensitivity error type: " + type );
    }

    /**
     * Re-reads the emulation property and the log flag. Only calls made after this one see the new
     * values.
     */
    public void reloadDebugFlag() {
        mIsEmulation = (SystemPropertiesRelectionUtility.getInt("persist.asussensor.emu", 0)==1);
        MyLog.reloadDebugFlag();
    }

    private static AsusBoschSensing mInstance;
    /**
     * Creates the instance on the first call and returns that same object afterwards. No lock is
     * taken here.
     */
    public static AsusBoschSensing getInstance() {
        if (mInstance == null)
            mInstance = new AsusBoschSensing();

        return mInstance;
    }

    /**
     * Setup entry used before startSensing. startSensing needs mService, mHandler and
     * mIntelSensing, and enableSensing needs the SensorManager and sensors, all of which
     * AddAsusSensing provides.
     */
    public void addNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        AddAsusSensing(ser, listener);
    }

    /**
     * Returns true when the platform lists at least one gyroscope. It reads mService.mContext, so
     * mService must already be set; AddAsusSensing sets it on the line just before calling this.
     */
    boolean isGryoExist() {
        boolean ret = false;
        SensorManager sMgr = (SensorManager)mService.mContext.getSystemService(Context.SENSOR_SERVICE);
        // getSensorList returns a list, empty when the device has no such sensor, so the size test
        // is enough.
        List<Sensor> gyro = sMgr.getSensorList(Sensor.TYPE_GYROSCOPE);
        if (gyro.size() > 0)
            ret = true;
        return ret;
    }

    /**
     * Each part is created only when still missing, so repeated addNew calls reuse the first
     * service, thread, sensors and Sensing object. The ear touch choice is made once, together
     * with mService.
     */
    private void AddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {
        if (mService == null)
        {
            mService = ser;
            // With no gyroscope, for example an empty gyroscope list, mUseEarTouchAccel becomes
            // true. From then on, type 5 requests to add, enable, disable or remove are handled as
            // type 9.
            mUseEarTouchAccel = !isGryoExist();
        }

        // The thread is started before its looper is read. getLooper waits until the looper
        // exists, so the handler is bound to a running loop.
        if (mThread == null)
        {
            mThread = new HandlerThread ("AsusSensingThread", Thread.MAX_PRIORITY);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }

        // The manager and the four sensor handles are fetched once. getDefaultSensor returns null
        // for a type the device does not provide.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) mService.getSystemService(Context.SENSOR_SERVICE);
            mDoubleTap = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_BOSCH_DOUBLETAP);
            mTerminal = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_BOSCH_TERMINAL);
            mFlik = mSensorManager.getDefaultSensor(SENSORS_TYPE_ZEN_BOSCH_FLICK);
            mFlikHV = mSensorManager.getDefaultSensor(SENSOR_TYPE_ZEN_BOSCH_FLICK_HV);
            // The SensorManager-side listeners get the service context before any of them can be
            // registered in enableSensing.
            mBoschFlickHVListener.setGAContext(mService.mContext, mBoschGAflag);
            mBoschFlickListener.setGAContext(mService.mContext, mBoschGAflag);
            mBoschTappingListener.setGAContext(mService.mContext, mBoschGAflag);
            mBoschTerminalContextListener.setGAContext(mService.mContext, mBoschGAflag);
            MyLog.d(TAG, "AddAsusSensing:getSystemService ");
        }
        // Shaking, pedometer, instant activity and ear touch A come from the context library.
        if (mIntelSensing == null)
            mIntelSensing = new Sensing(mService.mContext, new MySensingStatusListener());
    }

    /**
     * Answers the queued start callbacks once the context library has started. A failed start
     * is only logged: the SensorManager types still work.
     */
    final InitCallback mIntelInitCallback = new InitCallback() {
        // Library start callbacks. Both outcomes post the drain runnable to the handler thread, so
        // client callbacks are answered there and not on the library's callback thread.
        @Override
        public void onSuccess() {
            mHandler.post(cbServiceConnectedRunnable);
        }

        @Override
        public void onError(ContextError error) {
            // On a failed start, queued clients still receive onSuccess, not onError. Only the log
            // records the failure.
            MyLog.e(TAG, "Context Sensing Daemon Start fail: " + error.getMessage());
            mHandler.post(cbServiceConnectedRunnable);
        }
    };

    /**
     * Registers the calling process and queues its callback. A package is matched by name: if the
     * name already has a recorded pid that is no longer running, the stale entry is cleaned up
     * first; if it is running, the call ends with onError and nothing is queued. For example, a
     * package recorded with pid 100 that restarts as pid 200 is cleaned up when 100 is gone, and
     * rejected when 100 still runs. Every path that returns gives 0.
     */
    @Override
    public int startSensing(IAsusSensingCallback cb) throws RemoteException {
        MyLog.d(TAG, "Context Sensing Daemon Starting: " + mIntelSensingStarted);

        synchronized (mObject) {
            // The Binder caller pid identifies the client for every later per-process check.
            int mAsusPid = Binder.getCallingPid();
            String mAsusProcessname = getProcessName(mAsusPid);
            // 0 means no entry has this process name yet, which is the normal first start.
            int pidlist = getProcessPidlist(mAsusProcessname);
            boolean alive = false;
            // Liveness is checked only when a pid is on record. With no entry, alive stays false
            // and the call goes on to registration.
            if(0 != pidlist)
                alive = checkProcessRunning(pidlist);

            MyLog.d (TAG,
                    "getPidlist: " + pidlist +
                    " alive: " + alive);

            // A dead recorded pid hands control to processerrorhandler, which removes that entry.
            // addPID below can then add the new pid under the same name.
            if((pidlist > 0) && (!alive) && merrorhandle) {
                processerrorhandler(mAsusPid, mAsusProcessname);
            } else if (( pidlist > 0) && alive) {
                AsusSensorError er = new AsusSensorError();
                if (pidlist == mAsusPid) {
                    MyLog.e(TAG, "startSensing: duplicate startSensing: " +
                            mAsusProcessname + ", pid=" + pidlist);
                    er.setError(getClass(), "duplicate startSensing");
                } else {
                    MyLog.e(TAG, "startSensing: unknow situation!!: " +
                            mAsusProcessname+ ", pid=" + pidlist + ", asusPid=" + mAsusPid);
                    er.setError(getClass(), "unknow situation(pid duplicate)");
                }
                cb.onError(er);
                return 0;
            }

            // The callback is queued and the process added while the lock is still held.
            // cbServiceConnectedRunnable, which also locks mObject, therefore sees both together.
            AsusSensingCallback item = new AsusSensingCallback();
            item.cb = cb;
            item.pid = mAsusPid;
            mSensingCb.add(item);
            // addPID repeats the name lookup and adds an entry only when the name is not already
            // listed.
            addPID(mAsusPid);
            MyLog.d(TAG, "Package name: " + mAsusProcessname);
         }

        // This flag is read and set after the lock is released, and the start of the library below
        // happens only on the false-to-true transition.
        if (mIntelSensingStarted == false) {
            mIntelSensingStarted = true;
            MyLog.d(TAG, "Context Sensing Daemon Started");

            // The first startSensing also starts the context library; its callback is answered
            // once the library has started or failed. Later calls get theirs after 100 ms. The
            // receiver below is registered only while mIntelSensingStarted is false.
            mIntelSensing.start(mIntelInitCallback);

            // The receiver gets a reference to this instance before it is registered for the nine
            // asus.com.* actions.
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
        }
        else
        {
            //a new sensing callback added
            mHandler.postDelayed(cbServiceConnectedRunnable, 100);
        }

        return 0;
    }

    /**
     * Acts only for a process whose start callback was answered, that is, start state 1. A
     * rejected, unanswered or unknown caller only gets a log line. It also needs mSensorManager,
     * so a process served only by the SM setup path is not cleaned up here.
     */
    @Override
    public void stopSensing() {
        synchronized (mObject) {
        int mstopPid = Binder.getCallingPid();
        // getProcessStartSensingState returns 0 for a pid with no entry, so such a caller takes
        // the log-only branch.
        int state = getProcessStartSensingState(mstopPid);

        if (1 == state) {
            if (mSensorManager != null) {
                // The listener total is taken before cleanlist drops the caller's own listeners.
                // Shared teardown therefore happens only when every aggregate listener, the
                // caller's included, was removed before this call, and the caller is the last
                // started process. If the caller still holds one,
                // the receiver and the SensorManager registrations stay up after it leaves, even
                // when it was the last process.
                if ((0 == getListenerSize()) && (AsusProcess.getStartedCount(mAsusProcesslist) == 1) && (true == mIntelSensingStarted)){
                    MyLog.d(TAG, "stop Sensing(Bosch)" + mstopPid);
                    if (mAmReceiver != null) {
                        mService.mContext.unregisterReceiver(mAmReceiver);
                        mAmReceiver = null;
                    }

                    // The four SensorManager listeners are unregistered in this shared teardown
                    // whether or not disableSensing already removed them.
                    mSensorManager.unregisterListener(mBoschTappingListener);
                    mSensorManager.unregisterListener(mBoschFlickListener);
                    mSensorManager.unregisterListener(mBoschTerminalContextListener);
                    mSensorManager.unregisterListener(mBoschFlickHVListener);
                    // Stops the context library through IntelSensingCalls. Clearing the flag
                    // afterwards lets the next startSensing start it again and register a new
                    // receiver.
                    IntelSensingCalls.stop(mIntelSensing);
                    mIntelSensingStarted = false;
                }

                MyLog.d(TAG, "stop Sensing() Pid "+ mstopPid);
                // cleanlist runs whether or not the shared teardown happened. It removes the
                // caller's listeners, disables its types and drops its process entry, so the
                // caller must call startSensing again before further use.
                cleanlist(mstopPid);
            }
        } else
            MyLog.d(TAG, "stop Sensing(without start) Pid "+ mstopPid);
        }
    }

    /**
     * Sums the client listeners held by the eight aggregate listeners. Type 5 has no aggregate
     * listener, so ear touch listeners recorded only in process entries are not counted.
     */
    private int getListenerSize() {
        int size = 0;

        size += mBoschTerminalContextListener.getAsusSensorListenerSize();
        size += mIntelShakingListener.getAsusSensorListenerSize();
        size += mBoschTappingListener.getAsusSensorListenerSize();
        size += mIntelPedometerListener.getAsusSensorListenerSize();
        size += mBoschFlickListener.getAsusSensorListenerSize();
        size += mIntelInstActivityListener.getAsusSensorListenerSize();
        size += mBoschFlickHVListener.getAsusSensorListenerSize();
        size += mIntelEarTouchAListener.getAsusSensorListenerSize();

        return size;
    }

    /**
     * Binder entry: locks mObject and passes -1, so the private method uses the caller's pid.
     */
    @Override
    public int addSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return addSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * A pid of -1 means the Binder caller. Cleanup code passes the pid of the entry it is
     * clearing, because the Binder caller at that time can be a different process. Each process
     * may hold one listener per type. Returns 0 when the listener is recorded, and -1 when the
     * check fails or the type is unknown.
     */
    private int addSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        int addSensorTypeListener = 0;
        int result = -1;
        MyLog.d(TAG, "addSensorTypeListener: " + type + ", pid: " + pid);
        int pidListener;
        // Outside a Binder transaction, as on the handler thread in the SM path,
        // Binder.getCallingPid returns this process's own pid.
        if (-1 == pid)
            pidListener = Binder.getCallingPid();
        else
            pidListener = pid;

        // Redirect done before any lookup, so the per-process slot and aggregate listener used are
        // those of type 9.
        if (5 == type && mUseEarTouchAccel)
        {
            type = 9;
            MyLog.d(TAG, "addSensorTypeListener(replace to):" + type);
        }

        // Returns -1 for a pid with no entry, 0 for an entry without a listener of this type, and
        // 1 when one is already recorded. Only 0 goes on, so a process that never called
        // startSensing, or already holds a listener of this type, gets -1.
        int procListenersize = getProcessListenerSize(pidListener, type);

        if (0 != procListenersize) {
            MyLog.e(TAG, "addSensorTypeListener(size error !!!): size = "+ procListenersize + ", pid = " + pidListener);
        } else {
            // For the SensorManager types (6, 2, 3, 8), the first-listener and later-listener
            // branches differ only in logging. Registration with SensorManager happens in
            // enableSensing, not here.
            if (type == 6) {
                addSensorTypeListener = mBoschTerminalContextListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0) {
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    mBoschTerminalContextListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mBoschTerminalContextListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            }else if(type == 1) {
                // For the context library types (1, 7, 4, 9), the first listener also registers
                // the aggregate listener with the library for its context type. Later listeners
                // only join the aggregate.
                addSensorTypeListener = mIntelShakingListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    // Registration comes before the client listener joins the aggregate, so the
                    // aggregate is attached to the library before it holds any client.
                    IntelSensingCalls.addListener(mIntelSensing, ContextType.SHAKING, mIntelShakingListener);
                    mIntelShakingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mIntelShakingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if(type == 2) {
                // Tapping listeners go into mBoschTappingListener. It reaches the double-tap
                // sensor only once enableSensing registers it.
                addSensorTypeListener = mBoschTappingListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    mBoschTappingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mBoschTappingListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if(type == 7) {
                // Pedometer follows the shaking pattern, with ContextType.PEDOMETER registered by
                // the first listener.
                addSensorTypeListener = mIntelPedometerListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    IntelSensingCalls.addListener(mIntelSensing, ContextType.PEDOMETER, mIntelPedometerListener);
                    mIntelPedometerListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mIntelPedometerListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if(type == 3) {
                // Flick listeners only join mBoschFlickListener here; enableSensing does the
                // sensor registration.
                addSensorTypeListener = mBoschFlickListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    mBoschFlickListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                }
                else{
                    mBoschFlickListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if(type == 4) {
                // Instant activity follows the same pattern, with ContextType.INSTANT_ACTIVITY
                // registered by the first listener.
                addSensorTypeListener = mIntelInstActivityListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    IntelSensingCalls.addListener(mIntelSensing, ContextType.INSTANT_ACTIVITY, mIntelInstActivityListener);
                    mIntelInstActivityListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mIntelInstActivityListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if(type == 5) {
                // Ear touch has no aggregate listener. The counter is not read for this type, so
                // the first branch runs and only the process slot is recorded.
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if (type == 8) {
                // Flick HV listeners go into mBoschFlickHVListener; enableSensing registers it
                // with the flick HV sensor.
                addSensorTypeListener = mBoschFlickHVListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0){
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    mBoschFlickHVListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                }
                else{
                    mBoschFlickHVListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener("+ addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else if (type == 9) {
                // When the custom URN registration throws, the error is printed and the client
                // listener is still recorded, with 0 returned.
                addSensorTypeListener = mIntelEarTouchAListener.getAsusSensorListenerSize();
                if (addSensorTypeListener == 0) {
                    MyLog.d(TAG, "addSensorTypeListener(Bosch): "+ type + ", lister=" + listener);
                    try {
                        // Ear touch A has no ContextType and is registered through its custom URN.
                        mIntelSensing.addContextTypeListener(mCustomEarTouchAUrn, mIntelEarTouchAListener);
                    } catch (ContextProviderException e) {
                        e.printStackTrace();
                    }
                    // The listener is recorded in the aggregate and in the process entry even
                    // after a failed URN registration.
                    mIntelEarTouchAListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    result = 0;
                } else {
                    mIntelEarTouchAListener.addAsusSensorListener(listener);
                    addProcessTypeListener(pidListener, type, listener);
                    addSensorTypeListener++;
                    MyLog.d(TAG, "addSensorTypeListener(" + addSensorTypeListener + "): "+
                            type + ", lister=" + listener);
                    result = 0;
                }
            } else {
                //return directly
                return result;
            }
        }

        // Unknown types return -1 early and record nothing, as does a failed per-process check.
        return result;
    }

    /**
     * Binder entry: locks mObject and passes -1, so the private method uses the caller's pid.
     */
    @Override
    public int enableSensing(int type, AsusOption options) {
        synchronized (mObject) {
            return enableSensing(type, options, -1);
        }
    }

    /**
     * Each process may enable a type once; its 0/1 flag records that, and the type's counter
     * counts enabled processes. Returns 0 on success, -1 for a failed per-process check, an
     * unknown type or a library error, and -2 when the shaking provider reports it is not
     * available. Emulation mode turns every result after the per-process check into 0.
     */
    private int enableSensing(int type, AsusOption options, int pid) {
        int int_ret = 0;
        MyLog.d(TAG, "enableSensing: " + type + ", pid: " + pid);

        int pidSensing;

        // As in addSensorTypeListener, -1 stands for the Binder caller and cleanup code passes an
        // explicit pid.
        if (-1 == pid) {
            pidSensing = Binder.getCallingPid();
        }
        else {
            pidSensing = pid;
        }

        // Redirect done before the per-process check, so the flag checked and set is the type 9
        // flag.
        if (5 == type && mUseEarTouchAccel) {
            type = 9;
            MyLog.d(TAG, "enableSensing(replace to):" + type);
        }

        // Returns -1 for an unknown pid or type, otherwise the process's flag for the type. Only 0
        // goes on, so a process that did not call startSensing, or already enabled this type, gets
        // -1.
        int procSensingsize = getProcessSensingSize(pidSensing, type);
        if (0 != procSensingsize) {
            MyLog.e(TAG, "enableSensing(size error !!!): size = "+ procSensingsize + ", pid = " + pidSensing);
            int_ret = -1;
        } else {
            // Shared reference counting: compareAndSet(0, 1) succeeds only for the first enabler,
            // which registers the source; later callers only increment. For example, A enables (0
            // to 1, register) and B enables (2). B's disable lowers the count to 1, and A's
            // disable turns it from 1 to 0 and unregisters.
            if (type == 6) {
                if (mTerminalContextEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                    mSensorManager.registerListener(mBoschTerminalContextListener,
                            mTerminal, SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mTerminalContextEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+ type);
                }
            }else if(type == 1) {
                // A shaking builder is created only when a shaking option is present. The
                // requested sensitivity is checked and logged, but no setter is called on the
                // builder.
                ShakingOptionBuilder mShakingOption = null;

                if (options != null && options.mShakingOption != null)
                {
                    mShakingOption = new ShakingOptionBuilder();
                    int sensitivity = options.mShakingOption.getSensitivity();
                    MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + sensitivity);

                    // Accepted values are -1, 1, 2 and 3. Any other value is logged as unknown.
                    if (sensitivity == -1)
                    {
                    }
                    else if(sensitivity == 3) {
                    }
                    else if(sensitivity == 1) {
                    }
                    else if(sensitivity == 2) {
                    }
                    else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + sensitivity);
                    }

                }

                // The shaking enable goes to the library with the built bundle, or with null when
                // the caller gave no shaking option.
                if (mShakingEnabled.compareAndSet(0, 1)) {
                    try {
                        MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                        if (mShakingOption != null) {
                            mIntelSensing.enableSensing(ContextType.SHAKING, mShakingOption.toBundle());
                            enableProcessSensinglist(pidSensing, type);
                        } else {
                            mIntelSensing.enableSensing(ContextType.SHAKING, null);
                            enableProcessSensinglist(pidSensing, type);
                        }
                    } catch (ContextProviderException e) {
                        // On failure the counter goes back to 0 and the process flag stays unset,
                        // so this process or another can try again as the first enabler.
                        mShakingEnabled.set(0);
                        e.printStackTrace();

                        // Only this exact library message maps to -2, telling a provider missing
                        // from the device apart from other library failures, which map to -1.
                        if (e.getMessage().equals("Error enabling provider - shaking provider is not available on this phone"))
                            int_ret = -2;
                        else
                            int_ret = -1;
                    }
                } else {
                    int enableSensing = mShakingEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+ type);
                }
            } else if(type == 2) {
                // The tapping path reads options.mTappingOption directly, so it expects a non-null
                // options object.
                TappingOptionBuilder mTappingOption = new TappingOptionBuilder();

                if (options.mTappingOption != null)
                {
                    options.mTappingOption.getSensitivity();
                    // the requested sensitivity is read but a fixed value is used
                    int sensitivity = 1;

                    MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + sensitivity);

                    // Because the value is fixed at 1, this chain always picks HIGH. The other
                    // branches map 3 to LOW, 2 to MIDDLE and any other value to MIDDLE.
                    if (sensitivity != -1) {
                        if(sensitivity == 3) {
                            mTappingOption.setSensitivity(Sensitivity.LOW);
                        }
                        else if(sensitivity == 1) {
                            mTappingOption.setSensitivity(Sensitivity.HIGH);
                        }
                        else if(sensitivity == 2) {
                            mTappingOption.setSensitivity(Sensitivity.MIDDLE);
                        }
                        else {
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + sensitivity);
                            mTappingOption.setSensitivity(Sensitivity.MIDDLE);
                        }
                    }

                    // just support single tap and double tap
                    int[] filter = options.mTappingOption.getFilter();
                    // Filter values map 1 to SINGLE_TAP and 2 to DOUBLE_TAP. Other values are
                    // logged and skipped.
                    if (filter != null)
                    {
                        // The array has the input's length and is filled from the front. Skipped
                        // values leave null slots at the end: {1, 4, 2} gives [SINGLE_TAP,
                        // DOUBLE_TAP, null].
                        TappingType[] intel_filter = new TappingType[filter.length];
                        int type_add =0;
                        for(int item : filter)
                        {
                            switch(item)
                            {
                                case 1:
                                    intel_filter[type_add++] = TappingType.SINGLE_TAP;
                                    break;
                                case 2:
                                    intel_filter[type_add++] = TappingType.DOUBLE_TAP;
                                    break;
                                default:
                                    MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + item);
                                    break;
                            }
                        }
                        // The filter is applied only when at least one value was recognised. A
                        // filter made only of unknown values leaves the builder without one.
                        if (type_add > 0)
                            mTappingOption.setFilter(intel_filter);
                    }
                }
                // The first enabler registers mBoschTappingListener on the double-tap sensor at
                // normal delay. Later enablers only count.
                if (mTappingEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(BoschTapping): "+ type);
                    mSensorManager.registerListener(mBoschTappingListener,
                            mDoubleTap, SensorManager.SENSOR_DELAY_NORMAL);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mTappingEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+  type);
                }
            } else if(type == 7) {
                // Pedometer mode 2 selects ON_CHANGE, and mode 1 selects EVERY_N_HUNDREDS with the
                // option's NHundreds value. Any other mode is logged and falls back to ON_CHANGE.
                // Without a pedometer option, the builder is passed on as created.
                PedometerOptionBuilder mPedometerOption = new PedometerOptionBuilder();

                if (options.mPedometerOption != null)
                {
                    int mode = options.mPedometerOption.getMode();

                    // For example, mode 1 with NHundreds 3 sets EVERY_N_HUNDREDS and 3 on the
                    // builder.
                    if (mode == 2) {
                        mPedometerOption.setMode(Mode.ON_CHANGE);
                    }
                    else if(mode == 1){
                        mPedometerOption.setMode(Mode.EVERY_N_HUNDREDS);
                        int NHundreds = options.mPedometerOption.getNHundreds();
                        mPedometerOption.setNHundreds(NHundreds);
                    }
                    else {
                        MyLog.e(TAG, "enableSensing: " + type + ", unkown mode =" + mode);
                        mPedometerOption.setMode(Mode.ON_CHANGE);
                    }
                }

                // Pedometer and instant activity are enabled in the context library by the first
                // enabler. Ear touch only keeps the count and the per-process flag here.
                if (mPedometerEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                    IntelSensingCalls.enable(mIntelSensing, ContextType.PEDOMETER, mPedometerOption.toBundle());
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mPedometerEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+ type);
                }
            } else if(type == 3) {
                  // The flick builder exists only when a flick option is given. Without it, the
                  // first enabler still takes the count from 0 to 1 and sets its flag, but
                  // registers no sensor listener.
                  GestureFlickOptionBuilder mFlickOption = null;

                if (options != null && options.mFlickOption != null)
                {
                    // The requested flick sensitivity is read but the fixed value below is used.
                    // As with tapping, 1 selects HIGH.
                    mFlickOption = new GestureFlickOptionBuilder();
                    options.mFlickOption.getSensitivity();
                    // the requested sensitivity is read but a fixed value is used
                    int sensitivity = 1;

                    MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + sensitivity);

                    if (sensitivity != -1) {
                        if(sensitivity == 3) {
                            mFlickOption.setSensitivity(Sensitivity.LOW);
                        }
                        else if(sensitivity == 1) {
                            mFlickOption.setSensitivity(Sensitivity.HIGH);
                        }
                        else if(sensitivity == 2) {
                            mFlickOption.setSensitivity(Sensitivity.MIDDLE);
                        }
                        else {
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + sensitivity);
                            mFlickOption.setSensitivity(Sensitivity.MIDDLE);
                        }
                    }

                    int[] filter = options.mFlickOption.getFilter();
                    if (filter != null)
                    {
                        // Flick filter values map 1 to DOWN, 2 to LEFT, 3 to LEFT twice, 5 to
                        // RIGHT, 6 to RIGHT twice and 7 to UP. Other values, 4 included, are
                        // logged and skipped. For example, {2, 4, 7} gives [LEFT_FLICK, UP_FLICK,
                        // null].
                        FlickType[] intel_filter = new FlickType[filter.length];
                        int type_add =0;
                        for(int item : filter)
                        {
                            switch(item)
                            {
                                case 1:
                                    intel_filter[type_add++] = FlickType.DOWN_FLICK;
                                    break;
                                case 2:
                                    intel_filter[type_add++] = FlickType.LEFT_FLICK;
                                    break;
                                case 3:
                                    intel_filter[type_add++] = FlickType.LEFT_FLICK_TWICE;
                                    break;
                                case 5:
                                    intel_filter[type_add++] = FlickType.RIGHT_FLICK;
                                    break;
                                case 6:
                                    intel_filter[type_add++] = FlickType.RIGHT_FLICK_TWICE;
                                    break;
                                case 7:
                                    intel_filter[type_add++] = FlickType.UP_FLICK;
                                    break;
                                default:
                                    MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + item);
                                    break;
                            }
                        }

                        // As with tapping, the filter is set only when at least one value was
                        // recognised.
                        if (type_add > 0)
                            mFlickOption.setFilter(intel_filter);
                    }
                }

                // Registration on the flick sensor happens only when the first enabler supplied a
                // flick option. The counter and the process flag are updated either way.
                if (mFlickEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): " + type);
                    if (mFlickOption != null) {
                        mSensorManager.registerListener(mBoschFlickListener,
                                mFlik, SensorManager.SENSOR_DELAY_NORMAL);
                        enableProcessSensinglist(pidSensing, type);
                    } else
                        enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mFlickEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+  type);
                }
            } else if(type == 4) {
                // The instant activity path reads options.mInstActivityOption directly, so it
                // expects non-null options.
                InstantActivityOptionBuilder mInstantActivityOption = new InstantActivityOptionBuilder();

                if (options.mInstActivityOption != null)
                {
                    // Filter values map 1 to JUMPING, 2 to RUNNING, 3 to SEDENTARY and 4 to
                    // WALKING. Others are logged and skipped, leaving null slots at the end of the
                    // array.
                    int[] filter = options.mInstActivityOption.getFilter();
                    if (filter != null)
                    {
                        InstantActivityType[] intel_filter = new InstantActivityType[filter.length];
                        int type_add =0;
                        for(int item : filter)
                        {
                            switch(item)
                            {
                                case 1:
                                    intel_filter[type_add++] = InstantActivityType.JUMPING;
                                    break;
                                case 2:
                                    intel_filter[type_add++] = InstantActivityType.RUNNING;
                                    break;
                                case 3:
                                    intel_filter[type_add++] = InstantActivityType.SEDENTARY;
                                    break;
                                case 4:
                                    intel_filter[type_add++] = InstantActivityType.WALKING;
                                    break;
                                default:
                                    MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + item);
                                    break;
                            }
                        }

                        if (type_add > 0)
                            mInstantActivityOption.setFilter(intel_filter);
                    }
                }

                // The first enabler enables INSTANT_ACTIVITY in the library with the built bundle,
                // which holds the filter when one was recognised.
                if (mInstActivityEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                    IntelSensingCalls.enable(mIntelSensing, ContextType.INSTANT_ACTIVITY, mInstantActivityOption.toBundle());
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mInstActivityEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+ type);
                }
            } else if(type == 5) {
                // Ear touch filter values map 1 to EAR_TOUCH and 2 to EAR_TOUCH_BACK. Others are
                // logged and skipped.
                GestureEarTouchOptionBuilder mEarTouchOption = new GestureEarTouchOptionBuilder();

                if (options.mEarTouchOption != null)
                {
                    int[] filter = options.mEarTouchOption.getFilter();
                    if (filter != null)
                    {
                        EarTouchType[] intel_filter = new EarTouchType[filter.length];
                        int type_add =0;
                        for(int item : filter)
                        {
                            switch(item)
                            {
                                case 1:
                                    intel_filter[type_add++] = EarTouchType.EAR_TOUCH;
                                    break;
                                case 2:
                                    intel_filter[type_add++] = EarTouchType.EAR_TOUCH_BACK;
                                    break;
                                default:
                                    MyLog.e(TAG, "enableSensing: " + type + ", unkown filter =" + item);
                                    break;
                            }
                        }

                        if (type_add > 0)
                            mEarTouchOption.setFilter(intel_filter);
                    }
                }

                // Only the counter and the process flag change for type 5. No sensor or library
                // call is made.
                if (mEarTouchEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                    enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mEarTouchEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+ type);
                }
            } else if (type == 8) {
                // Flick HV sensitivity maps 3 to LOW and 1 to HIGH. Any other value, 2 included,
                // is logged and set to HIGH, while -1 leaves the builder without a sensitivity.
                GestureFlickOptionBuilder mFlickHVOption = null;

                if (options != null && options.mFlickHVOption != null) {
                    mFlickHVOption = new GestureFlickOptionBuilder();
                    int sensitivity = options.mFlickHVOption.getSensitivity();
                    MyLog.d(TAG, "enableSensing: " + type + ", sensitivity =" + sensitivity);

                    // For example, the default mFlickHVSensitivity of 1 used by enableBrdcst
                    // selects HIGH.
                    if (sensitivity != -1)
                    {
                        if(sensitivity == 3) {
                            mFlickHVOption.setSensitivity(Sensitivity.LOW);
                        }
                        else if(sensitivity == 1) {
                            mFlickHVOption.setSensitivity(Sensitivity.HIGH);
                        }
                        else {
                            MyLog.e(TAG, "enableSensing: " + type + ", unkown sensitivity =" + sensitivity);
                            mFlickHVOption.setSensitivity(Sensitivity.HIGH);
                        }
                    }
                }

                // As with flick, the flick HV sensor is registered only when the first enabler
                // gave a flick HV option.
                if (mFlickHVEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableSensing(Bosch): "+ type);
                    if (mFlickHVOption != null) {
                        mSensorManager.registerListener(mBoschFlickHVListener,
                                mFlikHV, SensorManager.SENSOR_DELAY_NORMAL);
                        enableProcessSensinglist(pidSensing, type);
                    } else
                        enableProcessSensinglist(pidSensing, type);
                } else {
                    int enableSensing = mFlickHVEnabled.incrementAndGet();
                    enableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "enableSensing("+ enableSensing + "): "+  type);
                }
            } else if (type == 9) {
                // nothing is registered for this type
            } else
            {
                // Unknown types are rejected with -1 and nothing is counted or flagged. In
                // emulation mode the line below still turns this into 0.
                int_ret = -1;
                MyLog.e(TAG, "enableSensing: unkown type=" + type);
            }

            // This override sits inside the branch that passed the per-process check, so a -1 from
            // that check is still returned.
            if (mIsEmulation)
                int_ret = 0;
        }

        // int_ret stays 0 for every recognised path that did not fail.
        return int_ret;
    }

    /**
     * Binder entry: locks mObject and passes -1, so the private method uses the caller's pid.
     */
    @Override
    public int disableSensing(int type) {
        synchronized (mObject) {
            return disableSensing(type, -1);
        }
    }

    /**
     * The reverse of enableSensing: the process must have its flag set for the type. Returns 0
     * when it is cleared, and -1 for a missing flag, an unknown pid or an unknown type. Only the
     * last disabler, found by compareAndSet(1, 0), reaches the shared teardown below; every other
     * caller decrements the count, clears its flag and returns 0 at once.
     */
    private int disableSensing(int type, int pid) {
        int result = -1;

        int pidSensing;
        if (-1 == pid)
            pidSensing = Binder.getCallingPid();
        else
            pidSensing = pid;

        MyLog.d(TAG, "disableSensing: " + type + ", pid: " + pid);

        // Same type 5 to 9 redirect as the other per-type entry points, so a client disables what
        // it enabled.
        if (5 == type && mUseEarTouchAccel)
        {
            type = 9;
            MyLog.d(TAG, "disableSensing(replace to):" + type);
        }

        // getProcessSensingSize gives -1 for an unknown pid and the 0/1 flag otherwise. Anything
        // not above 0 is refused.
        int procSensingsize = getProcessSensingSize(pidSensing, type);

        if ( procSensingsize <= 0) {
            MyLog.e(TAG, "disableSensing(size error !!!): size = "+ procSensingsize + ", pid = " + pidSensing);
        } else {
            int ctxtType = 0;

            // In each branch, ctxtType is set only when this caller was the last enabled process.
            // It then selects the teardown step below.
            if (type == 6) {
                // For example, with two terminal clients the first disable lowers the count from 2
                // to 1 and returns. The second one finds the count at 1 and unregisters the
                // sensor.
                if (mTerminalContextEnabled.compareAndSet(1, 0)) {
                    ctxtType = 6;
                } else {
                    // The decrement and the flag change happen together, so the count keeps
                    // matching the number of flagged processes.
                    int disableSensing = mTerminalContextEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 1) {
                if (mShakingEnabled.compareAndSet(1, 0)) {
                    ctxtType = 1;
                } else {
                    int disableSensing = mShakingEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 2) {
                if (mTappingEnabled.compareAndSet(1, 0)) {
                    ctxtType = 2;
                } else {
                    int disableSensing = mTappingEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 7) {
                if (mPedometerEnabled.compareAndSet(1, 0)) {
                    ctxtType = 7;
                } else {
                    int disableSensing = mPedometerEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 3) {
                if (mFlickEnabled.compareAndSet(1, 0)) {
                    ctxtType = 3;
                } else {
                    int disableSensing = mFlickEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 4) {
                if (mInstActivityEnabled.compareAndSet(1, 0)) {
                    ctxtType = 4;
                } else {
                    int disableSensing = mInstActivityEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if(type == 5) {
                if (mEarTouchEnabled.compareAndSet(1, 0)) {
                    ctxtType = 5;
                } else {
                    int disableSensing = mEarTouchEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if (type == 8) {
                if (mFlickHVEnabled.compareAndSet(1, 0)) {
                    ctxtType = 8;
                } else {
                    int disableSensing = mFlickHVEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else if (type == 9) {
                // Type 9 has nothing to unregister, so both branches only adjust the count and
                // clear the flag.
                if (mEarTouchAEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "disableSensing(Bosch): "+ type);
                    disableProcessSensinglist(pidSensing, type);
                    return 0;
                } else {
                    int disableSensing = mEarTouchAEnabled.decrementAndGet();
                    disableProcessSensinglist(pidSensing, type);
                    MyLog.d(TAG, "disableSensing("+ disableSensing + "): "+ type);
                    return 0;
                }
            } else
            {
                MyLog.e(TAG, "disableSensing: unkown type=" + type);
                return result;
            }

            // Only the last disabler reaches this point. Of the types that get here, tapping,
            // flick and terminal context have a SensorManager listener to drop, and shaking,
            // instant activity and pedometer are disabled in the context library.
            MyLog.d(TAG, "disableSensing(Bosch): "+ type + "ctxtType: " + ctxtType);
            if (ctxtType == 2) {
                mSensorManager.unregisterListener(mBoschTappingListener);
                MyLog.d(TAG, "disableSensing(TAPPING)");
            } else if(ctxtType == 3) {
                mSensorManager.unregisterListener(mBoschFlickListener);
                MyLog.d(TAG, "disableSensing(GESTURE_FLICK)");
            } else if(ctxtType == 8) {
                mSensorManager.unregisterListener(mBoschFlickHVListener);
                MyLog.d(TAG, "disableSensing(GESTURE_FLICK_HV)");
            } else if(ctxtType == 6) {
                mSensorManager.unregisterListener(mBoschTerminalContextListener);
                MyLog.d(TAG, "disableSensing(TERMINAL_CONTEXT)");
            } else if ((ctxtType == 5) ||
                    (ctxtType == 9)) {
                MyLog.d(TAG, "disableSensing(GESTURE_EAR_TOUCH)");
            } else if (ctxtType == 1 || ctxtType == 4 || ctxtType == 7) {
                IntelSensingCalls.disable(mIntelSensing, ctxtType);
            } else
                MyLog.d(TAG, "disableSensing(Bosch):null");

            // The flag is cleared after the shared source is released. A failure above it would
            // leave the flag set for a retry.
            disableProcessSensinglist(pidSensing, type);
            result = 0;
        }

        // result becomes 0 only after a teardown step has been chosen.
        return result;
    }

    /**
     * Binder entry: locks mObject and passes -1, so the private method uses the caller's pid.
     */
    @Override
    public int removeSensorTypeListener(int type, IAsusSensorListener listener) {
        synchronized (mObject) {
            return removeSensorTypeListener(type, listener, -1);
        }
    }

    /**
     * The process must hold a listener of this type. The client listener is taken out of the
     * aggregate listener, and when removeAsusSensorListener reports success the process slot is
     * cleared. For library types, removing the last client also detaches the aggregate from the
     * library; if that throws, the slot stays set. SensorManager registrations are not touched
     * here.
     */
    private int removeSensorTypeListener(int type, IAsusSensorListener listener, int pid) {
        int removeSensorTypeListener ;
        int result = -1;
        MyLog.d(TAG, "removeSensorTypeListener: " + type + ", pid: " + pid);

        int pidTypeListener;
        if (pid == -1) {
            pidTypeListener = Binder.getCallingPid();
        }
        else {
            pidTypeListener = pid;
        }

        if (5 == type && mUseEarTouchAccel)
        {
            type = 9;
            MyLog.d(TAG, "removeSensorTypeListener(replace to):" + type);
        }

        // -1 means the pid has no entry and 0 means no listener of this type. Both are refused
        // with -1.
        int procListenersize = getProcessListenerSize(pidTypeListener ,type);
        if (procListenersize <= 0) {
            MyLog.e(TAG, "removeSensorTypeListener(size error !!!): size = "+ procListenersize + ", pid = " + pidTypeListener);
        } else {
            // When removeAsusSensorListener reports false, the process slot stays set and no
            // cleanup of the slot happens.
            if (type == 6) {
                boolean remove = mBoschTerminalContextListener.removeAsusSensorListener(listener);
                if (remove){
                    removeSensorTypeListener = mBoschTerminalContextListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                        removeProcessTypeListener(pidTypeListener, type);
                        result = 0;
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): " + type);
                        result = 0;
                    }
                }
            }else if(type == 1) {
                // Shaking uses the library path: after the last client leaves,
                // removeContextTypeListener detaches mIntelShakingListener.
                boolean mRemove = mIntelShakingListener.removeAsusSensorListener(listener);
                if (mRemove ){
                    removeSensorTypeListener = mIntelShakingListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        try {
                            MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                            // The process slot is cleared only after the library call returns, so
                            // an exception leaves the slot in place.
                            mIntelSensing.removeContextTypeListener(mIntelShakingListener);
                            removeProcessTypeListener(pidTypeListener, type);
                            result =0;
                        } catch (ContextProviderException e) {
                            e.printStackTrace();
                        }
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result =0;
                    }
                }
            } else if(type == 2) {
                boolean mRemove = mBoschTappingListener.removeAsusSensorListener(listener);
                if (mRemove ){
                    removeSensorTypeListener = mBoschTappingListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                        removeProcessTypeListener(pidTypeListener, type);
                        result = 0;
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result = 0;
                    }
                }
            } else if(type == 7) {
                boolean mRemove = mIntelPedometerListener.removeAsusSensorListener(listener);
                if (
                    mRemove
                ){
                    removeSensorTypeListener = mIntelPedometerListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        try {
                            MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                            mIntelSensing.removeContextTypeListener(mIntelPedometerListener);
                            removeProcessTypeListener(pidTypeListener, type);
                            result =0;
                        } catch (ContextProviderException e) {
                            e.printStackTrace();
                        }
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result =0;
                    }
                }
            } else if(type == 3) {
                boolean remove = mBoschFlickListener.removeAsusSensorListener(listener);
                if (remove){
                    removeSensorTypeListener = mBoschFlickListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                        removeProcessTypeListener(pidTypeListener, type);
                        result = 0;
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result = 0;
                    }
                }
            } else if(type == 4) {
                boolean mRemove = mIntelInstActivityListener.removeAsusSensorListener(listener);
                if (mRemove ){
                    removeSensorTypeListener = mIntelInstActivityListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        try {
                            MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                            mIntelSensing.removeContextTypeListener(mIntelInstActivityListener);
                            removeProcessTypeListener(pidTypeListener, type);
                            result =0;
                        } catch (ContextProviderException e) {
                            e.printStackTrace();
                        }
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result =0;
                    }
                }
            } else if(type == 5) {
            } else if (type == 8) {
                boolean mRemove = mBoschFlickHVListener.removeAsusSensorListener(listener);
                if (mRemove){
                    removeSensorTypeListener = mBoschFlickHVListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0){
                        MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                        removeProcessTypeListener(pidTypeListener, type);
                        result = 0;
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result = 0;
                    }
                }
            } else if (type == 9) {
                boolean mRemove = mIntelEarTouchAListener.removeAsusSensorListener(listener);
                if (mRemove ){
                    removeSensorTypeListener = mIntelEarTouchAListener.getAsusSensorListenerSize();
                    if (removeSensorTypeListener == 0) {
                        try {
                            MyLog.d(TAG, "removeSensorTypeListener(Bosch): "+ type);
                            mIntelSensing.removeContextTypeListener(mIntelEarTouchAListener);
                            removeProcessTypeListener(pidTypeListener, type);
                            result =0;
                        } catch (ContextProviderException e) {
                            e.printStackTrace();
                        }
                    } else {
                        removeProcessTypeListener(pidTypeListener, type);
                        MyLog.d(TAG, "removeSensorTypeListener("+ removeSensorTypeListener + "): "+ type);
                        result =0;
                    }
                }
            } else
            {
                MyLog.e(TAG, "removeSensorTypeListener: unkown type=" + type);
                return result;
            }

            // Any recognised type that passes the per-process check returns 0 from here, whatever
            // its branch did.
            result = 0;
        }

        return result;
    }

    /**
     * When emulation is on, routes an injected item by its context type to the matching aggregate
     * listener through onEmuReceive. Type 5 has no aggregate, and unknown types are only logged.
     * The method returns 0 whether or not emulation is on.
     */
    public int onReceiveEmulatorData(AsusAmItem item){
        if(mIsEmulation)
        {
            MyLog.d(TAG,"onReceiveEmulatorData: type=" + item.getContextType());
            // The context type chosen here uses the same type numbers as the Binder methods.
            switch(item.getContextType())
            {
                case 6:
                    mBoschTerminalContextListener.onEmuReceive(item);
                    break;
                case 1:
                    mIntelShakingListener.onEmuReceive(item);
                    break;
                case 2:
                    mBoschTappingListener.onEmuReceive(item);
                    break;
                case 7:
                    mIntelPedometerListener.onEmuReceive(item);
                    break;
                case 3:
                    mBoschFlickListener.onEmuReceive(item);
                    break;
                case 4:
                    mIntelInstActivityListener.onEmuReceive(item);
                    break;
                // Ear touch items are dropped, as no aggregate listener exists for type 5.
                case 5:
                    break;
                case 8:
                    mBoschFlickHVListener.onEmuReceive(item);
                    break;
                case 9:
                    mIntelEarTouchAListener.onEmuReceive(item);
                    break;
                default:
                    MyLog.e(TAG, "onReceiveEmulatorData: no type=");
                    break;
            }
        }

        return 0;
    }

    /**
     * Turns broadcasting of shaking (1), flick (3) or flick HV (8) events on or off for the
     * calling process, with its own count per type. It shares the per-process enabled flag with
     * enableSensing, so a process that already enabled the type through enableSensing is refused
     * with -1. Other types return 1 untouched.
     */
    @Override
    public int enableBrdcst(int type, boolean enable) {
        synchronized (mObject) {
        int result = 1;
         int enpidSensing  = Binder.getCallingPid();
         // The caller's enabled flag for the type acts as its broadcast flag as well.
         int procSensingsize = getProcessSensingSize(enpidSensing, type);

        // Enabling needs the flag at 0 and disabling needs it above 0. Otherwise -1 is returned
        // before any count changes.
        if(enable){
            if (0 != procSensingsize) {
                MyLog.e(TAG, "enableBrdcst(size error !!!): size = "+ procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }
        } else {
            if ( procSensingsize <= 0) {
                MyLog.e(TAG, "enableBrdcst-dis(size error !!!): size = "+ procSensingsize + ", pid = " + enpidSensing);
                return -1;
            }
        }

        // Worked order: A enables (count 1, broadcast listener added under A, sensing enabled) and
        // B enables (count 2). A disables (count 1, A's flag cleared). B disables last: it turns
        // off sensing under B's pid and removes the listener recorded under A.
        if(type == 1) {
            if (enable){
                // Only the first broadcast enabler adds the internal listener and enables sensing.
                // Both nested calls use the Binder caller pid, so they are booked to this process.
                if (mShakingBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Bosch): "+ type);
                     // The internal listener sits in the caller's shaking listener slot. A failed
                     // per-process check there returns -1, which is not checked here.
                     addSensorTypeListener(type,mAsusShakingBrdcstListener);

                     AsusSnsShakingOption option = new AsusSnsShakingOption();
                    option.setSensitivity(mShakingSensitivity);

                     AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(1);
                    asusOption.mShakingOption = option;
                     // The nested enableSensing takes the sensing count from 0 to 1 and sets this
                     // caller's flag. Later broadcast enablers do not touch the sensing count.
                     enableSensing(type, asusOption);
                    // Sets the flag again for the case where the nested enableSensing left it
                    // unset, for example after a library failure.
                    enableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    // Later enablers only count and set their own flag, so each of them passes the
                    // check when it later disables.
                    int enableBrdcst =mShakingBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst("+ enableBrdcst + "): "+ type);
                    result = 0;
                }
            } else {
                // Only the last broadcast disabler releases the shared source and the internal
                // listener.
                if (mShakingBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disBosch): "+ type);
                    // disableSensing requires this pid's flag, and removeSensorTypeListener the
                    // listener entry of the process that added the broadcast listener, to still be
                    // present. The flag is therefore cleared only after both have run.
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusShakingBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusShakingBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else if (mShakingBrdcstEnabled.get() != 0) {
                    // A count already at 0 falls to the branch below, so repeated disables never
                    // push the count below zero.
                    int disableBrdcst =mShakingBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis("+ disableBrdcst + "): "+ type);
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): "+ type);
                    result = 0;
                }
            }
        } else if(type == 3) {
            if (enable){
                // Flick broadcasts repeat the shaking pattern, with an option built from
                // mFlickSensitivity.
                if (mFlickBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Bosch): "+ type);
                     addSensorTypeListener(type,mAsusFlickBrdcstListener);

                     AsusSnsFlickOption option = new AsusSnsFlickOption();
                    option.setSensitivity(mFlickSensitivity);

                     AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(3);
                    asusOption.mFlickOption = option;

                     enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    int enableBrdcst =mFlickBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst("+ enableBrdcst + "): "+ type);
                    result = 0;
                }
            } else {
                // Same release order as shaking: disable sensing, remove the listener from the
                // process that added it, then clear the caller's flag.
                if (mFlickBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disBosch): "+ type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else if (mFlickBrdcstEnabled.get() != 0) {
                    int disableBrdcst = mFlickBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis("+ disableBrdcst + "): "+ type);
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): "+ type);
                    result = 0;
                }
            }
       } else if (type == 8) {
            if (enable) {
                // Flick HV broadcasts repeat the pattern, with mFlickHVSensitivity in an
                // AsusSnsFlickHVOption.
                if (mFlickHVBrdcstEnabled.compareAndSet(0, 1)) {
                    MyLog.d(TAG, "enableBrdcst(Bosch_FlickHV): "+ type);
                    addSensorTypeListener(type, mAsusFlickHVBrdcstListener);

                    AsusSnsFlickHVOption option = new AsusSnsFlickHVOption();
                    option.setSensitivity(mFlickHVSensitivity);

                    AsusOption asusOption = new AsusOption();
                    asusOption.setOptionType(8);
                    asusOption.mFlickHVOption = option;

                    enableSensing(type, asusOption);
                    enableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    int enableBrdcst =mFlickHVBrdcstEnabled.incrementAndGet();
                    enableProcessSensinglist(enpidSensing, type);
                    MyLog.d(TAG, "enableBrdcst("+ enableBrdcst + "): "+ type);
                    result = 0;
                }
            } else {
                // Same release order as shaking and flick.
                if (mFlickHVBrdcstEnabled.compareAndSet(1, 0)) {
                    MyLog.d(TAG, "enableBrdcst(disBosch_FlickHV): "+ type);
                    disableSensing(type);
                    removeSensorTypeListener(type, mAsusFlickHVBrdcstListener, AsusProcess.getListenerPid(mAsusProcesslist, mAsusFlickHVBrdcstListener));
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else if (mFlickHVBrdcstEnabled.get() != 0) {
                    int disableBrdcst = mFlickHVBrdcstEnabled.decrementAndGet();
                    MyLog.d(TAG, "enableBrdcst-dis("+ disableBrdcst + "): "+ type);
                    disableProcessSensinglist(enpidSensing, type);
                    result = 0;
                } else {
                    MyLog.d(TAG, "enableBrdcst-dis(get 0 do nothing): "+ type);
                    result = 0;
                }
            }
        }

        // 0 after any handled enable or disable of types 1, 3 and 8, and 1 for any other type.
        return result;
        }
    }

    /**
     * Start callback used by the SM path through runStartSensing. On success it schedules the
     * flick broadcast 500 ms later on the handler thread; a failed start is only logged.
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
            // runEnableBrdcst runs on the handler thread, so its Binder caller pid is this
            // process's own pid.
            mHandler.postDelayed(runEnableBrdcst, 500);
        }

        // No retry is scheduled on error, so the flick broadcast is not enabled on this path.
        @Override
        public void onError(AsusSensorError err) throws RemoteException {
            MyLog.d(TAG, "Context Sensing Daemon Start fail");

        }

    };

    /**
     * Turns shaking items into a broadcast with the shaking item attached. Items of any other type
     * are ignored.
     */
    IAsusSensorListener mAsusShakingBrdcstListener = new IAsusSensorListener.Stub() {

        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if (type == 1) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                // FLAG_RECEIVER_REPLACE_PENDING lets a newer broadcast replace a matching one that
                // has not been delivered yet.
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mShakingItem);
                // Nothing is sent while AsusSensorService.mIdleIntent is null; the event is only
                // logged.
                if(AsusSensorService.mIdleIntent != null){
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
     * Default sensitivities copied into the options that enableBrdcst builds. setSensitvity
     * changes them for later broadcast enables.
     */
    int mShakingSensitivity = 2;
    int mTapingSensitivity = 2;
    int mFlickSensitivity = 2;
    int mFlickHVSensitivity = 1;

    /**
     * Each counter holds how many processes have the type enabled. Each aggregate listener
     * collects the client listeners added for that type, and is the object registered with
     * SensorManager or the context library.
     */
    AtomicInteger mTerminalContextEnabled = new AtomicInteger();
    BoschTerminalContextListener mBoschTerminalContextListener = new BoschTerminalContextListener();
    AtomicInteger mShakingEnabled = new AtomicInteger();
    ShakingListener mIntelShakingListener = new ShakingListener();
    AtomicInteger mTappingEnabled = new AtomicInteger();
    BoschTappingListener mBoschTappingListener = new BoschTappingListener();
    AtomicInteger mPedometerEnabled = new AtomicInteger();
    PedometerListener mIntelPedometerListener = new PedometerListener();
    AtomicInteger mFlickEnabled = new AtomicInteger();
    BoschFlickListener mBoschFlickListener = new BoschFlickListener();
    AtomicInteger mInstActivityEnabled = new AtomicInteger();
    InstantActivityListener mIntelInstActivityListener = new InstantActivityListener();
    AtomicInteger mEarTouchEnabled = new AtomicInteger();
    AtomicInteger mFlickHVEnabled = new AtomicInteger();
    BoschFlickHVListener mBoschFlickHVListener = new BoschFlickHVListener();
    String mCustomFlickUrn = "urn:intel:context:device:custom:flick-vertHorz";
    /**
     * Count for type 9. enableSensing leaves it untouched, while disableSensing changes it only
     * when a process flag for type 9 is set.
     */
    AtomicInteger mEarTouchAEnabled = new AtomicInteger();
    EarTouchAListener mIntelEarTouchAListener = new EarTouchAListener();
    /**
     * URN used to register the ear touch A aggregate with the library, since that type has no
     * ContextType.
     */
    String mCustomEarTouchAUrn = "urn:intel:context:device:custom:eartouch-accel";
    /**
     * Set from the gyroscope check in AddAsusSensing. The SM path leaves it false.
     */
    boolean mUseEarTouchAccel = false;

    /**
     * Turns flick items into a broadcast carrying the flick item. Other types are ignored, and
     * nothing is sent without an idle intent.
     */
    IAsusSensorListener mAsusFlickBrdcstListener = new IAsusSensorListener.Stub() {

        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if (type == 3) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, type);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickItem);
                if(AsusSensorService.mIdleIntent != null){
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
     * Same as the flick broadcast listener for type 8, with the type extra written as 8.
     */
    IAsusSensorListener mAsusFlickHVBrdcstListener = new IAsusSensorListener.Stub() {

        @Override
        public void onReceive(AsusItem item) throws RemoteException {
            int type = item.getContextType();
            if (type == 8) {
                Intent intent = new Intent(ASUS_SENSOR_ACTION);
                intent.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
                intent.putExtra(ASUS_SENSOR_ACTION_TYPE, 8);
                intent.putExtra(ASUS_SENSOR_ACTION_ITEM, item.mFlickHVItem);
                if(AsusSensorService.mIdleIntent != null){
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
     * Broadcast counts, separate from the sensing counts. Only their 0-to-1 and 1-to-0 transitions
     * add or remove the internal listener and enable or disable sensing.
     */
    AtomicInteger mShakingBrdcstEnabled = new AtomicInteger();
    AtomicInteger mFlickBrdcstEnabled = new AtomicInteger();
    AtomicInteger mFlickHVBrdcstEnabled = new AtomicInteger();

    /**
     * First step of the SM setup chain: build the Sensing object with a status listener that has
     * no client listener, then start sensing 500 ms later. When Sensing already exists, the chain
     * stops here and runStartSensing is not scheduled.
     */
    final Runnable runAddAsusSensing = new Runnable() {
        @Override
        public void run() {
            synchronized(mObject) {
                if (mIntelSensing == null) {
                    mIntelSensingStatusListener = new MySensingStatusListener();
                    // A null client listener means library status changes are not passed on to any
                    // client on this path.
                    mIntelSensingStatusListener.setAsusSensingStatusListener(null);
                    mIntelSensing = new Sensing (mService.mContext, mIntelSensingStatusListener);

                    MyLog.d(TAG, "post runStartSensing(delay 500ms)");
                    // The 500 ms gap separates building Sensing from starting it.
                    mHandler.postDelayed(runStartSensing, 500);
                } else
                    MyLog.d(TAG, "runAddAsusSensing mIntelSensing != null");
            }
        }
    };

    /**
     * Enables the flick broadcast for this process. It is scheduled by mSMEmuSensingCallback after
     * a successful start.
     */
    final Runnable runEnableBrdcst = new Runnable() {
        @Override
        public void run() {
            enableBrdcst(3, true);
        }
    };

    /**
     * Calls startSensing as a local call under mObject, with this process's pid as caller. Any
     * exception, remote or runtime, is logged and not rethrown on the handler thread.
     */
    final Runnable runStartSensing= new Runnable() {
        @Override
        public void run() {
            synchronized(mObject)
            {
                    try {
                        startSensing(mSMEmuSensingCallback);
                    } catch (Exception e) {
                        // getLocalizedMessage can be null for some exceptions; the log call gets
                        // whatever it returns.
                        MyLog.e(TAG, e.getLocalizedMessage());
                    }
            }
        }
    };

    /**
     * Setup entry for the SM path. Unlike addNew, it does not look up the SensorManager or the
     * sensors and does not check for a gyroscope.
     */
    public void SMaddNew(AsusSensorService ser, IAsusSensingStatusListener listener) {
        SMAddAsusSensing(ser, listener);
    }

    /**
     * Sets mService and the handler thread when missing, then posts runAddAsusSensing. That step
     * builds Sensing, starts sensing 500 ms later, and the start callback enables the flick
     * broadcast 500 ms after that.
     */
    private void SMAddAsusSensing(AsusSensorService ser, IAsusSensingStatusListener listener) {
        if (mService == null)
            mService = ser;

        if (mThread == null)
        {
            mThread = new HandlerThread ("AsusSensingThread", Thread.MAX_PRIORITY);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }

        MyLog.d(TAG, "post runAddAsusSensing");
        mHandler.post(runAddAsusSensing);
    }

    /**
     * Returns -1 when no entry has the pid or the type is unknown, 0 when the entry has no
     * listener of the type, and 1 when it has one. Only the first entry with the pid is looked at.
     */
    private int getProcessListenerSize (int pID, int type) {
        int listSize = mAsusProcesslist.size();
        int ret = -1;
        int pid, i;

        for (i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();

            if( pid == pID) {
                MyLog.d(TAG, "getProcessListenerSize find pid(type, pid): (" + type + ", " + pID + ")");

                // A match starts at 0, so a known pid with an empty slot is told apart from an
                // unknown pid (-1).
                ret = 0;
                switch (type) {
                    case 1:
                        if( mAsusProcesslist.get(i).showShakingListener() != null )
                            ret = 1;
                        break;
                    case 2:
                        if( mAsusProcesslist.get(i).showTappingListener() != null )
                            ret = 1;
                        break;
                    case 7:
                        if( mAsusProcesslist.get(i).showPedometerListener() != null )
                            ret = 1;
                        break;
                    case 3:
                        if( mAsusProcesslist.get(i).showFlickListener() != null )
                            ret = 1;
                        break;
                    case 4:
                        if( mAsusProcesslist.get(i).showInstActivityListener() != null )
                            ret = 1;
                        break;
                    case 5:
                        if( mAsusProcesslist.get(i).showEartouchListener() != null )
                            ret = 1;
                        break;
                    case 6:
                        if( mAsusProcesslist.get(i).showTermialListener() != null )
                            ret = 1;
                        break;
                    case 8:
                        if( mAsusProcesslist.get(i).showFlickHVListener() != null )
                            ret = 1;
                        break;
                    case 9:
                        if( mAsusProcesslist.get(i).showEartouchAListener() != null )
                            ret = 1;
                        break;
                    default:
                        MyLog.e(TAG, "getProcessListenerSize unkown type: " + type);
                        ret = -1;
                        break;
                }

                // Stops at the first matching pid, so entries after it are never checked.
                break;
            }
        }

        return ret;
    }

    /**
     * Returns the 0/1 enabled flag of the first entry with the pid, or -1 when the pid or the type
     * is unknown. Callers treat 0 as free to enable and a value above 0 as enabled.
     */
    private int getProcessSensingSize (int pID, int type) {
        int listSize = mAsusProcesslist.size();
        int ret = -1;
        int pid, i;
        for (i = 0; i < listSize; i++) {
            pid = mAsusProcesslist.get(i).getPid();
            if( pid == pID) {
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
     * Debug dump of one pid's entry: listener slots when add is 1 and enabled flags when enable is
     * 1. It reads every entry's values while looping, but logs only the matching pid.
     */
    private void showProcesslist (int pID, int add, int enable){
        int listSize = mAsusProcesslist.size();
        String pname;
        int pid, i;
        int en_ear, en_ter,en_fli,en_act ,en_ped,en_sha,en_tap, en_fli_h, en_ear_a;
        IAsusSensorListener ear,ter,fli,act,ped,sha,tap, fli_h, ear_a;

        for(i = 0; i < listSize; i++){
            pname = mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            ear = mAsusProcesslist.get(i).showEartouchListener();
            ter = mAsusProcesslist.get(i).showTermialListener();
            fli = mAsusProcesslist.get(i).showFlickListener();
            act = mAsusProcesslist.get(i).showInstActivityListener();
            ped = mAsusProcesslist.get(i).showPedometerListener();
            sha = mAsusProcesslist.get(i).showShakingListener();
            tap = mAsusProcesslist.get(i).showTappingListener();
            fli_h = mAsusProcesslist.get(i).showFlickHVListener();
            ear_a = mAsusProcesslist.get(i).showEartouchAListener();

            en_ear = mAsusProcesslist.get(i).showEartouchSensing();
            en_ter =mAsusProcesslist.get(i).showTermialSensing();
            en_fli = mAsusProcesslist.get(i).showFlickSensing();
            en_act = mAsusProcesslist.get(i).showInstActivitySensing();
            en_ped = mAsusProcesslist.get(i).showPedometerSensing();
            en_sha = mAsusProcesslist.get(i).showShakingSensing();
            en_tap = mAsusProcesslist.get(i).showTappingSensing();
            en_fli_h = mAsusProcesslist.get(i).showFlickHVSensing();
            en_ear_a = mAsusProcesslist.get(i).showEartouchASensing();

            // add and enable are independent, so (1, 1) logs both blocks and (1, 0) only the
            // listeners.
            if((pid == pID) && (add == 1)){
                MyLog.d(TAG, "       ");
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " EartouchListener: " + ear );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " TermialListener: " + ter );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " FlickListener: " + fli );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " ActivityListener: " + act );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " PedometerListener: " + ped );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " ShakingListener: " + sha );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " TappingListener: " + tap );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " FlickAListener: " + fli_h );
                MyLog.d(TAG, "Index: " + i + " pid: "+ pid + " EartouchAListener: " + ear_a );
            }

            if((pid == pID) && (enable == 1)){
                MyLog.d(TAG, "       ");
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " EartouchSensing: " + en_ear );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " TermialSensing: " + en_ter );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " FlickSensing: " + en_fli );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " ActivitySensing: " + en_act );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " PedometerSensing: " + en_ped );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " ShakingSensing: " + en_sha );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " TappingSensing: " + en_tap );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " FlickASensing: " + en_fli_h );
                MyLog.d(TAG, "Index:" + i + " pid: "+ pid + " EartouchASensing: " + en_ear_a );
            }
        }
    }

     /**
      * True when any entry has the pid.
      */
     private boolean checkProcessPidlist (int pID ){
         boolean mProcessinlist = false;
         String pname;
         int pid,
        i;
         for(i = 0; i < mAsusProcesslist.size(); i++){
             pname = mAsusProcesslist.get(i).getPackagename();
             pid = mAsusProcesslist.get(i).getPid();
             if (  pid == pID ) {
                 mProcessinlist= true;
                 break;
             }
             else
                 mProcessinlist = false;
         }
         return mProcessinlist;
     }

     /**
      * Returns the pid of the first entry whose process name equals name, or 0 when none matches.
      * startSensing and addPID treat 0 as no entry for that name.
      */
     private int getProcessPidlist (String name)
     {
         int ProcessPidlist = 0;
         String strname;
         int pid,i;
          for(i = 0; i < mAsusProcesslist.size(); i++){
              strname = mAsusProcesslist.get(i).getPackagename();
              pid = mAsusProcesslist.get(i).getPid();
              if( name.compareTo(strname) == 0) {
                  ProcessPidlist = pid;
                  break;
              }
              else{
                  ProcessPidlist = 0;
              }
          }
          return ProcessPidlist;
     }


     /**
      * Stores the listener in the slot for the type on the entry with the pid. It does nothing
      * when the pid is absent. addSensorTypeListener calls it only after getProcessListenerSize
      * has found the pid.
      */
     private void addProcessTypeListener( int pID,int type, IAsusSensorListener listener)
     {
         String pname;
         int pid, i;
         // The pid check runs before the loop. A missing pid leaves the slot empty even though the
         // aggregate listener already took the client.
         if(checkProcessPidlist(pID)){
             for(i = 0; i < mAsusProcesslist.size(); i++){
                 pname = mAsusProcesslist.get(i).getPackagename();
                 pid = mAsusProcesslist.get(i).getPid();
                 if( pid == pID) {
                     // Types 5 and 9 also dump the entry to the log after storing the listener.
                     if (5 == type){
                         mAsusProcesslist.get(i).addEartouchListener(listener);
                         showProcesslist(pID, 1, 0);
                     }
                     if (3 == type){
                         mAsusProcesslist.get(i).addFlickListener(listener);
                     }
                     if (4 == type){
                         mAsusProcesslist.get(i).addInstActivityListener(listener);
                     }
                     if (7 == type){
                         mAsusProcesslist.get(i).addPedometerListener(listener);
                     }
                     if (1 == type){
                         mAsusProcesslist.get(i).addShakingListener(listener);
                     }
                     if (2 == type){
                         mAsusProcesslist.get(i).addTappingListener(listener);
                     }
                     if (6 == type){
                         mAsusProcesslist.get(i).addTermialListener(listener);
                     }
                     if (8 == type){
                         mAsusProcesslist.get(i).addFlickHVListener(listener);
                     }
                     if (9 == type) {
                         mAsusProcesslist.get(i).addEartouchAListener(listener);
                         showProcesslist(pID, 1, 1);
                     }
                 }
             }
         }
     }

     /**
      * Clears the slot for the type on every entry with the pid; the loop does not stop at the
      * first match.
      */
     private void removeProcessTypeListener( int pID,int type)
     {
         String pname;
         int pid,i;
         // An unknown pid changes nothing.
         for(i = 0; i < mAsusProcesslist.size(); i++){
             pname = mAsusProcesslist.get(i).getPackagename();
             pid = mAsusProcesslist.get(i).getPid();
             if( pid == pID) {
                 if (5 == type){
                     mAsusProcesslist.get(i).removeEartouchListener();
                 }
                 if (3 == type){
                     mAsusProcesslist.get(i).removeFlickListener();
                 }
                 if (4 == type){
                     mAsusProcesslist.get(i).removeInstActivityListener();
                 }
                 if (7 == type){
                     mAsusProcesslist.get(i).removePedometerListener();
                 }
                 if (1 == type){
                     mAsusProcesslist.get(i).removeShakingListener();
                 }
                 if (2 == type){
                     mAsusProcesslist.get(i).removeTappingListener();
                 }
                 if (6 == type){
                     mAsusProcesslist.get(i).removeTermialListener();
                 }
                 if (8 == type){
                     mAsusProcesslist.get(i).removeFlickHVListener();
                 }
                 if (9 == type){
                     mAsusProcesslist.get(i).removeEartouchAListener();
                 }
             }
         }
     }


     /**
      * Sets the type's flag to 1 on the entries with the pid. The flag is 0 or 1, not a count, so
      * calling this twice leaves it at 1.
      */
     private void enableProcessSensinglist( int pID,int type)
     {
         String pname;
         int pid, i;
         // The value written is always 1. Clearing goes through disableProcessSensinglist.
         int enableSensing = 1;
         if(checkProcessPidlist(pID)){
             for(i = 0; i < mAsusProcesslist.size(); i++){
                 pname = mAsusProcesslist.get(i).getPackagename();
                 pid = mAsusProcesslist.get(i).getPid();
                 if( pid == pID) {
                     if (5 == type){
                         mAsusProcesslist.get(i).enableEartouchSensing(enableSensing);
                     }
                     if (3 == type){
                         mAsusProcesslist.get(i).enableFlickSensing(enableSensing);
                     }
                     if (4 == type){
                         mAsusProcesslist.get(i).enableInstActivitySensing(enableSensing);
                     }
                     if (7 == type){
                         mAsusProcesslist.get(i).enablePedometerSensing(enableSensing);
                     }
                     if (1 == type){
                         mAsusProcesslist.get(i).enableShakingSensing(enableSensing);
                     }
                     if (2 == type){
                         mAsusProcesslist.get(i).enableTappingSensing(enableSensing);
                     }
                     if (6 == type){
                         mAsusProcesslist.get(i).enableTermialSensing(enableSensing);
                     }
                     if (8 == type){
                         mAsusProcesslist.get(i).enableFlickHVSensing(enableSensing);
                     }
                     if (9 == type){
                         mAsusProcesslist.get(i).enableEartouchASensing(enableSensing);
                     }
                 }
             }
         }
     }

     /**
      * Clears the type's flag on every entry with the pid. An unknown pid changes nothing.
      */
     private void disableProcessSensinglist( int pID,int type)
     {
         String pname;
         int pid,i;
         for(i = 0; i < mAsusProcesslist.size(); i++){
             pname = mAsusProcesslist.get(i).getPackagename();
             pid = mAsusProcesslist.get(i).getPid();
             if( pid == pID) {
                 if (5 == type){
                     mAsusProcesslist.get(i).disableEartouchSensing();
                 }
                 if (3 == type){
                     mAsusProcesslist.get(i).disableFlickSensing();
                 }
                 if (4 == type){
                     mAsusProcesslist.get(i).disableInstActivitySensing();
                 }
                 if (7 == type){
                     mAsusProcesslist.get(i).disablePedometerSensing();
                 }
                 if (1 == type){
                     mAsusProcesslist.get(i).disableShakingSensing();
                 }
                 if (2 == type){
                     mAsusProcesslist.get(i).disableTappingSensing();
                 }
                 if (6 == type){
                     mAsusProcesslist.get(i).disableTermialSensing();
                 }
                 if (8 == type){
                     mAsusProcesslist.get(i).disableFlickHVSensing();
                 }
                 if (9 == type){
                     mAsusProcesslist.get(i).disableEartouchASensing();
                 }
             }
         }
     }

     /**
      * Asks UserProcessQueryManager whether the pid is running, using the ps command string.
      */
     private boolean checkProcessRunning(int pidlist){
         boolean alive = false;

         UserProcessQueryManager processManager = new UserProcessQueryManager();
         alive = processManager.checkProcessRunning(pidlist, mAdbShellPsCommand);

         return alive;
     }

     /**
      * Adds an entry for the pid when its process name can be found and no entry has that name
      * yet. When the name is null, no entry is made, and the pid's later per-type calls fail their
      * per-process checks.
      */
     private void addPID (int mAsusPid){
         String procName = null;

         UserProcessQueryManager processManager = new UserProcessQueryManager();
         procName = processManager.getProcessRunningName(mAsusPid, mAdbShellPsCommand);

         // One entry per name: a second process with the same name keeps the first entry's pid.
         if (procName != null) {
             int retid = getProcessPidlist(procName);
             if (0 == retid) {
                 mAsusProcesslist.add(new AsusProcess(mAsusPid, procName));
             }
         }
    }

    /**
     * Returns the running process name for the pid, or an empty string when the lookup gives null.
     */
    private String getProcessName(int pID)
    {
        String pkgName = "";
        String procName = null;
        UserProcessQueryManager processManager = new UserProcessQueryManager();

        procName = processManager.getProcessRunningName(pID, mAdbShellPsCommand);
        // The empty default keeps the name non-null for the comparisons in getProcessPidlist.
        if (procName != null)
            pkgName = procName;

        MyLog.d(TAG, "getProcessName pID: " + pID + ", pkgName: " + pkgName);
        return pkgName;
    }

    /**
     * Cleans up after a client that restarted under a new pid. For each entry with the same name,
     * it removes each recorded listener and disables each enabled type using the old pid, then
     * drops the entry. The explicit pid matters because the Binder caller at this point is the new
     * process. Aggregate listener counts are logged before and after.
     */
    private void processerrorhandler (int pID, String pNAME){
        String strname = null;
        int pid = 0, i = 0;
        IAsusSensorListener EartouchListener;
        IAsusSensorListener TermialListener;
        IAsusSensorListener FlickListener;
        IAsusSensorListener InstActivityListener;
        IAsusSensorListener PedometerListener1;
        IAsusSensorListener ShakingListener1;
        IAsusSensorListener TappingListener;
        IAsusSensorListener FlickHVListener;
        IAsusSensorListener EartouchAListener;

        MyLog.d(TAG,"error handle: New PID: " + pID + " package name: " + pNAME);

        // These counts are only logged, before and after, to show what the cleanup removed.
        int TerminalListenerSize = mBoschTerminalContextListener.getAsusSensorListenerSize();
        int ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        int TappingListenerSize = mBoschTappingListener.getAsusSensorListenerSize();
        int PedometerListenerSize =  mIntelPedometerListener.getAsusSensorListenerSize();
        int FlickListenerSize = mBoschFlickListener.getAsusSensorListenerSize();
        int FlickHVListenerSize = mBoschFlickHVListener.getAsusSensorListenerSize();
        int ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        int EarTouchAListenerSize = mIntelEarTouchAListener.getAsusSensorListenerSize();
        MyLog.d(TAG,"Original:");
        MyLog.d(TAG,"ShakingSize: " + ShakingListenerSize );
        MyLog.d(TAG,"TerminalSize: " + TerminalListenerSize );
        MyLog.d(TAG,"TappingSize: " + TappingListenerSize );
        MyLog.d(TAG,"PedometerSize: "  + PedometerListenerSize );
        MyLog.d(TAG,"FlickSize: "  + FlickListenerSize );
        MyLog.d(TAG,"FlickHVSize: "  + FlickHVListenerSize );
        MyLog.d(TAG,"ActivitySize: "  + ActivityListenerSize );
        MyLog.d(TAG,"EarTouchASize: "  + EarTouchAListenerSize );

        // Entries are compared by name, since the pid on record is the one that died.
        for(i = 0; i < mAsusProcesslist.size(); i++){
            strname = mAsusProcesslist.get(i).getPackagename();
            pid = mAsusProcesslist.get(i).getPid();
            // compareTo returning 0 means the names are equal.
            if(( pNAME.compareTo(strname)) == 0){
                    if(mAsusProcesslist.get(i).showEartouchListener() != null ){
                        EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                        // Listeners are removed before the types are disabled. Each removal needs
                        // its slot still set, and the slot is cleared right after, even when the
                        // aggregate removal kept it.
                        removeSensorTypeListener(5, EartouchListener, pid);
                        // Clearing the slot directly means the entry ends empty even when
                        // removeSensorTypeListener left it set, for example for type 5.
                        mAsusProcesslist.get(i).removeEartouchListener();
                    }

                    if(mAsusProcesslist.get(i).showFlickListener() != null ){
                        FlickListener = mAsusProcesslist.get(i).showFlickListener();
                        removeSensorTypeListener(3, FlickListener, pid);
                        mAsusProcesslist.get(i).removeFlickListener();
                    }

                    if(mAsusProcesslist.get(i).showInstActivityListener() != null ){
                        InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                        removeSensorTypeListener(4, InstActivityListener, pid);
                        mAsusProcesslist.get(i).removeInstActivityListener();
                    }

                    if(mAsusProcesslist.get(i).showPedometerListener() != null ){
                        PedometerListener1 = mAsusProcesslist.get(i).showPedometerListener();
                        removeSensorTypeListener(7, PedometerListener1, pid);
                        mAsusProcesslist.get(i).removePedometerListener();
                    }

                    if(mAsusProcesslist.get(i).showShakingListener() != null ){
                        ShakingListener1 = mAsusProcesslist.get(i).showShakingListener();
                        removeSensorTypeListener(1, ShakingListener1, pid);
                        mAsusProcesslist.get(i).removeShakingListener();
                    }

                    if(mAsusProcesslist.get(i).showTappingListener() != null ){
                        TappingListener = mAsusProcesslist.get(i).showTappingListener();
                        removeSensorTypeListener(2, TappingListener, pid);
                        mAsusProcesslist.get(i).removeTappingListener();
                    }

                    if(mAsusProcesslist.get(i).showTermialListener() != null ){
                        TermialListener = mAsusProcesslist.get(i).showTermialListener();
                        removeSensorTypeListener(6, TermialListener, pid);
                        mAsusProcesslist.get(i).removeTermialListener();
                    }

                    if(mAsusProcesslist.get(i).showFlickHVListener() != null ){
                        FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                        removeSensorTypeListener(8, FlickHVListener, pid);
                        mAsusProcesslist.get(i).removeFlickHVListener();
                    }

                    if(mAsusProcesslist.get(i).showEartouchAListener() != null ){
                        EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                        removeSensorTypeListener(9,EartouchAListener, pid);
                        mAsusProcesslist.get(i).removeEartouchAListener();
                    }

                    // Each enabled flag is disabled through disableSensing while it is still 1,
                    // then cleared directly, so the shared counts drop by one per old process.
                    if (mAsusProcesslist.get(i).showEartouchSensing() == 1 ){
                        disableSensing(5, pid);
                        mAsusProcesslist.get(i).disableEartouchSensing();
                    }
                    if (mAsusProcesslist.get(i).showFlickSensing() == 1 ){
                        disableSensing(3, pid);
                        mAsusProcesslist.get(i).disableFlickSensing();
                    }
                    if (mAsusProcesslist.get(i).showInstActivitySensing() == 1 ){
                        disableSensing(4, pid);
                        mAsusProcesslist.get(i).disableInstActivitySensing();
                    }
                    if (mAsusProcesslist.get(i).showPedometerSensing() == 1 ){
                        disableSensing(7, pid);
                        mAsusProcesslist.get(i).disablePedometerSensing();
                    }
                    if (mAsusProcesslist.get(i).showShakingSensing() == 1 ){
                        disableSensing(1, pid);
                        mAsusProcesslist.get(i).disableShakingSensing();
                    }
                    if (mAsusProcesslist.get(i).showTappingSensing() == 1 ){
                        disableSensing(2, pid);
                        mAsusProcesslist.get(i).disableTappingSensing();
                    }
                    if (mAsusProcesslist.get(i).showTermialSensing() == 1 ){
                        disableSensing(6, pid);
                        mAsusProcesslist.get(i).disableTermialSensing();
                    }
                    if (mAsusProcesslist.get(i).showFlickHVSensing() == 1 ){
                        disableSensing(8, pid);
                        mAsusProcesslist.get(i).disableFlickHVSensing();
                    }
                    if (mAsusProcesslist.get(i).showEartouchASensing() == 1 ){
                        disableSensing(9, pid);
                        mAsusProcesslist.get(i).disableEartouchASensing();
                    }

                // Dropping the entry lets addPID in startSensing add the new pid under the same
                // name.
                mAsusProcesslist.remove(i);
            }
        }

        // Debug dump of the remaining entries after the cleanup.
        for(i = 0; i < mAsusProcesslist.size(); i++){
            pid = mAsusProcesslist.get(i).getPid();
            showProcesslist(pid, 1, 1);
        }

        TerminalListenerSize = mBoschTerminalContextListener.getAsusSensorListenerSize();
        ShakingListenerSize = mIntelShakingListener.getAsusSensorListenerSize();
        TappingListenerSize = mBoschTappingListener.getAsusSensorListenerSize();
        PedometerListenerSize =  mIntelPedometerListener.getAsusSensorListenerSize();
        FlickListenerSize = mBoschFlickListener.getAsusSensorListenerSize();
        FlickHVListenerSize = mBoschFlickHVListener.getAsusSensorListenerSize();
        ActivityListenerSize = mIntelInstActivityListener.getAsusSensorListenerSize();
        EarTouchAListenerSize = mIntelEarTouchAListener.getAsusSensorListenerSize();
        MyLog.d(TAG,"Final:");
        MyLog.d(TAG,"ShakingSize: " + ShakingListenerSize );
        MyLog.d(TAG,"TerminalSize: " + TerminalListenerSize );
        MyLog.d(TAG,"TappingSize: " + TappingListenerSize );
        MyLog.d(TAG,"PedometerSize: "  + PedometerListenerSize );
        MyLog.d(TAG,"FlickSize: "  + FlickListenerSize );
        MyLog.d(TAG,"FlickHVSize: "  + FlickHVListenerSize );
        MyLog.d(TAG,"ActivitySize: "  + ActivityListenerSize );
        MyLog.d(TAG,"EarTouchASize: "  + EarTouchAListenerSize );
    }

     /**
      * Logs the list size and removes entries from mAsusProcesslist by index, up to the size read
      * at the start.
      */
     private void removeProcessList() {
        int processSize = mAsusProcesslist.size();
        MyLog.d(TAG, "removeProcessList size: "+ processSize);

        for (int i = 0; i < processSize; i++) {
            mAsusProcesslist.remove(i);
        }
    }

    /**
     * Sets the start state on the first entry with the pid. cbServiceConnectedRunnable sets 1
     * there. An unknown pid is only logged.
     */
    private void setProcessStartSensingState (int pID, int state) {
        int pid, i;
        boolean find = false;

        for (i = 0; i < mAsusProcesslist.size(); i++) {
            pid = mAsusProcesslist.get(i).getPid();

            if (pID == pid) {
                mAsusProcesslist.get(i).setStartSensingState(state);
                find = true;
                break;
            }
        }

        if (!find)
            MyLog.d(TAG, "setProcessStartSensingState can't find pid: " + pID);
    }

    /**
     * Returns the start state of the first entry with the pid, or 0 when none exists. stopSensing
     * acts only on 1.
     */
    private  int getProcessStartSensingState (int pID) {
        int pid, i;
        int state = 0;

        for (i = 0; i < mAsusProcesslist.size(); i++) {
            pid = mAsusProcesslist.get(i).getPid();

            if (pID == pid) {
                state = mAsusProcesslist.get(i).getStartSensingState();
                break;
            }
        }

        return state;
    }

     /**
      * Per-process cleanup run by stopSensing for the caller's pid. For each listener slot it
      * removes the listener; for each enabled flag it disables the type; then it drops the entry.
      * Afterwards the pid has no entry, so its per-type calls are refused until startSensing adds
      * it again.
      */
     private void cleanlist( int pID) {
        String pname;
        int pid,i;
        IAsusSensorListener EartouchListener;
        IAsusSensorListener TermialListener;
        IAsusSensorListener FlickListener;
        IAsusSensorListener InstActivityListener;
        IAsusSensorListener PedometerListener;
        IAsusSensorListener ShakingListener;
        IAsusSensorListener TappingListener;
        IAsusSensorListener FlickHVListener;
        IAsusSensorListener EartouchAListener;

          for(i = 0; i < mAsusProcesslist.size(); i++){
              pname = mAsusProcesslist.get(i).getPackagename();
              pid = mAsusProcesslist.get(i).getPid();
              // Matched by pid, not by name, since the caller here is the live process.
              if( pID == pid) {

                  // Listener removal runs first while the slots are still set, because
                  // removeSensorTypeListener refuses a pid whose slot is empty.
                  if(mAsusProcesslist.get(i).showEartouchListener() != null ){
                      EartouchListener = mAsusProcesslist.get(i).showEartouchListener();
                      removeSensorTypeListener(5, EartouchListener, pid) ;
                      mAsusProcesslist.get(i).removeEartouchListener();
                  }

                  if(mAsusProcesslist.get(i).showFlickListener() != null ){
                      FlickListener = mAsusProcesslist.get(i).showFlickListener();
                      removeSensorTypeListener(3, FlickListener, pid) ;
                      mAsusProcesslist.get(i).removeFlickListener();
                  }

                  if(mAsusProcesslist.get(i).showInstActivityListener() != null ){
                      InstActivityListener = mAsusProcesslist.get(i).showInstActivityListener();
                      removeSensorTypeListener(4, InstActivityListener, pid) ;
                      mAsusProcesslist.get(i).removeInstActivityListener();
                  }

                  if(mAsusProcesslist.get(i).showPedometerListener() != null ){
                      PedometerListener = mAsusProcesslist.get(i).showPedometerListener();
                      removeSensorTypeListener(7, PedometerListener, pid) ;
                      mAsusProcesslist.get(i).removePedometerListener();
                  }

                  if(mAsusProcesslist.get(i).showShakingListener() != null ){
                      ShakingListener = mAsusProcesslist.get(i).showShakingListener();
                      removeSensorTypeListener(1, ShakingListener, pid) ;
                      mAsusProcesslist.get(i).removeShakingListener();
                  }

                  if(mAsusProcesslist.get(i).showTappingListener() != null ){
                      TappingListener = mAsusProcesslist.get(i).showTappingListener();
                      removeSensorTypeListener(2, TappingListener, pid) ;
                      mAsusProcesslist.get(i).removeTappingListener();
                  }

                  if(mAsusProcesslist.get(i).showTermialListener() != null ){
                      TermialListener = mAsusProcesslist.get(i).showTermialListener();
                      removeSensorTypeListener(6, TermialListener, pid) ;
                      mAsusProcesslist.get(i).removeTermialListener();
                  }

                  if(mAsusProcesslist.get(i).showFlickHVListener() != null ){
                      FlickHVListener = mAsusProcesslist.get(i).showFlickHVListener();
                      removeSensorTypeListener(8, FlickHVListener, pid) ;
                      mAsusProcesslist.get(i).removeFlickHVListener();
                  }

                  if(mAsusProcesslist.get(i).showEartouchAListener() != null ){
                      EartouchAListener = mAsusProcesslist.get(i).showEartouchAListener();
                      removeSensorTypeListener(9,EartouchAListener, pid) ;
                      mAsusProcesslist.get(i).removeEartouchAListener();
                  }

                  // Disabling uses the caller's own pid, so each type's shared count drops by one.
                  // The last process releases the sensor registration or the library enable.
                  if (mAsusProcesslist.get(i).showEartouchSensing() == 1 ){
                      disableSensing(5, pid);
                      mAsusProcesslist.get(i).disableEartouchSensing();
                  }
                  if (mAsusProcesslist.get(i).showFlickSensing() == 1 ){
                      disableSensing(3, pid);
                      mAsusProcesslist.get(i).disableFlickSensing();
                  }
                  if (mAsusProcesslist.get(i).showInstActivitySensing() == 1 ){
                      disableSensing(4, pid);
                      mAsusProcesslist.get(i).disableInstActivitySensing();
                  }
                  if (mAsusProcesslist.get(i).showPedometerSensing() == 1 ){
                      disableSensing(7, pid);
                      mAsusProcesslist.get(i).disablePedometerSensing();
                  }
                  if (mAsusProcesslist.get(i).showShakingSensing() == 1 ){
                      disableSensing(1, pid);
                      mAsusProcesslist.get(i).disableShakingSensing();
                  }
                  if (mAsusProcesslist.get(i).showTappingSensing() == 1 ){
                      disableSensing(2, pid);
                      mAsusProcesslist.get(i).disableTappingSensing();
                  }
                  if (mAsusProcesslist.get(i).showTermialSensing() == 1 ){
                      disableSensing(6, pid);
                      mAsusProcesslist.get(i).disableTermialSensing();
                  }
                  if (mAsusProcesslist.get(i).showFlickHVSensing() == 1 ){
                      disableSensing(8, pid);
                      mAsusProcesslist.get(i).disableFlickHVSensing();
                  }
                  if (mAsusProcesslist.get(i).showEartouchASensing() == 1 ){
                      disableSensing(9, pid);
                      mAsusProcesslist.get(i).disableEartouchASensing();
                  }

                  // The entry is removed after all its listeners and flags are gone, so no
                  // per-type state points to a missing process.
                  mAsusProcesslist.remove(i);
              }
          }
     }

}
