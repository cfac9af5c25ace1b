/*
 * Binds the player's native methods. The constructor loads eleven libraries in array order and
 * then keeps the listener. The native methods set the source, control playback and frames, and
 * return the length, frame rate and pixel bytes. Each private method passes one event, with its
 * arguments, on to that listener; setCurrentTime discards its value.
 */
package com.beldaria.player;

import com.beldaria.player.listener.PlayerStateListener;

public class MyFPlayerCore {

    private PlayerStateListener playerStateListener;

    /**
     * Loaded in array order. System.loadLibrary ignores a name that is already loaded, so a second
     * instance loads nothing new.
     */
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
            "FisheyeHelper",
            "ffmpeg"
    };

    public MyFPlayerCore(PlayerStateListener playerStateListener) {
        // A missing library throws UnsatisfiedLinkError here, before the listener is stored.
        loadLibs();
        this.playerStateListener = playerStateListener;
    }

    private void loadLibs() {
        for (int i = 0; i < LIB_NAMES.length; i++) {
            System.loadLibrary(LIB_NAMES[i]);
        }
    }

    public native void setMediaResource(String path, int type);

    public native void prepare();

    public native void start();

    public native void play();

    public native void pause();

    public native void stop();

    public native void setDrawBitmap(Object bitmap);

    public native void setOpenCV(boolean isOpenCV, int modeType);

    public native void seek(int time);

    public native float getMediaLength();

    public native int getFrameRate();

    public native byte[] getPixels();

    public native void needRedress(boolean isOpenCV);

    /**
     * Arguments match by position, so MyFPlayer's blackBlockScale arrives here as redressRadio.
     */
    public native void setRedressParam(boolean isCutCenter, float cutScale,
                                float redressRadio, int sqrValue,  boolean isCompressHalfWidthFlag);

    //--------------------------------------
    // Callback methods
    //--------------------------------------
    private void setMediaFail() {
        playerStateListener.onSetDataFail();
    }

    private void setMediaSuccess() {
        playerStateListener.onSetDataSuccess();
    }

    private void setPlayerStart() {
        playerStateListener.onPlayerStart();
    }

    private void setMediaSize(int w, int h) {
        playerStateListener.onMediaSizeChange(w, h);
    }

    private void setCurrentTime(int time) {

    }

    private void decoderStop() {
        playerStateListener.onDecoderStop();
    }
    private void playEnd() {
        playerStateListener.onPlayFinish();
    }

    private void setDecoderData(byte[] bytes) {
        playerStateListener.onGotByteArray(bytes);
    }

    private void rtspLost() {
        playerStateListener.onRtspLost();
    }

}
