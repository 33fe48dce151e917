/*
 * Stand-in for the device's user-defined gesture library libdtwgesturejni: the native methods of
 * com.intel.aware.csp.datalooper.DTWGestureJni, which enroll a gesture from three samples.
 *
 * dtwInit opens an enroll session and dtwClean ends it. Each dtwProcess call gets one gesture
 * sample and answers in a DTWGSData: a sample whose swing (largest less smallest value) is under
 * SMALL_FORCE is refused with enroll_flag 1; a sample whose dynamic time warping distance to the
 * first accepted one (mean per aligned step) is over UNLIKE is refused with enroll_flag 2;
 * otherwise it counts, enroll_cnt giving the count. The third one completes the template: the
 * mean of the three samples over their shortest length, as 16-bit little-endian values in buf
 * (size bytes). Samples after that, or outside a session, give enroll_cnt 0.
 */
#include <jni.h>

#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define ENROLL_COUNT 3
#define SMALL_FORCE 300
#define UNLIKE 250
#define MAX_SAMPLES 16383   /* the template's byte size must fit DTWGSData.size (a short) */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int active = 0;
static int count = 0;
static jshort *samples[ENROLL_COUNT];
static int lengths[ENROLL_COUNT];

static void clear(void)
{
    for (int i = 0; i < count; i++) free(samples[i]);
    count = 0;
}

JNIEXPORT jint JNICALL Java_com_intel_aware_csp_datalooper_DTWGestureJni_dtwInit(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    clear();
    active = 1;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_intel_aware_csp_datalooper_DTWGestureJni_dtwClean(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&lock);
    clear();
    active = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

/* Dynamic time warping distance of a and b, as the mean absolute difference per aligned step. */
static int dtw(const jshort *a, int n, const jshort *b, int m)
{
    double *prev = malloc((m + 1) * sizeof(double));
    double *cur = malloc((m + 1) * sizeof(double));
    int result = -1;
    if (prev != NULL && cur != NULL) {
        prev[0] = 0;
        for (int j = 1; j <= m; j++) prev[j] = 1e300;
        for (int i = 1; i <= n; i++) {
            cur[0] = 1e300;
            for (int j = 1; j <= m; j++) {
                double best = prev[j - 1];
                if (prev[j] < best) best = prev[j];
                if (cur[j - 1] < best) best = cur[j - 1];
                cur[j] = abs(a[i - 1] - b[j - 1]) + best;
            }
            double *t = prev;
            prev = cur;
            cur = t;
        }
        result = (int) (prev[m] / (n + m));
    }
    free(prev);
    free(cur);
    return result;
}

static jbyteArray make_template(JNIEnv *env, int *size)
{
    int len = lengths[0];
    for (int i = 1; i < ENROLL_COUNT; i++) if (lengths[i] < len) len = lengths[i];
    jbyte *bytes = malloc(len * 2);
    if (bytes == NULL) return NULL;
    for (int k = 0; k < len; k++) {
        int sum = 0;
        for (int i = 0; i < ENROLL_COUNT; i++) sum += samples[i][k];
        int v = sum / ENROLL_COUNT;
        bytes[2 * k] = (jbyte) (v & 0xff);
        bytes[2 * k + 1] = (jbyte) ((v >> 8) & 0xff);
    }
    jbyteArray buf = (*env)->NewByteArray(env, len * 2);
    if (buf != NULL) (*env)->SetByteArrayRegion(env, buf, 0, len * 2, bytes);
    free(bytes);
    *size = len * 2;
    return buf;
}

JNIEXPORT jobject JNICALL Java_com_intel_aware_csp_datalooper_DTWGestureJni_dtwProcess(JNIEnv *env, jobject self,
        jshortArray sample, jint size)
{
    jclass cls = (*env)->FindClass(env, "com/intel/aware/csp/datalooper/DTWGSData");
    if (cls == NULL) return NULL;
    jobject data = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if (data == NULL || sample == NULL) return data;

    int n = (*env)->GetArrayLength(env, sample);
    if (size < n) n = size;
    if (n > MAX_SAMPLES) n = MAX_SAMPLES;
    if (n <= 0) return data;
    jshort *s = malloc(n * sizeof(jshort));
    if (s == NULL) return data;
    (*env)->GetShortArrayRegion(env, sample, 0, n, s);

    jshort lo = s[0], hi = s[0];
    for (int i = 1; i < n; i++) {
        if (s[i] < lo) lo = s[i];
        if (s[i] > hi) hi = s[i];
    }

    jshort flag = 0, cnt = 0;
    int score = 0, tsize = 0;
    jbyteArray buf = NULL;
    pthread_mutex_lock(&lock);
    if (!active || count == ENROLL_COUNT) {
        free(s);
    } else if (hi - lo < SMALL_FORCE) {
        flag = 1;
        free(s);
    } else if (count > 0 && (score = dtw(samples[0], lengths[0], s, n)) > UNLIKE) {
        flag = 2;
        free(s);
    } else {
        samples[count] = s;
        lengths[count] = n;
        cnt = (jshort) ++count;
        if (count == ENROLL_COUNT) buf = make_template(env, &tsize);
    }
    pthread_mutex_unlock(&lock);

    (*env)->SetShortField(env, data, (*env)->GetFieldID(env, cls, "enroll_flag", "S"), flag);
    (*env)->SetShortField(env, data, (*env)->GetFieldID(env, cls, "enroll_cnt", "S"), cnt);
    (*env)->SetIntField(env, data, (*env)->GetFieldID(env, cls, "score", "I"), score);
    if (buf != NULL) {
        (*env)->SetShortField(env, data, (*env)->GetFieldID(env, cls, "size", "S"), (jshort) tsize);
        (*env)->SetObjectField(env, data, (*env)->GetFieldID(env, cls, "buf", "[B"), buf);
    }
    return data;
}
