package com.jaldano.DV4036.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.beldaria.player.MyFPlayer;
import com.beldaria.player.listener.PlayListener;
import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.melvolio.opengl2_0.graphical.object3d.Cylinder;
import com.melvolio.opengl2_0.graphical.object3d.RectangleFourGraph;
import com.melvolio.opengl2_0.graphical.object3d.RectangleHalfScroll;
import com.melvolio.opengl2_0.graphical.object3d.RectangleOriginal;
import com.melvolio.opengl2_0.graphical.object3d.RectangleScroll;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.SphereOriginal;
import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.view.GLESView;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.base.BaseFragment;

public class PlayBackFragment1 extends BaseFragment{

    /**
     * Receives time length, position and finish callbacks from mHandler, which calls it without a
     * null check, so it must be set before start().
     */
    private PlayerControlListener playerControlListener;
    private GLESView openGLESView;
    /**
     * Current projection. It is null until the draw thread's first frame builds it, and it is
     * replaced whenever videoType changes.
     */
    IGraphical iGraphical;

    private MyFPlayer myFPlayer;
    private String playUrl = "";
    /**
     * Projection selector handled as 0 to 8 in getIGraphical; any other value yields no
     * projection, so no frame is uploaded. The default of 5 equals oldType's initial value.
     */
    private int videoType = 5;
    /**
     * Volatile because the draw thread polls it while lifecycle methods and player callbacks set
     * or clear it; false ends the draw loop.
     */
    private volatile boolean isPlaying = true;

    /**
     * Milliseconds per frame, used until onSizeChange reports a non-zero frame rate; at 30 the
     * loop sleeps 17 ms and the position grows by 30 per frame.
     */
    private float sleepTime = 30;

    /**
     * Shown position, in the same units as the seek bar progress; it advances by sleepTime per
     * drawn frame and is overwritten on seek release.
     */
    private int currentPosition = 0;
    /**
     * Set by pausePlayer. The draw loop keeps running but idles in one-second sleeps, so after
     * rePlayPlayer drawing can resume up to a second late.
     */
    private boolean isPause = false;
    private int videoTimeLength;
    private int videoFrameRate;

    /**
     * Frame size from onSizeChange; the draw thread allocates each frame bitmap at this size.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Seek bar value held between touch start and release; it is only applied on release.
     */
    private int seekProgress = 0;
    private ImageView vr_glass_image;

