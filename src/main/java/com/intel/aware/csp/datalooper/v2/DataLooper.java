/*
 * Keeps a registry of creators that build a looper for each interface name, and manages the
 * services its nodes stream from. init must run before create: it loads native libraries, takes
 * the local AwareService2, starts an asynchronous bind to the app service, and then fills the
 * creator map once. A looper's start records the context, callback and option, then hands off to
 * the subclass startNode, which calls createNode to pick a service-backed or native DataNode. The
 * service references, the connection and the registry are static, so all loopers share them.
 */
package com.intel.aware.csp.datalooper.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.aware.awareservice.AwareService2;
import com.intel.aware.awareservice.client.AwareServiceLocator;
import com.intel.aware.csp.datalooper.IDataLooper;

import java.util.HashMap;
import java.util.Map;

public abstract class DataLooper implements IDataLooper {

	private static AwareService2 localService = null;
	private static AwareService2 appService = null;
	static interface ICreater {
		DataLooper create();
	};
	private static final Map<String, ICreater> creators = new HashMap<String, ICreater>();
	private static boolean initialized = false;
	/**
	 * Prefers the bound app service. Before it connects, or after it disconnects, the local
	 * service is returned.
	 */
	public static AwareService2 getActiveService() {
		if (appService != null) return appService;
		if (localService != null) return localService;
		return null;
	}
	private static int defaultNodeType = 0;
	/**
	 * Synchronized and guarded by initialized, so repeat calls return true without rebinding.
	 * defaultNodeType is reset to 0 (auto) before that guard, so every call restores automatic
	 * node selection.
	 */
	public static synchronized boolean init(Context context, int initTimeout, int reportTimeout) {
		defaultNodeType = 0;
		if (initialized) {
			Log.i("DataLooper", "already inited");
			return true;
		}
		// Failure here returns false and leaves initialized false, so init can be tried again.
		if (!NativeLoader.init(context, 0)) {
			Log.e("DataLooper", "lib loading failed");
			return false;
		}
		// get reference to local AwareService
		localService = NodeFactory.getInstance().getAwareService();
		// binding remote AwareService
		Intent appIntent =
				new Intent("com.intel.aware.awareappservice.AwareAppService");
		appIntent.setPackage("com.intel.aware.awareappservice");
		try {
			// bindService only starts the bind. appService stays null until onServiceConnected
			// runs, so nodes created right after init fall back to the local service.
			if(!context.bindService(appIntent, appServiceConnection, Context.BIND_AUTO_CREATE)) {
				Log.w("DataLooper", "app service binding failed");
			}
		} catch (Exception e) {
			Log.e("DataLooper", "app service binding failed: " + e.getMessage());
		}
		
		// populate the map <Interface, DataLooper>
		creators.put("Activity", new CommonCreater("PHYAC", 14));
		creators.put("AudioClassification", new CommonCreater("LPE_P", 7));
		creators.put("DevicePosition", new CommonCreater("DVPOS", 31));
		creators.put("DirectionalShaking", new CommonCreater("DSHAK", 45));
		creators.put("EarTouch", new CommonCreater("GSETH", 42));
		creators.put("EarTouchAccel", new CommonCreater("GETHA", 50));
		creators.put("Flick", new CommonCreater("GSFLK", 16));
		creators.put("Glyph", new CommonCreater("GSPX", 41));
		creators.put("InstantActivity", new CommonCreater("ISACT", 44));
		creators.put("Lift", new CommonCreater("LIFT", 39));
		creators.put("PanZoom", new CommonCreater("PZOOM", 29));
		creators.put("PanZoomTilt", new ICreater() {
			@Override
			public DataLooper create() {
				return new GyroLooper();
			}
		});
		creators.put("PedestrianDeadReckoning", new CommonCreater("PDR", 43));
		creators.put("PickUp", new CommonCreater("PKUP", 48));
		creators.put("Shaking", new CommonCreater("SHAKI", 26));
		creators.put("Snap", new CommonCreater("GSNAP", 47));
		creators.put("StepCounter", new CommonCreater("SCOUN", 32));
		creators.put("StepDetector", new CommonCreater("SDET", 33));
		creators.put("Tapping", new CommonCreater("STAP", 28));
		creators.put("TerminalContext", new CommonCreater("TERMC", 6));
		creators.put("Tilt", new CommonCreater("TILT", 49));
		creators.put("UserDefinedGesture", new ICreater() {
			@Override
			public DataLooper create() {
				return new DtwGestureLooper();
			}
		});
		creators.put("SignificantMotion", new CommonCreater("SIGMT", 0));
		creators.put("Altitude", new CommonCreater("ALTTD", 0));
		creators.put("HeatIndex", new CommonCreater("HEAT", 0));
		creators.put("EnergyExpenditure", new CommonCreater("EE", 0));
		initialized = true;
		return true;
	}
	/**
	 * Returns null for a null or unregistered name, which covers every name before init has filled
	 * the map. Each call builds a new looper.
	 */
	public static DataLooper create(String interfaceName) {
		DataLooper looper = null;
		if (interfaceName != null && creators.containsKey(interfaceName)) {
			ICreater iCreater = creators.get(interfaceName);
			looper = iCreater.create();
		}
		return looper;
	}
	static class CommonCreater implements ICreater {
		private String mName;
		private int mId;
		/**
		 * Without an id, the node gets -1.
		 */
		public CommonCreater(String name) {
			mName = name;
			mId = -1;
		}
		public CommonCreater(String name, int id) {
			mName = name;
			mId = id;
		}
		@Override public DataLooper create() {
			return new NamedDataLooper(mName, mId);
		}
	}

