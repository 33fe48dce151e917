/*
 * Reports tap gestures from one polled node as JSON. Through the callback, the poller's add and
 * remove start or stop the node and report onStarted or onStopped. Each poll reads the "stap" code
 * from the "stap_data" map and turns it into a name through tappingNames, and the resulting
 * TappingData goes out through onData. Read-thread errors arrive as a TappingData that holds only
 * the error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

// Tapping
public class TappingDataLooper extends DataLooper {

	private DataNode dataNode;

	/**
	 * Indexed by the tap code: 0 "None", 1 "SingleTapping", 2 "DoubleTapping".
	 */
	static final String tappingNames[] = { "None", "SingleTapping", "DoubleTapping" };

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("stap", 28, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "stap_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer stap = (Integer) map.get("stap");
					if (stap == null) {
						throw new Exception("stap is null from map");
					}

					TappingData data = new TappingData();
					// A code outside 0..2 throws ArrayIndexOutOfBoundsException, which the catch
					// wraps and rethrows.
					data.value = tappingNames[stap.intValue()];
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);

				} catch (Exception e) {
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					TappingData data = new TappingData();
					data.error = "Error in Reading Thread of Tapping: " + err;
					String jsonstr = getGson().toJson(data);
					getCallback().onError(getSelf(), jsonstr);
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
	public static class TappingData {
		/**
		 * Holds the name from tappingNames, not the raw code.
		 */
		public String value;
		public String error = "none";
	}
}
