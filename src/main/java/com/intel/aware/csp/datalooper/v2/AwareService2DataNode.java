/*
 * Connects a named source to an AwareService2 session and exposes the session's data channel as a
 * readable descriptor. Each attach first tries the name with "W" appended, which the log calls the
 * WakeUp version, and falls back to the plain name. open builds the session in steps (attach,
 * optional parameter, configure, open channel) and undoes whatever was done if any step fails.
 * close disconnects the session and closes the stream.
 */
package com.intel.aware.csp.datalooper.v2;

import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.intel.aware.awareservice.AwareService2;
import com.intel.aware.awareservice.client.AwareServiceLocator;

public final class AwareService2DataNode extends DataNode {
	
	private final Binder binder;
	public AwareService2DataNode(String name, int id, NodeCallback callback, AwareService2 service) {
		super(name, id, callback);
		this.binder = new Binder();
		this.service = service;
	}
	
	private long sessionId;
	private ParcelFileDescriptor fd;
	private AwareService2 service;
	
	@Override
	public final boolean isAvailable() {
		// This is only a probe: any session opened here is disconnected in finally, so a true
		// result leaves nothing attached. A null or dead service gives false without any call.
		long sessionId = 0;
		boolean rc = false;
		try {
			if (service != null && service.asBinder().isBinderAlive()) {
				sessionId = service.attachListenerByName(binder, name + "W");
				if (sessionId == 0) {
					Log.w("DataNodeAwareService2", "WakeUp version of " + name + " not available");
					sessionId = service.attachListenerByName(binder, name);
				}
				rc = (sessionId != 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (sessionId != 0) {
					service.disconnect(sessionId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rc;
	}
	
	@Override public final void open() throws Exception {
		if (service == null) {
			throw new Exception("AwareService not exist");
		}
		if (!service.asBinder().isBinderAlive()) {
			throw new Exception("AwareService is dead");
		}
		try {
			sessionId = service.attachListenerByName(binder, name + "W");  // WakeUp sensor type
			if (sessionId == 0) {
				Log.w("DataNodeAwareService2", "WakeUp version of " + name + " not available");
				sessionId = service.attachListenerByName(binder, name);
				if (sessionId == 0) {
					Log.e("DataNodeAwareService2", name + " not available");
					throw new Exception("openSession failed");
				}
			}
			if (property != null) {
				// A failed parameter set is only logged, and open carries on.
				if (0 > service.setParameter(sessionId, 0, property)) {
					Log.w("DataNodeAwareService2", String.format("DataNodeAwareService.start mService.setProperty failed: %s", property));
				}
			}
			if (service.configure(sessionId, sampleRate, 0/*count*/, this.content) < 0) {
				throw new Exception("startStreaming failed");
			}
			fd = service.openChannel(sessionId);
			if (fd == null) throw new Exception("getFd failed");
			// getFd throws if the descriptor is already closed, which sends control to the unwind
			// below.
			fd.getFd();
			stream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
		} catch (Exception e) {
			// unwind partial done work
			try {
				// Closing the AutoCloseInputStream also closes the descriptor it wraps, so fd is
				// closed directly only when the stream was never built.
				if (stream != null) {
					stream.close();
					stream = null;
					fd = null;
				} else if (fd != null) {
					fd.close();
					fd = null;
				}
				if (sessionId != 0) {
					service.getStatus(sessionId);
					service.disconnect(sessionId);
					sessionId = 0;
				}
			} catch (Exception e2) { e2.printStackTrace(); }
			// The original failure is rethrown wrapped; errors during cleanup are printed and
			// dropped.
			throw new Exception(e);
		}
	}
	@Override public final void close() throws Exception {
		if (service == null) {
			Log.w("DataNodeAwareService2", "stop(): AwareService not exist");
		}
		else if (!service.asBinder().isBinderAlive()) {
			Log.w("DataNodeAwareService2", "stop(): AwareService is dead");
		}
		if (sessionId == 0) {
			Log.w("DataNodeAwareService2", "stop(): Session is not opened");
		}
		// The warnings above do not stop the method. Disconnect runs only with a live service and
		// an open session. The stream is closed in its own try, so a failed disconnect still
		// releases the channel.
		try {
			if (service != null && service.asBinder().isBinderAlive() && sessionId != 0) {
				service.getStatus(sessionId);
				service.disconnect(sessionId);
				sessionId = 0;
			}
		} catch (Exception e) {
			Log.e("DataNodeAwareService2", "stop(): Exception: " + e.getMessage());
			e.printStackTrace();
		}
		try {
			if (stream != null) {
				stream.close();
				stream = null;
				fd = null;
			}
		} catch (Exception e) {
			Log.e("DataNodeAwareService2", "stop(): Exception: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the raw descriptor number, or null when no channel is open or the descriptor can no
	 * longer be read.
	 */
	@Override public final Integer getFd() {
		Integer fdInt = null;
		if (fd != null) {
			try {
				fdInt = fd.getFd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fdInt;
	}
	
	/**
	 * Decoding is delegated to AwareServiceLocator.
	 */
	@Override public final String mapFdJson(int fd, String contextName) {
		return AwareServiceLocator.mapFdJson2(fd, contextName);
	}
	
}
