/*
 * Reads x, y and z from the "gyro_raw_data" map of one polled node, scales each axis and reports
 * the result as JSON through the looper's callback. When the poller adds or removes the node, the
 * callback starts or stops it and reports onStarted or onStopped. Unlike loopers that call
 * configFromOption, startNodes parses option as JSON, takes only its shCont field and passes it to
 * config with fixed values. Errors from the read thread are reported as a PanZoomTiltData that
 * holds only the error text.
 */
package com.intel.aware.csp.datalooper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Map;

public class PanZoomTiltDataLooper extends DataLooper {
	private DataNode dataNode;

	@Override
	protected final void startNodes(DataPoller poller, String option) throws Exception {
		dataNode = createNode("pzt_gyro", 1, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "gyro_raw_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					Integer x = (Integer) map.get("x");
					if (x == null) {
						throw new Exception("x is null from map");
					}

					Integer y = (Integer) map.get("y");
					if (y == null) {
						throw new Exception("y is null from map");
					}

					Integer z = (Integer) map.get("z");
					if (z == null) {
						throw new Exception("z is null from map");
					}

					PanZoomTiltData data = new PanZoomTiltData();
					// Each axis is narrowed to short, then multiplied by 10 and integer-divided by
					// 50, which truncates toward zero: 1234 gives 12340/50 = 246, and -7 gives
					// -70/50 = -1.
					data.value = new PanZoomTiltData.PanZoomTiltDataValue(
							x.shortValue() * 10 / 50, y.shortValue() * 10 / 50,
							z.shortValue() * 10 / 50);
					String jsonstr = getGson().toJson(data);
					getCallback().onData(getSelf(), jsonstr);
				} catch (Exception e) {
					// Wrapping keeps the original exception as the cause of the one that reaches
					// the poller.
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					PanZoomTiltData data = new PanZoomTiltData();
					data.error = "Error in Reading Thread of PanZoomTilt: " + err;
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

		// option must parse to a JSON object; otherwise startNodes throws here, before the node is
		// configured or added.
		JsonElement shContObj = new JsonParser()
			.parse(option).getAsJsonObject()
			.get("shCont");
		// A missing shCont key falls back to 0.
		final int shCont = (shContObj == null) ? 0 : shContObj.getAsInt();
		dataNode.config(50, 0, null, shCont);

		poller.addNode(dataNode);
	}

	@Override
	protected final void stopNodes(DataPoller poller) throws Exception {
		poller.removeNode(dataNode);
	}

	// JSON format data for output
	public static class PanZoomTiltData {
		/**
		 * Holds ints, not shorts, because the scaled result is computed in int arithmetic.
		 */
		public PanZoomTiltDataValue value;
		public String error = "none";

		public static class PanZoomTiltDataValue {

			public int deltX;
			public int deltY;
			public int deltZ;

			public PanZoomTiltDataValue(int x, int y, int z) {
				this.deltX = x;
				this.deltY = y;
				this.deltZ = z;
			}
		}

	}
}
