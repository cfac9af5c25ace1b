/*
 * Declares one native method that passes five settings to native code.
 */
package com.beldaria.ffmpegdemo;

public class CVImageUtil {

    public native void setParam(boolean isCutCenter, float cutScale,
                                float blackBlockScale, int sqrValue, boolean isCompressHalfWidthFlag);
}
