/*
 * Feeds one sensor's data through a local pipe that native code fills. start() makes the pipe and
 * hands its second descriptor to the native side, along with the sensor id, option and rate. fd()
 * exposes the first descriptor for polling, and stop() closes both.
 */
package com.intel.aware.csp.datalooper;

import com.google.gson.Gson;
import com.intel.aware.csp.jni.AwareNative;
import com.intel.aware.csp.jni.AwareNativeHelper;

import java.util.Map;
import java.util.TreeMap;

public class DataNodeAwareNative extends DataNode {
  private int[] fds;

  public DataNodeAwareNative(String name, int type, Callback callback) {
    super(name, type, callback);
  }

  @Override
  public void start() throws Exception {
    fds = AwareNativeHelper.pipe();
    if(AwareNative.startWithRate(fds[1], sensorId, option, rate) < 0) {
      throw new Exception("AwareNative start failed");
    }
  }

  @Override
  public void setProperty(String option) throws Exception {
  }

  @Override
  public void stop() throws Exception {
    AwareNative.stop(fds[1]);
     AwareNativeHelper.close(fds);
     fds = null;
  }

  @Override
  public boolean available() {
    return AwareNative.isAvailable(sensorId);
  }

  @Override
  public Integer fd() {
    // A null result, as before start or after stop, makes the poller drop this node the next time
    // it rebuilds its list.
    return fds == null ? null : fds[0];
  }

  @Override
  public Map mapFromFd(int fd, String n) {
    Map map = new TreeMap();
    return (AwareNative.mapFromFd(fd, n, map) < 0) ? null : map;
  }

  @Override
  public String mapFdJson(int fd, String n) {
    Map map = mapFromFd(fd, n);
    return (map == null) ? null : new Gson().toJson(map);
  }
}
