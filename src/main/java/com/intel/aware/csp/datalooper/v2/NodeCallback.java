/*
 * Passes node lifecycle and data events to the owning looper's client callback, opening or closing
 * the node before reporting start or stop.
 */
package com.intel.aware.csp.datalooper.v2;

/**
 * Node event callbacks
 */
public class NodeCallback {
	private NamedDataLooper looper;
	NodeCallback(NamedDataLooper looper) { this.looper = looper; }
	// event handlers
	public void onNodeStarted(DataNode node) throws Exception {
		node.open();
		looper.getCallback().onStarted(looper.self());
	}
	public void onNodeStopped(DataNode node) throws Exception {
		node.close();
		looper.getCallback().onStopped(looper.self());
	}
	public void onNodeData(DataNode node) throws Exception {
		try {
			// map fd to json string
			String mapping = null;
			Integer fd = node.getFd();
			if (fd == null) {
				throw new Exception("node fd is null");
			}
			mapping = node.mapFdJson(fd, looper.contextName);
			if (mapping == null) {
				throw new Exception("map-fd-to-json failed for " + looper.contextName);
			}
			// wrap with additional error status.
			String data = String.format("{\"value\":%s,\"error\":\"none\"}", mapping);
			looper.getCallback().onData(looper.self(), data);  // now deliver the data
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	public void onNodeError(String error) {
		// Unlike the other handlers, this one prints failures, including those from onError,
		// instead of throwing them.
		try {
			error = String.format("{\"error\":\"%s\"}", "Error at DataNode of " + looper.contextName + ": " + error);
			looper.getCallback().onError(looper.self(), error);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
