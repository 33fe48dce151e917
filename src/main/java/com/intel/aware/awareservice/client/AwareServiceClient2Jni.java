/*
 * Wraps a single native method that maps a file descriptor and type name to a JSON string.
 */
package com.intel.aware.awareservice.client;

public class AwareServiceClient2Jni {
    AwareServiceClient2Jni() {}

    native String mapFdJson(int fd, String type);
}
