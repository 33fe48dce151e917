/*
 * Stand-in for the device's sensor hub library libawarenative: the native methods of
 * com.intel.aware.csp.jni.AwareNative and AwareNative2.
 *
 * The run plays the hub's sensors: the folder named by the Java system property "sensorhub.dir"
 * (else the environment variable SENSORHUB_DIR) holds one file per sensor, named after the
 * sensor ("GSFLK", "STAP", ... for AwareNative2; the numeric id for AwareNative), with one JSON
 * record per line. The hub has a sensor when its file exists. A started sensor follows what the
 * run appends, writing each record to the fd the caller gave (one record per write, as one line),
 * until stop is called with that fd. The hub reports each record once: the first start of a sensor
 * reads its file from the first line, a start after that goes on after the last record delivered
 * (from the first line again if the file no longer begins with what was delivered). A sensor senses
 * only while it runs: records that were in the file when it stopped still come at the next start,
 * records appended while it was stopped never do.
 */
#include "hub.h"

#include <errno.h>
#include <fcntl.h>
#include <limits.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

/* How far a sensor's file has been delivered: its first `delivered` bytes, whose hash is `hash`. */
struct mark {
    char path[PATH_MAX];
    off_t delivered;
    uint64_t hash;
    off_t stopped;      /* the file's length when its last feed stopped; -1 while none has */
    struct mark *next;
};

struct feed {
    int out;            /* the caller's write fd; also what stop is called with */
    int in;             /* the sensor's file */
    int stopping;
    off_t at;           /* where the next unread line of the file begins */
    uint64_t hash;      /* the hash of the file's bytes before `at` */
    off_t skip_from;    /* lines that end after skip_from and by skip_to were written while stopped */
    off_t skip_to;
    struct mark *mark;
    pthread_t thread;
    struct feed *next;
};

static pthread_mutex_t feeds_lock = PTHREAD_MUTEX_INITIALIZER;
static struct feed *feeds = NULL;
static struct mark *marks = NULL;

#define HASH_START 14695981039346656037ULL

/* FNV-1a, continued over n more bytes. */
static uint64_t hash_more(uint64_t h, const char *p, size_t n)
{
    for (size_t i = 0; i < n; i++) {
        h = (h ^ (unsigned char) p[i]) * 1099511628211ULL;
    }
    return h;
}

static int stopping(struct feed *f)
{
    return __atomic_load_n(&f->stopping, __ATOMIC_SEQ_CST);
}

static void nap(void)
{
    struct timespec ts = { 0, 10 * 1000 * 1000 };
    nanosleep(&ts, NULL);
}

/* Writes one record (a line with its '\n'); gives up when the feed is stopped. */
static int send_record(struct feed *f, const char *p, size_t n)
{
    while (n > 0) {
        struct pollfd pfd = { f->out, POLLOUT, 0 };
        if (stopping(f)) return -1;
        int r = poll(&pfd, 1, 20);
        if (r < 0 && errno != EINTR) return -1;
        if (r <= 0) continue;
        if (pfd.revents & (POLLERR | POLLHUP | POLLNVAL)) return -1;
        ssize_t w = write(f->out, p, n < PIPE_BUF ? n : PIPE_BUF);
        if (w < 0) {
            if (errno == EINTR || errno == EAGAIN) continue;
            return -1;
        }
        p += w;
        n -= (size_t) w;
    }
    return 0;
}

/* Whether another feed is reading the mark's file: the sensor is running. Called with feeds_lock held. */
static int running(const struct mark *m)
{
    for (struct feed *f = feeds; f != NULL; f = f->next) {
        if (f->mark == m) return 1;
    }
    return 0;
}

static int blank(const char *p, size_t n)
{
    for (size_t i = 0; i < n; i++) {
        if (p[i] != ' ' && p[i] != '\t' && p[i] != '\r') return 0;
    }
    return 1;
}

