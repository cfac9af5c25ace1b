/*
 * Wraps MyFPlayerCore for callers. Most public methods pass straight to the core, and an internal
 * PlayerStateListener turns core events into PlayListener calls. Image bytes from the core are
 * decoded into a Bitmap before they are handed on. setPlayerPath sorts the path into a numeric
 * type for the core. onPlayerStart and frame delivery call playListener without a null check, so
 * start, which stores it, must run before the core reports either event.
 */
package com.beldaria.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldaria.player.listener.PlayListener;
import com.beldaria.player.listener.PlayerStateListener;

public class MyFPlayer {

    private MyFPlayerCore playerCore;
    private PlayListener playListener;

    /**
     * The listener field's initializer runs before this constructor body, so the core receives a
     * non-null listener.
     */
    public MyFPlayer() {
        playerCore = new MyFPlayerCore(playerStateListener);
    }

    /**
     * Four events are ignored here: data set failure, data set success, decoder stop and prepare.
     */
    private PlayerStateListener playerStateListener = new PlayerStateListener() {
        @Override
        public void onSetDataFail() {

        }

        @Override
        public void onSetDataSuccess() {

        }

        @Override
        public void onPlayerStart() {
            playListener.onStart();
        }

        @Override
        public void onMediaSizeChange(int width, int height) {
            if(playListener!=null){
                playListener.onSizeChange(width, height);
            }
        }

        @Override
        public void onDecoderStop() {

        }

        @Override
        public void onPlayFinish() {
            if(playListener!=null){
                playListener.onStop();
            }
        }

        @Override
        public void onRtspLost() {
            if(playListener!=null){
                playListener.onRtspLost();
            }
        }

        @Override
        public void onPrepare() {

        }

        @Override
        public void onGotByteArray(byte[] bytes) {
            // Null or empty input is dropped before decoding.
            if(bytes == null || bytes.length == 0){
                return;
            }

            // decodeByteArray returns null when the bytes are not a decodable image, and such
            // frames are skipped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                playListener.changeBitMap(bitmap);
            }
        }
    };

    public void setPlayerPath(String path){
        int type = getMediaType(path);
        playerCore.setMediaResource(path, type);
    }

    public void prepare(){
        playerCore.prepare();
    }

    public void start(PlayListener playListener){
        // Stored before the core starts, so events raised by start already find it.
        this.playListener = playListener;
        playerCore.start();
    }

    public void pause()
    {
        playerCore.pause();
    }

    public void rePlay(){
        playerCore.play();
    }

    public void stop(){
        playerCore.stop();
    }

    public void setBitMap(Bitmap bitMap){
        playerCore.setDrawBitmap(bitMap);
    }

    public void seek(int time){
        playerCore.seek(time);
    }

    public float getTimeLength(){
        return playerCore.getMediaLength();
    }

    public int getFrameRate(){
        return playerCore.getFrameRate();
    }

    public byte[] getBitmapBytes(){
        return playerCore.getPixels();
    }

    /**
     * The two overloads reach different native calls: this one calls needRedress, and the other
     * calls setOpenCV with a mode.
     */
    public void enableOpenCV(boolean isOpenCV){
        playerCore.needRedress(isOpenCV);
    }

    public void enableOpenCV(boolean isOpenCV, int modeType){
        playerCore.setOpenCV(isOpenCV, modeType);
    }

    public void setRedressParam(boolean isCutCenter, float cutScale,
                         float blackBlockScale, int sqrValue,  boolean isCompressHalfWidthFlag){
        playerCore.setRedressParam(isCutCenter, cutScale,
                 blackBlockScale, sqrValue, isCompressHalfWidthFlag);
    }

    /**
     * 1. http://   2. rtsp:// or http://...:8192    0. file
     */
    private int getMediaType(String path){
        int type = 0;

        if(path.startsWith("http://")){
            if(path.endsWith(":8192")){
                type = 2;
            }else{
                type = 1;
            }
        }else if(path.startsWith("rtsp://")){
            type = 2;
        }
        return type;
    }
}
