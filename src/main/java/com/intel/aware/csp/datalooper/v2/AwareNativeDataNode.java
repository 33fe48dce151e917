/*
 * Streams a named native source through an OS pipe. open starts the native producer on the write
 * end, the poller reads from the read end that getFd returns, and close stops the producer before
 * closing both ends.
 */
package com.intel.aware.csp.datalooper.v2;

import com.intel.aware.csp.jni.AwareNative2;
import com.intel.aware.csp.jni.AwareNativeHelper;

public final class AwareNativeDataNode extends DataNode {
	
	private int pipeFds[];
	
	public AwareNativeDataNode(String name, int id, NodeCallback callback) {
		super(name, id, callback);
	}
	
	@Override public final boolean isAvailable() {
		return AwareNative2.isAvailable(name);
	}

	@Override public final void open() throws Exception {
		pipeFds = AwareNativeHelper.pipe();
		// Index 1 is the write end handed to the producer, and a negative return from start counts
		// as failure.
		if (AwareNative2.start(pipeFds[1], name, property, sampleRate, 0, content) < 0) {
			throw new Exception("AwareNative start failed");
		}
	}
	
	@Override public final String mapFdJson(int fd, String contextName) {
		return AwareNative2.mapFdJson(fd, contextName);
	}
	
	@Override public final Integer getFd() {
		// Gives null before open and after close, so callers must check it.
		return pipeFds == null ? null : pipeFds[0];
	}
	
	@Override public final void close() throws Exception {
		AwareNative2.stop(pipeFds[1]);
		AwareNativeHelper.close(pipeFds);
		pipeFds = null;
	}
	
}
