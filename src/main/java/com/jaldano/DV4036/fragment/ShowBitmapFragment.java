/*
 * Shows bitmaps supplied by a caller on a GLESView through a projection chosen by videoType. Each
 * drawImageToGlSurface call records the bitmap size, builds the projection on first use or after
 * setBitmapType changes the type, and uploads the bitmap as a texture. getIGraphical follows
 * PlayBackFragment1's local-path choices, except that type 5 uses offset 0.6. mHandler toggles the
 * VR-glass overlay, which is shown only for type 8.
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

import com.libs.util.LogUtil;
import com.libs.util.ToastUtil;
import com.melvolio.opengl2_0.graphical.object3d.Cylinder;
import com.melvolio.opengl2_0.graphical.object3d.RectangleFourGraph;
import com.melvolio.opengl2_0.graphical.object3d.RectangleHalfScroll;
import com.melvolio.opengl2_0.graphical.object3d.RectangleScroll;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.SphereOriginal;
import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.view.GLESView;
import com.jaldano.DV4036.R;
import com.jaldano.DV4036.activity.LiveVideoActivity1;
import com.jaldano.DV4036.base.BaseFragment;

public class ShowBitmapFragment extends BaseFragment {

    private GLESView openGLESView;
    /**
     * Null until the first non-null bitmap is drawn.
     */
    IGraphical iGraphical;
    /**
     * The default of 5 equals oldType, so the first draw builds the projection once.
     */
    private int videoType = 5;
    private Bitmap bitmap;
    private int bitmapWidth;
    private int bitmapHeight;
    private ImageView vr_glass_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        showView = inflater.inflate(R.layout.fragment_show_bitmap, null);
        bindView();
        setViewEvent();
        return showView;
    }

    @Override
    public void bindView() {

        openGLESView = (GLESView) findView(R.id.glSurfaceView);
        // Static, so this changes the draw type for every GLESView.
        GLESView.INIT_DRAW_TYPE = GLESView.DRAW_TYPE_BITMAP;

        vr_glass_image = (ImageView) findView(R.id.vr_glass_image);
        vr_glass_image.setVisibility(View.GONE);
    }

    @Override
    public void setViewEvent() {

    }

    public void setBitmapType(int type) {
        // The new projection is built on the next drawImageToGlSurface call; only hiding the
        // overlay for type 5 happens at once.
        this.videoType = type;
        if (type == 5) {
            vr_glass_image.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void drawImageToGlSurface(Bitmap bitmap) {
        // getBitmap gives null while no converted file can be read; nothing is drawn then.
        if (bitmap == null) return;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only the stored size changes here; a resize alone does not rebuild the projection, which
        // takes the new size at its next build.
        if (bitmapWidth != width || bitmapHeight != height) {
            bitmapWidth = width;
            bitmapHeight = height;
        }
        // An unknown type leaves this null, so every later frame retries the build.
        if (iGraphical == null) {
            iGraphical = getIGraphical();
            openGLESView.setGraphical(iGraphical);
            if (iGraphical != null) iGraphical.setAngleY(currentAngleY);
        }

        // oldType is compared before it is updated, so getIGraphical can still see the previous
        // type.
        if (oldType != videoType) {
            iGraphical = getIGraphical();
            openGLESView.setGraphical(iGraphical);
            if (iGraphical != null) iGraphical.setAngleY(currentAngleY);
            oldType = videoType;
        }

        if (iGraphical != null) {
            openGLESView.updateTexture(bitmap);
        }

    }


    int time = 0;

    /**
     * Bound to the thread that constructs the fragment; getIGraphical posts overlay changes
     * through it.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_FINISH:
                    // Needs the fragment to be hosted in LiveVideoActivity1, since the context is
                    // cast to it to finish.
                    ToastUtil.showToast(context,getString(R.string.video_interrupt_error));
                    ((LiveVideoActivity1) context).finishActivity();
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

    int oldType = 5;
    private static final int MESSAGE_FINISH = 1;
    private static final int MSG_DIS_VRGLASS = 3;
    private static final int MSG_DSI_VRGLASS = 4;
    /**
     * Builds the projection for videoType at the current bitmap size. Types 0 to 4 use half the
     * width as height, so 1920 wide gives 960, and they get the 0.6181818 offset. Type 8 forces
     * landscape and shows the overlay.
     */
    private IGraphical getIGraphical() {
        IGraphical iGraphical = null;
        time = 0;
        LogUtil.error("videoType :" + videoType);

        mHandler.sendEmptyMessage(MSG_DSI_VRGLASS);

        int showHeight = bitmapWidth / 2;
        switch (videoType) {
            case 0:
                iGraphical = new RectangleScroll(bitmapWidth, showHeight, 14);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                setIGraphical(iGraphical,1);
                break;
            case 1:
                iGraphical = new Cylinder(bitmapWidth, showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                setIGraphical(iGraphical,2);
                break;
            case 2:
                iGraphical = new RectangleFourGraph(bitmapWidth, showHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                setIGraphical(iGraphical,1);
                break;
            case 3:
                iGraphical = new RectangleScroll(bitmapWidth, showHeight, 13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                setIGraphical(iGraphical,1);
                break;
            case 4:
                iGraphical = new RectangleHalfScroll(bitmapWidth, showHeight, 13);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_WIDTH);
                setIGraphical(iGraphical,1);
                break;
            case 5:
                iGraphical = new SphereOriginal(bitmapWidth, bitmapHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                iGraphical.setYOffsetRatio(0.6f);
                break;
            case 6:
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight,234);
                break;
            case 7:
                iGraphical = new Sphere(bitmapWidth,bitmapHeight);
                iGraphical.setVerticalType(IGraphical.TYPE_WITH_WIDTH);
                iGraphical.setHorizontalType(IGraphical.TYPE_WITH_HEIGHT);
                break;
            case 8:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                iGraphical = new SphereVR(bitmapWidth, bitmapHeight,145);
                mHandler.sendEmptyMessage(MSG_DIS_VRGLASS);
                break;

            default:
                break;
        }

        // Leaving type 8 requests portrait, blocks the calling thread for one second, then
        // releases the lock with UNSPECIFIED.
        if (oldType == 8 && videoType != 8){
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

    private void setIGraphical(IGraphical iGraphical,int type){
        float ratio = getFloatRatio();
        iGraphical.setYOffsetRatio(ratio);
    }

    private float getFloatRatio(){
        return playUrl.contains("http://")?1:0.6181818f;
    }

    private String playUrl = "555";

    /**
     * 响应配置信息变化.
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.error("fragment onConfigurationChanged");
        // Passed on so the GL view can handle the orientation switches made for type 8.
        openGLESView.onConfigurationChanged(newConfig);
    }

    /**
     * Reapplied to each new projection, so the yaw survives type changes.
     */
    private int currentAngleY = 0;
    /**
     * Toggles the yaw between 0 and 180 and applies it as is, with no type 5 adjustment. A
     * projection must already exist, since iGraphical is used without a null check.
     */
    public void transView(){
        if (currentAngleY == 0){
            currentAngleY = 180;
        }else {
            currentAngleY = 0;
        }
        LogUtil.error("currentAngler =" +iGraphical.getAngleY());
        iGraphical.setAngleY(currentAngleY);
    }

}
