/*
 * Reports lift gestures as JSON through the looper's callback, combining two codes per reading.
 * startNodes creates one DataNode named lift, configures it from the options string and adds it to
 * the poller. Its callback starts the node and reports onStarted when added, and stops it and
 * reports onStopped when removed. On each poll it reads the look and vertical codes, maps each
 * through its own table and sends both names to onData, while stopNodes only removes the node from
 * the poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class LiftDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Indexed by the look code; only 0 and 1 are valid.
     */
    static String[] lookNames = {
        "None",
        "LiftLook",
    };
    /**
     * Indexed by the vertical code, valid from 0 to 2.
     */
    static String[] verticalNames = {
        "None",
        "Lift_Vertical",
        "Lift_Non-Vertical",
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("lift", 39, new DataNode.Callback() {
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
                    Map dataObject = node.mapFromFd(fd, "lift_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    final Integer look = (Integer) dataObject.get("look");
                    if (look == null) {
                        throw new Exception("look is null from map");
                    }
                    final Integer vertical = (Integer) dataObject.get("vertical");
                    if (vertical == null) {
                        throw new Exception("vertical is null from map");
                    }
                    // Both codes must be in range; for look 1 and vertical 2 the JSON holds
                    // LiftLook and Lift_Non-Vertical with error none.
                    final LiftData obj = new LiftData();
                    obj.look = lookNames[look];
                    obj.vertical = verticalNames[vertical];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    // Missing entries, non-Integer values and out-of-range codes all end here,
                    // wrapped in a new Exception.
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final LiftData obj = new LiftData();
                    // Only error is set, so look and vertical stay null in error reports.
                    obj.error = "Error in Reading Thread of LiftLook: " + errMsg;
                    String json = getGson().toJson(obj);
                    getCallback().onError(getSelf(), json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (dataNode == null) {
            throw new Exception("Failed to create DataNode");
        }
        dataNode.configFromOption(options);
        poller.addNode(dataNode);
    }
    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        poller.removeNode(dataNode);
    }

    public static class LiftData {
        public String look;
        public String vertical;
        public String error = "none";
    }
}
