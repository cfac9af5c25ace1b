/*
 * Bridges a native video conversion. The constructor loads ten libraries. setVideoTransParams
 * takes the input path, the output path and a type such as TYPE_CIRCLE or TYPE_CYLINDER, and
 * startTrans runs the conversion. The private methods pass start, progress, failure and finish to
 * the listener. They call it without a check, so setTransVideoListener must come first.
 */
package com.beldaria.player.utils;

import com.beldaria.player.listener.TransVideoListener;

public class VideoTransUtil {

    /**
     * Values for the type argument of setVideoTransParams.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_CYLINDER = 1;

    private String[] LIB_NAMES = new String[]{
            "avutil-55",
            "swresample-2",
            "swscale-4",
            "avcodec-57",
            "postproc-54",
            "avformat-57",
            "avfilter-6",
            "opencv_java3",
            "fishEye",
            "ffmpeg"
    };

    private TransVideoListener transVideoListener;

    public VideoTransUtil() {
        loadLibs();
    }

    private void loadLibs() {
        for (int i = 0; i < LIB_NAMES.length; i++) {
            System.loadLibrary(LIB_NAMES[i]);
        }
    }

    public void setTransVideoListener(TransVideoListener transVideoListener){
        this.transVideoListener = transVideoListener;
    }

    // 设置视频转换参数
    public native void setVideoTransParams(String inPath, String outPath, int type);

    // 开始执行转换
    public native void startTrans();

    private void transStart(){
        transVideoListener.onTransStart();
    }

    private void transFailed(){
        transVideoListener.onTransFailed();
    }

    private void transFinish(){
        transVideoListener.onTransFinish();
    }

    private void transProgressChange(int progress){
        transVideoListener.onTransProgressChange(progress);
    }
}
