/*
 * Reports snap gestures from one polled node as JSON. The callback starts or stops the node when
 * the poller adds or removes it, and reports this through onStarted and onStopped. Each poll reads
 * the "snap" code from the "gesture_snap_data" map, turns it into a name through snapNames and
 * sends a SnapData through onData. Read-thread errors arrive as a SnapData that holds only the
 * error text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

// Snap
public class SnapDataLooper extends DataLooper {

	private DataNode dataNode;
	/**
	 * Indexed by the snap code, from 0 ("NoSNAP") to 6 ("CCWSnap").
	 */
	static final String snapNames[] = { "NoSNAP", "UpSnap", "DownSnap", "LeftSnap", "RightSnap", "CWSnap", "CCWSnap" };

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("snap", 47, new DataNode.Callback() {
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

					Map<String, Object> map = node
							.mapFromFd(fd, "gesture_snap_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer snap = (Integer) map.get("snap");
					if (snap == null) {
						throw new Exception("snap is null from map");
					}

					SnapData data = new SnapData();
					// A code outside 0..6 throws ArrayIndexOutOfBoundsException, which is wrapped
					// and rethrown below.
					data.value = snapNames[snap.intValue()];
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
					SnapData data = new SnapData();
					data.error = "Error in Reading Thread of Snap: " + err;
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

	public static class SnapData {
		/**
		 * Holds a name from snapNames; it is null on error reports.
		 */
		public String value;
		public String error = "none";
	}
}
