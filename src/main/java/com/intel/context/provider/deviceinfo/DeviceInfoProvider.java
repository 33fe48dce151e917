/*
 * Builds one DeviceInformation snapshot and hands it to the publisher. Device identity, flash and
 * RAM sizes, display geometry and natural orientation, the OS release and, on non-emulator models,
 * the sensor list are each read from Android system services. The same path runs when
 * publishDeviceInformation is called directly and whenever this receiver gets any broadcast,
 * because onReceive only delegates to it. Context and publisher are fixed at construction.
 */
package com.intel.context.provider.deviceinfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Surface;
import android.view.WindowManager;

import com.intel.context.item.DeviceInformation;
import com.intel.context.item.deviceinformation.Device;
import com.intel.context.item.deviceinformation.Display;
import com.intel.context.item.deviceinformation.Hardware;
import com.intel.context.item.deviceinformation.NaturalOrientation;
import com.intel.context.item.deviceinformation.Sensor;
import com.intel.context.item.deviceinformation.Software;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.util.SizeConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Dynamically gathers information from the device and publishes DeviceInformation items.
 */
public class DeviceInfoProvider extends BroadcastReceiver {

	private Context context;
	private IProviderPublisher publisher;

	public DeviceInfoProvider(Context context, IProviderPublisher publisher) {
		super();
		this.context = context;
		this.publisher = publisher;
	}

    /**
     * Maps Android sensor type constants to display names for getSensors. It is filled by the
     * instance initializer below; a put on an existing key replaces the value.
     */
    private static final SparseArray<String> sensorNames = new SparseArray<>();

    {
		sensorNames.put(android.hardware.Sensor.TYPE_ACCELEROMETER,"Accelerometer");
        sensorNames.put(android.hardware.Sensor.TYPE_MAGNETIC_FIELD,"Magnetic Field");
        sensorNames.put(android.hardware.Sensor.TYPE_ORIENTATION,"Orientation");
        sensorNames.put(android.hardware.Sensor.TYPE_GYROSCOPE,"Gyroscope");
        sensorNames.put(android.hardware.Sensor.TYPE_LIGHT,"Light");
        sensorNames.put(android.hardware.Sensor.TYPE_PRESSURE,"Pressure");
		sensorNames.put(android.hardware.Sensor.TYPE_TEMPERATURE,"Temperature");
		sensorNames.put(android.hardware.Sensor.TYPE_PROXIMITY,"Proximity");
		sensorNames.put(android.hardware.Sensor.TYPE_GRAVITY,"Gravity");
		sensorNames.put(android.hardware.Sensor.TYPE_LINEAR_ACCELERATION,"Linear Acceleration");
		sensorNames.put(android.hardware.Sensor.TYPE_ROTATION_VECTOR,"Rotation Vector");
		sensorNames.put(android.hardware.Sensor.TYPE_RELATIVE_HUMIDITY,"Relative Humidity");
		sensorNames.put(android.hardware.Sensor.TYPE_AMBIENT_TEMPERATURE,"Ambient Temperature");
    }

