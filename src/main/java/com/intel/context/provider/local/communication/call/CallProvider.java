package com.intel.context.provider.local.communication.call;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.Call;
import com.intel.context.item.call.NotificationType;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.util.BundleChecks;
import com.intel.util.Utils;

/**
 * Provider of incoming call information.
 * <p>
 * Each incoming call counts as one ring. Once RINGS_PER_NOTIFICATION rings have ended, a
 * <code>Call</code> is published with the ring count, how many of them were missed (never went
 * off hook), the last caller and its contact name, and the ringer mode.
 */
public class CallProvider implements IStateProvider {

    /** Class tag used in Android log system. **/
    private static final String TAG = CallProvider.class.getSimpleName();

    private Context context;

    /** Receives the phone state broadcasts. */
    private CallReceiver receiver;

    @Override
    public void start(Context context, IProviderPublisher publisher, Bundle settings)
            throws ContextProviderException {
        this.context = context;

        Utils.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
        Utils.requirePermission(context, Manifest.permission.READ_CONTACTS);

        // Without settings every incoming call is notified.
        int ringsPerNotification = 1;
        if (settings != null) {
            if (!BundleChecks.hasMatchingType(settings, Integer.class, "RINGS_PER_NOTIFICATION")
                    || settings.getInt("RINGS_PER_NOTIFICATION", 1) < 1) {
                String errorMessage = "RINGS_PER_NOTIFICATION setting is invalid";
                Log.e(TAG, errorMessage);
                throw new ContextProviderException(errorMessage);
            }
            ringsPerNotification = settings.getInt("RINGS_PER_NOTIFICATION", 1);
        }

        receiver = new CallReceiver(publisher, ringsPerNotification);
        this.context.registerReceiver(receiver,
                new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    @Override
    public void stop() {
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    /**
     * Follows the call state: RINGING counts a ring, OFFHOOK after RINGING answers it, IDLE ends
     * it (missed if it was not answered) and publishes when enough rings have gathered.
     */
    private static final class CallReceiver extends BroadcastReceiver {

        private final IProviderPublisher publisher;
        private final int ringsPerNotification;

        private boolean ringing = false;
        private boolean answered = false;
        private int rings = 0;
        private int missed = 0;
        private String caller = null;

        CallReceiver(IProviderPublisher publisher, int ringsPerNotification) {
            this.publisher = publisher;
            this.ringsPerNotification = ringsPerNotification;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                ringing = true;
                answered = false;
                rings++;
                String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                if (number != null) {
                    caller = number;
                }
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                answered = ringing;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && ringing) {
                ringing = false;
                if (!answered) {
                    missed++;
                }
                if (rings >= ringsPerNotification) {
                    publish(context);
                }
            }
        }

        private void publish(Context context) {
            Call call = new Call(rings, ringerMode(context));
            call.setMissedQuantity(missed);
            if (caller != null) {
                call.setCaller(caller);
                // An unknown number gives an empty name, which is left unset.
                String name = AwareClientUtils.getContactName(context, caller);
                if (name != null && !name.isEmpty()) {
                    call.setContactName(name);
                }
            }
            rings = 0;
            missed = 0;
            publisher.updateState(call);
        }

        private static NotificationType ringerMode(Context context) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return NotificationType.NORMAL;
            case AudioManager.RINGER_MODE_SILENT:
                return NotificationType.SILENT;
            case AudioManager.RINGER_MODE_VIBRATE:
                return NotificationType.VIBRATE;
            default:
                return NotificationType.UNKNOWN;
            }
        }
    }
}
