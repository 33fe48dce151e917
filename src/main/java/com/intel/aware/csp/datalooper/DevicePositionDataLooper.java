/*
 * Reports device position changes as JSON through the looper's callback. startNodes() builds one
 * node with callbacks, applies the option and queues the node on the shared poller. The poller's
 * control thread then starts the node, and its poll thread decodes each ready record into a
 * position name. stopNodes() queues removal, which stops the node.
 */
package com.intel.aware.csp.datalooper;

import java.util.Map;

public class DevicePositionDataLooper extends DataLooper {
  public static class PositionData {
    public String value; //pos name
    public String error = "none";
  }
  static final String[] positionNames = {"Unchanged", "OnDesk", "InHand", "BagMotion", "BagStatic", "Unknown"};

  private DataNode dataNode;

  @Override
  protected final void startNodes(DataPoller poller, String option) throws Exception {
    dataNode = createNode("device_position", 31, new DataNode.Callback() {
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
          if(fd == null) {
            throw new Exception("node fd is null");
          }

          Map map = node.mapFromFd(fd, "device_position_data");
          if (map == null) {
            throw new Exception("map from fd failed");
          }
          // The pos value indexes positionNames, e.g. 2 yields "InHand", and is sent with error
          // left at "none".
          Integer intPos = (Integer) map.get("pos");
          if (intPos == null) {
            throw new Exception("pos is null from map");
          }

          PositionData pd = new PositionData();
          pd.value = positionNames[intPos];
          String data = getGson().toJson(pd);
          getCallback().onData(getSelf(), data);
        }
        catch(Exception e) {
          // Wrapped and rethrown so the poller reports it through onError below.
          throw new Exception(e);
        }
      }

      @Override
      public void onError(DataNode node, String err) {
        try {
          PositionData pd = new PositionData();
          pd.error = "Error in Reading Thread of DevicePosition: " + err;
          String data = getGson().toJson(pd);
          getCallback().onError(getSelf(), data);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    if(dataNode == null) {
      throw new Exception("Failed to create DataNode");
    }

    // A null option keeps the defaults set on DataNode; a JSON option sets cont and rate and
    // resets delay to 0.
    dataNode.configFromOption(option);

    poller.addNode(dataNode);
  }

  @Override
  protected final void stopNodes(DataPoller poller) throws Exception {
    poller.removeNode(dataNode);
  }
}