	final public void publishDeviceInformation() {
		// With a null publisher the method gathers nothing and publishes nothing.
		if (publisher != null) {

			// Check device capabilities
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			Device device = new Device(Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.BRAND);
			device.setPhoneNumber(manager.getLine1Number());

			// Hardware
			Hardware hardwareInfo;

			Software software;

			String abis = Build.CPU_ABI;
			String board = Build.BOARD;
			String hardware = Build.HARDWARE;
			DisplayMetrics displayMetrics;
			WindowManager wm;
			// Sizes here are megabytes via SizeConverter; flash stays 0 when external storage is
			// not mounted.
			double flash = 0;
			double totalRamSize = 0;

			// Get storage statistics for flash size
			boolean isExternalStorage = isExternalStorageMounted();
			if (isExternalStorage) {
				flash = getFlashSize();
			}
			// Get hardware info
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
	        
			
			// Total RAM in bytes as reported by the system, held in a long before conversion.
			totalRamSize = SizeConverter.toMegabytes(memoryInfo.totalMem);

			double x, y, screenInches;

			displayMetrics = new DisplayMetrics();
			wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			int width = displayMetrics.widthPixels;
			int height = displayMetrics.heightPixels;

			// screen diagonal in inches
			x = width / displayMetrics.xdpi;
			y = height / displayMetrics.ydpi;

			// The diagonal by Pythagoras, for example 1080x1920 at 420 dpi gives about 2.57 and
			// 4.57 inches, so sqrt(6.61 + 20.90) ≈ 5.24, formatted as "5.2".
			screenInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
			// Locale.US fixes the decimal point as '.', so the Float.parseFloat below can read the
			// string back on any device locale.
			String resultText = String.format(Locale.US, "%.1f", screenInches);


			// look for the org device natural Orientation
			Configuration config = context.getResources().getConfiguration();
			// Both branches below assign this value again; it only gives the variable a starting
			// value.
			NaturalOrientation naturalOrientation = NaturalOrientation.PORTRAIT;
			int rotation = wm.getDefaultDisplay().getRotation();
			// The current rotation and orientation reveal the native one. At rotation 0 or 180 the
			// screen shows its native orientation, so landscape means natively landscape. At 90 or
			// 270 it is turned, so portrait means natively landscape. Everything else is treated
			// as portrait.
			if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && config.orientation == Configuration.ORIENTATION_LANDSCAPE) ||
					((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && config.orientation == Configuration.ORIENTATION_PORTRAIT)) {
				naturalOrientation = NaturalOrientation.LANDSCAPE;
			} else {
				naturalOrientation = NaturalOrientation.PORTRAIT;
			}

			//hardware information initialization
			Display display = new Display(naturalOrientation, height, displayMetrics.densityDpi, Float.parseFloat(resultText), width);

			hardwareInfo = new Hardware(flash, abis, board, isExternalStorage, display);

			hardwareInfo.setHardwareName(hardware);
			hardwareInfo.setTotalRamSize(totalRamSize);

			// Get software Info
			String androidVersion = Build.VERSION.RELEASE;
			software = new Software("Android", androidVersion);

			DeviceInformation deviceInfo = new DeviceInformation(device, hardwareInfo, software);

			// The sensor list is attached only when the model string contains none of these
			// substrings; the checks are case-sensitive.
			if (!Build.MODEL.contains("google_sdk")
					&& !Build.MODEL.contains("Emulator")
					&& !Build.MODEL.contains("Android SDK")
					&& !Build.MODEL.contains("sdk")) {
				deviceInfo.setSensorsInformation(getSensors());
			}
			publisher.updateState(deviceInfo);
		}
	}

	/**
	 * Turns every sensor reported for TYPE_ALL into a Sensor item, named by the type table or
	 * "unknown" for unmapped types, and carrying the platform sensor name.
	 */
	private List<Sensor> getSensors() {

		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<android.hardware.Sensor> deviceSensors = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);
		List<Sensor> sensors = new ArrayList<>();
		for (android.hardware.Sensor sensor : deviceSensors) {
			String type = sensorNames.get(sensor.getType());
			if (type == null) {
				type = "unknown";
			}
			Sensor s = new Sensor(type);
			s.setName(sensor.getName());
			sensors.add(s);
		}
		return sensors;
	}

	private static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only the fully mounted state counts; any other state, including read-only mounts,
		// returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Checks the mount state again itself, so it returns 0 when storage is not mounted even if
	 * called alone.
	 */
	private static float getFlashSize() {
		float storage = 0;
		// Check to see if external storage is available/mounted
		if (isExternalStorageMounted()) {
			// Get storage statistics
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			// getBlockCount is the total number of blocks, so the product below is the volume's
			// whole capacity rather than its free space.
			long availableBlocks = stat.getBlockCount();
			storage = SizeConverter.toMegabytes(availableBlocks * blockSize);
		}

		return storage;
	}

	/**
	 * Each broadcast, whatever its action, triggers a full re-read and republish.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		publishDeviceInformation();
	}
}
