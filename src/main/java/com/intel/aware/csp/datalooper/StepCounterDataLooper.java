/*
 * Reports a step count from one polled node as JSON. When the poller adds or removes the node, the
 * callback starts or stops it and reports onStarted or onStopped. Each poll reads "num" from the
 * "stepcounter_data" map at the node's descriptor and sends it in a StepCounterData through
 * onData. Read-thread errors arrive as a StepCounterData that holds only the error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

// StepCounter
public class StepCounterDataLooper extends DataLooper {

	private DataNode dataNode;

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("stepcounter", 32, new DataNode.Callback() {
			@Override
			public void onNodeAdded(DataNode node) throws Exception {
				node.start();
				getCallback().onStarted(getSelf());
			}

			@Override
			public void onNodeRemoved(DataNode node) throws Exception {
				node.stop();
				getCallback().onStopped(getSelf());
			}

			@Override
			public void onNodePolled(DataNode node) throws Exception {
				try {
					Integer fd = node.fd();
					if (fd == null) {
						throw new Exception("node fd is null");
					}

					Map<String, Object> map = node
							.mapFromFd(fd, "stepcounter_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					// The count is passed through unchanged, so it is whatever the node reports,
					// with no check on sign or range.
					Integer num = (Integer) map.get("num");
					if (num == null) {
						throw new Exception("num is null from map");
					}

					StepCounterData data = new StepCounterData();
					// num is unboxed here; the null check above keeps this from throwing
					// NullPointerException.
					data.value = new StepCounterData.StepCounterDataValue(num);
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);
				} catch (Exception e) {
					// The wrap keeps the original exception as the cause.
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					StepCounterData data = new StepCounterData();
					data.error = "Error in Reading Thread of StepCounter: "
							+ err;
					String jsonstr = getGson().toJson(data);
					getCallback()
							.onError(getSelf(), jsonstr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		if (dataNode == null) {
			throw new Exception("Failed to create DataNode");
		}

		dataNode.configFromOption(option);

		poller.addNode(dataNode);
	}

	@Override
	protected final void stopNodes(DataPoller poller) throws Exception {
		poller.removeNode(dataNode);
	}

	// JSON format data for output
	public static class StepCounterData {
		public StepCounterDataValue value;
		/**
		 * Stays "none" unless onError sets it, in which case value is null.
		 */
		public String error = "none";

		public static class StepCounterDataValue {

			public int steps;

			public StepCounterDataValue (int steps) {
				this.steps = steps;
			}
		}
	}
}
