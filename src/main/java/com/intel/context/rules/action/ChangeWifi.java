package com.intel.context.rules.action;

import android.content.Context;

import com.intel.context.rules.action.wifi.WifiSsidAction;
import com.intel.context.rules.action.wifi.WifiManagerWrapper;

/** Accion que activa o desactiva el wifi o conecta a un access point. */
public final class ChangeWifi implements IRuleAction {
  
  /** El nombre del acces point. */
  private String mSsid;
  /** Si se activa o se desactiva el wifi. */
  private boolean mEnabled;
  
  /**
   * Constructor por defecto. 
   * @param enabled Si se quiere activar o desactivar.
   */
  public ChangeWifi(boolean enabled) {
    // With this constructor mSsid stays null and is passed to WifiSsidAction as it is.
    mEnabled = enabled;
  }
  
  /**
   * Constructor por defecto. Este constructor habilita el modo.
   * @param ssid Es el nombre del acces point.
   */
  public ChangeWifi(String ssid) {
    // this(true) always enables wifi before the SSID is checked. A null or empty SSID still
    // throws.
    this(true);
    // Si hay error con el ssid
    if (ssid == null || ssid.length() == 0) {
      throw new IllegalArgumentException("The ssid must be not null and length greater than 0");
    }
    mSsid = ssid;
  }

  @Override
  public final void execute(Context context) {
    WifiManagerWrapper wifiManager = new WifiManagerWrapper(context);
    WifiSsidAction wifiAction = new WifiSsidAction(wifiManager, mEnabled, mSsid);
    wifiAction.apply();
  }

}
