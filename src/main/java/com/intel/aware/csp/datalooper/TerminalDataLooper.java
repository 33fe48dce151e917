/*
 * Reports device orientation and facing from one polled node as JSON. When the poller adds or
 * removes the node, the callback starts or stops it and reports this through the looper's
 * callback. Each poll reads the two codes "orien_xy" and "orien_z" from the "tc_data" map and maps
 * them through orientationNames and faceNames. It then sends both names together in one TermData
 * through onData. Read-thread errors arrive as a TermData that holds only the error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class TerminalDataLooper extends DataLooper {
	/**
	 * Indexed by the orien_xy code, from 0 to 4; index 0 means the orientation is unknown.
	 */
	static final String orientationNames[] = { "orient_unknown", "landscape_up",
			"landscape_down", "portrait_up", "portrait_down" };

	/**
	 * Indexed by the orien_z code, from 0 to 2.
	 */
	static final String faceNames[] = { "face_unknown", "face_up", "face_down" };

	private DataNode dataNode;

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("tc", 6, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "tc_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					// Both values are fetched before either is checked, so a missing orien_xy is
					// reported even when orien_z is also missing.
					Integer xy = (Integer) map.get("orien_xy");
					Integer z = (Integer) map.get("orien_z");
					if (xy == null) {
						throw new Exception("xy is null from map");
					}
					if (z == null) {
						throw new Exception("z is null from map");
					}

					// An out-of-range code for either table throws ArrayIndexOutOfBoundsException,
					// which is wrapped and rethrown below, and no data is sent.
					String orientation = orientationNames[xy.intValue()];
					String face = faceNames[z.intValue()];

					TermData uidata = new TermData();
					// The constructor takes face first, then orientation, matching the field order
					// of TermDataValue.
					TermData.TermDataValue dv = new TermData.TermDataValue(
							face, orientation);
					uidata.value = dv;
					String jsonstr = getGson().toJson(uidata);
					getCallback().onData(getSelf(), jsonstr);

				} catch (Exception e) {
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					TermData data = new TermData();
					data.error = "Error in Reading Thread of Terminal: " + err;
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
	public static class TermData {
		public TermDataValue value;
		public String error = "none";

		public static class TermDataValue {

			public String face;
			public String orient;

			public TermDataValue(String f, String o) {
				this.face = f;
				this.orient = o;
			}
		}
	}
}
