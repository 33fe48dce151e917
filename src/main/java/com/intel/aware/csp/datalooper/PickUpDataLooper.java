/*
 * Reports the pick-up state of one polled node as JSON. When the poller adds or removes the node,
 * its callback starts or stops it and reports onStarted or onStopped. Each poll reads the "pickup"
 * integer from the "pickup_data" map at the node's descriptor and sends it unchanged inside a
 * PickUpData through onData. Read-thread errors become a PickUpData whose error field carries the
 * message.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

// PickUp
public class PickUpDataLooper extends DataLooper {

	private DataNode dataNode;

	private static final String pickUpNames[] = { "None", "PickUp" };

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		// The node is stored so that stopNodes can remove the same instance later.
		dataNode = createNode("pickup", 48, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "pickup_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					// The raw integer is passed through as it is, with no check on its range.
					Integer pickup = (Integer) map.get("pickup");
					if (pickup == null) {
						throw new Exception("xy is null from map");
					}

					PickUpData uidata = new PickUpData();
					PickUpData.PickUpDataValue dv = new PickUpData.PickUpDataValue(
							pickup);
					uidata.value = dv;
					String jsonstr = getGson().toJson(uidata);
					getCallback().onData(getSelf(), jsonstr);

				} catch (Exception e) {
					// Every failure is wrapped, so the original exception reaches the poller as
					// the cause.
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					PickUpData data = new PickUpData();
					data.error = "Error in Reading Thread of PickUp: " + err;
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
	public static class PickUpData {
		public PickUpDataValue value;
		/**
		 * Stays "none" for data messages; onError sets it and leaves value null.
		 */
		public String error = "none";

		public static class PickUpDataValue {

			public int pickup;

			public PickUpDataValue(int pu) {
				this.pickup = pu;
			}
		}
	}
}
