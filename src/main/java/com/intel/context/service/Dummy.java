package com.intel.context.service;

import android.os.Binder;

/**
 * Token an Accessor hands to the service through IAccessor.setDummy. It lives as long as the
 * client, so the service can watch it to learn when the client goes away.
 */
public class Dummy extends Binder {
}
