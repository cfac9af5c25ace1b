/*
 * Stand-in: shared parts of the plain C stand-ins for the app's native libraries (FFmpeg, OpenCV,
 * fisheye, player). Nothing is decoded or corrected: a player hands out plain frames of a fixed
 * size at a fixed rate, a converter copies its input to its output.
 */
#ifndef STANDIN_H
#define STANDIN_H

#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

/* What every stand-in player reports for any source. */
#define FRAME_W 960
#define FRAME_H 480
#define FRAME_RATE 25
#define MEDIA_LENGTH 3.0f /* seconds of a file or http source; a live source has no end */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t changed = PTHREAD_COND_INITIALIZER;

static double now(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return ts.tv_sec + ts.tv_nsec / 1e9;
}

/* Waits on `changed` (lock held) until the given time at the latest. */
static void wait_until(double t)
{
    struct timespec ts;
    ts.tv_sec = (time_t) t;
    ts.tv_nsec = (long) ((t - (double) ts.tv_sec) * 1e9);
    pthread_cond_timedwait(&changed, &lock, &ts);
}

/* 0 file, 1 http file, 2 live (rtsp:// or http://...:8192), as MyFPlayer.getMediaType. */
static int media_type(const char *path)
{
    size_t n = strlen(path);
    if (strncmp(path, "http://", 7) == 0) {
        return n >= 5 && strcmp(path + n - 5, ":8192") == 0 ? 2 : 1;
    }
    return strncmp(path, "rtsp://", 7) == 0 ? 2 : 0;
}

/* Native state of one Java object, found by identity; entries of collected objects are dropped. */
typedef struct Instance {
    jweak obj;
    void *data;
    struct Instance *next;
} Instance;

static Instance *instances;

static void *instance_of(JNIEnv *env, jobject obj, size_t size)
{
    Instance **pp = &instances, *found = NULL;
    pthread_mutex_lock(&lock);
    while (*pp) {
        Instance *i = *pp;
        if ((*env)->IsSameObject(env, i->obj, obj)) {
            found = i;
            break;
        }
        if ((*env)->IsSameObject(env, i->obj, NULL)) {
            *pp = i->next;
            (*env)->DeleteWeakGlobalRef(env, i->obj);
            free(i->data);
            free(i);
            continue;
        }
        pp = &i->next;
    }
    if (!found) {
        found = calloc(1, sizeof(Instance));
        found->obj = (*env)->NewWeakGlobalRef(env, obj);
        found->data = calloc(1, size);
        found->next = instances;
        instances = found;
    }
    pthread_mutex_unlock(&lock);
    return found->data;
}

/* Calls a (possibly private) void method of obj; an exception it throws is printed and cleared. */
static void call_void(JNIEnv *env, jobject obj, const char *name, const char *sig, ...)
{
    va_list args;
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
    if (id) {
        va_start(args, sig);
        (*env)->CallVoidMethodV(env, obj, id, args);
        va_end(args);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
}

static jint call_int(JNIEnv *env, jobject obj, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, obj);
    jint value = (*env)->CallIntMethod(env, obj, (*env)->GetMethodID(env, cls, name, "()I"));
    (*env)->DeleteLocalRef(env, cls);
    return value;
}

/* The colour of frame n: it changes from frame to frame. */
static jint frame_color(long n)
{
    int g = (int) (n * 8 % 256);
    return (jint) (0xFF000000u | (0x40u << 16) | ((unsigned) g << 8) | (unsigned) (255 - g));
}

/* Fills an android.graphics.Bitmap with frame n. */
static void fill_frame(JNIEnv *env, jobject bitmap, long n)
{
    if (bitmap) {
        call_void(env, bitmap, "eraseColor", "(I)V", frame_color(n));
    }
}

/* Input and output of one VideoTransUtil. */
typedef struct {
    char in[1024];
    char out[1024];
} Trans;

static void set_trans(JNIEnv *env, jobject obj, jstring in, jstring out)
{
    Trans *t = instance_of(env, obj, sizeof(Trans));
    const char *s = (*env)->GetStringUTFChars(env, in, NULL);
    snprintf(t->in, sizeof t->in, "%s", s);
    (*env)->ReleaseStringUTFChars(env, in, s);
    s = (*env)->GetStringUTFChars(env, out, NULL);
    snprintf(t->out, sizeof t->out, "%s", s);
    (*env)->ReleaseStringUTFChars(env, out, s);
}

/*
 * The "conversion" of VideoTransUtil.startTrans, on the caller's thread: transFailed when the
 * input or output cannot be opened, else transStart, transProgressChange 0..100 as the copy
 * goes on, transFinish.
 */
static void run_trans(JNIEnv *env, jobject obj)
{
    Trans *t = instance_of(env, obj, sizeof(Trans));
    char buf[65536];
    long long size, done = 0;
    int last = 0;
    size_t n;
    FILE *in = fopen(t->in, "rb"), *out = in ? fopen(t->out, "wb") : NULL;
    if (!out) {
        if (in) {
            fclose(in);
        }
        call_void(env, obj, "transFailed", "()V");
        return;
    }
    fseek(in, 0, SEEK_END);
    size = (long long) ftell(in);
    fseek(in, 0, SEEK_SET);
    call_void(env, obj, "transStart", "()V");
    call_void(env, obj, "transProgressChange", "(I)V", 0);
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        int percent;
        if (fwrite(buf, 1, n, out) != n) {
            fclose(in);
            fclose(out);
            call_void(env, obj, "transFailed", "()V");
            return;
        }
        done += (long long) n;
        percent = size > 0 ? (int) (done * 100 / size) : 100;
        if (percent > last && percent < 100) {
            call_void(env, obj, "transProgressChange", "(I)V", percent);
            last = percent;
        }
    }
    fclose(in);
    fclose(out);
    call_void(env, obj, "transProgressChange", "(I)V", 100);
    call_void(env, obj, "transFinish", "()V");
}

#endif
