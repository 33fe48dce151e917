/*
 * Collects weekly motion-gesture usage counts and reports them as analytics events, then
 * reschedules itself with an exact alarm. Each onReceive reads the per-gesture counters and the
 * next report time from a private preferences file. If that time is still ahead, it only re-arms
 * the alarm. Otherwise it builds one category per gesture from the device model, the gesture's
 * on/off system setting and a count bucket, and sends an event for each feature the device
 * declares. It then wipes the counters, stores now plus seven days, and sets the alarm for that
 * time.
 */
package com.teltario.sensorapi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.teltario.sensorapi.utility.AnalyticsReflectionUtility;
import com.teltario.sensorapi.utility.MyLog;
import com.teltario.sensorapi.utility.SystemPropertiesRelectionUtility;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class AsusSensorServiceGAReceiver extends BroadcastReceiver {
    public static final String TAG = "AsusSensorServiceGAReceiver";
    /**
     * Request code for every alarm PendingIntent made here, so each new one matches the last and,
     * with FLAG_CANCEL_CURRENT, cancels the one made before.
     */
    public static final int ID_GA_ALARM = 12302;
    boolean mIsRegisterGAReceiver = false;
    private static final String ASUS_SHAKE_SENSITIVITY = "asus_shake_sensitivity";
    private static final String ASUS_MOTION_SHAKE = "asus_motion_shake";
    private static final String ASUS_MOTION_FLIP = "asus_motion_flip";
    private static final String ASUS_MOTION_HAND_UP = "asus_motion_hand_up";
    private static final String ASUS_MOTION_WALKING = "asus_motion_walking";
    private static final String ASUS_MOTION_DOUBLE_CLICK = "asus_motion_double_click";
    private static final String ASUS_MOTION_PEDOMETER = "asus_motion_pedometer";
    private String AsusCount;
    private String ASUS_ACTION = "NA";
    private String ASUS_ZenMotion = "NA";
    private String Zmotion_Category_Shake = "NA" ;
    private String Zmotion_Category_ShakeHV = "NA";
    private String Zmotion_Category_Flip = "NA" ;
    private String Zmotion_Category_Hand_Up = "NA";
    private String Zmotion_Category_Moving = "NA";
    private String Zmotion_Category_Double_Click = "NA";

    /**
     * System properties read once when the receiver is built, with "Null" as the default; they go
     * into every event's category or label.
     */
    private String device_name = SystemPropertiesRelectionUtility.get("ro.product.device","Null");
    private String device_product = SystemPropertiesRelectionUtility.get("ro.product.model","Null");
    private String device_product_tag = SystemPropertiesRelectionUtility.get("ro.build.version.incremental","Null");

    private int ShakeShakeCount = 0;
    private int ShakeShakeHVCount = 0;
    private int DoubleClickCount = 0;
    private int HandUpCount = 0;
    private int FlipCount = 0;
    private int MovingCount = 0;
    private int PedomterCount = 0;

    Context mContext;

    private int mShakeEnabledSettings = 0;
    private int mFlipSettings = 0;
    private int mHandupSettings = 0;
    private int mDoubleclickSettings = 0;
    private int mMovingSettings = 0;
    private int mPedomterSettings = 0;

    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000, which still fits in an int; adding it to the long now
     * promotes the sum to long.
     */
    private static final int GA_TIME_INTERVAL_TO_REPEAT_ALARM = 604800000; // 7 days in ms
    /**
     * Next report time in epoch milliseconds as loaded from preferences; 0 means none is stored,
     * which forces a report on this run.
     */
    private long GATime = 0;
    // Google Analytics.
    private static final String GA_TRACKER_ID = "UA-00000000-0"; // Analytics general
    /**
     * Static, so shared by every instance; initGAInstance overwrites both on each reporting run,
     * and isGAEnabled builds them lazily if still null.
     */
    private static GoogleAnalytics sGAInstance = null;
    private static Tracker sGATracker = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        // Kept for isGAEnabled, which needs a context when it has to build the analytics instance
        // lazily.
        mContext = context;
            if ("action_ga_in_asussensorservice".equals(action)) {
                SharedPreferences Zsettings = context.getSharedPreferences("Asus_ZenMotion", Context.MODE_PRIVATE);

                // Each counter reads as 0 when absent, which is also its state right after the
                // previous report cleared the file.
                ShakeShakeCount = Zsettings.getInt("Asus_ShakeShake", 0);
                ShakeShakeHVCount = Zsettings.getInt("Asus_ShakeShakeHV", 0);
                DoubleClickCount = Zsettings.getInt("Asus_DoubleClick", 0);
                HandUpCount = Zsettings.getInt("Asus_HandUp", 0);
                FlipCount = Zsettings.getInt("Asus_Flip", 0);
                MovingCount = Zsettings.getInt("Asus_Moving", 0);
                PedomterCount = Zsettings.getInt("Asus_Pedomter", 0);
                GATime = Zsettings.getLong("Asus_GATime", 0);
                long now = System.currentTimeMillis();
                // The three dates feed only the debug log; java.sql.Date extends java.util.Date,
                // so the pattern prints the time of day as well.
                SimpleDateFormat NowsSdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                Date nowdate=new Date(now);
                Date savegadate=new Date(GATime);
                Date nextgadate=new Date(GA_TIME_INTERVAL_TO_REPEAT_ALARM+now);
                MyLog.d(TAG,"now:"+NowsSdf.format(nowdate)+" SaveGAtime: "+NowsSdf.format(savegadate)+" Next GAtime:"+ NowsSdf.format(nextgadate));
                // A stored time still in the future means this broadcast came early, for example
                // from BootReceiver after a reboot. The alarm is re-armed for the saved instant
                // and nothing is sent.
                if(GATime != 0 && GATime > now){
                    Intent newIntent = new Intent(intent);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pi = PendingIntent.getBroadcast(context, ID_GA_ALARM, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    // RTC does not wake the device; the broadcast arrives at the first wake-up
                    // after the given time.
                    alarmManager.setExact(AlarmManager.RTC, GATime, pi);
                    MyLog.d(TAG,"GATime > now");
                }else {
                    // Rebuilt on every report so the opt-out conditions in initGAInstance are
                    // checked against current state.
                    initGAInstance(context);
                    ContentResolver resolver = context.getContentResolver();

                    // Only the value 1 counts as on; any other value, or an absent setting read as
                    // 0, gives the Off category. Both shake categories follow this one setting.
                    mShakeEnabledSettings = Settings.System.getInt(resolver, ASUS_MOTION_SHAKE, 0);
                    if (mShakeEnabledSettings == 1) {
                        Zmotion_Category_Shake = "_Shake_Shake_On";
                        Zmotion_Category_ShakeHV = "_Shake_Shake_On";
                    } else {
                        Zmotion_Category_Shake = "_Shake_Shake_Off";
                        Zmotion_Category_ShakeHV = "_Shake_Shake_Off";
                    }

                    mFlipSettings = Settings.System.getInt(resolver, ASUS_MOTION_FLIP, 0);
                    if (mFlipSettings == 1) {
                        Zmotion_Category_Flip = "_Flip_On";
                    } else {
                        Zmotion_Category_Flip = "_Flip_Off";
                    }

                    mHandupSettings = Settings.System.getInt(resolver, ASUS_MOTION_HAND_UP, 0);
                    if (mHandupSettings == 1) {
                        Zmotion_Category_Hand_Up = "_Hand_Up_On";
                    } else {
                        Zmotion_Category_Hand_Up = "_Hand_Up_Off";
                    }

                    mDoubleclickSettings = Settings.System.getInt(resolver, ASUS_MOTION_DOUBLE_CLICK, 0);
                    if (mDoubleclickSettings == 1) {
                        Zmotion_Category_Double_Click = "_Double_Click_On";
                    } else {
                        Zmotion_Category_Double_Click = "_Double_Click_Off";
                    }

                    mMovingSettings = Settings.System.getInt(resolver, ASUS_MOTION_WALKING, 0);
                    if (mMovingSettings == 1) {
                        Zmotion_Category_Moving = "_Moving_On";
                    } else {
                        Zmotion_Category_Moving = "_Moving_Off";
                    }

                        // Each event below is sent only when the package manager reports the
                        // matching system feature; all share the same label and a value of 0.
                        if(context.getPackageManager().hasSystemFeature("asus.software.sensor_service.flick")) {
                            sendEvent(context, sGATracker, device_product + Zmotion_Category_Shake + CheckGAMotionRange(ShakeShakeCount), "ShakeShakeCount:" + Integer.toString(ShakeShakeCount), "build.product: " + device_product_tag + " product.device: " + device_name, 0L);
                            sendEvent(context, sGATracker, device_product + Zmotion_Category_ShakeHV + CheckGAMotionRange(ShakeShakeHVCount), "ShakeShakeHVCount:" + Integer.toString(ShakeShakeHVCount), "build.product: " + device_product_tag + " context.device: " + device_name, 0L);
                        }
                        if(context.getPackageManager().hasSystemFeature("asus.software.sensor_service.terminal")) {
                            // With the flip setting at 1 and FlipCount 15, the category is the
                            // model followed by "_Flip_On_11~20".
                            sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Flip+CheckGAMotionRange(FlipCount), "FlipCount:" + Integer.toString(FlipCount), "build.product: " + device_product_tag + " product.device: " + device_name, 0L);
                        }
                        if(context.getPackageManager().hasSystemFeature("asus.software.sensor_service.eartouch")) {
                            sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Hand_Up+CheckGAMotionRange(HandUpCount), "HandUpCount:" + Integer.toString(HandUpCount), "build.product: " + device_product_tag + " product.device: " + device_name, 0L);
                        }
                        if(context.getPackageManager().hasSystemFeature("asus.software.sensor_service.tapping")) {
                            sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Double_Click+CheckGAMotionRange(DoubleClickCount), "DoubleClickCount:" + Integer.toString(DoubleClickCount), "build.product: " + device_product_tag + " product.device: " + device_name, 0L);
                        }
                        if(context.getPackageManager().hasSystemFeature("asus.software.sensor_service.instantactivity")) {
                            sendEvent(mContext, sGATracker, device_product + Zmotion_Category_Moving+CheckGAMotionRange(MovingCount), "MovingCount:" + Integer.toString(MovingCount), "build.product: " + device_product_tag + " product.device: " + device_name, 0L);
                        }
                        // Clearing must come before the put: clear also removes the old report
                        // time, so running it second would erase the new time and make the next
                        // broadcast report at once.
                        Zsettings.edit().clear().commit();//clear the count
                        Zsettings.edit().putLong("Asus_GATime", GA_TIME_INTERVAL_TO_REPEAT_ALARM+now).commit();

                        Intent newIntent = new Intent(intent);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pi = PendingIntent.getBroadcast(context, ID_GA_ALARM, newIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        // Same instant as the one just stored, so the alarm and the saved time
                        // agree when a later early broadcast compares them.
                        alarmManager.setExact(AlarmManager.RTC, GA_TIME_INTERVAL_TO_REPEAT_ALARM+now, pi);
                    }
            }
    }


    private static void initGAInstance(Context context) {
        // The dispatch period is given in seconds; 604800 seconds is again seven days.
        GAServiceManager.getInstance().setLocalDispatchPeriod(604800);
        sGAInstance = GoogleAnalytics.getInstance(context);

        boolean isEnable = false;
        // A NoClassDefFoundError from the helper leaves isEnable false, which opts the app out
        // below.
        try {
            isEnable = AnalyticsReflectionUtility.getEnableAsusAnalytics(context);
        } catch (NoClassDefFoundError e) {
            // analytics stays disabled
        }
        boolean isMonkeyRunning = SystemPropertiesRelectionUtility.getBoolean("debug.monkey", false);
        boolean isOptOutSKU = (SystemPropertiesRelectionUtility.getInt("persist.sys.cta.security", 0) == 1)
                ? true
                : false;
        MyLog.d(TAG, "isEnable:" + isEnable + " isMonkeyRunning:" + isMonkeyRunning + " isOptOutSKU:" + isOptOutSKU);

        // Opt-out holds if any one condition is true: analytics not enabled, a monkey run flagged
        // by debug.monkey, or persist.sys.cta.security equal to 1.
        if (!isEnable || isMonkeyRunning || isOptOutSKU) {
            sGAInstance.setAppOptOut(true);
        } else {
            sGAInstance.setAppOptOut(false);
        }

        sGATracker = sGAInstance.getTracker(GA_TRACKER_ID);
    }
    private void sendEvent(Context context, Tracker tracker, String category, String action,
            String label, Long value) {
        // Checked before each send, so an opted-out instance records nothing; the value argument
        // becomes the event value.
        if (isGAEnabled()) {
            tracker.send(MapBuilder.createEvent(category, action, label, value).build());
        }
    }

    private boolean isGAEnabled() {
        // The lazy path uses mContext, so onReceive must have set it before any send.
        if (sGAInstance == null) {
            initGAInstance(mContext);
        }
        return !sGAInstance.getAppOptOut();
    }

    /**
     * Maps a count to the category suffix: 0 → "_0", 7 → "_1~10", 20 → "_11~20", 45 → "_31~50",
     * 101 → "_Over 100". A negative count matches no branch and keeps "_NA".
     */
    private String CheckGAMotionRange(int count){
        String CountRange ="_NA";
        if(count==0) {
            CountRange ="_0";
        } else if(0<count && count<=10 ) {
            CountRange ="_1~10";
        }else if(10<count && count<=20){
            CountRange ="_11~20";
        }else if(20<count && count<=30){
            CountRange ="_21~30";
        }else if(30<count && count<=50){
            CountRange ="_31~50";
        }else if(50<count && count<=100){
            CountRange ="_51~100";
        }else if(100<count){
            CountRange ="_Over 100";
        }
        return CountRange;
    }

}
