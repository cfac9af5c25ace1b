/*
 * Static bindings to native fish-eye correction routines; the static block loads three native
 * libraries once, when the class is first initialised, so a missing library fails before any
 * native method can be called.
 */
package com.dalvenor.trans;

public class FishEyeNative {

    static {
        System.loadLibrary("fishEyeTat");
        System.loadLibrary("fishEyeTatHelper");
        System.loadLibrary("opencv_java3");
    }

    /**
     * 初始化参数
     *
     * @param bitmap
     * @param scale
     */
    public static native int fishEyeBitmapInit(Object bitmap, float scale);

    public static native int fishEyeSetParam(boolean isReverse, float rotateAngleX, float rotateAngleY, int mode);

    public static native int getNewWidth();

    public static native int getNewHeight();

    public static native int[] fishEyeGetImgCorrect(int[] data);

}
