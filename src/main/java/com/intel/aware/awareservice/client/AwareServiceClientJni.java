/*
 * Wraps a single native method that maps a file descriptor and type name into a map.
 */
package com.intel.aware.awareservice.client;

import java.util.Map;

public class AwareServiceClientJni {
    AwareServiceClientJni() {}

    native int mapFromFd(int fd, String type, Map values);
}
