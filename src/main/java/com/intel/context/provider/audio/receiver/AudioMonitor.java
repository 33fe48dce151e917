/*
 * Receives audio update broadcasts and publishes them as AudioClassification state. The
 * constructor registers this receiver on the given context for the UPDATE_AUDIO and RESET_AUDIO
 * actions, and unregister removes it from that same context. onReceive acts only on UPDATE_AUDIO:
 * it reads a speech value and a four-element classifier array from the extras, builds one item
 * holding five audio types, and passes it to the publisher. Broadcasts without extras or with
 * fewer than four classifier values are ignored.
 */
package com.intel.context.provider.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.intel.context.item.AudioClassification;
import com.intel.context.item.audioclassification.Audio;
import com.intel.context.item.audioclassification.AudioType;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.statemanager.itemhelpers.ItemHelper;

import java.util.ArrayList;

public class AudioMonitor extends BroadcastReceiver {

	private static final String TAG = AudioMonitor.class.getName();
    
    private IProviderPublisher publisher;
    private Context context;

    public AudioMonitor(IProviderPublisher publisher, Context context)
    {
    	this.publisher = publisher;
    	this.context = context;
	
	IntentFilter filter = new IntentFilter();
        filter.addAction("com.intel.ixr.audio.UPDATE_AUDIO");
        filter.addAction("com.intel.ixr.audio.RESET_AUDIO");
        // Registration happens during construction, so broadcasts can reach onReceive as soon as
        // the object exists.
        context.registerReceiver(this, filter);
	}
   
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        if ( "com.intel.ixr.audio.UPDATE_AUDIO".equals(action))
        {
			if (extras == null)
			{
				return;
			}
			// Bundle.getInt returns 0 when the key is absent, so a missing speech value is
			// published as 0.
			int speech = extras.getInt("com.intel.ixr.audio.UPDATE_AUDIO_SPEECHACTIVITY");
			int[] classifierResult = extras.getIntArray("com.intel.ixr.audio.UPDATE_AUDIO_CLASSIFIER_RESULT");
			// Indices 0 to 3 map to crowd chatter, music, mechanical and motion. Any elements
			// beyond the fourth are ignored.
			if (classifierResult == null || classifierResult.length < 4)
			{
				return;
			}
			
			AudioClassification audioState = new AudioClassification(new ArrayList<Audio>());
			audioState.addAudio(AudioType.SPEECH, speech);
			audioState.addAudio(AudioType.CROWD_CHATTER, classifierResult[0]);
			audioState.addAudio(AudioType.MUSIC, classifierResult[1]);
			audioState.addAudio(AudioType.MECHANICAL, classifierResult[2]);
			audioState.addAudio(AudioType.MOTION, classifierResult[3]);
			String stateDescription = "AUDIO STATE: " + ItemHelper.serialize(audioState);
			publisher.updateState(audioState);
        }
    }
	
	public void unregister(){
		
		// This uses the context captured at construction, which must be the one the receiver was
		// registered on.
		context.unregisterReceiver(this);
	}
}
