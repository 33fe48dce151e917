/*
 * Turns each poll of an audio node into one AudioData JSON record. The node's fd is mapped to a
 * map, its packed lpe_msg int is split into a class code and a confidence value, and the result
 * goes to the looper callback through Gson. Adding the node starts it and then applies the option
 * held by the outer node field, while removing it stops it and reports stopped. Read-thread errors
 * produce an AudioData whose value stays null and whose error text is set.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class AudioClassificationDataLooper extends DataLooper {
    /*
     * 0 (crowd), 1 (music), 2 (mechanical sound), 3 (motion sound), 4 (male voice),
     * 5 (female voice), 6 (silence), 7 (unknown)
     */
    static String[] audioNames = new String[] {"Crowd","Music","Mechanical","Motion","Male","Female","Silence","unknown"};

    private DataNode node;
    @Override
    protected final void startNodes(DataPoller poller, String config) throws Exception {
        final AudioClassificationDataLooper looper = this;
        node = createNode("ac", 7, new DataNode.Callback(){
            public void onNodeAdded(DataNode node) throws Exception {
                node.start();
                // This uses the outer class's node field, which startNodes assigns from
                // createNode, and not the callback parameter.
                node.setProperty(AudioClassificationDataLooper.this.node.option());
                AudioClassificationDataLooper.this.getCallback().onStarted(AudioClassificationDataLooper.this.getSelf());
            }
            public void onNodeRemoved(DataNode node) throws Exception {
                node.stop();
                AudioClassificationDataLooper.this.getCallback().onStopped(AudioClassificationDataLooper.this.getSelf());
            }
            public void onNodePolled(DataNode node) throws Exception {
                try {
                    Integer fd = node.fd();
                    if (null == fd) {
                        throw new Exception("node fd is null");
                    }
                    Map obj = node.mapFromFd(fd, "lpe_phy_data");
                    if (null == obj) {
                        throw new Exception("map from fd failed");
                    }
                    Integer value = (Integer)obj.get("lpe_msg");
                    if (null == value) {
                        throw new Exception("lpe_msg is null from map");
                    }

                    // The short casts keep the low 16 bits as a signed code and the low 16 bits of
                    // the shifted value as the confidence. For example, 0x00120004 gives code 4,
                    // "Male", with confidence 18.
                    short lpe_msg = (short) value.intValue();
                    short confidence = (short) (value.intValue() >> 16);

                    AudioData data = new AudioData();
                    String audio= (lpe_msg >= 0) ? audioNames[lpe_msg] : AudioClassificationDataLooper.audioNames[7];
                    data.value = new AudioData.AudioDataValue(audio, confidence);

                    String json = looper.getGson().toJson(data);

                    AudioClassificationDataLooper.this.getCallback().onData(AudioClassificationDataLooper.this.getSelf(), json);
                }
                catch (Exception e) {
                    // The failure is wrapped so the original travels as the cause.
                    throw new Exception(e);
                }
            }
            public void onError(DataNode node, String err) {
                try {
                    AudioData data = new AudioData();
                    data.error = "Error in Reading Thread of Audio: " + err;
                    String json = looper.getGson().toJson(data);
                    AudioClassificationDataLooper.this.getCallback().onError(AudioClassificationDataLooper.this.getSelf(), json);
                }
                catch (Exception e) {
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

    public static class AudioData {
        public static class AudioDataValue {
            public AudioDataValue(String audio, int conf) {
                this.audio = audio;
                // The confidence taken from lpe_msg is stored under the name db.
                db = conf;
            }
            public String audio;
            public int db;
        }
        public AudioDataValue value;
        public String error = "none";
    }
}
