package com.intel.common;

import android.content.Context;

import com.intel.aware.awareservice.client.awareServiceLocator;

/**
 * Returns a new locator on every call. Nothing is cached.
 */
public class ClientFactory {

    public awareServiceLocator createClient(Context ctx) {
        return new awareServiceLocator(ctx);
    }

}
