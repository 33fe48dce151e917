package com.intel.context.rules.action;

import android.content.Context;
import android.provider.Settings;

import com.intel.context.rules.action.display.DisplayBrightness;

/** Accion que cambia el brillo de la pantalla. */
public final class ChangeDisplayBrightness implements IRuleAction {

  /** El nivel de brillo o la opcion automatica. */
  private DisplayBrightness mBrightnessValue;

  /**
   * Constructor por defecto.
   * @param brightnessValue El nivel de brillo. 
   */
  public ChangeDisplayBrightness(DisplayBrightness brightnessValue) {
    mBrightnessValue = brightnessValue;
  }

  @Override
  public final void execute(Context context) {
    // Si se selecciona la opcion automatica
    if (mBrightnessValue == DisplayBrightness.AUTOMATIC_ON) {
      // AUTOMATIC_ON only changes the mode and leaves the stored level alone. AUTOMATIC_OFF
      // switches to manual and keeps the current level. Any other value switches to manual and
      // also writes its getValue() as the level.
      Settings.System.putInt(context.getContentResolver(), 
          Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    } else { // Otro caso
      // Se apaga el brillo automatico
      Settings.System.putInt(context.getContentResolver(), 
          Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
      // Si la opcion no es automatica
      if (mBrightnessValue != DisplayBrightness.AUTOMATIC_OFF) {
        // Se establece el nivel de brillo
        Settings.System.putInt(context.getContentResolver(), 
            Settings.System.SCREEN_BRIGHTNESS, mBrightnessValue.getValue());
      }
    }
  }

}
