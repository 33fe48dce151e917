package com.intel.aware.csp.datalooper;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
