/*
 * Reports instantaneous activity classes, such as walking or running, as JSON through the looper's
 * callback. startNodes creates one DataNode named instantactivity, applies the options string and
 * adds it to the poller. Its callback starts the node and reports onStarted on add, and stops it
 * and reports onStopped on removal. On each poll it reads the typeclass code, maps it to a name
 * and passes the JSON to onData, while stopNodes only removes the node from the poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class InstantActivityDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Indexed by the typeclass code: 2 yields Instant_Running, and a code outside 0 to 4 fails the
     * poll.
     */
    static final String[] instantActivityNames = {
        "No_Instant",
        "Instant_Walking",
        "Instant_Running",
        "Instant_Sedentary",
        "Instant_Jumping",
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("instantactivity", 44, new DataNode.Callback() {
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
                    Map dataObject = node.mapFromFd(fd, "instant_activity_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    // Cast to Integer; any other type throws ClassCastException, which the catch
                    // below wraps.
                    Integer value = (Integer) dataObject.get("typeclass");
                    if (value == null) {
                        throw new Exception("instantactivity is null from map");
                    }
                    final InstantActivityData obj = new InstantActivityData();
                    obj.value = instantActivityNames[value];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final InstantActivityData obj = new InstantActivityData();
                    // value stays null in error reports; only the error text is set.
                    obj.error = "Error in Reading Thread of InstantActivity: " + errMsg;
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
        // Configure before adding so the poller never holds an unconfigured node.
        dataNode.configFromOption(options);
        poller.addNode(dataNode);
    }

    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        poller.removeNode(dataNode);
    }

    public static class InstantActivityData {
        public String value;
        public String error = "none";
    }
}
