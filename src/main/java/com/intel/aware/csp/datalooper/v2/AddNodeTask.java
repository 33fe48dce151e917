/*
 * Control-thread task that parks the poll thread through the wake pipe, registers one node with
 * the poller, then lets polling resume.
 */
package com.intel.aware.csp.datalooper.v2;

final class AddNodeTask extends ArgsRunnable {
	private DataPoller poller;

	AddNodeTask(DataPoller poller, Object... args) {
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
			// The byte wakes the poll loop, and acquire waits until the poll thread has stopped
			// using nodes.
			poller.wakeOutput.write(0);
			poller.pollDone.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			node.getCallback().onNodeStarted(node);
			poller.nodes.add(node);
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
