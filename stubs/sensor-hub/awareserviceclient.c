/*
 * Stand-in for the device's sensor hub client library libawareserviceclientjni: the native
 * methods of com.intel.aware.awareservice.client.AwareServiceClientJni and AwareServiceClient2Jni,
 * which decode one hub record (a line of JSON, see hub.h) from a channel a sensor service opened.
 */
#include "hub.h"

#include <stdlib.h>

JNIEXPORT jint JNICALL Java_com_intel_aware_awareservice_client_AwareServiceClientJni_mapFromFd(JNIEnv *env,
        jobject self, jint fd, jstring type, jobject map)
{
    char *record = hub_read_record(fd);
    if (record == NULL) return -1;
    int n = hub_fill_map(env, record, map);
    free(record);
    return n;
}

JNIEXPORT jstring JNICALL Java_com_intel_aware_awareservice_client_AwareServiceClient2Jni_mapFdJson(JNIEnv *env,
        jobject self, jint fd, jstring type)
{
    char *record = hub_read_record(fd);
    if (record == NULL) return NULL;
    jstring json = (*env)->NewStringUTF(env, record);
    free(record);
    return json;
}
