/*
 * Stand-in for the device's sensor hub: reading one hub record from a file descriptor and
 * decoding it for the legacy map form (see hub.h).
 */
#include "hub.h"

#include <ctype.h>
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

char *hub_read_record(int fd)
{
    size_t cap = 128, len = 0;
    char *buf = malloc(cap);
    if (buf == NULL) return NULL;
    for (;;) {
        char c;
        ssize_t n = read(fd, &c, 1);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) {
            free(buf);
            return NULL;
        }
        if (c == '\n') break;
        if (len + 1 >= cap) {
            char *more = realloc(buf, cap * 2);
            if (more == NULL) {
                free(buf);
                return NULL;
            }
            buf = more;
            cap *= 2;
        }
        buf[len++] = c;
    }
    buf[len] = '\0';
    return buf;
}

static const char *skip_space(const char *p)
{
    while (isspace((unsigned char) *p)) p++;
    return p;
}

/* Parses an integer at p; returns the end, or NULL if there is none. */
static const char *parse_int(const char *p, jint *out)
{
    char *end;
    errno = 0;
    long v = strtol(p, &end, 10);
    if (end == p || errno != 0 || *end == '.' || *end == 'e' || *end == 'E') return NULL;
    *out = (jint) v;
    return end;
}

/* Parses [n, n, ...] at p into a new int[]; returns the end, or NULL. */
static const char *parse_array(JNIEnv *env, const char *p, jobject *out)
{
    size_t cap = 16, len = 0;
    jint *vals = malloc(cap * sizeof(jint));
    if (vals == NULL) return NULL;
    p = skip_space(p + 1);
    if (*p == ']') {
        p++;
    } else {
        for (;;) {
            if (len == cap) {
                jint *more = realloc(vals, cap * 2 * sizeof(jint));
                if (more == NULL) { free(vals); return NULL; }
                vals = more;
                cap *= 2;
            }
            p = parse_int(skip_space(p), &vals[len]);
            if (p == NULL) { free(vals); return NULL; }
            len++;
            p = skip_space(p);
            if (*p == ',') { p++; continue; }
            if (*p == ']') { p++; break; }
            free(vals);
            return NULL;
        }
    }
    jintArray arr = (*env)->NewIntArray(env, (jsize) len);
    if (arr != NULL) (*env)->SetIntArrayRegion(env, arr, 0, (jsize) len, vals);
    free(vals);
    *out = arr;
    return arr == NULL ? NULL : p;
}

int hub_fill_map(JNIEnv *env, const char *record, jobject map)
{
    jclass mapClass = (*env)->FindClass(env, "java/util/Map");
    jclass intClass = (*env)->FindClass(env, "java/lang/Integer");
    if (mapClass == NULL || intClass == NULL) return -1;
    jmethodID put = (*env)->GetMethodID(env, mapClass, "put",
            "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, intClass, "valueOf", "(I)Ljava/lang/Integer;");

    int count = 0;
    const char *p = skip_space(record);
    if (*p++ != '{') return -1;
    p = skip_space(p);
    if (*p == '}') return 0;
    for (;;) {
        if (*p++ != '"') return -1;
        const char *end = strchr(p, '"');
        if (end == NULL) return -1;
        char key[64];
        size_t klen = (size_t) (end - p);
        if (klen >= sizeof key) return -1;
        memcpy(key, p, klen);
        key[klen] = '\0';
        p = skip_space(end + 1);
        if (*p++ != ':') return -1;
        p = skip_space(p);

        jobject value = NULL;
        if (*p == '[') {
            p = parse_array(env, p, &value);
        } else {
            jint v;
            p = parse_int(p, &v);
            if (p != NULL) value = (*env)->CallStaticObjectMethod(env, intClass, valueOf, v);
        }
        if (p == NULL || value == NULL) return -1;
        jstring jkey = (*env)->NewStringUTF(env, key);
        (*env)->CallObjectMethod(env, map, put, jkey, value);
        (*env)->DeleteLocalRef(env, jkey);
        (*env)->DeleteLocalRef(env, value);
        if ((*env)->ExceptionCheck(env)) return -1;
        count++;

        p = skip_space(p);
        if (*p == ',') { p = skip_space(p + 1); continue; }
        if (*p == '}') return count;
        return -1;
    }
}
