/*
 * Turns polled activity readings into JSON. startNodes creates one node whose callback starts it
 * when added and stops it when removed. On each poll the callback maps the node's fd to a map,
 * decodes its int array into activity-name and sequence pairs, and serializes an ActData through
 * the shared Gson. Polling failures are rethrown wrapped, and read-thread errors become an ActData
 * that carries only the error text. The node field is written by startNodes and read by stopNodes,
 * so stopNodes relies on an earlier startNodes.
 */
package com.intel.aware.csp.datalooper;

import java.util.ArrayList;
import java.util.Map;

public class ActivityDataLooper extends DataLooper {

    /**
     * Indexed by the low four bits of each reading, and only indices 0 to 7 have a name.
     */
    static final String[] activityNames = {
        "none",
        "biking",
        "walking",
        "running",
        "incar",
        "reserved",
        "random",
        "sedentary",
    };

    private DataNode node = null;

    @Override
    protected final void startNodes(final DataPoller poller, String config) throws Exception {
        final ActivityDataLooper looper = this;
        node = createNode("act", 14, new DataNode.Callback(){
            public void onNodeAdded(DataNode node) throws Exception {
                node.start();
                ActivityDataLooper.this.getCallback().onStarted(ActivityDataLooper.this.getSelf());
            }
            public void onNodeRemoved(DataNode node) throws Exception {
                node.stop();
                ActivityDataLooper.this.getCallback().onStopped(ActivityDataLooper.this.getSelf());
            }
            public void onNodePolled(DataNode node) throws Exception {
                try {
                    Integer fd = node.fd();
                    if (null == fd) {
                        throw new Exception("node fd is null");
                    }
                    Map obj = node.mapFromFd(fd, "phy_activity_data");
                    if (null == obj) {
                        throw new Exception("map from fd failed");
                    }
                    int[] values = (int[])obj.get("values");
                    if (null == values) {
                        throw new Exception("vals is null from map");
                    }

                    ActData data = new ActData();
                    for (int value : values) {
                        // The low nibble selects the activity and the remaining bits, shifted
                        // right with the sign kept, are the sequence. For example, 0x52 gives
                        // index 2, "walking", with seq 5. Indices 8 to 15 fall outside the table
                        // and that reading is dropped, so the output list can be shorter than
                        // values or even empty.
                        int actIdx = value & 0x0F;
                        int seq = value >> 4;
                        if (actIdx >= 0 && actIdx < activityNames.length) {
                            String act = activityNames[actIdx];
                            data.value.add(new ActData.ActDataValue(act, seq));
                        }
                    }

                    String json = looper.getGson().toJson(data);

                    ActivityDataLooper.this.getCallback().onData(ActivityDataLooper.this.getSelf(), json);
                }
                catch (Exception e) {
                    // Every failure is rewrapped, including the null checks above, so the caller
                    // sees the original exception as the cause.
                    throw new Exception(e);
                }
            }
            public void onError(DataNode node, String err) {
                try {
                    ActData data = new ActData();
                    data.error = "Error in Reading Thread of Activity: " + err;
                    String json = looper.getGson().toJson(data);
                    ActivityDataLooper.this.getCallback().onError(ActivityDataLooper.this.getSelf(), json);
                }
                catch (Exception e) {
                    // onError declares no checked exceptions, so failures in serialization or in
                    // the callback are only printed here.
                    e.printStackTrace();
                }
            }
        });

        if (null == node) {
            throw new Exception("Failed to create DataNode");
        }
        node.configFromOption(config);
        poller.addNode(node);
    }

    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        poller.removeNode(node);
    }

    public static class ActData {
        public static class ActDataValue {
            public String activity;
            public int seq;
            public ActDataValue(String act, int seq) {
                this.activity = act;
                this.seq = seq;
            }
        }
        public ArrayList<ActDataValue> value = new ArrayList<ActDataValue>();
        public String error = "none";
    }
}
