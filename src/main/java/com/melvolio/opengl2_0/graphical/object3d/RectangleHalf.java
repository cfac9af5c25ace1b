/*
 * Builds a single quad centred on the origin and textured with the left half of the image (u from
 * 0 to 0.5), sized from the viewport and image aspect ratios. The show type fixed in the
 * constructor decides whether the scaled dimension divides by the full reference side or by half
 * of it. create fills the arrays and buffers that the getters expose, and onScroll ignores drags.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

//图片首尾连载左右屏幕里面的图形
public class RectangleHalf extends Graphical {

    public static final int SHOW_TYPE_HEIGHT_FIXED = 1;
    public static final int SHOW_TYPE_AUTO_ADAPTATION = 2;

    private float[] mTexture;
    private float[] mVertex;
    private short[] mIndices;
    private final boolean isAutoAdaptation;//是否全屏自适应
    private boolean isCreated;
    private FloatBuffer mTextureBuffer;
    private FloatBuffer mVertexBuffer;
    private ShortBuffer mIndexBuffer;

    public RectangleHalf(float imgW, float imgH, int show_type) {
        super(imgW, imgH);
        switch (show_type) {
            case SHOW_TYPE_HEIGHT_FIXED:
                isAutoAdaptation = false;
                break;
            case SHOW_TYPE_AUTO_ADAPTATION:
                isAutoAdaptation = true;
                break;
            default:
                // Any show type other than the two constants is rejected here, so isAutoAdaptation
                // is always assigned.
                throw new IllegalArgumentException("no find show_type , please use SHOW_TYPE_HEIGHT_FIXED or SHOW_TYPE_AUTO_ADAPTATION");
        }
        mTexture = new float[]{};
        mVertex = new float[]{};
        mIndices = new short[]{};
    }

    @Override
    public void create(float viewportAspectRatio_W, float viewportAspectRatio_H) {
        // x is the quad's half-width and y its half-height.
        float x = viewportAspectRatio_W / viewportAspectRatio_H;
        float y = x;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    // Worked example with a 16:9 viewport and a 1920x960 image: x starts at 1.78;
                    // height-fixed gives x = 1.78 * 1920 / 960 = 3.56, while auto adaptation
                    // divides by 480 instead and gives 7.11.
                    x *= Math.max(imgW, imgH) / (isAutoAdaptation ? (Math.min(imgW, imgH) / 2f) : Math.min(imgW, imgH));
                    break;
                case TYPE_WITH_WIDTH:
                    // Same example: height-fixed gives y = 1.78 * 960 / 1920 = 0.89, and auto
                    // adaptation gives 1.78 * 960 / 960 = 1.78.
                    y *= Math.min(imgW, imgH) / (isAutoAdaptation ? (Math.max(imgW, imgH) / 2f) : Math.max(imgW, imgH));
                    break;
                default:
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    x *= Math.max(imgW, imgH) / (isAutoAdaptation ? (Math.min(imgW, imgH) / 2f) : Math.min(imgW, imgH));
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / (isAutoAdaptation ? (Math.max(imgW, imgH) / 2f) : Math.max(imgW, imgH));
                    break;
                default:
                    break;
            }
        }
        // v is 0 on the top corners and getYOffsetRatio on the bottom ones.
        mTexture = new float[]{
                0f, 0f,
                0f, getYOffsetRatio(),
                .5f, getYOffsetRatio(),
                .5f, 0f};
        mTextureBuffer = GLUtil.asFloatBuffer(mTexture);
        mVertex = new float[]{
                -x, y, 0,
                -x, -y, 0,
                x, -y, 0,
                x, y, 0};
        mVertexBuffer = GLUtil.asFloatBuffer(mVertex);

        // Seven entries: (0,3,2) and (0,2,1) cover the quad, followed by a trailing 0;
        // getIndicesLength reports all seven.
        mIndices = new short[]{0, 3, 2, 0, 2, 1, 0};
        mIndexBuffer = GLUtil.asShortBuffer(mIndices);

        isCreated = true;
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
        return mIndexBuffer;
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
        return mIndices.length;
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }
}
