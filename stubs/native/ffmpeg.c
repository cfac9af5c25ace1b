/*
 * Stand-in for libffmpeg (the FFmpeg/OpenCV player and converter library): the natives of
 * com.beldaria.player.MyFPlayerCore, com.beldaria.player.utils.VideoTransUtil,
 * com.beldaria.ffmpegdemo.FFmpegPlayer and CVImageUtil.setParam. Nothing is decoded: a player
 * hands out plain frames of FRAME_W x FRAME_H at FRAME_RATE, a file or http source ends after
 * MEDIA_LENGTH seconds of frames, a live source runs until stop; a conversion copies the file.
 */
#include "standin.h"

enum { IDLE, PLAYING, PAUSED, ENDED, STOPPED };

/* ---------------------------------------------------------------- MyFPlayerCore */

typedef struct {
    char path[1024];
    int type;
    int state;
    int gen;        /* counts the starts: the thread of an older start ends without a word */
    long frame;     /* frames handed out since the start */
    double t0;      /* when frame 0 was due */
    double pausedAt;
    jint color;     /* colour of the last frame, for getPixels */
} Player;

typedef struct {
    JavaVM *vm;
    jobject core;
    Player *p;
    int gen;
} Start;

static long total_frames(const Player *p)
{
    return p->type == 2 ? -1 : (long) (MEDIA_LENGTH * FRAME_RATE);
}

static Player *player(JNIEnv *env, jobject obj)
{
    return instance_of(env, obj, sizeof(Player));
}

/* The decoder thread of one start: opens the source, reports its size and the start, then waits
 * for the end of a file (playEnd) or for stop (decoderStop). */
static void *decode(void *arg)
{
    Start *s = arg;
    Player *p = s->p;
    JNIEnv *env;
    int ended, stopped;
    (*s->vm)->AttachCurrentThreadAsDaemon(s->vm, (void **) &env, NULL);

    if (p->type == 0 && access(p->path, R_OK) != 0) {
        pthread_mutex_lock(&lock);
        if (p->gen == s->gen) {
            p->state = IDLE;
        }
        pthread_mutex_unlock(&lock);
        call_void(env, s->core, "setMediaFail", "()V");
    } else {
        call_void(env, s->core, "setMediaSuccess", "()V");
        call_void(env, s->core, "setMediaSize", "(II)V", FRAME_W, FRAME_H);
        pthread_mutex_lock(&lock);
        if (p->gen == s->gen) {
            p->t0 = now() - p->frame / (double) FRAME_RATE;
        }
        pthread_mutex_unlock(&lock);
        call_void(env, s->core, "setPlayerStart", "()V");

        pthread_mutex_lock(&lock);
        while (p->gen == s->gen && (p->state == PLAYING || p->state == PAUSED)) {
            pthread_cond_wait(&changed, &lock);
        }
        ended = p->gen == s->gen && p->state == ENDED;
        stopped = p->gen == s->gen && p->state == STOPPED;
        pthread_mutex_unlock(&lock);
        if (ended) {
            call_void(env, s->core, "playEnd", "()V");
        } else if (stopped) {
            call_void(env, s->core, "decoderStop", "()V");
        }
    }
    (*env)->DeleteGlobalRef(env, s->core);
    (*s->vm)->DetachCurrentThread(s->vm);
    free(s);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_setMediaResource(JNIEnv *env, jobject obj,
                                                                            jstring path, jint type)
{
    Player *p = player(env, obj);
    const char *s = (*env)->GetStringUTFChars(env, path, NULL);
    pthread_mutex_lock(&lock);
    snprintf(p->path, sizeof p->path, "%s", s);
    p->type = type;
    p->frame = 0;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, path, s);
}

