package com.intel.context.rules.action.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.intel.context.rules.action.SendMessage;

/** Receptor del resultado de envio de un mensaje SMS. */
public class SmsSentReceiver extends BroadcastReceiver{
  /** Valor que indica que aun no se tiene codigo de resultado. */
  private int unsetCode = -99;
  /** Codigo de resultado del envio. */
  private int resultCode = unsetCode;
  /** Etiqueta de log. */
  private final String tag = SmsSentReceiver.class.getSimpleName();
  
  /** El context en el que se registro el receptor. */
  private Context context;
  
  /**
   * Constructor por defecto.
   * @param context El context en el que se registra el receptor.
   */
  public SmsSentReceiver(Context context) {
    this.context = context;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // The first result code received is kept, and later broadcasts reuse it.
    if (resultCode == unsetCode) {
      resultCode = getResultCode();
    }
    
    // Only the SENT action is evaluated, and only then does the receiver unregister itself. Any
    // other action leaves it registered.
    if (intent.getAction().equals(SendMessage.SENT)) {
    // you can check the status code for success
      switch (resultCode) {
        case Activity.RESULT_OK:
          break;
        
        case SmsManager.RESULT_ERROR_NO_SERVICE:
          Log.e(tag, "No service");
          break;
        
        case SmsManager.RESULT_ERROR_NULL_PDU:
          Log.e(tag, "Null PDU");
          break;      
        
        case SmsManager.RESULT_ERROR_RADIO_OFF:
          Log.e(tag, "Radio off");
          break;   
          
        // Any result code not listed above, including unknown ones, is logged as a generic
        // failure.
        default:
          Log.e(tag, "Generic failure");
          break;
      }
      
   // Se eliminan los receptores
      this.context.unregisterReceiver(this);
    }
    
    
      
  }
}