static void *feed_run(void *arg)
{
    struct feed *f = arg;
    size_t cap = 4096, len = 0;
    char *buf = malloc(cap);
    while (buf != NULL && !stopping(f)) {
        if (len == cap) {
            char *more = realloc(buf, cap * 2);
            if (more == NULL) break;
            buf = more;
            cap *= 2;
        }
        ssize_t n = read(f->in, buf + len, cap - len);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) {
            nap();      /* at the end of the file: wait for the run to append */
            continue;
        }
        len += (size_t) n;
        size_t start = 0;
        for (size_t i = 0; i < len; i++) {
            if (buf[i] != '\n') continue;
            off_t end = f->at + (off_t) (i + 1 - start);
            int missed = end > f->skip_from && end <= f->skip_to;
            if (!missed && !blank(buf + start, i - start) && send_record(f, buf + start, i + 1 - start) < 0) {
                start = len;
                break;
            }
            f->hash = hash_more(f->hash, buf + start, i + 1 - start);
            f->at += (off_t) (i + 1 - start);
            pthread_mutex_lock(&feeds_lock);
            if (f->at > f->mark->delivered) {
                f->mark->delivered = f->at;
                f->mark->hash = f->hash;
            }
            pthread_mutex_unlock(&feeds_lock);
            start = i + 1;
        }
        memmove(buf, buf + start, len - start);
        len -= start;
    }
    free(buf);
    return NULL;
}

/* The hub's folder, from System.getProperty("sensorhub.dir") or else $SENSORHUB_DIR, into out. */
static int hub_dir(JNIEnv *env, char *out, size_t size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, "sensorhub.dir");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, sys, getProperty, key);
    if ((*env)->ExceptionCheck(env)) return -1;
    int ok = 0;
    if (value != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, value, NULL);
        ok = s != NULL && s[0] != '\0' && snprintf(out, size, "%s", s) < (int) size;
        if (s != NULL) (*env)->ReleaseStringUTFChars(env, value, s);
    } else {
        const char *s = getenv("SENSORHUB_DIR");
        ok = s != NULL && s[0] != '\0' && snprintf(out, size, "%s", s) < (int) size;
    }
    return ok ? 0 : -1;
}

/* <hub folder>/<name> into out. */
static int sensor_path(JNIEnv *env, const char *name, char *out, size_t size)
{
    char dir[PATH_MAX];
    if (name == NULL || name[0] == '\0' || strchr(name, '/') != NULL) return -1;
    if (hub_dir(env, dir, sizeof dir) < 0) return -1;
    return snprintf(out, size, "%s/%s", dir, name) < (int) size ? 0 : -1;
}

static int sensor_path_of(JNIEnv *env, jstring name, char *out, size_t size)
{
    if (name == NULL) return -1;
    const char *s = (*env)->GetStringUTFChars(env, name, NULL);
    if (s == NULL) return -1;
    int r = sensor_path(env, s, out, size);
    (*env)->ReleaseStringUTFChars(env, name, s);
    return r;
}

static int sensor_path_of_id(JNIEnv *env, jint id, char *out, size_t size)
{
    char name[16];
    snprintf(name, sizeof name, "%d", (int) id);
    return sensor_path(env, name, out, size);
}

static jboolean has_sensor(const char *path)
{
    struct stat st;
    return stat(path, &st) == 0 && S_ISREG(st.st_mode) ? JNI_TRUE : JNI_FALSE;
}

/* The sensor's mark, made the first time the sensor starts; NULL if there is no memory. */
static struct mark *mark_of(const char *path)
{
    struct mark *m = marks;
    while (m != NULL && strcmp(m->path, path) != 0) m = m->next;
    if (m == NULL && (m = calloc(1, sizeof *m)) != NULL) {
        snprintf(m->path, sizeof m->path, "%s", path);
        m->hash = HASH_START;
        m->stopped = -1;
        m->next = marks;
        marks = m;
    }
    return m;
}

/* Puts the feed after what was delivered of its file before, when the file still begins with it, and
 * has it pass over the lines appended since the sensor stopped. */
static void feed_resume(struct feed *f)
{
    struct stat st;
    pthread_mutex_lock(&feeds_lock);
    off_t delivered = f->mark->delivered;
    uint64_t hash = f->mark->hash;
    f->skip_from = running(f->mark) ? -1 : f->mark->stopped;
    f->skip_to = f->skip_from < 0 || fstat(f->in, &st) < 0 ? -1 : st.st_size;
    pthread_mutex_unlock(&feeds_lock);
    char buf[4096];
    f->hash = HASH_START;
    while (f->at < delivered) {
        size_t want = delivered - f->at < (off_t) sizeof buf ? (size_t) (delivered - f->at) : sizeof buf;
        ssize_t n = read(f->in, buf, want);
        if (n < 0 && errno == EINTR) continue;
        if (n <= 0) break;
        f->hash = hash_more(f->hash, buf, (size_t) n);
        f->at += n;
    }
    if (f->at == delivered && f->hash == hash) return;
    lseek(f->in, 0, SEEK_SET);
    f->at = 0;
    f->hash = HASH_START;
    f->skip_from = f->skip_to = -1;
    pthread_mutex_lock(&feeds_lock);
    f->mark->delivered = 0;
    f->mark->hash = HASH_START;
    f->mark->stopped = -1;
    pthread_mutex_unlock(&feeds_lock);
}

