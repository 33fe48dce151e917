/*
 * Emits digit and letter gesture names as JSON through the looper's callback. startNodes creates
 * one DataNode named gesturehmm, configures it from the options string and adds it to the poller.
 * Its callback starts the node and reports onStarted when added, and stops it and reports
 * onStopped when removed. On each poll it reads the prox_gesture code, checks that a sample array
 * is present and sends the mapped name to onData, while stopNodes only removes the node from the
 * poller.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class GestureHMMDataLooper extends DataLooper {
    private DataNode dataNode;
    /**
     * Seventeen names indexed by the prox_gesture code: 0 is None, 1 to 9 are NumberOne to
     * NumberNine, 10 is NumberZero and 11 to 16 are LetterA to LetterF; any other code fails the
     * poll.
     */
    static final String[] hmmNames = {
        "None",
        "NumberOne",
        "NumberTwo",
        "NumberThree",
        "NumberFour",
        "NumberFive",
        "NumberSix",
        "NumberSeven",
        "NumberEight",
        "NumberNine",
        "NumberZero",
        "LetterA",
        "LetterB",
        "LetterC",
        "LetterD",
        "LetterE",
        "LetterF",
    };

    @Override
    protected final void startNodes(final DataPoller poller, final String options) throws Exception {
        dataNode = createNode("gesturehmm", 41, new DataNode.Callback() {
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
                    Map dataObject = node.mapFromFd(fd, "gesture_hmm_data");
                    if (dataObject == null) {
                        throw new Exception("map from fd failed");
                    }
                    final Integer value = (Integer) dataObject.get("prox_gesture");
                    if (value == null) {
                        throw new Exception("prox_gesture is null from map");
                    }
                    // The sample entry must be present and an int array, otherwise the poll fails;
                    // only the gesture code goes into the JSON.
                    int[] sample = (int[]) dataObject.get("sample");
                    if (sample == null) {
                        throw new Exception("sample is null from map");
                    }
                    final HMMData obj = new HMMData();
                    obj.value = hmmNames[value];
                    String json = getGson().toJson(obj);
                    getCallback().onData(getSelf(), json);
                } catch (Exception e) {
                    // Wraps every failure, including an out-of-range code, in a new Exception
                    // thrown from onNodePolled.
                    throw new Exception(e);
                }
            }

            @Override
            public void onError(DataNode node, String errMsg) {
                try {
                    final HMMData obj = new HMMData();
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

    public static class HMMData {
        public String value;
        public String error = "none";
    }
}
