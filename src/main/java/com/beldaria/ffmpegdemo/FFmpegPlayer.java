/*
 * Drives a native decoder through one shared instance and shows its frames through a listener.
 * start sizes a bitmap, hands it to native code with the OpenCV flag, starts decoding, and starts
 * a polling thread only the first time. That thread sleeps, stops for good once exitPlayer has
 * been called, and asks native code whether video is playing. If it is, drawImage gives a new
 * bitmap to native code and then to the listener. Callers and that thread share width, height,
 * bitmap and timeCount, so setLayout and setOnPlayerListener belong before start.
 */
package com.beldaria.ffmpegdemo;

import android.graphics.Bitmap;

import com.beldaria.ffmpegdemo.listener.OnPlayerListener;
import com.libs.util.LogUtil;

/**
 * One shared player: getInstance hands out a single instance, and the static block loads the
 * native libraries when the class is first used.
 */
public class FFmpegPlayer {

    /**
     * Every bitmap made in start and drawImage is 480 by 480 until setLayout replaces these
     * values.
     */
    private int width = 480, height = 480;

    private boolean useOpenCV = true;

    /**
     * A Thread can be started only once, and a second start throws IllegalThreadStateException, so
     * this stops later start calls from starting the poller again.
     */
    private boolean isThreadStart = false;

    /**
     * Volatile so the poller sees a value written by another thread. Once it is true the poller
     * returns, and it never runs again because isThreadStart stays true.
     */
    private volatile boolean isExitPlayer = false;

    private static FFmpegPlayer fPlayer;

    Bitmap bitmap = null;

    private OnPlayerListener playerListener;

    /**
     * Counts the slow polls. start resets it, so each start gets three 300 ms waits before the
     * polls drop to 30 ms.
     */
    private int timeCount = 0;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static FFmpegPlayer getInstance(){
        if(fPlayer ==null){
            fPlayer = new FFmpegPlayer();
        }
        return fPlayer;
    }

    public void setLayout(int width, int height){
        this.width =  width;
        this.height =  height;
    }

    /**
     * Applies the flag to native code now and keeps it, so every later start applies it again.
     */
    public void showImage(boolean useOpenCV){
        this.useOpenCV = useOpenCV;
        enableOpenCV(useOpenCV);
    }

    public void start(){
        timeCount = 0;
        LogUtil.error("weight---->>>" + width);
        LogUtil.error("height---->>>" + height);
        // The bitmap is created on the first start and again when setLayout changed the size.
        // Otherwise later starts reuse the bitmap last drawn.
        if(bitmap==null || bitmap.getWidth()!=width || bitmap.getHeight()!=height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        setVideoImageFormat(bitmap);
        enableOpenCV(useOpenCV);
        startDecord();

        if(!isThreadStart){
            thread.start();
            isThreadStart = true;
        }
    }

    public void pause(){
        pausePlayer();
    }

    public void stop(){
        releasePlayer();
    }

    /**
     * Only raises the flag. The poller sees it after its current sleep, so it ends within 30 or
     * 300 ms.
     */
    public void exitPlayer(){
       this.isExitPlayer = true;
    }

    //--------------------------------------
    // Native methods
    //--------------------------------------
    public native int setMediaPath(String mediaPath);

    public native int getVideoWidth();

    public native int getVideoHeight();

    private native void pausePlayer();

    private native void releasePlayer();

    private native int startDecord();

    private native int isVideoPlaying();

    private native void setBitmap(Object bitmap);

    private native void enableOpenCV(boolean isEnable);

    private native void setVideoImageFormat(Object bitmap);

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                // Example: right after start, timeCount values 0, 1 and 2 give three 300 ms
                // sleeps, 900 ms in all. From the fourth pass on each sleep is 30 ms, which is at
                // most about 33 polls a second.
                long offset = 30;
                if (timeCount < 3) {
                    offset = 300;
                    timeCount++;
                }
                // 同步
                if (offset != 0) {
                    try {
                        Thread.sleep(offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Checked after the sleep, so an exit requested during the sleep stops the loop
                // before another native call.
                if(isExitPlayer){
                    return;
                }

                // Any non-zero result counts as playing; zero skips the draw for this pass.
                int ret = isVideoPlaying();
                if (ret != 0) {
                    drawImage();
                }
            }
        }
    });

    /**
     * Nothing happens when no listener is set.
     */
    public void onPlayerFinish(){
        if(playerListener != null){
            playerListener.onPlayerFinish();
        }
    }

    /**
     * Without a listener no bitmap is made and native code is not called. Otherwise each call
     * allocates a fresh bitmap at the current size and passes it to setBitmap before the listener
     * gets it. The field keeps that bitmap, so start reuses the last drawn one while the size is
     * unchanged.
     */
    public void drawImage(){
        if(playerListener != null){
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            setBitmap(bitmap);

            playerListener.onDrawImage(bitmap);
        }
    }

    public void setOnPlayerListener(OnPlayerListener playerListener){
        this.playerListener = playerListener;
    }

    static {
        System.loadLibrary("avutil-55");
        System.loadLibrary("swresample-2");
        System.loadLibrary("swscale-4");
        System.loadLibrary("avcodec-57");
        System.loadLibrary("avformat-57");
        System.loadLibrary("avfilter-6");

        System.loadLibrary("ffmpeg");
        System.loadLibrary("fishEye");
        System.loadLibrary("opencv_java3");
    }
}
