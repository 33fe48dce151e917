/*
 * Follows the same session-and-channel flow as the AwareService2 node, but against the older
 * AwareService looked up at construction, and it attaches by numeric id rather than by name.
 * Unlike that node, close throws when there is no service or no open session. mapFdJson decodes
 * the channel here into a sorted Long-to-Float map and serialises it as JSON.
 */
package com.intel.aware.csp.datalooper.v2;

import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.aware.awareservice.AwareService;
import com.intel.aware.awareservice.client.AwareClientUtils;

import java.util.TreeMap;

public final class AwareServiceDataNode extends DataNode {
	
	private final Binder binder;
	public AwareServiceDataNode(String name, int id, NodeCallback callback) {
		super(name, id, callback);
		this.binder = new Binder();
		// Looked up once. If it is null, open throws, and isAvailable returns false because the
		// null dereference is caught.
		this.service = AwareClientUtils.getAwareService();
	}
	
	private long sessionId;
	private ParcelFileDescriptor fd;
	private AwareService service;
	
	@Override
	public final boolean isAvailable() {
		long sessionId = 0;
		boolean rc = false;
		try {
			// Attaching and then disconnecting at once only tests whether the id is accepted; any
			// exception counts as unavailable.
			sessionId = service.registerCallback(binder, id);
			rc = (sessionId != 0);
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
		try {
			sessionId = service.registerCallback(binder, id);
			if (sessionId == 0) throw new Exception("openSession failed");
			if (property != null) {
				if (0 > service.setParameter(sessionId, 0, property)) {
					Log.w("DataNodeAwareService", String.format("DataNodeAwareService.start mService.setProperty failed: %s", property));
				}
			}
			if (service.configure(sessionId, sampleRate, 0/*count*/, this.content) < 0) {
				throw new Exception("startStreaming failed");
			}
			fd = service.openChannel(sessionId);
			if (fd == null) throw new Exception("getFd failed");
			fd.getFd();
			stream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
		} catch (Exception e) {
			// unwind partial done work
			try {
				// Closing the stream also closes fd, so both are cleared together.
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
			throw new Exception(e);
		}
	}
	@Override public final void close() throws Exception {
		if (service == null) {
			throw new Exception("AwareService not exist");
		}
		if (sessionId == 0) {
			throw new Exception("Session is not opened");
		}
		// If any step fails, the catch retries whatever state is not yet cleared and then rethrows
		// the first error wrapped.
		try {
			service.getStatus(sessionId);
			service.disconnect(sessionId);
			stream.close();
			stream = null;
			fd = null;
			sessionId = 0;
		} catch (Exception e) {
			try {
				if (stream != null) {
					stream.close();
					stream = null;
					fd = null;
				}
				if (sessionId != 0) {
					service.getStatus(sessionId);
					service.disconnect(sessionId);
					sessionId = 0;
				}
			} catch (Exception e2) { e2.printStackTrace(); }
			throw new Exception(e);
		}
	}
	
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
	
	@Override public final String mapFdJson(int fd, String contextName) {
		String mapping = null;
		TreeMap<Long,Float> values = new TreeMap<Long,Float>();
		// A negative return means decoding failed, and null is returned. Otherwise the TreeMap
		// serialises as a JSON object with keys in ascending order: entries 5→1.5 and 2→0.5 become
		// {"2":0.5,"5":1.5}.
		if (0 <= AwareClientUtils.mapFromFd2(fd, contextName, values)) {
			mapping = new Gson().toJson(values);
		}
		if (mapping == null) {
			Log.i("STY", "DataNodeAwareService.mapFdJson: mapFromFd returns null");
		}
		return mapping;
	}
	
}
