/*
 * Loads a fixed list of native libraries on construction and exposes two native methods: one takes
 * the input and output paths, projection type, rotation, mirroring, scale and frame rate, and the
 * other starts the conversion. Private helpers forward start, failure, finish and progress events
 * to the listener set through setTransVideoListener.
 */
package com.dalvenor.player.utils;

import com.beldaria.player.listener.TransVideoListener;

public class VideoTransUtil {

    /**
     * Loaded in array order by loadLibs; if any library cannot be found, the constructor throws
     * UnsatisfiedLinkError.
     */
    private String[] LIB_NAMES = {
            "avutil-55", "swresample-2", "swscale-4", "avcodec-57", "postproc-54", "avformat-57", "avfilter-6",
            "opencv_java3", "fishEyeTat",
            "ffmpegTat"
    };

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_CYLINDER = 1;

    private TransVideoListener transVideoListener;

    public VideoTransUtil() {
        loadLibs();
    }

    private void loadLibs() {
        for (int i = 0; i < LIB_NAMES.length; i++) {
            System.loadLibrary(LIB_NAMES[i]);
        }
    }

    public void setTransVideoListener(TransVideoListener transVideoListener) {
        this.transVideoListener = transVideoListener;
    }

    /**
     * Each forwarding helper dereferences the listener directly, so it throws NullPointerException
     * if no listener has been set.
     */
    private void transStart() {
        transVideoListener.onTransStart();
    }

    private void transFailed() {
        transVideoListener.onTransFailed();
    }

    private void transFinish() {
        transVideoListener.onTransFinish();
    }

    private void transProgressChange(int progress) {
        transVideoListener.onTransProgressChange(progress);
    }

    /**
     * 设置需要转换视频的基本信息
     *
     * @param inputPath
     * @param outPath
     * @param type
     * @param rotateAngleX
     * @param isReverseX
     * @param scale
     * @param fps
     */
    public native void setVideoTransParams(String inputPath, String outPath, int type, float rotateAngleX, boolean isReverseX, float scale, int fps);

    public native void startTrans();

}
