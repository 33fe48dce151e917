/*
 * Reports pan/zoom deltas from one polled node as JSON. The poller's callbacks start and stop the
 * node and report each change through onStarted and onStopped. Each poll reads deltX and deltY
 * from the "pz_data" map at the node's descriptor, narrows both to short and sends a PanZoomData
 * through onData. Errors from the read thread come back as a PanZoomData that holds only the error
 * text.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

//PanZoom
public class PanZoomDataLooper extends DataLooper {

	private DataNode dataNode;

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		// The callback needs the node to be added to the poller; nothing is read until then.
		dataNode = createNode("pan_zoom", 29, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "pz_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer deltX = (Integer) map.get("deltX");
					if (deltX == null) {
						throw new Exception("deltX is null from map");
					}

					Integer deltY = (Integer) map.get("deltY");
					if (deltY == null) {
						throw new Exception("deltY is null from map");
					}

					PanZoomData data = new PanZoomData();
					// shortValue keeps the low 16 bits, so values outside -32768..32767 wrap:
					// 40000 becomes -25536.
					data.value = new PanZoomData.PanZoomDataValue(
							deltX.shortValue(), deltY.shortValue());
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);
				} catch (Exception e) {
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					PanZoomData data = new PanZoomData();
					data.error = "Error in Reading Thread of PanZoom: " + err;
					String jsonstr = getGson().toJson(data);
					getCallback().onError(getSelf(), jsonstr);
				} catch (Exception e) {
					// onError declares no exception, so a failure while building the error report
					// is only printed.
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

	public static class PanZoomData {
		/**
		 * Left null on error reports, where only error is set.
		 */
		public PanZoomDataValue value;
		public String error = "none";

		public static class PanZoomDataValue {
			public short deltX;
			public short deltY;

			public PanZoomDataValue(short x, short y) {
				this.deltX = x;
				this.deltY = y;
			}
		}

	}
}
