/*
 * Reports ear-touch gestures as JSON through the looper's callback, using a node named eartoucha.
 * startNodes creates one DataNode, configures it from the options string and adds it to the
 * poller. The node's callback starts it and reports onStarted when added, and stops it and reports
 * onStopped when removed. On each poll it maps the integer eartouch entry to a name and sends the
 * JSON to onData, while stopNodes only removes the node from the poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class GestureEartouchAccelDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Position equals the reported code: 1 gives EarTouch, 2 gives EarTouchBack; codes outside 0
     * to 2 fail the poll.
     */
    static String[] eartouchAccelNames = {
        "None",
        "EarTouch",
        "EarTouchBack",
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("eartoucha", 50, new DataNode.Callback() {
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
                    // Reads the same structure and key as GestureEartouchDataLooper; only the node
                    // name and the number passed to createNode differ.
                    Map dataObject = node.mapFromFd(fd, "gesture_eartouch_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    Integer value = (Integer) dataObject.get("eartouch");
                    if (value == null) {
                        throw new Exception("eartouch is null from map");
                    }
                    final EartouchData obj = new EartouchData();
                    obj.value = eartouchAccelNames[value];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    // Wraps any failure, such as a missing entry, a wrong type or an out-of-range
                    // code, in a new Exception.
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final EartouchData obj = new EartouchData();
                    obj.error = "Error in Reading Thread of Gesture: " + errMsg;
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

    public static class EartouchData {
        public String value;
        public String error = "none";
    }
}
