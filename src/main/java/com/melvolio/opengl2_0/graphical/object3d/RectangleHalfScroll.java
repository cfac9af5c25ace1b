/*
 * Builds two stacked quads, the upper showing u 0 to 0.5 of the texture and the lower u 0.5 to
 * 0.75, and lets touch drags slide the texture sideways. onTouch accumulates horizontal finger
 * movement into dx and rebuilds the texture buffer with every u shifted by dx, while create
 * rebuilds the geometry and resets dx. In single mode the first quad is stretched over the full
 * height and draw skips the second; drawing uses glDrawArrays, so no indices are kept.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;
import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

//图片首尾连载左右屏幕里面的图形，可以滑动屏幕滚动视频
public class RectangleHalfScroll extends Graphical {

    /**
     * A drag across the full view width moves the texture by 0.3 in u.
     */
    private static final double SCROLL_RESISTANCE = 0.3;

    public static final int SHOW_TYPE_MULTI = 14;
    public static final int SHOW_TYPE_SINGLE = 13;

    private float[] mTexture;
    private float[] mVertex;
    private short[] mIndices;
    private float dx;
    private boolean isCreated;
    private float lastX;
    private FloatBuffer mTextureBuffer;
    private FloatBuffer mVertexBuffer;
    private final boolean isSingle;

    public RectangleHalfScroll(float imgW, float imgH, int show_type) {
        super(imgW, imgH);
        switch (show_type) {
            case SHOW_TYPE_SINGLE:
                isSingle = true;
                break;
            case SHOW_TYPE_MULTI:
                isSingle = false;
                break;
            default:
                throw new IllegalArgumentException("no find show_type , please use SHOW_TYPE_SINGLE or SHOW_TYPE_MULTI");
        }
        mTexture = new float[]{};//纹理坐标
        mVertex = new float[]{};//顶点坐标
        mIndices = new short[]{};//顶点绘制顺序
    }

    @Override
    public void create(float viewportAspectRatio_W, float viewportAspectRatio_H) {
        float x = viewportAspectRatio_W / viewportAspectRatio_H;
        float y = x;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    // In multi mode each quad gets half-height 0.5 before the later doubling, so
                    // the two quads together span -1 to 1; single mode keeps 1 instead.
                    y /= 2f;
                    if (isSingle) y = 1;
                    break;
                case TYPE_WITH_WIDTH:
                    y = 1;
                    y /= 2f;
                    // Single mode with a 16:9 viewport and a 1920x960 image: y = 1.78 * 960 / 1920
                    // = 0.89.
                    if (isSingle) y = x * (Math.min(imgW, imgH) / Math.max(imgW, imgH));
                    break;
                default:
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    x *= Math.max(imgW, imgH) / Math.min(imgW, imgH);
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / Math.max(imgW, imgH);
                    break;
                default:
                    break;
            }
        }
        mTexture = new float[]{
                0f, 0f,
                0f, getYOffsetRatio(),
                .5f, getYOffsetRatio(),
                .5f, 0f,
                .5f, 0f,
                .5f, getYOffsetRatio(),
                .75f, getYOffsetRatio(),
                .75f, 0f
        };
        mTextureBuffer = GLUtil.asFloatBuffer(mTexture);

        // This applies to every branch: each quad's height becomes y, with the upper quad running
        // from 0 to y and the lower from -y to 0.
        y *= 2;
        mVertex = new float[]{
                -x, y, 0,
                -x, 0, 0,
                x, 0, 0,
                x, y, 0,

                -x, 0, 0,
                -x, -y, 0,
                x, -y, 0,
                x, 0, 0,
        };

        //以下不是通用模式，产生特殊效果
        if (isSingle) {
            // Single mode moves the first quad's bottom corners from 0 to -y, so that quad alone
            // spans -y to y.
            mVertex[1] = y;
            mVertex[4] = -y;
            mVertex[7] = -y;
            mVertex[10] = y;
        }

        mVertexBuffer = GLUtil.asFloatBuffer(mVertex);

        isCreated = true;

        // Resets the scroll offset to match the unshifted coordinates just built.
        dx = 0;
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

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }

    @Override
    public void onTouch(MotionEvent event) {
        // Only down and move are handled; lastX is reset on down and after each move, so each move
        // adds only the motion since the previous event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with viewW = 1080, a 540-pixel drag to the right gives dx -= 540 / 1080
                // * 0.3 = 0.15. dx is not clamped, so u values can leave the range 0 to 1.
                dx -= (event.getRawX() - lastX) / viewW * SCROLL_RESISTANCE;
                mTexture = new float[]{
                        0f + dx, 0f,
                        0f + dx, getYOffsetRatio(),
                        .5f + dx, getYOffsetRatio(),
                        .5f + dx, 0f,
                        .5f + dx, 0f,
                        .5f + dx, getYOffsetRatio(),
                        .75f + dx, getYOffsetRatio(),
                        .75f + dx, 0f
                };
                mTextureBuffer = GLUtil.asFloatBuffer(mTexture);
                lastX = event.getRawX();
                break;
        }
    }

    @Override
    public void draw() {
        FloatBuffer mVertexBuffer = getVertexBuffer();
        if (mVertexBuffer == null) return;
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, getTextureBuffer());
        // The first four vertices are the upper quad, or in single mode the full-height one.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);

        // Vertices 4 to 7 are the lower quad, drawn only in multi mode.
        if (!isSingle) GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 4, 4);
    }
}
