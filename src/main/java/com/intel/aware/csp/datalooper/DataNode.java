package com.intel.aware.csp.datalooper;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base for one data source polled by DataPoller. start and stop are called from its callbacks on
 * the poller's control thread; fd() must return null once stopped so the poller drops the node.
 */
public abstract class DataNode {
  public interface Callback {
    void onNodeAdded(DataNode node) throws Exception; //open fd, startStreaming or connect
    void onNodeRemoved(DataNode node) throws Exception; //close fd, stopStreaming or disconnect
    void onNodePolled(DataNode node) throws Exception; //data ready on the node fd
    void onError(DataNode node, String err);
  }

  protected final int sensorId;
  protected final String nodeName; //sensor name
  private Callback callback;
  public DataNode(String name, int type, Callback callback) {
    this.nodeName = name;
    this.sensorId = type;
    this.callback = callback;
  }

  protected int rate = 1;
  protected int delay = 0;
  protected String option = null;
  protected int cont = 0;
  public void config(int _rate, int _delay, String _option, int _cont) {
    rate = _rate;
    delay = _delay;
    option = _option; //option is json string
    cont = _cont;
  }

  /**
   * A null option leaves every setting unchanged. Otherwise missing keys fall back to cont 0 and
   * rate 1, and delay is always reset to 0. A parse error throws before any field is assigned.
   */
  public void configFromOption(String _option) throws Exception {
    if(_option != null) {
      try {
        JSONObject jobj = new JSONObject(_option);
        cont = jobj.optInt("shCont", 0);
        rate = jobj.optInt("shRate", 1);
        option = _option;
        delay = 0;
      } catch(Exception ex) {
        throw new Exception(ex);
      }
    }
  }

  public String option() {
    return option;
  }

  public Callback callback() {
    return callback;
  }

  /**
   * Stays null unless a subclass opens it in start().
   */
  protected ParcelFileDescriptor.AutoCloseInputStream inputStream;
  public InputStream stream() {
    return inputStream;
  }

  public String name() {
    return nodeName;
  }

  public abstract void start() throws Exception; //open fd, startStreaming or connect
  public abstract void setProperty(String option) throws Exception;
  public abstract void stop() throws Exception; //close fd, stopStreaming or disconnect
  public abstract Integer fd();
  public abstract boolean available(); //check if a data node is available

  /**
   * Implementations return null when conversion fails.
   */
  public abstract Map mapFromFd(int fd, String n); //convert fd to map
  public abstract String mapFdJson(int fd, String n); //convert fd to json

}
