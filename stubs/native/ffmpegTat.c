/*
 * Stand-in for libffmpegTat (the fisheye video converter): the natives of
 * com.dalvenor.player.utils.VideoTransUtil. No correction is done: startTrans copies the input to
 * the output with transStart, transProgressChange 0..100 and transFinish, or calls transFailed
 * when the input cannot be read.
 */
#include "standin.h"

/* Rotation, mirroring, scale and frame rate of the correction are not used. */
JNIEXPORT void JNICALL Java_com_dalvenor_player_utils_VideoTransUtil_setVideoTransParams(JNIEnv *env,
        jobject obj, jstring inputPath, jstring outPath, jint type, jfloat rotateAngleX, jboolean isReverseX,
        jfloat scale, jint fps)
{
    set_trans(env, obj, inputPath, outPath);
}

JNIEXPORT void JNICALL Java_com_dalvenor_player_utils_VideoTransUtil_startTrans(JNIEnv *env, jobject obj)
{
    run_trans(env, obj);
}
