/*
 * Control-thread task that parks the poll thread via the wake pipe, unregisters one node, reports
 * onNodeStopped, then releases pollLock.
 */
package com.intel.aware.csp.datalooper.v2;

final class RemoveNodeTask extends ArgsRunnable {
	private DataPoller poller;

	RemoveNodeTask(DataPoller poller, Object... args) {
		super(args);
		this.poller = poller;
	}

	@Override
	public final void run() {
		if (!poller.running) {
			return;
		}

		final DataNode node = (DataNode) args[0];

		try {
			poller.wakeOutput.write(0);
			poller.pollDone.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Removed before the callback runs, so a throwing onNodeStopped still leaves the node
		// unregistered.
		poller.nodes.remove(node);
		try {
			node.getCallback().onNodeStopped(node);
		} catch (Exception e) {
			node.getCallback().onNodeError(e.getMessage());
		}

		try {
			poller.pollLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
