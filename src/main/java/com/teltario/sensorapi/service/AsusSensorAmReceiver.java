package com.teltario.sensorapi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltario.sensorapi.service.amitem.AsusAmItem;
import com.teltario.sensorapi.service.amitem.AsusEarTouchAAmItem;
import com.teltario.sensorapi.service.amitem.AsusEarTouchAmItem;
import com.teltario.sensorapi.service.amitem.AsusFlickAmItem;
import com.teltario.sensorapi.service.amitem.AsusFlickHVAmItem;
import com.teltario.sensorapi.service.amitem.AsusInstActivityAmItem;
import com.teltario.sensorapi.service.amitem.AsusPedometerAmItem;
import com.teltario.sensorapi.service.amitem.AsusShakingAmItem;
import com.teltario.sensorapi.service.amitem.AsusTappingAmItem;
import com.teltario.sensorapi.service.amitem.AsusTerminalAmContextItem;
import com.teltario.sensorapi.utility.MyLog;

/**
 * Turns the emulator's "asus.com.*" broadcasts into AsusAmItem objects and hands them to the
 * sensing that registered it. Extras, with the values of the amitem constants:
 * Terminal "face" and "orientation"; Flick and FlickHV "flick"; Tapping "tap"; Activity, EarTouch
 * and EarTouchA "type"; Pedometer "steps"; Shaking none. The sensing drops the items unless
 * emulation is on.
 */
public class AsusSensorAmReceiver extends BroadcastReceiver {
    private static final String TAG = "AsusSensorAmReceiver";

    private IAsusSensing mSensing;

    public AsusSensorAmReceiver() {
    }

    /**
     * sensing is one of AsusSensing, AsusBoschSensing, AsusInvenSenseSensing or
     * AsusKionixSensing.
     */
    public void setSensing(IAsusSensing sensing) {
        mSensing = sensing;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AsusAmItem item = new AsusAmItem();
        if ("asus.com.Terminal".equals(action)) {
            item.setContextType(6);
            item.mTerminalAmContextItem = new AsusTerminalAmContextItem();
            item.mTerminalAmContextItem.setFace(intent.getIntExtra("face", AsusTerminalAmContextItem.FACE_UNKNOWN));
            item.mTerminalAmContextItem.setOrientation(intent.getIntExtra("orientation", AsusTerminalAmContextItem.ORIENTATION_UNKNOWN));
        } else if ("asus.com.Shaking".equals(action)) {
            item.setContextType(1);
            item.mShakingAmItem = new AsusShakingAmItem();
        } else if ("asus.com.Flick".equals(action)) {
            item.setContextType(3);
            item.mFlickAmItem = new AsusFlickAmItem();
            item.mFlickAmItem.setFlickType(intent.getIntExtra("flick", AsusFlickAmItem.NO_FLICK));
        } else if ("asus.com.Tapping".equals(action)) {
            item.setContextType(2);
            item.mTappingAmItem = new AsusTappingAmItem();
            item.mTappingAmItem.setTaping(intent.getIntExtra("tap", AsusTappingAmItem.NONE));
        } else if ("asus.com.Activity".equals(action)) {
            item.setContextType(4);
            item.mInstActivityAmItem = new AsusInstActivityAmItem();
            item.mInstActivityAmItem.setType(intent.getIntExtra("type", AsusInstActivityAmItem.TYPE_NONE));
        } else if ("asus.com.EarTouch".equals(action)) {
            item.setContextType(5);
            item.mEarTouchAmItem = new AsusEarTouchAmItem();
            item.mEarTouchAmItem.setType(intent.getIntExtra("type", AsusEarTouchAmItem.NONE));
        } else if ("asus.com.Pedometer".equals(action)) {
            item.setContextType(7);
            item.mPedometerAmItem = new AsusPedometerAmItem(intent.getIntExtra("steps", -1));
        } else if ("asus.com.FlickHV".equals(action)) {
            item.setContextType(8);
            item.mFlickHVAmItem = new AsusFlickHVAmItem();
            item.mFlickHVAmItem.setFlickType(intent.getIntExtra("flick", AsusFlickHVAmItem.NO_FLICK));
        } else if ("asus.com.EarTouchA".equals(action)) {
            item.setContextType(9);
            item.mEarTouchAAmItem = new AsusEarTouchAAmItem();
            item.mEarTouchAAmItem.setType(intent.getIntExtra("type", AsusEarTouchAAmItem.NONE));
        } else {
            MyLog.e(TAG, "onReceive unknown action: " + action);
            return;
        }
        MyLog.d(TAG, "onReceive: " + action + ", type=" + item.getContextType());

        if (mSensing instanceof AsusBoschSensing) {
            ((AsusBoschSensing) mSensing).onReceiveEmulatorData(item);
        } else if (mSensing instanceof AsusInvenSenseSensing) {
            ((AsusInvenSenseSensing) mSensing).onReceiveEmulatorData(item);
        } else if (mSensing instanceof AsusKionixSensing) {
            ((AsusKionixSensing) mSensing).onReceiveEmulatorData(item);
        } else if (mSensing instanceof AsusSensing) {
            ((AsusSensing) mSensing).onReceiveEmulatorData(item);
        }
    }
}