/* The source is opened by the decoder thread that start begins. */
JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_prepare(JNIEnv *env, jobject obj)
{
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_start(JNIEnv *env, jobject obj)
{
    Player *p = player(env, obj);
    Start *s = malloc(sizeof(Start));
    pthread_t thread;
    (*env)->GetJavaVM(env, &s->vm);
    s->core = (*env)->NewGlobalRef(env, obj);
    s->p = p;
    pthread_mutex_lock(&lock);
    s->gen = ++p->gen;
    p->state = PLAYING;
    p->frame = 0;
    p->t0 = now();
    pthread_cond_broadcast(&changed);
    pthread_mutex_unlock(&lock);
    pthread_create(&thread, NULL, decode, s);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_play(JNIEnv *env, jobject obj)
{
    Player *p = player(env, obj);
    pthread_mutex_lock(&lock);
    if (p->state == PAUSED) {
        p->state = PLAYING;
        p->t0 += now() - p->pausedAt;
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_pause(JNIEnv *env, jobject obj)
{
    Player *p = player(env, obj);
    pthread_mutex_lock(&lock);
    if (p->state == PLAYING) {
        p->state = PAUSED;
        p->pausedAt = now();
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_stop(JNIEnv *env, jobject obj)
{
    Player *p = player(env, obj);
    pthread_mutex_lock(&lock);
    if (p->state == PLAYING || p->state == PAUSED) {
        p->state = STOPPED;
        pthread_cond_broadcast(&changed);
    }
    pthread_mutex_unlock(&lock);
}

/* Hands the next frame into the bitmap when it is due; the last frame of a file ends it. */
JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_setDrawBitmap(JNIEnv *env, jobject obj,
                                                                         jobject bitmap)
{
    Player *p = player(env, obj);
    long n = -1;
    pthread_mutex_lock(&lock);
    while (p->state == PLAYING && now() < p->t0 + p->frame / (double) FRAME_RATE) {
        wait_until(p->t0 + p->frame / (double) FRAME_RATE);
    }
    if (p->state == PLAYING) {
        n = p->frame++;
        p->color = frame_color(n);
        if (total_frames(p) >= 0 && p->frame >= total_frames(p)) {
            p->state = ENDED;
            pthread_cond_broadcast(&changed);
        }
    } else {
        /* nothing to hand out: keeps a caller's loop from spinning */
        wait_until(now() + 1.0 / FRAME_RATE);
    }
    pthread_mutex_unlock(&lock);
    if (n >= 0) {
        fill_frame(env, bitmap, n);
    }
}

/* Switches the OpenCV correction: nothing is corrected. */
JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_setOpenCV(JNIEnv *env, jobject obj,
                                                                     jboolean isOpenCV, jint modeType)
{
}

/* PlayBackFragment1 passes the seek bar's milliseconds times 18. */
JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_seek(JNIEnv *env, jobject obj, jint time)
{
    Player *p = player(env, obj);
    long frame = (long) (time / 18.0 * FRAME_RATE / 1000.0);
    pthread_mutex_lock(&lock);
    if (frame < 0) {
        frame = 0;
    }
    if (total_frames(p) >= 0 && frame > total_frames(p)) {
        frame = total_frames(p);
    }
    p->frame = frame;
    p->t0 = (p->state == PAUSED ? p->pausedAt : now()) - frame / (double) FRAME_RATE;
    pthread_cond_broadcast(&changed);
    pthread_mutex_unlock(&lock);
}

/* Seconds; 0 for a live source. */
JNIEXPORT jfloat JNICALL Java_com_beldaria_player_MyFPlayerCore_getMediaLength(JNIEnv *env, jobject obj)
{
    return player(env, obj)->type == 2 ? 0 : MEDIA_LENGTH;
}

JNIEXPORT jint JNICALL Java_com_beldaria_player_MyFPlayerCore_getFrameRate(JNIEnv *env, jobject obj)
{
    return FRAME_RATE;
}

/* The last frame as RGBA bytes. */
JNIEXPORT jbyteArray JNICALL Java_com_beldaria_player_MyFPlayerCore_getPixels(JNIEnv *env, jobject obj)
{
    jint color = player(env, obj)->color, i;
    jbyte *rgba = malloc(FRAME_W * FRAME_H * 4);
    jbyteArray bytes = (*env)->NewByteArray(env, FRAME_W * FRAME_H * 4);
    for (i = 0; i < FRAME_W * FRAME_H * 4; i += 4) {
        rgba[i] = (jbyte) (color >> 16);
        rgba[i + 1] = (jbyte) (color >> 8);
        rgba[i + 2] = (jbyte) color;
        rgba[i + 3] = (jbyte) (color >> 24);
    }
    (*env)->SetByteArrayRegion(env, bytes, 0, FRAME_W * FRAME_H * 4, rgba);
    free(rgba);
    return bytes;
}

/* Correction switch and parameters: nothing is corrected. */
JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_needRedress(JNIEnv *env, jobject obj,
                                                                       jboolean isOpenCV)
{
}

JNIEXPORT void JNICALL Java_com_beldaria_player_MyFPlayerCore_setRedressParam(JNIEnv *env, jobject obj,
        jboolean isCutCenter, jfloat cutScale, jfloat redressRadio, jint sqrValue,
        jboolean isCompressHalfWidthFlag)
{
}

/* ---------------------------------------------------------------- beldaria VideoTransUtil */

JNIEXPORT void JNICALL Java_com_beldaria_player_utils_VideoTransUtil_setVideoTransParams(JNIEnv *env,
        jobject obj, jstring inPath, jstring outPath, jint type)
{
    set_trans(env, obj, inPath, outPath);
}

JNIEXPORT void JNICALL Java_com_beldaria_player_utils_VideoTransUtil_startTrans(JNIEnv *env, jobject obj)
{
    run_trans(env, obj);
}

/* ---------------------------------------------------------------- FFmpegPlayer (one per app) */

static struct {
    char path[1024];
    int opened;
    int state;
    long frame;
} ff;

JNIEXPORT jint JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_setMediaPath(JNIEnv *env, jobject obj,
                                                                           jstring mediaPath)
{
    const char *s = (*env)->GetStringUTFChars(env, mediaPath, NULL);
    pthread_mutex_lock(&lock);
    snprintf(ff.path, sizeof ff.path, "%s", s);
    ff.opened = media_type(ff.path) != 0 || access(ff.path, R_OK) == 0;
    ff.state = IDLE;
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, mediaPath, s);
    return ff.opened ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_getVideoWidth(JNIEnv *env, jobject obj)
{
    return FRAME_W;
}

JNIEXPORT jint JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_getVideoHeight(JNIEnv *env, jobject obj)
{
    return FRAME_H;
}

JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_pausePlayer(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    if (ff.state == PLAYING) {
        ff.state = PAUSED;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_releasePlayer(JNIEnv *env, jobject obj)
{
    pthread_mutex_lock(&lock);
    ff.state = IDLE;
    ff.frame = 0;
    pthread_mutex_unlock(&lock);
}

/* Starts decoding from the beginning, or goes on after pausePlayer. */
JNIEXPORT jint JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_startDecord(JNIEnv *env, jobject obj)
{
    jint ret = -1;
    pthread_mutex_lock(&lock);
    if (ff.opened) {
        if (ff.state != PAUSED) {
            ff.frame = 0;
        }
        ff.state = PLAYING;
        ret = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

/* 1 while a frame is ready; the end of a file or http source calls onPlayerFinish once. */
JNIEXPORT jint JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_isVideoPlaying(JNIEnv *env, jobject obj)
{
    int playing, finished = 0;
    pthread_mutex_lock(&lock);
    if (ff.state == PLAYING && media_type(ff.path) != 2 && ff.frame >= (long) (MEDIA_LENGTH * FRAME_RATE)) {
        ff.state = ENDED;
        finished = 1;
    }
    playing = ff.state == PLAYING;
    pthread_mutex_unlock(&lock);
    if (finished) {
        call_void(env, obj, "onPlayerFinish", "()V");
    }
    return playing;
}

JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_setBitmap(JNIEnv *env, jobject obj,
                                                                        jobject bitmap)
{
    long n;
    pthread_mutex_lock(&lock);
    n = ff.frame++;
    pthread_mutex_unlock(&lock);
    fill_frame(env, bitmap, n);
}

/* OpenCV correction: nothing is corrected. */
JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_enableOpenCV(JNIEnv *env, jobject obj,
                                                                           jboolean isEnable)
{
}

/* setBitmap draws into whatever bitmap it gets, so the format needs no keeping. */
JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_FFmpegPlayer_setVideoImageFormat(JNIEnv *env, jobject obj,
                                                                                  jobject bitmap)
{
}

/* Correction parameters of the OpenCV step: nothing is corrected. */
JNIEXPORT void JNICALL Java_com_beldaria_ffmpegdemo_CVImageUtil_setParam(JNIEnv *env, jobject obj,
        jboolean isCutCenter, jfloat cutScale, jfloat blackBlockScale, jint sqrValue,
        jboolean isCompressHalfWidthFlag)
{
}
