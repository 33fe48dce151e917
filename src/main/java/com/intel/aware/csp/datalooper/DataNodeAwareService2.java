/*
 * Streams one named data source from the second aware service over a per-session channel. start()
 * attaches a listener session by the node's name rather than a numeric id, sets the option, rate,
 * delay and cont, then opens the channel and wraps it as the input stream. setProperty() and
 * stop() require that open session, and fd() exposes the channel for polling.
 */
package com.intel.aware.csp.datalooper;

import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.intel.aware.awareservice.AwareService2;
import com.intel.aware.awareservice.client.AwareServiceLocator;

import java.util.Map;
import java.util.TreeMap;

public class DataNodeAwareService2 extends DataNode {
  private final Binder binder = new Binder();
  private AwareService2 service = AwareServiceLocator.getAwareService2();
  private ParcelFileDescriptor pfd;
  private long session;

  public DataNodeAwareService2(String name, int type, Callback callback) {
    super(name, type, callback);
  }

  @Override
  public void start() throws Exception {

    if(service == null) {
      throw new Exception("AwareService not exist");
    }

    try {
      // A zero session is treated as failure.
      session = service.attachListenerByName(binder, nodeName);
      if(session == 0) {
        throw new Exception("openSession failed");
      }
      // A rejected option is only logged so streaming still starts, unlike setProperty, where it
      // throws.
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
      // Closing the stream also closes pfd, so pfd is closed directly only when no stream was
      // made. The session is then ended and the original failure rethrown wrapped.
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
      // Disconnect comes before closing the stream; if anything throws, the catch retries
      // releasing the stream and the session before rethrowing.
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
    // Null before start and after stop; the poller drops nodes whose fd is null when it rebuilds
    // its list.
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
    // The local session shadows the field, so the probe opens and closes a throwaway session
    // without touching a started one. Any exception, including one from a null service, yields
    // false.
    long session = 0;
    try {
      session = service.attachListenerByName(binder, nodeName);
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
    Map map = new TreeMap();
    // A negative status from the decoder yields null; the TreeMap keeps keys sorted.
    return (AwareServiceLocator.mapFromFd3(fd, n, map) < 0) ? null : map;
  }

  @Override
  public String mapFdJson(int fd, String n) {
    // The JSON is built entirely by the locator rather than from mapFromFd.
    return AwareServiceLocator.mapFdJson2(fd, n);
  }
}
