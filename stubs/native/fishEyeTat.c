/*
 * Stand-in for libfishEyeTat (the fisheye image correction): the natives of
 * com.dalvenor.trans.FishEyeNative. No correction is done: the pixels come back unchanged and the
 * new size is the size of the bitmap given to fishEyeBitmapInit.
 */
#include "standin.h"

static jint width, height;

JNIEXPORT jint JNICALL Java_com_dalvenor_trans_FishEyeNative_fishEyeBitmapInit(JNIEnv *env, jclass cls,
                                                                            jobject bitmap, jfloat scale)
{
    width = call_int(env, bitmap, "getWidth");
    height = call_int(env, bitmap, "getHeight");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvenor_trans_FishEyeNative_fishEyeSetParam(JNIEnv *env, jclass cls,
        jboolean isReverse, jfloat rotateAngleX, jfloat rotateAngleY, jint mode)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvenor_trans_FishEyeNative_getNewWidth(JNIEnv *env, jclass cls)
{
    return width;
}

JNIEXPORT jint JNICALL Java_com_dalvenor_trans_FishEyeNative_getNewHeight(JNIEnv *env, jclass cls)
{
    return height;
}

JNIEXPORT jintArray JNICALL Java_com_dalvenor_trans_FishEyeNative_fishEyeGetImgCorrect(JNIEnv *env, jclass cls,
                                                                                    jintArray data)
{
    jsize n = (*env)->GetArrayLength(env, data);
    jintArray result = (*env)->NewIntArray(env, n);
    jint *pixels = (*env)->GetIntArrayElements(env, data, NULL);
    (*env)->SetIntArrayRegion(env, result, 0, n, pixels);
    (*env)->ReleaseIntArrayElements(env, data, pixels, JNI_ABORT);
    return result;
}
