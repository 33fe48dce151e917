package com.intel.context.rules.action;

import android.content.Context;
import android.provider.Settings;

import com.intel.context.rules.action.screenoff.ScreenOffTimeout;

/** Accion que cambia el tiempo de apagado de la pantalla. */
public final class ChangeScreenOffTimeout implements IRuleAction {
  
  /** El tiempo de apagado de pantalla. */
  private ScreenOffTimeout mTimeout;
  
  /**
   * Construcor por defecto.
   * @param timeout El nuevo tiempo de apagado de pantalla.
   */
  public ChangeScreenOffTimeout(final ScreenOffTimeout timeout) {
    mTimeout = timeout;
  }

  @Override
  public final void execute(Context context) {
    // The timeout is written to the system setting in milliseconds. A null mTimeout fails here,
    // not in the constructor.
    Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 
          mTimeout.getScreenOffTimeoutMilliseconds());
  }

}
