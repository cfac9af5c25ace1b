/*
 * Builds two stacked textured quads for a split display, or one quad when constructed with
 * SHOW_TYPE_SINGLE, and draws them with glDrawArrays instead of an index list. create sizes the
 * quads from the view ratio and image size, and it resets the horizontal texture offset. onTouch
 * then shifts the u coordinates of both quads as the finger drags, replacing the texture buffer on
 * each move. draw reads whatever buffers are current, so a drag shows on the next frame; before
 * create the vertex buffer is null and draw does nothing.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;
import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/***
 * 该类用于双屏展示的图形
 */
public class RectangleScroll extends Graphical {
    /***
     * 单屏
     */
    public final static int SHOW_TYPE_SINGLE = 0xD;//13
    /***
     * 多屏
     */
    public final static int SHOW_TYPE_MULTI = 0xE;//14

    /**
     * This is the fraction of a full-view-width drag that is applied to the texture offset.
     */
    private final static double SCROLL_RESISTANCE = 0.3;//滑动阻力

    //纹理坐标
    private float mTexture[] = new float[]{};
    //顶点坐标
    private float mVertex[] = new float[]{};
    //顶点绘制顺序，本类用DrawArray绘制，不使用
    private short mIndices[] = new short[]{};
    //纹理坐标缓存对象
    private FloatBuffer mTextureBuffer;
    //顶点坐标缓存对象
    private FloatBuffer mVertexBuffer;
    //是否创建
    private boolean isCreated;
    //展示的类型，true为单屏，false为多屏
    private final boolean isSingle;


    /**
     * show_type must be one of the two constants, and any other value throws, so isSingle is
     * always assigned.
     */
    public RectangleScroll(float mImgWidth, float mImgHeight, int show_type) {
        super(mImgWidth, mImgHeight);
        switch (show_type) {
            case SHOW_TYPE_MULTI:
                isSingle = false;
                break;
            case SHOW_TYPE_SINGLE:
                isSingle = true;
                break;
            default:
                throw new IllegalArgumentException("no find show_type , please use SHOW_TYPE_SINGLE or SHOW_TYPE_MULTI");
        }
    }

