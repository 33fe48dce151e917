package com.intel.context.provider.audio;

import android.content.Context;
import android.os.Bundle;

import com.intel.aware.csp.datalooper.CSDKDataLooperFactory;
import com.intel.context.callback.ItemDataCallback;
import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.ContextType;
import com.intel.context.option.audio.AudioOptionBuilder;
import com.intel.context.option.audio.IntervalAllPlat;
import com.intel.context.option.audio.Mode;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;

/**
 * AUDIO provider: builds an AudioClassificationProvider on each start and hands start and stop on
 * to it.
 */
public final class AudioProviderSelector implements IStateProvider {

    private IStateProvider delegate = null;

    /**
     * @inheritDoc
     */
    @Override
    public final void start(Context context, IProviderPublisher publisher, Bundle settings) throws ContextProviderException {
        // Settings without an "option" string (the rules engine sends only INTERVAL, in seconds)
        // are turned into the option of the matching audio mode.
        if (settings == null || settings.getString("option") == null) {
            Mode mode = Mode.FAST;
            if (settings != null && settings.containsKey("INTERVAL")) {
                mode = modeForInterval(settings.getLong("INTERVAL"));
            }
            settings = new AudioOptionBuilder().setMode(mode).toBundle();
        }

        delegate = new AudioClassificationProvider(CSDKDataLooperFactory.get(),
                new ItemDataCallback(ContextType.AUDIO));
        delegate.start(context, publisher, settings);
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void stop() {
        // Requires a successful start, as in DelegatingProvider.
        delegate.stop();
        delegate = null;
    }

    /**
     * The mode with the longest interval that is not longer than the one asked for; the first
     * declared wins a tie, and an interval shorter than all gives the fastest mode.
     */
    private static Mode modeForInterval(long seconds) {
        IntervalAllPlat chosen = IntervalAllPlat.FAST;
        for (IntervalAllPlat plat : IntervalAllPlat.values()) {
            if (plat.getTimeInterval() <= seconds && plat.getTimeInterval() > chosen.getTimeInterval()) {
                chosen = plat;
            }
        }
        return Mode.valueOf(chosen.name());
    }
}
