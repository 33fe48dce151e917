/*
 * Reports tilt gestures from one polled node as JSON. The poller's add and remove start or stop
 * the node through its callback, which reports onStarted or onStopped. Each poll reads the "tilt"
 * code from the "gesture_tilt_data" map, turns it into a name through tiltNames and sends a
 * TiltData through onData. Read-thread errors arrive as a TiltData that holds only the error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

// Tilt
public class TiltDataLooper extends DataLooper {

	private DataNode dataNode;
	/**
	 * Indexed by the tilt code, from 0 ("NoTILT") to 4 ("RightTilt").
	 */
	static final String tiltNames[] = { "NoTILT", "UpTilt", "DownTilt", "LeftTilt", "RightTilt" };
	

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("tilt", 46, new DataNode.Callback() {
			@Override
			public void onNodeAdded(DataNode node) throws Exception {
				dataNode.start();
				getCallback().onStarted(getSelf());
			}

			@Override
			public void onNodeRemoved(DataNode node) throws Exception {
				dataNode.stop();
				getCallback().onStopped(getSelf());
			}

			@Override
			public void onNodePolled(DataNode node) throws Exception {
				try {
					Integer fd = node.fd();
					if (fd == null) {
						throw new Exception("node fd is null");
					}

					Map<String, Object> map = node.mapFromFd(fd,
							"gesture_tilt_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer tilt = (Integer) map.get("tilt");
					if (tilt == null) {
						throw new Exception("tilt is null from map");
					}

					TiltData data = new TiltData();
					// A code outside 0..4 throws ArrayIndexOutOfBoundsException, which is wrapped
					// and rethrown below.
					data.value = tiltNames[tilt.intValue()];
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);

				} catch (Exception e) {
					// The wrapped exception keeps the original as its cause.
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					TiltData data = new TiltData();
					data.error = "Error in Reading Thread of Tilt: " + err;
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
	public static class TiltData {
		/**
		 * Holds a name from tiltNames; it is null on error reports.
		 */
		public String value;
		public String error = "none";
	}
}
