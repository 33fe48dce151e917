/*
 * Converts flick gesture codes into JSON events for the looper's callback. startNodes creates a
 * single DataNode named flick, applies the options string to it and adds it to the poller. The
 * node's callback starts the node and reports onStarted when added, and stops it and reports
 * onStopped when removed. On each poll it reads the flick code, maps it to a name and passes the
 * JSON to onData, while stopNodes only removes the node from the poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class GestureFlickDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Seven names indexed by the flick code: 5 yields LeftFlickTwice, and codes outside 0 to 6
     * throw during the poll.
     */
    static final String[] flickNames = {
        "NoFlick",
        "LeftFlick",
        "RightFlick",
        "UpFlick",
        "DownFlick",
        "LeftFlickTwice",
        "RightFlickTwice",
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("flick", 16, new DataNode.Callback() {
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
                    Map dataObject = node.mapFromFd(fd, "gesture_flick_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    // The cast assumes the map holds an Integer; another type throws
                    // ClassCastException, which the catch below wraps.
                    Integer value = (Integer) dataObject.get("flick");
                    if (value == null) {
                        throw new Exception("flick is null from map");
                    }
                    final GestureFlickData obj = new GestureFlickData();
                    obj.value = flickNames[value];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final GestureFlickData obj = new GestureFlickData();
                    // Only error is set here; value stays null in error reports.
                    obj.error = "Error in Reading Thread of GestureFlick: " + errMsg;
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
        // Options are applied before the node is handed over, so the poller only ever holds a
        // configured node.
        dataNode.configFromOption(options);
        poller.addNode(dataNode);
    }

    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        poller.removeNode(dataNode);
    }

    public static class GestureFlickData {
        public String value;
        public String error = "none";
    }
}
