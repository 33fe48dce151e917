package com.intel.context.rules.action.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Receptor del resultado de entrega de un mensaje SMS. */
public class SmsDeliveryReceiver extends BroadcastReceiver {
  /** Valor que indica que aun no se tiene codigo de resultado. */
  private int unsetCode = -99;
  /** Codigo de resultado de la entrega. */
  private int resultCode = unsetCode;
  /** Etiqueta de log. */
  private final String tag = SmsDeliveryReceiver.class.getSimpleName();
  
  /** El context en el que se registro el receptor. */
  private Context context;
  
  /**
   * Constructor por defecto.
   * @param context El context en el que se registra el receptor.
   */
  public SmsDeliveryReceiver(Context context) {
    this.context = context;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // The first result code received is kept, and later broadcasts reuse it.
    if (resultCode == unsetCode) {
      resultCode = getResultCode();
    }
    // RESULT_OK logs nothing, and any code other than OK or CANCELED counts as a generic failure.
    // The receiver then unregisters from the context given at construction, so it handles one
    // report.
    switch (resultCode) {
      case Activity.RESULT_OK:
        break;
      case Activity.RESULT_CANCELED:
        Log.e(tag, "SMS not delivered");
        break;   
      default:
        Log.e(tag, "Generic failure");
        break;
    }
    
    // Se eliminan los receptores 
    this.context.unregisterReceiver(this);
  }
}
