package com.intel.context.rules.action;

import android.content.Context;
import android.util.Log;

import com.intel.context.exception.ChangeBluetoothException;
import com.intel.context.rules.action.bluetooth.BluetoothAdapterImpl;
import com.intel.context.rules.action.bluetooth.BluetoothController;

/** Accion que activa o desactiva el bluetooth. */
public final class ChangeBluetooth implements IRuleAction {
  
  /** Etiqueta de log. */
  private static final String TAG = ChangeBluetooth.class.getSimpleName();
  /** Si se esta o no en produccion. */
  private static boolean mProductionMode = true;
  /** El valor que representa si se activa o si se desactiva bluetooth. */
  private boolean mMode;
  /** El objeto para controlar bluetooth. */
  private BluetoothController mBluetoothAdapter = null;
  
  /**
   * Constructor por defecto.
   * @param mode Si se quiere activar o desactivar bluetooth.
   * @throws ChangeBluetoothException Si el adaptador bluetooth no esta disponible.
   */
  public ChangeBluetooth(boolean mode) throws ChangeBluetoothException {
    mMode = mode;
    try {
      // mProductionMode is always true here, so the adapter comes from the system and construction
      // fails on a device without Bluetooth.
      mBluetoothAdapter = new BluetoothAdapterImpl(mProductionMode);
    } catch (ChangeBluetoothException e) {
      Log.e(TAG, "Bluetooth Adapter not available");
      // The exception is rethrown after logging, so no instance is created without a controller.
      throw e;
    } catch (SecurityException e) {
      Log.e(TAG, "Requires BLUETOOTH_ADMIN permissions in manifest");
      throw e;
    }
  }

  @Override
  public final void execute(Context context) {
    // The adapter is switched only when its current state differs from mMode. Asking for the state
    // it already has only logs.
    final boolean enabled = mBluetoothAdapter.isEnabled();
    // Si los estados de entrada y actual son diferentes
    if (enabled != mMode) {
      if (enabled) {
        mBluetoothAdapter.disable();
      } else {
        mBluetoothAdapter.enable();
      }
    } else {
      if (!enabled) {
        Log.e(TAG, "Bluetooth already disabled");
      } else {
        Log.e(TAG, "Blootooth already enabled");
      }
    }
  }

}
