package com.intel.context.rules.action;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/** Accion que activa o desactiva el altavoz durante una llamada. */
public final class ChangeSpeakerAction implements IRuleAction {

  /** La etiqueta de log. */
  private static final String LOG_TAG = ChangeSpeakerAction.class.getName();
  /** El valor que indica si se enciende o se apaga el altavoz principal. */
  private boolean mMode;

  /**
   * Constructor por defecto.
   * @param mode El modo de altavoz: activado o desactivado. 
   */
  public ChangeSpeakerAction(boolean mode) {
    this.mMode = mode;
  }

  @Override
  public final void execute(Context context) {
    // The speaker changes only during a call and only when neither a wired headset nor Bluetooth
    // SCO is on. Every other case is logged and nothing changes.
    AudioManager am = (AudioManager) context.getSystemService(
        Context.AUDIO_SERVICE);
    
    // Se obtiene el "estado de llamada"
    int mode = am.getMode();
    // Si no hay una llamada en curso
    if (am.getMode() != AudioManager.MODE_IN_CALL) {
      Log.e(LOG_TAG, "Cant change speaker, there is no call in progress");
    } else {
      // Para obtener el estado del altavoz principal activado o desactivado
      boolean isSpeakerOn = am.isSpeakerphoneOn();
      // Si hay un headset conectado
      if (am.isWiredHeadsetOn()) {
        Log.e(LOG_TAG, "Cant change speaker, headsets are plugged in");
      } else if (am.isBluetoothScoOn()) {
          Log.e(LOG_TAG, "Cant change speaker, bluetooth is turned on");
      } else {
        // Si los estados de entrada y actual son diferentes
        if (isSpeakerOn != mMode) {
          // The speaker setting is written only when it differs from the requested state.
          am.setSpeakerphoneOn(mMode);
        }
      }
    }
  }

}