static jint feed_start(int out, const char *path)
{
    struct feed *f = calloc(1, sizeof *f);
    if (f == NULL) return -1;
    f->out = out;
    pthread_mutex_lock(&feeds_lock);
    f->mark = mark_of(path);
    pthread_mutex_unlock(&feeds_lock);
    f->in = f->mark == NULL ? -1 : open(path, O_RDONLY | O_CLOEXEC);
    if (f->in < 0) {
        free(f);
        return -1;
    }
    feed_resume(f);
    if (pthread_create(&f->thread, NULL, feed_run, f) != 0) {
        close(f->in);
        free(f);
        return -1;
    }
    pthread_mutex_lock(&feeds_lock);
    f->next = feeds;
    feeds = f;
    pthread_mutex_unlock(&feeds_lock);
    return out;
}

static jint feed_stop(int out)
{
    pthread_mutex_lock(&feeds_lock);
    struct feed **link = &feeds;
    while (*link != NULL && (*link)->out != out) link = &(*link)->next;
    struct feed *f = *link;
    if (f != NULL) *link = f->next;
    pthread_mutex_unlock(&feeds_lock);
    if (f == NULL) return -1;
    __atomic_store_n(&f->stopping, 1, __ATOMIC_SEQ_CST);
    pthread_join(f->thread, NULL);
    struct stat st;
    pthread_mutex_lock(&feeds_lock);
    if (!running(f->mark) && fstat(f->in, &st) == 0) f->mark->stopped = st.st_size;
    pthread_mutex_unlock(&feeds_lock);
    close(f->in);
    free(f);
    return 0;
}

/* AwareNative2: sensors by name. */

JNIEXPORT jboolean JNICALL Java_com_intel_aware_csp_jni_AwareNative2_isAvailable(JNIEnv *env, jclass cls,
        jstring name)
{
    char path[PATH_MAX];
    return sensor_path_of(env, name, path, sizeof path) < 0 ? JNI_FALSE : has_sensor(path);
}

/* The hub needs nothing from the screen size or the data folder. */
JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative2_init(JNIEnv *env, jclass cls,
        jint isTablet, jstring dataDir)
{
    return 0;
}

/* Called as start(writeFd, name, property, rate, 0, cont); the hub plays records as the run gives
 * them, so property, rate and cont change nothing. */
JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative2_start(JNIEnv *env, jclass cls,
        jint writeFd, jstring name, jstring property, jint rate, jint context, jint cont)
{
    char path[PATH_MAX];
    return sensor_path_of(env, name, path, sizeof path) < 0 ? -1 : feed_start(writeFd, path);
}

JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative2_stop(JNIEnv *env, jclass cls, jint writeFd)
{
    return feed_stop(writeFd);
}

JNIEXPORT jstring JNICALL Java_com_intel_aware_csp_jni_AwareNative2_mapFdJson(JNIEnv *env, jclass cls,
        jint fd, jstring name)
{
    char *record = hub_read_record(fd);
    if (record == NULL) return NULL;
    jstring json = (*env)->NewStringUTF(env, record);
    free(record);
    return json;
}

/* AwareNative: sensors by numeric id. */

JNIEXPORT jboolean JNICALL Java_com_intel_aware_csp_jni_AwareNative_isAvailable(JNIEnv *env, jclass cls,
        jint id)
{
    char path[PATH_MAX];
    return sensor_path_of_id(env, id, path, sizeof path) < 0 ? JNI_FALSE : has_sensor(path);
}

/* Called as startWithRate(writeFd, sensorId, option, rate). */
JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative_startWithRate(JNIEnv *env, jclass cls,
        jint writeFd, jint id, jstring option, jint rate)
{
    char path[PATH_MAX];
    return sensor_path_of_id(env, id, path, sizeof path) < 0 ? -1 : feed_start(writeFd, path);
}

JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative_stop(JNIEnv *env, jclass cls, jint writeFd)
{
    return feed_stop(writeFd);
}

/* Called as mapFromFd(fd, layout, map): the record's members go into the map. */
JNIEXPORT jint JNICALL Java_com_intel_aware_csp_jni_AwareNative_mapFromFd(JNIEnv *env, jclass cls,
        jint fd, jstring layout, jobject map)
{
    char *record = hub_read_record(fd);
    if (record == NULL) return -1;
    int n = hub_fill_map(env, record, map);
    free(record);
    return n;
}
