/*
 * Streams one sensor's data from the aware service over a per-session channel. start() attaches a
 * listener session by sensor id, applies the option and the rate, delay and cont settings, then
 * opens the channel and wraps it as the node's input stream. setProperty() and stop() require that
 * open session. mapFromFd() and mapFdJson() decode ready data into a sorted map or its JSON.
 */
package com.intel.aware.csp.datalooper;

import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.gson.Gson;
import com.intel.aware.awareservice.AwareService;
import com.intel.aware.awareservice.client.AwareClientUtils;

import java.util.Map;
import java.util.TreeMap;

public class DataNodeAwareService extends DataNode {
  private final Binder binder = new Binder();
  private AwareService service = AwareClientUtils.getAwareService();
  private ParcelFileDescriptor pfd;
  private long session;

  public DataNodeAwareService(String name, int type, Callback callback) {
    super(name, type, callback);
  }

  @Override
  public void start() throws Exception {

    if(service == null) {
      throw new Exception("AwareService not exist");
    }

    try {
      // A zero session is treated as a failed attach.
      session = service.attachListener(binder, sensorId);
      if(session == 0) {
        throw new Exception("openSession failed");
      }
      // A rejected option is only logged here, so streaming can still start; the same rejection in
      // setProperty throws.
      if(option != null && service.setParameter(session, 0, option) < 0) {
        Log.w("DataNodeAwareService", String.format("DataNodeAwareService.start mService.setProperty failed: %s", option));
      }
      if(service.configure(session, rate, delay, cont) < 0) {
        throw new Exception("startStreaming failed");
      }
      pfd = service.openChannel(session);
      if(pfd == null) {
        throw new Exception("getFd failed");
      }
      pfd.getFd();
      inputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
    } catch(Exception e) {
      // Cleanup runs in reverse order: close the stream, or the bare descriptor if no stream was
      // made yet, since closing the stream also closes pfd. Then end the session and rethrow the
      // first failure wrapped.
      try {
        if(inputStream != null) {
          inputStream.close();
          inputStream = null;
          pfd = null;
        }
        else if(pfd != null) {
          pfd.close();
          pfd = null;
        }
        if(session != 0) {
          service.getStatus(session);
          service.disconnect(session);
          session = 0;
        }
      } catch(Exception ee) {
        ee.printStackTrace();
      }
      throw new Exception(e);
    }
  }

  @Override
  public void setProperty(String option) throws Exception {

    if(service == null) {
      throw new Exception("AwareService not exist");
    }
    if(session == 0) {
      throw new Exception("Session is not opened");
    }

    if(option != null && service.setParameter(session, 0, option) < 0) {
      throw new Exception("setProperty failed");
    }
  }

  @Override
  public void stop() throws Exception {

    if(service == null) {
      throw new Exception("AwareService not exist");
    }
    if(session == 0) {
      throw new Exception("Session is not opened");
    }

    try {
      // The session is ended before the stream is closed. On any failure, the catch block tries
      // again to release whatever is still held before rethrowing.
      service.getStatus(session);
      service.disconnect(session);
      inputStream.close();
      inputStream = null;
      pfd = null;
      session = 0;
    } catch(Exception e) {
      try {
        if(inputStream != null) {
          inputStream.close();
          inputStream = null;
          pfd = null;
        }
        if(session != 0) {
          service.getStatus(session);
          service.disconnect(session);
          session = 0;
        }
      } catch(Exception ee) {
        ee.printStackTrace();
      }
      throw new Exception(e);
    }
  }

  @Override
  public Integer fd() {
    Integer fd = null;
    // Null before start and after stop, which tells the poller to drop this node.
    if(pfd != null) {
      try {
        fd = pfd.getFd();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
    return fd;
  }

  @Override
  public boolean available() {
    boolean result = false;
    // This local session shadows the field, so the probe never touches a running stream; it is
    // disconnected in finally. A null service makes the attach throw, which is caught and yields
    // false.
    long session = 0;
    try {
      session = service.attachListener(binder, sensorId);
      result = session != 0;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if(session != 0) {
        try {
          service.disconnect(session);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  @Override
  public Map mapFromFd(int fd, String n) {
    // A TreeMap keeps keys sorted, so the JSON from mapFdJson lists fields in key order; a
    // negative status from the decoder yields null.
    Map map = new TreeMap();
    return (AwareClientUtils.mapFromFd2(fd, n, map) < 0) ? null : map;
  }

  @Override
  public String mapFdJson(int fd, String n) {
    Map map = mapFromFd(fd, n);
    return (map == null) ? null : new Gson().toJson(map);
  }
}
