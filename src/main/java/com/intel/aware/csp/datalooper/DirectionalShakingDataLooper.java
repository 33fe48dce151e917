/*
 * Turns directional shaking readings into JSON for the looper's callback. startNodes creates one
 * DataNode whose callback follows the node's lifecycle. When the node is added, the callback
 * starts it and reports onStarted; when it is removed, the callback stops it and reports
 * onStopped. On each poll it reads an integer code, maps it to a direction name and passes the
 * JSON to onData. The node is configured from the options string before the poller receives it,
 * and stopNodes only removes it from the poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class DirectionalShakingDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Indexed by the code read from the node, so entry order must match the codes: code 3 yields
     * UpDShaking, and any code outside 0 to 6 makes the poll fail.
     */
    static final String[] directionNames = {
        "NoDSHAKING",
        "RightDShaking",
        "LeftDShaking",
        "UpDShaking",
        "DownDShaking",
        "PullDShaking",
        "PushDShaking"
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("directionalshaking", 45, new DataNode.Callback() {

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
                    Map dataObject = node.mapFromFd(fd, "directional_shaking_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    Integer value = (Integer) dataObject.get("shaking");
                    if (value == null) {
                        throw new Exception("directionalshaking is null from map");
                    }
                    final DShakingData obj = new DShakingData();
                    obj.value = directionNames[value];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    // Failures, including a non-Integer entry or an out-of-range code, are wrapped
                    // in a new Exception and rethrown from onNodePolled.
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final DShakingData obj = new DShakingData();
                    obj.error = "Error in Reading Thread of DShaking: " + errMsg;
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

    public static class DShakingData {
        public String value;
        /**
         * Stays none for normal readings; only onError replaces it.
         */
        public String error = "none";
    }
}
