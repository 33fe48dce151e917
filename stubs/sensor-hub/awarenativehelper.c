/*
 * Stand-in for the device's sensor hub helper library libawarenativehelperjni: the native methods
 * of com.intel.aware.csp.jni.AwareNativeHelper (pipes and a poll over them).
 *
 * poll also takes regular files: under the Robolectric host, ParcelFileDescriptor.createPipe()
 * gives both ends as one temporary file, so a regular file counts as readable when it holds bytes
 * past the reader's offset, as a pipe with data would.
 */
#include <jni.h>

#include <errno.h>
#include <poll.h>
#include <stdlib.h>
#include <sys/stat.h>
#include <unistd.h>

/* Returns {read end, write end}, or null if no pipe could be made. */
JNIEXPORT jintArray JNICALL Java_com_intel_aware_csp_jni_AwareNativeHelper_pipe(JNIEnv *env, jclass cls)
{
    int fds[2];
    if (pipe(fds) < 0) return NULL;
    jintArray out = (*env)->NewIntArray(env, 2);
    if (out == NULL) {
        close(fds[0]);
        close(fds[1]);
        return NULL;
    }
    jint vals[2] = { fds[0], fds[1] };
    (*env)->SetIntArrayRegion(env, out, 0, 2, vals);
    return out;
}

JNIEXPORT void JNICALL Java_com_intel_aware_csp_jni_AwareNativeHelper_close(JNIEnv *env, jclass cls,
        jintArray fds)
{
    if (fds == NULL) return;
    jsize n = (*env)->GetArrayLength(env, fds);
    jint *vals = (*env)->GetIntArrayElements(env, fds, NULL);
    if (vals == NULL) return;
    for (jsize i = 0; i < n; i++) {
        if (vals[i] >= 0) close(vals[i]);
    }
    (*env)->ReleaseIntArrayElements(env, fds, vals, JNI_ABORT);
}

static int file_has_data(int fd)
{
    struct stat st;
    off_t at = lseek(fd, 0, SEEK_CUR);
    return at >= 0 && fstat(fd, &st) == 0 && st.st_size > at;
}

/* Blocks until at least one of fds is readable and returns those; null on a failed poll. */
JNIEXPORT jintArray JNICALL Java_com_intel_aware_csp_jni_AwareNativeHelper_poll(JNIEnv *env, jclass cls,
        jintArray fds)
{
    if (fds == NULL) return NULL;
    jsize n = (*env)->GetArrayLength(env, fds);
    jint *in = malloc((n + 1) * sizeof(jint));
    jint *ready = malloc((n + 1) * sizeof(jint));
    struct pollfd *pfds = malloc((n + 1) * sizeof(struct pollfd));
    char *regular = calloc(n + 1, 1);
    jintArray out = NULL;
    if (in == NULL || ready == NULL || pfds == NULL || regular == NULL) goto done;
    (*env)->GetIntArrayRegion(env, fds, 0, n, in);

    int files = 0;
    for (jsize i = 0; i < n; i++) {
        struct stat st;
        regular[i] = fstat(in[i], &st) == 0 && S_ISREG(st.st_mode);
        files += regular[i];
        /* a regular file is checked by hand; poll skips negative fds */
        pfds[i].fd = regular[i] ? -1 : in[i];
        pfds[i].events = POLLIN;
        pfds[i].revents = 0;
    }

    for (;;) {
        int r = poll(pfds, (nfds_t) n, files > 0 ? 10 : -1);
        if (r < 0 && errno != EINTR) goto done;
        jsize count = 0;
        for (jsize i = 0; i < n; i++) {
            int readable = regular[i] ? file_has_data(in[i])
                    : r > 0 && (pfds[i].revents & (POLLIN | POLLHUP | POLLERR)) != 0;
            if (readable) ready[count++] = in[i];
        }
        if (count > 0) {
            out = (*env)->NewIntArray(env, count);
            if (out != NULL) (*env)->SetIntArrayRegion(env, out, 0, count, ready);
            goto done;
        }
    }

done:
    free(in);
    free(ready);
    free(pfds);
    free(regular);
    return out;
}
