package com.intel.context.provider.device.monitoring.delegate.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.intel.context.item.Music;
import com.intel.context.provider.IProviderPublisher;

/**
 * Monitors the music player: each metadata change it broadcasts (a new track) is published as
 * <code>Music</code>. Monitoring runs from construction until {@link #stop()}.
 */
public final class MonitorWorker {

    /** Action the music player broadcasts when the playing track changes. */
    public static final String ACTION_META_CHANGED = "com.android.music.metachanged";

    private final Context context;
    private final IProviderPublisher publisher;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Music music = new Music();
            music.setTitle(intent.getStringExtra("track"));
            music.setAuthor(intent.getStringExtra("artist"));
            music.setAlbum(intent.getStringExtra("album"));
            publisher.updateState(music);
        }
    };

    public MonitorWorker(IProviderPublisher publisher, Context context) {
        this.publisher = publisher;
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(ACTION_META_CHANGED));
    }

    public void stop() {
        context.unregisterReceiver(receiver);
    }
}
