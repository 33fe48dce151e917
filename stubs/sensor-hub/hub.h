/*
 * Stand-in for the device's sensor hub (the native side of com.intel.aware.csp.jni and its
 * neighbours). Shared by the libraries that read hub records from a file descriptor.
 *
 * A hub record travels as one line of JSON ending in '\n', for example {"flick":1}.
 */
#ifndef SENSOR_HUB_H
#define SENSOR_HUB_H

#include <jni.h>

/* Reads exactly one record from fd (byte by byte up to '\n', so nothing of the next record is
 * taken). Returns it without the '\n' in a malloc'd string, or NULL at end of file or on error. */
char *hub_read_record(int fd);

/* Puts each member of a flat record into the java.util.Map: a number as java.lang.Integer, an
 * array of numbers as int[]. Returns the number of members, or -1 if the record has another shape. */
int hub_fill_map(JNIEnv *env, const char *record, jobject map);

#endif
