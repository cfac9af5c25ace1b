/*
 * Plays a video stream with MyFPlayer and shows its frames in a GLESView through a graphical
 * object chosen by videoType. Callers set a path with setVideoPath, which prepares the player,
 * then call start; the player's onStart launches a thread that fills a new bitmap per frame and
 * passes it to drawImageToGlSurface, which rebuilds the graphical object when the type changes.
 * The volatile isPlaying flag, cleared by pause, by lifecycle callbacks and by the stop or
 * stream-lost events, ends that loop. View changes from the draw thread go through mHandler, which
 * shows or hides the VR glasses image and finishes the activity when the stream is lost.
 */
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
import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.view.GLESView;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.activity.LiveVideoActivity1;
import com.jaldano.DV4036.base.BaseFragment;

public class LiveVideoFragment1 extends BaseFragment {
    private GLESView openGLESView;
    private Bitmap bitmap;
    private MyFPlayer myFPlayer;
    private String playUrl = "";
    private int videoType = 5;
    private int bitmapWidth;
    private int bitmapHeight;
    /**
     * Written from the UI side and the player callbacks and read by the draw loop; volatile so the
     * loop sees false and exits after its current frame.
     */
    private volatile boolean isPlaying = true;
    private ImageView vr_glass_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        showView = inflater.inflate(R.layout.fragment_live_video2, null);
        myFPlayer = new MyFPlayer();
        bindView();
        setViewEvent();
        return showView;
    }

    @Override
    public void bindView() {

        openGLESView = (GLESView) findView(R.id.glSurfaceView);
        // Set on the GLESView class itself, not on this view instance.
        GLESView.INIT_DRAW_TYPE = GLESView.DRAW_TYPE_BITMAP;
        vr_glass_image = (ImageView) findView(R.id.vr_glass_image);
        vr_glass_image.setVisibility(View.GONE);
    }

    @Override
    public void setViewEvent() {
    }

    public void setVideoPath(String videoPath) {
        // Resetting oldType to 5 makes a new stream treat the flat original view as current, so
        // any other videoType rebuilds the graphical object on the first drawn frame.
        oldType = 5;
        this.playUrl = videoPath;
        myFPlayer.setPlayerPath(videoPath);
        myFPlayer.prepare();
        LogUtil.error("------<<------setVideoPath---->>-------");
    }

    public void start() {
        myFPlayer.start(playListener);
    }

    public void setVideoType(int videoType) {
        // Only records the type; the object switches on the next drawn frame, when
        // drawImageToGlSurface sees it differ from oldType.
        this.videoType = videoType;
        if (videoType == 5) {
            vr_glass_image.setVisibility(View.GONE);
        }
    }

    public void pause() {
        isPlaying = false;
        myFPlayer.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isPlaying here also ends the draw loop.
        isPlaying = false;
        myFPlayer.stop();
    }

    @Override
    public void onDestroy() {
        isPlaying = false;
        myFPlayer.stop();
        myFPlayer = null;
        super.onDestroy();
    }

    /**
     * Shared by the draw thread and the player callback; null until the first frame is drawn.
     */
    IGraphical iGraphical;

    /**
     * Type of the object currently shown; getIGraphical reads it before drawImageToGlSurface
     * updates it, to detect leaving type 8.
     */
    int oldType = 5;
    PlayListener playListener = new PlayListener() {

        @Override
        public void onStop() {
            isPlaying = false;
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onStart() {
            isPlaying = true;
            startDrawThread();
        }

        @Override
        public void onSizeChange(int width, int height) {
            // Zero sizes are ignored, so the previous dimensions stay in use by the draw loop.
            if (width != 0 && height != 0) {
                bitmapWidth = width;
                bitmapHeight = height;

                LogUtil.error("bitmapWidth::" + bitmapWidth + "\nbitmapHeight::" + bitmapHeight);
                // For the flat type the object is rebuilt at the new size at once, but only when
                // one already exists; other types keep their object until the type changes.
                if (videoType == 5 && iGraphical != null) {
                    myFPlayer.enableOpenCV(false, -1);
                    iGraphical = new RectangleOriginal(bitmapWidth, bitmapHeight);
                    iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                    iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                    openGLESView.setGraphical(iGraphical);
                    iGraphical.setAngleY(currentAngleY);
                }
            }
        }

        @Override
        public void changeBitMap(Bitmap bitmap) {
        }

        @Override
        public void onRtspLost() {
            isPlaying = false;
            mHandler.sendEmptyMessage(1);
        }
    };

    int time = 0;

    /**
     * Created on the fragment's thread, so messages posted from the draw thread run there: 1
     * reports the lost stream and closes the activity, which must be a LiveVideoActivity1, while 3
     * and 4 show and hide the VR glasses image.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(context, getString(R.string.video_interrupt_error));
                    ((LiveVideoActivity1) context).finishActivity();
                    break;
                case 3:
                    vr_glass_image.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    vr_glass_image.setVisibility(View.GONE);
                    break;
            }
        }

    };

    // --------------------画图到GL视图
    private void drawImageToGlSurface(Bitmap bitmap) {
        // Runs on the draw thread; the first frame builds an object for the current type and
        // applies the stored Y angle, so a flip made earlier through transView is kept.
        if (iGraphical == null) {
            iGraphical = getIGraphical();
            openGLESView.setGraphical(iGraphical);
            iGraphical.setAngleY(currentAngleY);
        }
        // oldType is updated only after getIGraphical returns, because that method compares it
        // with videoType to detect leaving type 8.
        if (oldType != videoType) {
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
     * Builds the object for videoType from the last size reported by onSizeChange, hides the
     * glasses image and calls enableOpenCV(true, 0), which types 5 to 8 override. Types 0 to 4 use
     * half the width as height, e.g. 1920 wide gives 960, while types 5 to 8 use the reported
     * height. An unknown type returns null, so no texture is updated and the next frame tries
     * again.
     */
    private IGraphical getIGraphical() {
        IGraphical iGraphical = null;
        time = 0;
        LogUtil.error("videoType :" + videoType);
        mHandler.sendEmptyMessage(4);
        int showHeight;
        myFPlayer.enableOpenCV(true, 0);
        showHeight = bitmapWidth / 2;
        switch (videoType) {
            case 0:
                iGraphical = new RectangleScroll(bitmapWidth, showHeight, 14);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                break;
            case 1:
                iGraphical = new Cylinder(bitmapWidth, showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                break;

            case 2:
                iGraphical = new RectangleFourGraph(bitmapWidth, showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                break;

            case 3:
                iGraphical = new RectangleScroll(bitmapWidth, showHeight, 13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                break;
            case 4:
                iGraphical = new RectangleHalfScroll(bitmapWidth, showHeight, 13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                break;
            case 5:
                myFPlayer.enableOpenCV(false, -1);
                iGraphical = new RectangleOriginal(bitmapWidth, bitmapHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                break;
            case 6:
                myFPlayer.enableOpenCV(true, 1);
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight, 234);
                break;
            case 7:
                myFPlayer.enableOpenCV(true, 1);
                iGraphical = new Sphere(bitmapWidth, bitmapHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                break;
            case 8:
                myFPlayer.enableOpenCV(true, 1);
                // Type 8 forces landscape and posts message 3 to show the glasses image.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight, 145);
                mHandler.sendEmptyMessage(3);
                break;
        }

        // Leaving type 8 forces portrait, waits one second on the draw thread, during which no
        // frame is drawn, then clears the request with UNSPECIFIED so the system picks the
        // orientation again.
        if (oldType == 8 && videoType != 8) {
            // 退出横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.error("/恢复竖屏");
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        return iGraphical;
    }

    // --------------------打开线程 画图
    private void startDrawThread() {
        // 在run方法里面获取图片
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The loop has no delay of its own; its pace depends on how long setBitMap and the
                // texture update take.
                while (isPlaying) {
                    // 每次从media  Player 里面取出来要创建新的Bitmap
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    // 从myFPlayer里面拿图片
                    myFPlayer.setBitMap(bitmap);
                    drawImageToGlSurface(bitmap);
                }
            }
        }).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.error("fragment onConfigurationChanged");
        // Passes orientation changes, such as those getIGraphical requests around type 8, on to
        // the GL view.
        openGLESView.onConfigurationChanged(newConfig);
    }

    private int currentAngleY = 0;

    /**
     * Toggles the Y angle between 0 and 180; the value survives rebuilds because each new object
     * is given currentAngleY.
     */
    public void transView() {
        if (currentAngleY == 0) {
            currentAngleY = 180;
        } else {
            currentAngleY = 0;
        }
        // 图形未创建时，角度在创建时生效
        if (iGraphical != null) {
            LogUtil.error("currentAngler =" + iGraphical.getAngleY());
            iGraphical.setAngleY(currentAngleY);
        }
    }

}