	private final IBinder mBinder = new Binder();
	// for start
	private Context context;
	private IDataLooper.Callback callback;
	private String option;
	private DataPoller sensor;
	protected final Gson getGson() { return gson; }
	protected final Context getContext() { return context; }
	protected final IDataLooper.Callback getCallback() { return callback; }
	protected final DataLooper self() { return this; }
	/**
	 * procUnit 0 tries a service node and then a native one; 1 tries a service node only; 2 tries
	 * a native node only. For a service node the order is app service, then local AwareService2,
	 * then the older AwareService. A candidate that reports unavailable is dropped so the next
	 * route can run. For example, with 0 and no service up, the native node is used if isAvailable
	 * is true, and otherwise the result is null.
	 */
	private static DataNode createNodeOfType(String name, int id, NodeCallback cb, int procUnit) {
		DataNode node = null;
		if (procUnit == 0 /*auto*/ || procUnit == 1) {
			AwareService2 service = NodeFactory.getInstance().getAwareService();
			if (appService != null) {
				Log.i("DataLooper", String.format("create DataNodeAwareService2(app) for %s", name));
				node = NodeFactory.getInstance().createServiceNode(name, id, cb, appService);
			} else if (service != null) {
				Log.i("DataLooper", String.format("create DataNodeAwareService2 for %s", name));
				node = NodeFactory.getInstance().createServiceNode(name, id, cb, service);
			} else if (AwareServiceLocator.getAwareService() != null) {
				Log.i("DataLooper", String.format("create DataNodeAwareService for %s", name));
				node = new AwareServiceDataNode(name, id, cb);
			} else {
				Log.i("DataLooper", "none of AwareServices are available");
			}
			if (node != null && node.isAvailable() == false) {
				Log.i("DataLooper", String.format("node unavailable %s", name));
				node = null;
			}
		}

		if (node == null && (procUnit == 0 /*auto*/ || procUnit == 2)) {
			Log.i("DataLooper", String.format("create DataNodeAwareNative for %s", name));
			node = NodeFactory.getInstance().createLocalNode(name, id, cb);
			if (node.isAvailable() == false) {
				Log.i("DataLooper", String.format("AwareNative node unavailable %s", name));
				node = null;
			}
		}
		return node;
	}

	/**
	 * A per-start override parsed from the option wins, then nodeTypeOverride, then the default
	 * set by init.
	 */
	protected final DataNode createNode(String name, int id, NodeCallback cb) {
		return procUnitOverride != null
				? createNodeOfType(name, id, cb, procUnitOverride)
				: nodeTypeOverride != null
				? createNodeOfType(name, id, cb, nodeTypeOverride)
				: createNodeOfType(name, id, cb, defaultNodeType);
	}

	// Getter and Setter
	private Object tag;
	public Object getTag() { return tag; }
	public void setTag(Object tag) { this.tag = tag; }

	private static final ServiceConnection appServiceConnection = new ServiceConnection() {
		public final void onServiceConnected(ComponentName name, android.os.IBinder service) {
			appService = AwareService2.AwareService2Stub.asInterface(service);
			Log.i("DataLooper", "AwareAppService2 connected");
		};

		public final void onServiceDisconnected(ComponentName name) {
			// The reference is cleared before pruning, so nodes created afterwards fall back to
			// the local service.
			appService = null;
			Log.w("DataLooper", "AwareAppService2 disconnected");
			DataPoller.getInstance().pruneNodes();
		}
	};

	private final Gson gson = new Gson();
	protected abstract void startNode(DataPoller sensor, String option) throws Exception;
	protected abstract void stopNode(DataPoller sensor) throws Exception;
	private boolean started = false;
	private Integer nodeTypeOverride = null;
	private Integer procUnitOverride = null;
	/**
	 * Synchronized and one-shot: a second start before stop returns silently. Any startNode
	 * failure is wrapped as "Sensor not available", but started stays true, so stop must run
	 * before another start.
	 */
	@Override public synchronized void start(Context context, IDataLooper.Callback callback, String option) throws Exception {
		if (started == true) return;
		started = true;
		this.context = context;
		this.callback = callback;
		this.option = option;
		procUnitOverride = parseProcUnit(this.option);
		try {
			sensor = DataPoller.getInstance();
			this.startNode(sensor, this.option);
		} catch (Exception e) {
			throw new Exception("Sensor not available", e);
		}
	}
	/**
	 * Clears the override so that a later start parses its own option again. Errors from stopNode
	 * are printed and swallowed.
	 */
	@Override public synchronized void stop() {
		if (started == false) return;
		started = false;
		procUnitOverride = null;
		try {
			this.stopNode(sensor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class ProcUnitOption {
		public String procUnit;

		private ProcUnitOption() {}
	}
	/**
	 * Only procUnit "host" maps to 2 (native only). Any other value, a missing field or unparsable
	 * JSON gives null. A null option makes fromJson return null, and the dereference that follows
	 * throws and is caught. Example: {"procUnit":"host"} gives 2.
	 */
	private Integer parseProcUnit(String option) {
		Integer procUnit = null;
		try {
			ProcUnitOption procUnitOption = gson.fromJson(option, ProcUnitOption.class);
			procUnit = (procUnitOption.procUnit != null) && (procUnitOption.procUnit.equals("host")) ? Integer.valueOf(2) : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return procUnit;
	}
	
}
