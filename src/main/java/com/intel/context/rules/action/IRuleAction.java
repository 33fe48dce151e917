package com.intel.context.rules.action;

import android.content.Context;

/**
 * Representa una accion.
 */
public interface IRuleAction {
  
  /**
   * La accion a ejecutarse.
   * @param context Es el context de todo el sistema de IContext
   */
  void execute(Context context);
}
