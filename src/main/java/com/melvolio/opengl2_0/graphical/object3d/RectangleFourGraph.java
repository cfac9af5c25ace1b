/*
 * Splits the texture into four vertical strips, each a quarter of its width, and lays them on a
 * flat rectangle as four quadrants, each with its own vertex and texture buffer. create sizes the
 * quadrants from the viewport and image aspect ratios and builds a shared six-entry index buffer;
 * draw then binds each quadrant to a chosen strip and issues an indexed draw. Because there are
 * four buffers, the single-buffer getters return null, and onScroll ignores drags.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import android.opengl.GLES20;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;
import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class RectangleFourGraph extends Graphical {
    private short[] mIndices;
    private boolean isCreated;//顶点纹理和顶点数据是否已经创建完毕
    private ShortBuffer mIndexBuffer;
    private FloatBuffer[] mVertexBuffers;
    private FloatBuffer[] mTextureBuffers;

    public RectangleFourGraph(float imgW, float imgH) {
        super(imgW, imgH);
        mIndices = new short[]{};//顶点顺序
    }

    @Override
    public void create(float viewportAspectRatio_W, float viewportAspectRatio_H) {
        // x is each quadrant's width and y its height, both measured out from the origin; both
        // start at the viewport aspect ratio.
        float x = viewportAspectRatio_W / viewportAspectRatio_H;
        float y = x;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    // Halving the long side doubles the result: a 1920x960 image gives x = 960 /
                    // 960 = 1, and a 1920x1080 image gives x = 1080 / 960 = 1.125.
                    x = Math.min(imgW, imgH) / (Math.max(imgW, imgH) / 2f);
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / (Math.max(imgW, imgH) / 2f);
                    break;
                default:
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    x *= Math.max(imgW, imgH) / (Math.min(imgW, imgH) / 2f);
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / (Math.max(imgW, imgH) / 2f);
                    break;
                default:
                    break;
            }
        }
        //设置顶点纹理坐标.
        mTextureBuffers = new FloatBuffer[]{
                GLUtil.asFloatBuffer(new float[]{
                        0.0f, 0.0f,
                        0.0f, getYOffsetRatio(),
                        .25f, getYOffsetRatio(),
                        .25f, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        .25f, 0.0f,
                        .25f, getYOffsetRatio(),
                        .5f, getYOffsetRatio(),
                        .5f, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        .5f, 0.0f,
                        .5f, getYOffsetRatio(),
                        .75f, getYOffsetRatio(),
                        .75f, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        .75f, 0.0f,
                        .75f, getYOffsetRatio(),
                        1f, getYOffsetRatio(),
                        1f, 0.0f})
        };
        //设置顶点坐标.
        mVertexBuffers = new FloatBuffer[]{
                GLUtil.asFloatBuffer(new float[]{
                        -x, y, 0.0f,
                        -x, 0.0f, 0.0f,
                        0.0f, 0.0f, 0.0f,
                        0.0f, y, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        -x, 0.0f, 0.0f,
                        -x, -y, 0.0f,
                        0.0f, -y, 0.0f,
                        0.0f, 0.0f, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        0.0f, 0.0f, 0.0f,
                        0.0f, -y, 0.0f,
                        x, -y, 0.0f,
                        x, 0.0f, 0.0f}),
                GLUtil.asFloatBuffer(new float[]{
                        0.0f, y, 0.0f,
                        0.0f, 0.0f, 0.0f,
                        x, 0.0f, 0.0f,
                        x, y, 0.0f})};
        // Each quad lists its corners as top-left, bottom-left, bottom-right, top-right, so
        // indices (0,1,2) and (0,2,3) form its two triangles; texture v is 0 at the top corners
        // and getYOffsetRatio at the bottom ones.
        mIndices = new short[]{0, 1, 2, 0, 2, 3};
        mIndexBuffer = GLUtil.asShortBuffer(mIndices);
        isCreated = true;
    }

    @Override
    public boolean isCreated() {
        return isCreated;
    }

    @Override
    public FloatBuffer getTextureBuffer() {
        return null;
    }

    @Override
    public FloatBuffer getVertexBuffer() {
        return null;
    }

    @Override
    public ShortBuffer getIndicesBuffer() {
        return mIndexBuffer;
    }

    @Override
    public float[] getTextureArray() {
        return null;
    }

    @Override
    public float[] getVertexArray() {
        return null;
    }

    @Override
    public short[] getIndicesArray() {
        return mIndices;
    }

    @Override
    public int getIndicesLength() {
        // Returns 6 after create; before create, the empty initial array gives 0.
        return mIndices.length;
    }

    @Override
    public void draw() {
        // create builds the vertex and texture buffers together, so checking one guards both.
        if (mVertexBuffers == null) return;
        // Quadrants map to strips out of order: upper-left shows strip 3 (u 0.75 to 1), lower-left
        // strip 1, lower-right strip 0 and upper-right strip 2.
        drawFourRect(mVertexBuffers[0], mTextureBuffers[3]);
        drawFourRect(mVertexBuffers[1], mTextureBuffers[1]);
        drawFourRect(mVertexBuffers[2], mTextureBuffers[0]);
        drawFourRect(mVertexBuffers[3], mTextureBuffers[2]);
    }

    private void drawFourRect(FloatBuffer mVertexBuffer, FloatBuffer mTextureBuffer) {
        if (mVertexBuffer == null) return;
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        // Every quadrant reuses the same six indices, read through getIndicesBuffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, getIndicesLength(), GLES20.GL_UNSIGNED_SHORT, getIndicesBuffer());
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {

    }
}
