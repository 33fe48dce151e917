/*
 * Creates a new AwareServiceLocator for the given Context on every call, through an instance
 * method.
 */
package com.intel.common;

import android.content.Context;

import com.intel.aware.awareservice.client.AwareServiceLocator;

public class ClientFactory {

    public AwareServiceLocator createClient(Context ctx) {
        return new AwareServiceLocator(ctx);
    }

}
