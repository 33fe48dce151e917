package com.intel.context.rules.action;

import android.content.Context;
import android.media.AudioManager;

/** Accion que cambia el volumen del timbre y de la musica. */
public final class ChangeRinger implements IRuleAction {
  
  /** Vibrar. */
  public static final int RINGER_MODE_VIBRATE = 0;
  /** Vibrar y silencio. */
  public static final int RINGER_MODE_VIBRATE_AND_SILENT = -3;
  /** Silencio. */
  public static final int RINGER_MODE_SILENT = -2;
  /** Mantener el modo actual. */
  public static final int MODE_NO_CHANGE = -1;
  /** Etiqueta de log. */
  private static final String TAG = ChangeRinger.class.getSimpleName();
  /** Factor multiplicativo. */
  private static final int HUNDRED_FACTOR = 100;
  
  /** El volumen para el timbre. */
  private int mRingerVolume;
  /** El volumen para la musica. */
  private int mMediaVolume;
  
  
  /**
   * Constructor por defecto.
   * @param ringerVolume El volumen del timbre.
   * @param mediaVolume El volumen de la musica.
   */
  public ChangeRinger(int ringerVolume, int mediaVolume) {
    // Ringer values from -3 upward and media values from -1 upward are accepted. Positive values
    // are read as percentages.
    if (ringerVolume < -3 || mediaVolume < -1) {
      throw new IllegalArgumentException("Invalid values");
    }
    mRingerVolume = ringerVolume;
    mMediaVolume = mediaVolume;
  }

  @Override
  public final void execute(Context context) {
    final AudioManager am = 
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    
    // Se cambia el volumen del timbre y de las notificaciones en porcentaje
    if (mRingerVolume > 0) {
      // Ring and notification volumes are a truncated share of each stream's maximum. For example,
      // a maximum of 7 at 50 gives 7 * 50 / 100 = 3.
      final int streamVolumeValue = am.getStreamMaxVolume(AudioManager.STREAM_RING);
      am.setStreamVolume(AudioManager.STREAM_RING, 
          streamVolumeValue * mRingerVolume / HUNDRED_FACTOR, 0);
      
      final int notificationVolumeValue = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
      am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 
          notificationVolumeValue * mRingerVolume / HUNDRED_FACTOR, 0);
    } else if (mRingerVolume == RINGER_MODE_VIBRATE) {
      // A ringer value of 0 only turns ringer vibration on. MODE_NO_CHANGE (-1) matches no branch
      // and leaves the ringer untouched.
      am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
    } else if (mRingerVolume == RINGER_MODE_SILENT) {
      am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ONLY_SILENT);
      am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    } else if (mRingerVolume == RINGER_MODE_VIBRATE_AND_SILENT) {
      // Silent is set first and vibrate last, so the ringer ends in vibrate mode.
      am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
      am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    // Si el volumen a cambiar no lo indica -1
    if (mMediaVolume >= 0) {
      // A media value of 0 sets music to zero, and -1 leaves it as it is. For example, a maximum
      // of 15 at 40 gives 15 * 40 / 100 = 6.
      final int mediaRingerVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
      am.setStreamVolume(AudioManager.STREAM_MUSIC, 
          mediaRingerVolume * mMediaVolume / HUNDRED_FACTOR, 0);
    }
  }

}
