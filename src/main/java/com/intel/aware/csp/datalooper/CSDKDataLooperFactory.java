/*
 * Maps a data looper name and a flag to a new IDataLooper. A lazily created singleton holds a
 * name-to-creator table that its private constructor fills once, and create looks up the name and
 * lets the matching creator choose the implementation. When the flag is true, each creator asks
 * the v2 DataLooper for a looper of the same name. When it is false, the creator calls a method on
 * DataLooperFactory.DEFAULT. Unknown names return null, as do the two entries that have no v1
 * looper.
 */
package com.intel.aware.csp.datalooper;

import android.util.Log;

import java.util.HashMap;

public class CSDKDataLooperFactory {
    private static String logTag = "CSDKDataLooperFactory";

    /*
     * Singleton
     */
    private static CSDKDataLooperFactory instance = null;

    /**
     * Synchronized so that concurrent first calls build only one instance, and every later call
     * returns that same object.
     */
    synchronized public static CSDKDataLooperFactory get() {
        if (null == instance) {
            instance = new CSDKDataLooperFactory();
        }
        return instance;
    }

    /**
     * This is the source of v1 loopers, and each creator reaches it through the captured factory
     * reference.
     */
    private DataLooperFactory looperFactory = DataLooperFactory.DEFAULT;

    /**
     * Keys are the exact, case-sensitive names that create accepts, and the table is not changed
     * after the constructor.
     */
    private HashMap<String, ICreater> creators;

    /**
     * Returns null both for an unregistered name and when the chosen creator itself returns null,
     * so callers must check the result. For example, create("EnergyExpenditure", false) logs an
     * error and yields null.
     */
    public IDataLooper create(String dlName, boolean isAwareV2) {
        return creators.containsKey(dlName) ? creators.get(dlName).create(isAwareV2) : null;
    }

    /**
     * There is one creator per supported name, and it receives the v2 flag and decides which
     * implementation to build.
     */
    interface ICreater {
        IDataLooper create(boolean isAwareV2);
    }

    private CSDKDataLooperFactory() {
        creators = new HashMap<String, ICreater>();
        // Captured so that the anonymous creators can read this instance's looperFactory.
        final CSDKDataLooperFactory factory = this;

        creators.put("Activity", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                // The v2 path passes the same string as the map key, so the key and the v2 name
                // must stay in step whenever a name is added or renamed.
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Activity")
                        : factory.looperFactory.createActivityDataLooper();
            }
        });

        creators.put("DevicePosition", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("DevicePosition")
                        : factory.looperFactory.createDevicePositionDataLooper();
            }
        });

        creators.put("EarTouch", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("EarTouch")
                        : factory.looperFactory.createEarTouchDataLooper();
            }
        });

        creators.put("Flick", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Flick")
                        : factory.looperFactory.createFlickDataLooper();
            }
        });

        creators.put("Glyph", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Glyph")
                        : factory.looperFactory.createGlyphDataLooper();
            }
        });

        creators.put("InstantActivity", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("InstantActivity")
                        : factory.looperFactory.createInstantActivityDataLooper();
            }
        });

        creators.put("Lift", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Lift")
                        : factory.looperFactory.createLiftDataLooper();
            }
        });

        creators.put("Shaking", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Shaking")
                        : factory.looperFactory.createShakingDataLooper();
            }
        });

        creators.put("PanZoomTilt", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("PanZoomTilt")
                        : factory.looperFactory.createPanZoomTiltDataLooper();
            }
        });

        creators.put("Tapping", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("Tapping")
                        : factory.looperFactory.createTappingDataLooper();
            }
        });

        creators.put("TerminalContext", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("TerminalContext")
                        : factory.looperFactory.createTerminalContextDataLooper();
            }
        });

        creators.put("UserDefinedGesture", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("UserDefinedGesture")
                        : factory.looperFactory.createUDGDataLooper();
            }
        });

        creators.put("StepCounter", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                // In v1, StepCounter and StepDetector both build a pedometer looper, so the two
                // names yield the same kind of looper.
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("StepCounter")
                        : factory.looperFactory.createPedometerDataLooper();
            }
        });

        creators.put("StepDetector", new ICreater() {
            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("StepDetector")
                        : factory.looperFactory.createPedometerDataLooper();
            }
        });

        creators.put("AudioClassification", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                return isAwareV2 ? com.intel.aware.csp.datalooper.v2.DataLooper.create("AudioClassification")
                        : factory.looperFactory.createAudioDataLooper();
            }
        });

        /*
         * Only available with Aware v2
         */
        creators.put("EnergyExpenditure", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                // Starts as null so that the v1 path, which only logs, returns null to the caller
                // of create.
                IDataLooper tmp = null;
                if(isAwareV2) {
                    tmp = com.intel.aware.csp.datalooper.v2.DataLooper.create("EnergyExpenditure");
                } else {
                    Log.e(logTag, "not supported datalooper");
                }
                return tmp;
            }
        });

        creators.put("PedestrianDeadReckoning", new ICreater() {

            public IDataLooper create(boolean isAwareV2) {
                // This follows the same v2-only pattern as EnergyExpenditure, so v1 requests log
                // an error and get null.
                IDataLooper tmp = null;
                if(isAwareV2) {
                    tmp = com.intel.aware.csp.datalooper.v2.DataLooper.create("PedestrianDeadReckoning");
                } else {
                    Log.e(logTag, "not supported datalooper");
                }
                return tmp;
            }
        });
    }
}
