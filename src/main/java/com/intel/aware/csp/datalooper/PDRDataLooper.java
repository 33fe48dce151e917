/*
 * Turns readings from one node on a DataPoller into JSON for this looper's callback. startNodes
 * creates the node with an anonymous callback, configures it from the option string and adds it to
 * the poller. The poller then drives the callback: adding the node starts it and reports
 * onStarted, each poll unpacks packed samples into a PDRData sent through onData, and removal
 * stops it and reports onStopped. stopNodes removes the node that startNodes stored, so startNodes
 * must run first.
 */
package com.intel.aware.csp.datalooper;

import java.util.ArrayList;
import java.util.Map;

public class PDRDataLooper extends DataLooper {

	/**
	 * Written by startNodes and read by stopNodes; it stays null until startNodes has run.
	 */
	private DataNode dataNode;

	@Override
	protected final void startNodes(DataPoller poller, String option)
			throws Exception {
		dataNode = createNode("PDR", 43, new DataNode.Callback() {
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

					Map<String, Object> map = node.mapFromFd(fd, "pdr_data");
					if (map == null) {
						throw new Exception("map from fd failed");
					}

					// size counts samples, not ints, so the loop reads size*7 entries: for size 2
					// it reads indices 0 through 13 of sample.
					Integer size = (Integer) map.get("size");
					if (size == null) {
						throw new Exception("size is null from map");
					}

					int[] sample = (int[]) map.get("sample");
					if (sample == null) {
						throw new Exception("sample is null from map");
					}

					// Each sample holds 7 consecutive ints
					PDRData uidata = new PDRData();
					for (int i = 0; i < size; i++) {
						PDRData.PDRDataValue dv = new PDRData.PDRDataValue(
								sample[i * 7], sample[i * 7 + 1],
								sample[i * 7 + 2], sample[i * 7 + 3],
								sample[i * 7 + 4], sample[i * 7 + 5],
								sample[i * 7 + 6]);
						uidata.value.add(dv);
					}
					String jsonstr = getGson().toJson(uidata);
					getCallback().onData(getSelf(), jsonstr);
				} catch (Exception e) {
					// Every failure above, including the exceptions thrown on purpose, is wrapped,
					// so the outer message reads like "java.lang.Exception: node fd is null".
					throw new Exception(e);
				}
			}

			@Override
			public void onError(DataNode node, String err) {
				try {
					PDRData data = new PDRData();
					// value stays an empty list here, so an error report carries only this text.
					data.error = "Error in Reading Thread of PDR: " + err;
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
	public static class PDRData {
		public ArrayList<PDRDataValue> value = new ArrayList<PDRDataValue>();
		/**
		 * Keeps "none" on data messages; only onError replaces it.
		 */
		public String error = "none";

		public static class PDRDataValue {

			public int x;
			public int y;
			public int fl;
			public int heading;
			public int step;
			public int distance;
			public int confidence;

			public PDRDataValue(int x1, int y1, int floor, int head, int step1,
								int dist, int conf) {
				this.x = x1;
				this.y = y1;
				this.fl = floor;
				this.heading = head;
				this.step = step1;
				this.distance = dist;
				this.confidence = conf;
			}
		}
	}
}
