package com.teltario.sensorapi.service;

import java.util.List;

/**
 * One client process of the sensing service: its pid and process name, its start state (1 once
 * startSensing has answered onSuccess), and per sensing type one listener slot and one sensing
 * slot. A listener slot holds the process's listener of that type or null; a sensing slot is 1
 * while the process has that type enabled, else 0.
 */
public class AsusProcess {
    private int mPid;
    private String mPackagename;
    private int mStartSensingState = 0;
    private IAsusSensorListener mEartouchListener;
    private int mEartouchSensing = 0;
    private IAsusSensorListener mEartouchAListener;
    private int mEartouchASensing = 0;
    private IAsusSensorListener mFlickListener;
    private int mFlickSensing = 0;
    private IAsusSensorListener mFlickHVListener;
    private int mFlickHVSensing = 0;
    private IAsusSensorListener mInstActivityListener;
    private int mInstActivitySensing = 0;
    private IAsusSensorListener mPedometerListener;
    private int mPedometerSensing = 0;
    private IAsusSensorListener mShakingListener;
    private int mShakingSensing = 0;
    private IAsusSensorListener mTappingListener;
    private int mTappingSensing = 0;
    private IAsusSensorListener mTermialListener;
    private int mTermialSensing = 0;

    public AsusProcess(int pid, String processName) {
        mPid = pid;
        mPackagename = processName;
    }

    public int getPid() {
        return mPid;
    }

    public String getPackagename() {
        return mPackagename;
    }

    public int getStartSensingState() {
        return mStartSensingState;
    }

    public void setStartSensingState(int state) {
        mStartSensingState = state;
    }

    public void addEartouchListener(IAsusSensorListener listener) {
        mEartouchListener = listener;
    }

    public void removeEartouchListener() {
        mEartouchListener = null;
    }

    public IAsusSensorListener showEartouchListener() {
        return mEartouchListener;
    }

    public void enableEartouchSensing(int enabled) {
        mEartouchSensing = enabled;
    }

    public void disableEartouchSensing() {
        mEartouchSensing = 0;
    }

    public int showEartouchSensing() {
        return mEartouchSensing;
    }

    public void addEartouchAListener(IAsusSensorListener listener) {
        mEartouchAListener = listener;
    }

    public void removeEartouchAListener() {
        mEartouchAListener = null;
    }

    public IAsusSensorListener showEartouchAListener() {
        return mEartouchAListener;
    }

    public void enableEartouchASensing(int enabled) {
        mEartouchASensing = enabled;
    }

    public void disableEartouchASensing() {
        mEartouchASensing = 0;
    }

    public int showEartouchASensing() {
        return mEartouchASensing;
    }

    public void addFlickListener(IAsusSensorListener listener) {
        mFlickListener = listener;
    }

    public void removeFlickListener() {
        mFlickListener = null;
    }

    public IAsusSensorListener showFlickListener() {
        return mFlickListener;
    }

    public void enableFlickSensing(int enabled) {
        mFlickSensing = enabled;
    }

    public void disableFlickSensing() {
        mFlickSensing = 0;
    }

    public int showFlickSensing() {
        return mFlickSensing;
    }

    public void addFlickHVListener(IAsusSensorListener listener) {
        mFlickHVListener = listener;
    }

    public void removeFlickHVListener() {
        mFlickHVListener = null;
    }

    public IAsusSensorListener showFlickHVListener() {
        return mFlickHVListener;
    }

    public void enableFlickHVSensing(int enabled) {
        mFlickHVSensing = enabled;
    }

    public void disableFlickHVSensing() {
        mFlickHVSensing = 0;
    }

    public int showFlickHVSensing() {
        return mFlickHVSensing;
    }

    public void addInstActivityListener(IAsusSensorListener listener) {
        mInstActivityListener = listener;
    }

    public void removeInstActivityListener() {
        mInstActivityListener = null;
    }

    public IAsusSensorListener showInstActivityListener() {
        return mInstActivityListener;
    }

    public void enableInstActivitySensing(int enabled) {
        mInstActivitySensing = enabled;
    }

    public void disableInstActivitySensing() {
        mInstActivitySensing = 0;
    }

    public int showInstActivitySensing() {
        return mInstActivitySensing;
    }

    public void addPedometerListener(IAsusSensorListener listener) {
        mPedometerListener = listener;
    }

    public void removePedometerListener() {
        mPedometerListener = null;
    }

    public IAsusSensorListener showPedometerListener() {
        return mPedometerListener;
    }

    public void enablePedometerSensing(int enabled) {
        mPedometerSensing = enabled;
    }

    public void disablePedometerSensing() {
        mPedometerSensing = 0;
    }

    public int showPedometerSensing() {
        return mPedometerSensing;
    }

    public void addShakingListener(IAsusSensorListener listener) {
        mShakingListener = listener;
    }

    public void removeShakingListener() {
        mShakingListener = null;
    }

    public IAsusSensorListener showShakingListener() {
        return mShakingListener;
    }

    public void enableShakingSensing(int enabled) {
        mShakingSensing = enabled;
    }

    public void disableShakingSensing() {
        mShakingSensing = 0;
    }

    public int showShakingSensing() {
        return mShakingSensing;
    }

    public void addTappingListener(IAsusSensorListener listener) {
        mTappingListener = listener;
    }

    public void removeTappingListener() {
        mTappingListener = null;
    }

    public IAsusSensorListener showTappingListener() {
        return mTappingListener;
    }

    public void enableTappingSensing(int enabled) {
        mTappingSensing = enabled;
    }

    public void disableTappingSensing() {
        mTappingSensing = 0;
    }

    public int showTappingSensing() {
        return mTappingSensing;
    }

    public void addTermialListener(IAsusSensorListener listener) {
        mTermialListener = listener;
    }

    public void removeTermialListener() {
        mTermialListener = null;
    }

    public IAsusSensorListener showTermialListener() {
        return mTermialListener;
    }

    public void enableTermialSensing(int enabled) {
        mTermialSensing = enabled;
    }

    public void disableTermialSensing() {
        mTermialSensing = 0;
    }

    public int showTermialSensing() {
        return mTermialSensing;
    }

    /**
     * Number of the processes whose start callback has been delivered (start state 1). The vendor
     * classes' stopSensing stops the context library only when this is exactly 1.
     */
    static int getStartedCount(List<AsusProcess> processes) {
        int cnt = 0;
        for (AsusProcess process : processes) {
            if (process.getStartSensingState() == 1) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Pid of the process whose record holds this shaking, flick or flick HV listener, or -1 (the
     * binder caller) when no record holds it. A broadcast listener is recorded against the process
     * that enabled the broadcast first, and is removed under that pid.
     */
    static int getListenerPid(List<AsusProcess> processes, IAsusSensorListener listener) {
        for (AsusProcess process : processes) {
            if (process.showShakingListener() == listener || process.showFlickListener() == listener
                    || process.showFlickHVListener() == listener) {
                return process.getPid();
            }
        }
        return -1;
    }
}