    private boolean isFirstBitmap = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        showView = inflater.inflate(R.layout.fragment_play_back, null);
        bindView();
        setViewEvent();
        return showView;
    }

    @Override
    public void bindView() {

        openGLESView = (GLESView) findView(R.id.glSurfaceView);
        // Static, so this draw type applies to every GLESView, not just this one.
        GLESView.INIT_DRAW_TYPE = GLESView.DRAW_TYPE_BITMAP;

        vr_glass_image = (ImageView) findView(R.id.vr_glass_image);
        // Hidden until a type 8 projection is built.
        vr_glass_image.setVisibility(View.GONE);

        // The player is created with the view, so setVideoPath, start and the pause methods only
        // work after onCreateView has run.
        myFPlayer = new MyFPlayer();
    }

    @Override
    public void setViewEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isPlaying(){
        // True only while the draw loop runs and pausePlayer has not been called since the last
        // rePlayPlayer.
        return isPlaying && !isPause;
    }

    public void pausePlayer(){
        myFPlayer.pause();
        isPause = true;
    }

    public void rePlayPlayer(){
        myFPlayer.rePlay();
        isPause = false;
    }

    /**
     * 设置网络URL地址.
     *
     * @param videoPath
     */
    public void setVideoPath(String videoPath) {
        playUrl = videoPath;
        myFPlayer.setPlayerPath(videoPath);
        myFPlayer.prepare();
    }

    public void start(){
        // Drawing begins only when the player calls playListener.onStart.
        myFPlayer.start(playListener);
    }

    public void setPlayerControlListener(PlayerControlListener controlListener){
        this.playerControlListener = controlListener;
    }

    public void setVideoType(int type) {
        // Takes effect on the next drawn frame, when drawImageToGlSurface sees it differ from
        // oldType and rebuilds the projection.
        this.videoType = type;
    }

    public void pause(){
        // Unlike pausePlayer, this ends the draw loop and stops the player; playback needs start()
        // again, whose onStart restarts the loop.
        isPlaying = false;
        myFPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Also ends the draw loop, so resuming needs start() again.
        isPlaying = false;
        myFPlayer.stop();
    }

    @Override
    public void onDestroy() {
        isPlaying = false;
        myFPlayer.stop();
        // isPlaying is already false, so the draw loop stops at its next check.
        myFPlayer = null;
        super.onDestroy();
    }

    /**
     * Runs on the draw thread once per frame. It builds the projection on the first frame and
     * rebuilds it when videoType differs from oldType, reapplying the current yaw each time. The
     * bitmap is uploaded only if a projection exists.
     */
    private void drawImageToGlSurface(Bitmap bitmap) {

        if (iGraphical == null){
            iGraphical = getIGraphical();
            openGLESView.setGraphical(iGraphical);
            iGraphical.setAngleY(currentAngleY);
        }

        // oldType is updated only after getIGraphical returns, so that method still sees the
        // previous type when it checks for leaving type 8.
        if (oldType != videoType){
            iGraphical = getIGraphical();
            openGLESView.setGraphical(iGraphical);
            iGraphical.setAngleY(currentAngleY);
            oldType = videoType;
        }

        if (iGraphical != null) {
            openGLESView.updateTexture(bitmap);
        }

    }

    /**
     * Builds a projection for videoType at the current bitmap size. It runs on the draw thread, so
     * overlay changes go through mHandler. OpenCV is first enabled with 0 for network paths and
     * disabled for local ones, and cases 5 to 8 may override that.
     */
    private IGraphical getIGraphical() {
        IGraphical iGraphical = null;
        mHandler.sendEmptyMessage(MSG_DSI_VRGLASS);

        if (playUrl.contains("http://")){
            myFPlayer.enableOpenCV(true, 0);
        }else {
            myFPlayer.enableOpenCV(false);
        }

        // Types 0 to 4 use half the width as height whatever the frame height; for example, 1920
        // wide gives 960.
        int showHeight  = bitmapWidth/2;
        switch (videoType){
            case 0:
                iGraphical = new RectangleScroll(bitmapWidth,showHeight, 14);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                // Only local video gets the 0.6181818 offset; network video keeps the projection's
                // own offset.
                if (!playUrl.contains("http://")){
                    setIGraphical(iGraphical,1);
                }
                break;
            case 1:
                iGraphical = new Cylinder(bitmapWidth,showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                if (!playUrl.contains("http://")){
                    setIGraphical(iGraphical,2);
                }
                break;
            case 2:
                iGraphical = new RectangleFourGraph(bitmapWidth,showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                if (!playUrl.contains("http://")){
                    setIGraphical(iGraphical,1);
                }
                break;
            case 3:
                iGraphical = new RectangleScroll(bitmapWidth,showHeight,13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                if (!playUrl.contains("http://")){
                    setIGraphical(iGraphical,1);
                }
                break;
            case 4:
                iGraphical = new RectangleHalfScroll(bitmapWidth,showHeight,13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                if (!playUrl.contains("http://")){
                    setIGraphical(iGraphical,1);
                }
                break;
            case 5:
                // Network video here is shown on a flat rectangle with OpenCV off; local video
                // goes on a sphere with offset 0.5.
                if (playUrl.contains("http://")){
                    myFPlayer.enableOpenCV(false);
                    iGraphical = new RectangleOriginal(bitmapWidth, bitmapHeight);
                    iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                    iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                }else {
                    iGraphical = new SphereOriginal(bitmapWidth, bitmapHeight);
                    iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                    iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                    iGraphical.setYOffsetRatio(0.5f);
                }

                break;
            case 6:
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight,234);
                if (playUrl.contains("http://")){
                    myFPlayer.enableOpenCV(true, 1);
                }
                break;
            case 7:
                iGraphical = new Sphere(bitmapWidth,bitmapHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                if (playUrl.contains("http://")){
                     myFPlayer.enableOpenCV(true, 1);
                }
                break;
            case 8:
                // Type 8 forces landscape and shows the VR-glass overlay.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight,145);
                if (playUrl.contains("http://")){
                    myFPlayer.enableOpenCV(true, 1);
                }
                mHandler.sendEmptyMessage(MSG_DIS_VRGLASS);
                break;
            default:
                break;
        }

        // Leaving type 8 for another type requests portrait, then releases the lock with
        // UNSPECIFIED, so the screen turns upright without staying fixed there.
        if (iGraphical != null && oldType == 8 && videoType != 8){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.error("/恢复竖屏");
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        return iGraphical;
    }

    private void setIGraphical(IGraphical iGraphical,int type){
        // getIGraphical calls this only for non-http paths, so the ratio applied there is always
        // 0.6181818.
        float ratio = getFloatRatio();
        iGraphical.setYOffsetRatio(ratio);
    }

    private float getFloatRatio(){
        return playUrl.contains("http://")?1:0.6181818f;
    }

    /**
     * One thread is started per onStart and runs until isPlaying is false. Each pass allocates a
     * new bitmap at the current size, lets the player write into it and draws it.
     */
    private void startDrawThread() {
        LogUtil.error("sleeptime---->>>" + sleepTime);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPlaying) {
                    if (isPause){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    myFPlayer.setBitMap(bitmap);
                    drawImageToGlSurface(bitmap);
                    try {
                        // About 13 ms of each frame period is left for decoding and drawing; at 25
                        // fps, sleepTime 40 gives a 27 ms sleep, and a period of 13 or less gives
                        // no sleep.
                        Thread.sleep((int) Math.max(0, sleepTime - 13));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The shown time advances once per drawn frame.
                    mHandler.sendEmptyMessage(MESSAGE_SET_TIME);
                }
            }
        }).start();
    }

    /**
     * 响应配置信息变化.
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.error("fragment onConfigurationChanged");
        openGLESView.onConfigurationChanged(newConfig);
    }

    /**
     * Its callbacks arrive on mHandler's thread.
     */
    public interface PlayerControlListener {
        void setTimeLenth(int time);

        void setCurrentTime(int time);

        void setPlayerFinish();
    }


    private static final int MESSAGE_FINISH = 0;
    private static final int MESSAGE_SET_TIME_LENTH = 1;
    private static final int MESSAGE_SET_TIME = 2;
    private static final int MSG_DIS_VRGLASS = 3;
    private static final int MSG_DSI_VRGLASS = 4;
    /**
     * Created at field initialisation, so it handles messages on the thread that constructed the
     * fragment; posts from the player and draw threads land there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_FINISH:
                    ToastUtil.showToast(context,getString(R.string.video_play_finish));
                    playerControlListener.setPlayerFinish();
                    break;
                case MESSAGE_SET_TIME_LENTH:
                    playerControlListener.setTimeLenth(videoTimeLength);
                    break;
                case MESSAGE_SET_TIME:
                    // The compound assignment truncates to int each time: with sleepTime 33.33 the
                    // position grows by 33 per frame.
                    currentPosition += sleepTime;
                    playerControlListener.setCurrentTime(currentPosition);
                    break;
                case MSG_DIS_VRGLASS:
                    vr_glass_image.setVisibility(View.VISIBLE);
                    break;
                case MSG_DSI_VRGLASS:
                    vr_glass_image.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Public so the hosting screen can attach it to its seek bar.
     */
    public SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes not made by the user are ignored, so the kept value reflects the drag only.
            if (fromUser) {
                seekProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LogUtil.error("onStartTrackingTouch");
            // Starts from the shown position, so a touch released without dragging stays there.
            seekProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LogUtil.error("onStopTrackingTouch");
            // The position jumps to the released value and the player seeks to 18 times it; for
            // example, progress 1000 seeks to 18000.
            currentPosition = seekProgress;
            myFPlayer.seek(currentPosition * 18);

        }
    };


    /**
     * Type of the last built projection; it starts at 5 to match the default videoType.
     */
    int oldType = 5;
    PlayListener playListener = new PlayListener() {
        @Override
        public void onSizeChange(int width, int height) {

            // Zero sizes are ignored, so the frame bitmap size is never set to zero by this
            // callback.
            if (width == 0 || height == 0) return;
            bitmapWidth = width;
            bitmapHeight = height;

            LogUtil.error("bitmapWidth:" + bitmapWidth);
            LogUtil.error("bitmapHeight:" + bitmapHeight);
            videoTimeLength = (int) myFPlayer.getTimeLength();
            videoFrameRate = myFPlayer.getFrameRate();
            if (videoFrameRate != 0) {
                // For example, 25 fps gives 40 ms per frame.
                sleepTime = 1000.0f / videoFrameRate;
                mHandler.sendEmptyMessage(MESSAGE_SET_TIME_LENTH);

                if (videoType == 5){
                    // Before the first frame there is nothing to rebuild; the draw thread builds
                    // type 5 at the new size itself.
                    if (iGraphical == null) return;
                    if (playUrl.contains("http://")){
                        // Repeats getIGraphical's case 5 so a size change rebuilds the type 5
                        // projection at the new size; other types keep their old size until the
                        // type changes.
                        myFPlayer.enableOpenCV(false,0);
                        iGraphical = new RectangleOriginal(bitmapWidth, bitmapHeight);
                        iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                        iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                    }else {
                        iGraphical = new SphereOriginal(bitmapWidth, bitmapHeight);
                        iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                        iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                        iGraphical.setYOffsetRatio(0.5f);
                    }
                    openGLESView.setGraphical(iGraphical);
                    iGraphical.setAngleY(currentAngleY);
                }
            }
        }

        @Override
        public void onRtspLost() {

        }

        @Override
        public void changeBitMap(Bitmap bitmap) {
        }

        @Override
        public void onStart() {
            isPlaying = true;
            // Each onStart starts another draw thread, even if one is still running.
            startDrawThread();
        }

        @Override
        public void onStop() {
            isPlaying = false;
            LogUtil.error("Playback onStop");
            // Reports the end of playback on mHandler's thread after ending the draw loop.
            mHandler.sendEmptyMessage(MESSAGE_FINISH);
        }
    };

    /**
     * Yaw reapplied to every newly built projection, so it survives type changes.
     */
    private int currentAngleY = 0;

    /**
     * Toggles the yaw between 0 and 180. Local type-5 video instead applies the toggled angle plus
     * 90, giving 270 or 450 (360 + 90). Before the first frame only currentAngleY changes; the
     * projection takes it when it is built.
     */
    public void transView(){
        if (currentAngleY == 0){
            currentAngleY = 180;
        }else {
            currentAngleY = 0;
        }
        if (iGraphical == null) return;
        if (videoType == 5 && !playUrl.contains("http://")){
            if (currentAngleY == 180){
                iGraphical.setAngleY(270);
            }else {
                iGraphical.setAngleY(450);
            }
        }else {
            iGraphical.setAngleY(currentAngleY);
        }
    }
}
