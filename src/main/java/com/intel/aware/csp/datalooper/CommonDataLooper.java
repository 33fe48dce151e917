/*
 * Generic looper for a context named at construction. Its single node is created under that name,
 * started on add and stopped on remove. Each poll converts the node's fd straight to JSON for that
 * context and wraps it. Errors from the read thread become a JSON object that holds only an
 * escaped error string.
 */
package com.intel.aware.csp.datalooper;

public class CommonDataLooper extends DataLooper {

    private DataNode node = null;
    private String contextName;

    public CommonDataLooper(String contextName) {
        this.contextName = contextName;
    }

    @Override
    protected final void startNodes(final DataPoller poller, String config) throws Exception {
        final CommonDataLooper looper = this;
        node = createNode(contextName, -1, new DataNode.Callback(){
            public void onNodeAdded(DataNode node) throws Exception {
                node.start();
                looper.getCallback().onStarted(looper.getSelf());
            }
            public void onNodeRemoved(DataNode node) throws Exception {
                node.stop();
                looper.getCallback().onStopped(looper.getSelf());
            }
            public void onNodePolled(DataNode node) throws Exception {
                try {
                    Integer fd = node.fd();
                    if (null == fd) {
                        throw new Exception("node fd is null");
                    }
                    // The mapped text is inserted into the envelope as is, so it must already be a
                    // valid JSON value.
                    String json = node.mapFdJson(fd, looper.contextName);
                    if (null == json) {
                        throw new Exception("map-fd-to-json failed for " + looper.contextName);
                    }
                    // wrap the mapped json in a value/error envelope
                    String cdsepsJson = String.format("{\"value\":%s,\"error\":\"none\"}", json);
                    looper.getCallback().onData(looper.getSelf(), cdsepsJson);
                }
                catch (Exception e) {
                    throw new Exception(e);
                }
            }
            public void onError(DataNode node, String err) {
                try {
                    String message = "Error at DataNode of " + looper.contextName + ": " + err;
                    // escape so the message cannot break out of the json string
                    message = message.replace("\\", "\\\\").replace("\"", "\\\"");
                    String errJson = String.format("{\"error\":\"%s\"}", message);
                    looper.getCallback().onError(looper.getSelf(), errJson);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (null == node) {
            throw new Exception("Failed to create DataNode for " + this.contextName);
        }
        node.configFromOption(config);
        poller.addNode(node);
    }

    @Override
    protected final void stopNodes(DataPoller poller) throws Exception {
        poller.removeNode(node);
    }
}
