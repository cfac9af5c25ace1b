/*
 * Base renderer that turns GLSurfaceView's GL callbacks into abstract hooks with no arguments and
 * forwards touch input to a TouchHelper. withGLSurfaceView must run first. It stores the view and
 * its context, creates the TouchHelper that onTouchEvent relies on, and posts a read of the view's
 * size to the UI thread. onSurfaceChanged later overwrites that size with the surface dimensions.
 * Until one of these has run, getViewWidth and getViewHeight return 0.
 */
package com.melvolio.opengl2_0.graphical.renderer.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.melvolio.opengl2_0.touch.ITouch;
import com.melvolio.opengl2_0.touch.TouchHelper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class AbsRenderer implements GLSurfaceView.Renderer, ITouch {
    private TouchHelper touchHelper;
    private int mViewHeight;
    private int mViewWidth;
    private GLSurfaceView surfaceView;
    private Context context;

    /**
     * 获取{@link GLSurfaceView}
     *
     * @return
     */
    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * 获取{@link Context}
     *
     * @return
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取高度
     *
     * @return
     */
    public int getViewHeight() {
        return mViewHeight;
    }

    /**
     * 获取宽度
     *
     * @return
     */
    public int getViewWidth() {
        return mViewWidth;
    }

    /**
     * 绑定GLSurfaceView
     *
     * @param surfaceView
     */
    public void withGLSurfaceView(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        this.context = surfaceView.getContext();
        // Runs later on the UI thread, while onSurfaceChanged writes the same fields from the GL
        // thread, so whichever runs last decides the stored size.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                mViewWidth = AbsRenderer.this.surfaceView.getWidth();
                mViewHeight = AbsRenderer.this.surfaceView.getHeight();
            }
        });

        touchHelper = new TouchHelper(context, this);
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        onDrawFrame();
    }

    /**
     * 接收触屏事件
     *
     * @param event
     */
    public void onTouchEvent(MotionEvent event) {
        // touchHelper is created only in withGLSurfaceView, so calling this before binding a view
        // throws NullPointerException.
        touchHelper.onTouchEvent(event);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The size is stored before the hook runs, so subclasses can read it through getViewWidth
        // and getViewHeight inside onSurfaceChanged().
        mViewWidth = width;
        mViewHeight = height;
        onSurfaceChanged();
    }

    public abstract void onDrawFrame();

    public abstract void onSurfaceChanged();

    public abstract void onSurfaceCreated();

    @Override
    public void onTouch(MotionEvent event) {

    }

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }
}
