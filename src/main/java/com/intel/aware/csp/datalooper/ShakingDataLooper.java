/*
 * Reports the shaking state of one polled node as JSON. Adding or removing the node through the
 * poller starts or stops it and reports it through the callback. Each poll reads the "shaking"
 * code from the "shaking_data" map at the node's descriptor, maps it to a name through
 * shakingNames and sends a ShakingData through onData. Read-thread errors arrive as a ShakingData
 * that holds only the error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

//Shaking
public class ShakingDataLooper extends DataLooper {

	private DataNode dataNode;
	
	/**
	 * Indexed by the shaking code: 0 gives "None" and 1 gives "Shaking".
	 */
	static final String shakingNames[] = { "None", "Shaking" };

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("shaking", 26, new DataNode.Callback() {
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
							.mapFromFd(fd, "shaking_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer shaking = (Integer) map.get("shaking");
					if (shaking == null) {
						throw new Exception("shaking is null from map");
					}

					ShakingData data = new ShakingData();
					// A code outside 0..1 throws ArrayIndexOutOfBoundsException, which the catch
					// below wraps and rethrows.
					data.value = shakingNames[shaking.intValue()];
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);
				} catch (Exception e) {
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					ShakingData data = new ShakingData();
					data.error = "Error in Reading Thread of Shaking: " + err;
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

	public static class ShakingData {
		/**
		 * Holds the name from shakingNames, not the raw code.
		 */
		public String value;
		public String error = "none";
	}
}
