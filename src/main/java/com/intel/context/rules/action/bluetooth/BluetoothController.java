package com.intel.context.rules.action.bluetooth;

/**
 * Representa la funcionalidad del adaptador bluetooth.
 */
public interface BluetoothController {
  
  /**
   * Activa el bluetooth.
   * @return true si se pudo activar, de lo contrario false.
   */
  boolean enable();
  
  /**
   * Desactiva el bluetooth.
   * @return true si se pudo desactivar, de lo contrario false.
   */
  boolean disable();
  
  /**
   * Verifica si se encuentra o no activado. 
   * @return true si el bluetooth se encuentra activado, de lo contrario false.
   */
  boolean isEnabled();
}
