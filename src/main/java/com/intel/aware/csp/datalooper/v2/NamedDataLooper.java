/*
 * Drives a single DataNode for one context name. startNode creates and configures the node and
 * registers it with the poller; stopNode removes it.
 */
package com.intel.aware.csp.datalooper.v2;

public final class NamedDataLooper extends DataLooper {
	
	/**
	 * Package-visible so that NodeCallback can pass it to mapFdJson and use it in error messages.
	 */
	String contextName;
	
	private int nodeId;
	private DataNode node;
	
	public NamedDataLooper(String contextName, int contextId) {
		if (contextName == null) throw new IllegalArgumentException("contextName is null");
		this.contextName = contextName;
		nodeId = contextId;
	}
	protected final void startNode(DataPoller sensor, String option) throws Exception {
		node = createNode(contextName, nodeId, new NodeCallback(this));
		if (node == null) {
			throw new Exception("Failed to create DataNode for " + contextName);
		}
		node.configure(option);
		sensor.addNode(node);
	}
	
	protected final void stopNode(DataPoller sensor) throws Exception {
		sensor.removeNode(node);
	}
	
}
