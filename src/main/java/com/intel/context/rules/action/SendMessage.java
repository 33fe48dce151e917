package com.intel.context.rules.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.intel.context.rules.action.sms.SmsDeliveryReceiver;
import com.intel.context.rules.action.sms.SmsSentReceiver;

import java.util.ArrayList;

/** Permite la generación de acciones del tipo mensaje SMS. */
public final class SendMessage implements IRuleAction {
  
  /** Acción de enviado de mensaje SMS. */
  public static final String SENT = "SMS_SENT";
  /** Acción de entregado de Mensaje SMS. */
  public static final String DELIVERED = "SMS_DELIVERED";
  /** Número del destinatario. */
  private String mPhone;
  /** Mensaje SMS a enviar. */
  private String mMessage;
  
  /**
 * Constructor por defecto.
 * @param phone Número del destinatario.
 * @param msg Mensaje SMS a enviar.
 */
  public SendMessage(String phone, String msg) {
    mPhone = phone;
    mMessage = msg;
  }

  @Override
  public final void execute(Context context) {
    // Both PendingIntents use request code 0 and flags 0, so repeated sends get matching
    // broadcasts.
    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
        new Intent(SENT), 0); 
     
    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
        new Intent(DELIVERED), 0);
     
    // Each execute registers a new pair of receivers. Each one unregisters itself from its
    // onReceive.
    context.registerReceiver(new SmsSentReceiver(context), new IntentFilter(SENT));
    context.registerReceiver(new SmsDeliveryReceiver(context), new IntentFilter(DELIVERED));
    
    // Se envia el mensaje
    SmsManager sms = SmsManager.getDefault();
    // The text may split into several parts. One sent intent and one delivered intent are passed
    // for all of them.
    ArrayList<String> parts = sms.divideMessage(mMessage);
    ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
    sentIntents.add(sentPI);
    ArrayList<PendingIntent> deliveredIntents = new ArrayList<PendingIntent>();
    deliveredIntents.add(deliveredPI);
    
    sms.sendMultipartTextMessage(mPhone, null, parts, sentIntents, deliveredIntents);
    
  }

}
