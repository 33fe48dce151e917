/*
 * Locates the aware services and validates the device ID. getDeviceId reads the Android secure ID
 * through the context's content resolver and rejects unusable values. The static methods fetch the
 * "awareservice" and "awareservice2" binders through the hidden ServiceManager by reflection, and
 * forward fd mapping calls to the two native wrappers.
 */
package com.intel.aware.awareservice.client;

import android.content.Context;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.intel.aware.awareservice.AwareService;
import com.intel.aware.awareservice.AwareService2;
import com.intel.common.SecureSettingsReader;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Service locator this class contains all the infrastructure
 * required to locate the AwareService . <br>
 */
public class AwareServiceLocator {

    /**
     * Used only to obtain the content resolver for the secure-settings read.
     */
    private final Context context;
    /** Reader for secure settings */
    private SecureSettingsReader deviceIdHelper;

    public AwareServiceLocator(final Context context) {
        this.context = context;
        deviceIdHelper = new SecureSettingsReader();
    }

    /**
     * Throws a plain Exception when the ID is null, shorter than 15 characters, or equal to the
     * rejected value below. Otherwise the ID is returned unchanged.
     */
    public String getDeviceId() throws Exception {
        final String deviceId = deviceIdHelper.readSecureSetting(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String badEmulatorId = "9774d56d682e549c"; // known invalid id

        // check for bad device ID
        if (deviceId == null || deviceId.length() < 15){
            throw new Exception("Device is not supported");
        }

        if ( deviceId.equals(badEmulatorId)) {
            throw new Exception("Device is not supported");
        }
        return deviceId;
    }

    /**
     * Required to get a handle to the awareservice
     *
     * @return - an interface to the awareservice
     */
    public static AwareService getAwareService() {

        AwareService awareService = null;

        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getService = serviceManagerClass.getMethod("getService",
                    new Class[] { String.class });
            final IBinder binder = (IBinder)getService.invoke(null, new Object[] { "awareservice" });
            if (binder == null) {
                awareService = null; // service not available
            }
            else {
                awareService = AwareService.AwareServiceStub.asInterface(binder);
            }
        }
        catch (Throwable e) {
            Log.e("AwareServiceClient", "Failure get aware service");
        }

        return awareService;
    }

    /**
     * Required to get a handle to the awareservice2
     *
     * @return - an interface to the awareservice2
     */
    public static AwareService2 getAwareService2() {

        AwareService2 awareService2 = null;

        try {
            final Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            final Method getService = serviceManagerClass.getMethod("getService",
                    new Class[] { String.class });
            final IBinder binder = (IBinder)getService.invoke(null, new Object[] { "awareservice2" });
            if (binder == null) {
                awareService2 = null; // service not available
            }
            else {
                awareService2 = AwareService2.AwareService2Stub.asInterface(binder);
            }
        }
        catch (Throwable e) {
            Log.e("AwareServiceClient", "Failure get aware service 2");
        }

        return awareService2;
    }


    /**
     * Each call creates a fresh wrapper and returns the native result.
     */
    public static int mapFromFd3(int fd, String type, Map values) {
        AwareServiceClientJni serviceClientJni = new AwareServiceClientJni();
        return serviceClientJni.mapFromFd(fd, type, values);
    }

    /**
     * Each call creates a fresh wrapper and returns the native JSON string.
     */
    public static String mapFdJson2(int fd, String type)
    {
        AwareServiceClient2Jni serviceClientJni = new AwareServiceClient2Jni();
        return serviceClientJni.mapFdJson(fd, type);
    }

}
