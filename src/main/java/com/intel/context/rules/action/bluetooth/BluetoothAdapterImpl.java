package com.intel.context.rules.action.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.intel.context.exception.ChangeBluetoothException;

/** Implementacion del controlador bluetooth sobre el adaptador del sistema. */
public class BluetoothAdapterImpl implements BluetoothController {
  
  /** Etiqueta de log. */
  private static final String TAG = BluetoothAdapterImpl.class.getSimpleName();
  /** El adaptador bluetooth del sistema; null fuera del modo produccion. */
  private BluetoothAdapter adapter;
  
  /**
   * Constructor por defecto.
   * @param isProductionMode Si se obtiene el adaptador bluetooth del sistema.
   * @throws ChangeBluetoothException Si el adaptador no esta disponible.
   */
  public BluetoothAdapterImpl(boolean isProductionMode) throws ChangeBluetoothException {
    // Outside production mode adapter stays null, and every method then returns false without
    // touching Bluetooth.
    if (isProductionMode) {
      adapter = BluetoothAdapter.getDefaultAdapter();  
      if (adapter == null) {
        // In production, a device with no adapter fails at construction rather than on first use.
        throw new ChangeBluetoothException("Bluetooth adapter is not available");
      }
    }
  }
  
  @Override
  public final boolean enable() {
    return adapter == null ? false : adapter.enable();
  }

  @Override
  public final boolean disable() {
    return adapter == null ? false : adapter.disable();
  }

  @Override
  public final boolean isEnabled() {
    return adapter == null ? false : adapter.isEnabled();
  }

}
