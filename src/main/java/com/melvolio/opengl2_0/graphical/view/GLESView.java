/*
 * A GLSurfaceView that owns a GraphicalRenderer and two sensor helpers and routes input to them.
 * init selects GLES 2.0, installs the renderer in continuous mode and binds the renderer to this
 * view, then wires both sensors to it. setGraphical turns both sensors on only for SphereVR
 * content and off otherwise. Detaching turns them off, and configuration changes pass the new
 * display rotation to each sensor. Touches, textures and Surface requests are delegated to the
 * renderer.
 */
package com.melvolio.opengl2_0.graphical.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.renderer.GraphicalRenderer;
import com.melvolio.opengl2_0.graphical.utils.VR360Sensor;
import com.melvolio.opengl2_0.graphical.utils.VRSensor;

public class GLESView extends GLSurfaceView {
    /**
     * 使用Surface显示
     */
    public static final int DRAW_TYPE_SURFACE = 1;
    /**
     * 使用Bitmap显示
     */
    public static final int DRAW_TYPE_BITMAP = 2;
    /**
     * Static and not final, so the value is shared by every instance; it starts as
     * DRAW_TYPE_SURFACE.
     */
    public static int INIT_DRAW_TYPE = DRAW_TYPE_SURFACE;
    private GraphicalRenderer mRenderer;
    private VRSensor vrSensor;
    private VR360Sensor vr360Sensor;

    public Surface getSurface() {
        return mRenderer.getSurface();
    }

    public GLESView(Context context) {
        super(context);

        init();
    }

    public GLESView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        mRenderer = new GraphicalRenderer();
        // Must come before setRenderer; GLSurfaceView throws IllegalStateException if the version
        // is set once a renderer exists.
        setEGLContextClientVersion(2);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // This call also creates the renderer's TouchHelper, which onTouchEvent depends on.
        mRenderer.withGLSurfaceView(this);


        initVRSensor();
    }

    private void initVRSensor() {
        vrSensor = new VRSensor();
        vrSensor.withVRRenderer(mRenderer);

        vr360Sensor = new VR360Sensor();
        vr360Sensor.withVR360Renderer(mRenderer);
    }

    public GraphicalRenderer getRenderer() {
        return mRenderer;
    }

    public void setGraphical(IGraphical iGraphical) {
        mRenderer.setGraphical(iGraphical);
        // Both sensors switch together; a sensor the device lacks shows its own toast and stays
        // unregistered.
        if (iGraphical instanceof SphereVR) {
            vrSensor.on(getContext());
            vr360Sensor.on(getContext());
        } else {
            vrSensor.off(getContext());
            vr360Sensor.off(getContext());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mRenderer.onTouchEvent(event);
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering here stops sensor callbacks once the view leaves the window; a failure is
        // only printed.
        try {
            vrSensor.off(getContext());
            vr360Sensor.off(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateTexture(Bitmap bitmap) {
        mRenderer.updateTexture(bitmap);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // getContext() must be an Activity; otherwise the ClassCastException is caught and
            // this sensor keeps its old rotation.
            vrSensor.notifyConfigurationChanged((Activity) getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try block lets this sensor update even when the first one failed.
        try {
            vr360Sensor.notifyConfigurationChanged((Activity) getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
