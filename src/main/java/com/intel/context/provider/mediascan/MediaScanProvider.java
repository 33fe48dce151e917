/*
 * Publishes device information when started, then registers the same DeviceInfoProvider as a
 * broadcast receiver for media-scanner-finished broadcasts on file URIs until stop unregisters it.
 * start stores the context and publisher that stop later uses, so stop must follow a start that
 * reached registration.
 */
package com.intel.context.provider.mediascan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.deviceinfo.DeviceInfoProvider;
import com.intel.util.Utils;

/**
 * Media Scan provider.
 *
 */
public final class MediaScanProvider implements IStateProvider {
    /**
     * Device info provider.
     */
    private DeviceInfoProvider receiver = null;

    /**
     * Context Publisher.
     */
    private IProviderPublisher publisher = null;

    /**
     * Context.
     */
    private Context context;

    @Override
    public void start(final Context context, final IProviderPublisher publisher,
            final Bundle configuration) throws ContextProviderException {
        this.context = context;
        this.publisher = publisher;

        // The permission check is skipped when no context is given.
        if (context != null) {
            // default required permissions
            Utils.requirePermission(context, Manifest.permission.READ_PHONE_STATE);
        }

        try {
            receiver = new DeviceInfoProvider(this.context, this.publisher);
            // on start we want to publish.
            receiver.publishDeviceInformation();
        } catch (Exception e) {
            // Covers failures in both construction and the initial publish; the cause's message is
            // appended directly after the fixed text with no separator.
            throw new ContextProviderException(
                    "Error enabling provider, check required permissions." + e.getMessage());
        }

        // listen for media scanner finished broadcasts.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // The scanner-finished broadcast carries a file: data URI, and a filter that declares no
        // data scheme matches only intents without data, so this scheme is needed for the filter
        // to match.
        intentFilter.addDataScheme("file");

        this.context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void stop() {
        // This clears only this class's reference; the receiver was constructed with the publisher
        // and keeps its own.
        publisher = null;
        context.unregisterReceiver(receiver);
    }
}