    @Override
    public void create(float viewWidth, float viewHeight) {
        float ratio = viewWidth / viewHeight;
        // top is the half-width on x. bottom here is half of each quad's height, and it is doubled
        // further down.
        float top = ratio, bottom = ratio;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    bottom = 1.0f;
                    // In multi mode, 0.5 is later doubled to 1, so the upper quad spans y 0..1 and
                    // the lower one spans -1..0.
                    bottom /= 2f;//画半个图形,多画一个，就要分屏显示
                    if (isSingle) {
                        bottom = 1;
                    }
                    break;
                case TYPE_WITH_WIDTH:
                    bottom = 1.0f;
                    bottom /= 2f;//画半个图形,多画一个，就要分屏显示

                    if (isSingle) {
                        // Single mode uses the full ratio*short/long height. For example, ratio 2
                        // and a 400x200 image give 1, which is doubled to 2 and then placed as a
                        // single span of -1..1 below.
                        bottom = ratio * (Math.min(imgW, imgH) / Math.max(imgW, imgH));
                    }
                    break;
            }
        } else {
            // In vertical mode bottom is not halved, so the doubling below makes each quad that
            // full height on its own side of y = 0. For example, bottom 1 gives quads over 0..2
            // and -2..0.
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    bottom = 1.0f;//拉伸/压缩 到只能容纳长边相对长的那一边
                    top = ratio * (Math.max(imgW, imgH) / Math.min(imgW, imgH));
                    break;
                case TYPE_WITH_WIDTH:
                    bottom = ratio * (Math.min(imgW, imgH) / Math.max(imgW, imgH));
                    top = ratio;
                    break;
            }
        }


        //由于使用DrawArray来绘制， 所以绘制单张图 用下面四个点就可以绘制出一张图（使用触摸事件的话，坐标写成动态属性）
        mTexture = new float[]{
                0.0f, 0.0f,//左下 0
                0.0f, getYOffsetRatio(),//左上 1

                1.0f, getYOffsetRatio(), //右上 2

                1.0f, 0.0f,   //右下 3

                0 + 0.5f, 0.0f,
                0 + 0.5f, getYOffsetRatio(),

                1 + 0.5f, getYOffsetRatio(),

                1 + 0.5f, 0.0f
        };
        // The u coordinates of the second quad are those of the first shifted by 0.5, so it shows
        // the image offset by half its width.
        mTextureBuffer = GLUtil.asFloatBuffer(mTexture);

        // After doubling, vertices 0-3 cover y from 0 up to bottom and vertices 4-7 cover y from
        // -bottom to 0, so the two quads meet at y = 0.
        bottom *= 2f;

        //注意看绘图的顺序
        mVertex = new float[]{//注意顶点坐标的顺序
                -top, bottom, 0.0f,//左上 0
                -top, 0.0f, 0.0f,//左下 1

                top, 0.0f, 0.0f,  //右下 2

                top, bottom, 0.0f,  //右上3

                -top, 0.0f, 0.0f,//左上 0
                -top, -bottom, 0.0f,//左下 1

                top, -bottom, 0.0f,  //右下 2

                top, 0.0f, 0.0f  //右上3
        };
        // Single mode moves the y values of the first quad (array slots 1, 4, 7 and 10) to
        // ±bottom/2. This centres it on y = 0 with the same total height, and the second quad
        // stays in the array but is not drawn.
        if (isSingle) {
            mVertex[1] = bottom / 2;
            mVertex[4] = -bottom / 2;
            mVertex[7] = -bottom / 2;
            mVertex[10] = bottom / 2;
        }
        mVertexBuffer = GLUtil.asFloatBuffer(mVertex);


        isCreated = true;
        // Resets the drag offset so that a rebuilt shape starts unshifted.
        dx = 0;
    }

    /**
     * Drag input is handled in onTouch instead.
     */
    @Override
    public void onScroll(float distanceX, float distanceY) {

    }

    private float dx;
    private float lastX;

    @Override
    public void onTouch(MotionEvent event) {//动态改变坐标
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The raw screen X is stored so that the first move measures from the touch-down
                // point.
                this.lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging right lowers dx. For example, a 300 px move on a 1080 px wide view
                // gives dx -= 300/1080 * 0.3 ≈ 0.083.
                dx -= (event.getRawX() - lastX) / viewW * SCROLL_RESISTANCE;


                // Both quads get the same offset, so they keep their 0.5 u gap while moving.
                mTexture = new float[]{
                        0.0f + dx, 0.0f,//左下
                        0.0f + dx, getYOffsetRatio(),//左上
                        1.0f + dx, getYOffsetRatio(), //右上
                        1.0f + dx, 0.0f,   //右下
                        0 + 0.5f + dx, 0.0f,
                        0 + 0.5f + dx, getYOffsetRatio(),

                        1 + 0.5f + dx, getYOffsetRatio(),

                        1 + 0.5f + dx, 0.0f
                };
                mTextureBuffer = GLUtil.asFloatBuffer(mTexture);
                // Updating lastX after each move makes dx add up per-event deltas rather than
                // re-adding the whole distance from ACTION_DOWN.
                lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
    }

    //由于是DrawArray绘制 所以重写下面的方法来绘制
    @Override
    public void draw() {//绘制
        FloatBuffer vertexBuffer = getVertexBuffer();
        if (vertexBuffer != null) {

            //Set the vertex attributes
            GLES20.glVertexAttribPointer(ProgramUtil.getAttribPositionHandle(), 3, GLES20.GL_FLOAT,
                    false, 0, vertexBuffer);

            //Set the texture coordinates attributes
            GLES20.glVertexAttribPointer(ProgramUtil.getAttribTexCoordHandle(), 2, GLES20.GL_FLOAT,
                    false, 0, getTextureBuffer());

            // A fan over vertices 0..3, in their listed corner order, yields triangles (0,1,2) and
            // (0,2,3) and so covers the first quad. The second fan starts at vertex 4 and is drawn
            // only in multi mode.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
            if (!isSingle)
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4, 4);
        }
    }


    @Override
    public boolean isCreated() {
        return isCreated;
    }

    @Override
    public FloatBuffer getTextureBuffer() {
        return mTextureBuffer;
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return mVertexBuffer;
    }

    @Override
    public ShortBuffer getIndicesBuffer() {
        // No index data exists for this shape: this buffer is null, getIndicesLength returns -1
        // and mIndices stays an empty array.
        return null;
    }

    @Override
    public float[] getTextureArray() {
        return mTexture;
    }

    @Override
    public float[] getVertexArray() {
        return mVertex;
    }

    @Override
    public short[] getIndicesArray() {
        return mIndices;
    }

    @Override
    public int getIndicesLength() {
        return -1;
    }
}
