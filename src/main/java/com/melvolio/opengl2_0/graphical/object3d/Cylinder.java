/*
 * Builds an open cylinder mesh of mBlockNum side quads, with radius and half-height taken from the
 * viewport and image aspect ratios and texture coordinates that wrap the image once around it.
 * create must run first: it fills the vertex and texture buffers and sets the rotation, and draw
 * returns early until the vertex buffer exists. Each quad is drawn as its own four-vertex triangle
 * strip, and onScroll accumulates drag into the inherited delta values.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import android.opengl.GLES20;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;
import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

//圆柱体
public class Cylinder extends Graphical {

    private float[] mTexture;
    private float[] mVertex;
    private FloatBuffer mTextureBuffer;
    private FloatBuffer mVertexBuffer;
    private boolean isCreated;
    /**
     * 72 segments give 360 / 72 = 5 degrees per quad in createVertex.
     */
    private int mBlockNum;//分成几组

    public Cylinder(float imgW, float imgH) {
        super(imgW, imgH);
        mTexture = new float[]{};//纹理坐标
        mVertex = new float[]{};//顶点坐标
        mBlockNum = 72;
    }

    @Override
    public void create(float viewportAspectRatio_W, float viewportAspectRatio_H) {
        // x becomes the cylinder radius and y its half-height; both start at the viewport aspect
        // ratio, and the default branches leave them unchanged.
        float x = viewportAspectRatio_W / viewportAspectRatio_H;
        float y = x;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    // For a 1920x960 image this gives y = 960 / 1920 = 0.5 with radius 1.
                    y = Math.min(imgW, imgH) / Math.max(imgW, imgH);
                    x = 1;
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / Math.max(imgW, imgH);
                    break;
                default:
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    y = 1;
                    // For the same 1920x960 image the radius is twice the viewport ratio, while
                    // the half-height is fixed at 1.
                    x *= Math.max(imgW, imgH) / Math.min(imgW, imgH);
                    break;
                case TYPE_WITH_WIDTH:
                    y *= Math.min(imgW, imgH) / Math.max(imgW, imgH);
                    break;
                default:
                    break;
            }
        }

        createTexture();
        createVertex(x, y);

        // The Y angle grows by 30 on every call, so calling create again rotates further, whereas
        // the X angle is set absolutely.
        setAngleY(getAngleY() + 30);
        setAngleX(-90);
        isCreated = true;
    }

    private void createVertex(float x, float y) {
        int angle = 360 / mBlockNum;
        ArrayList<Float> vertexArr = new ArrayList<>();
        // With a 5-degree step, i runs 5, 10, ... 360, giving 72 quads; the last spans 360 to 365
        // degrees, which coincides with 0 to 5 and closes the ring. Each quad emits bottom-left,
        // bottom-right, top-left, top-right, the order a triangle strip needs.
        for (int i = angle; i <= 360; i += angle) {
            vertexArr.add((float) (x * Math.cos(i * Math.PI / 180)));
            vertexArr.add(-y);
            vertexArr.add((float) (x * Math.sin(i * Math.PI / 180)));

            vertexArr.add((float) (x * Math.cos((angle + i) * Math.PI / 180)));
            vertexArr.add(-y);
            vertexArr.add((float) (x * Math.sin((angle + i) * Math.PI / 180)));

            vertexArr.add((float) (x * Math.cos(i * Math.PI / 180)));
            vertexArr.add(y);
            vertexArr.add((float) (x * Math.sin(i * Math.PI / 180)));

            vertexArr.add((float) (x * Math.cos((angle + i) * Math.PI / 180)));
            vertexArr.add(y);
            vertexArr.add((float) (x * Math.sin((angle + i) * Math.PI / 180)));
        }

        mVertex = new float[vertexArr.size()];
        for (int i = 0; i < vertexArr.size(); i++) {
            mVertex[i] = vertexArr.get(i);
        }
        mVertexBuffer = GLUtil.asFloatBuffer(mVertex);
    }

    private void createTexture() {
        ArrayList<Float> textureArr = new ArrayList<>();
        // i runs from 0 to mBlockNum inclusive, producing 73 groups of four coordinates, one more
        // than createVertex; draw reads only the first 72. Bottom vertices take v =
        // getYOffsetRatio and top vertices take v = 0.
        for (int i = 0; i <= mBlockNum; i++) {
            textureArr.add((float) i / mBlockNum);
            textureArr.add(getYOffsetRatio());

            textureArr.add((float) (i + 1) / mBlockNum);
            textureArr.add(getYOffsetRatio());

            textureArr.add((float) i / mBlockNum);
            textureArr.add(0f);

            textureArr.add((float) (i + 1) / mBlockNum);
            textureArr.add(0f);
        }
        mTexture = new float[textureArr.size()];
        for (int i = 0; i < textureArr.size(); i++) {
            mTexture[i] = textureArr.get(i);
        }
        mTextureBuffer = GLUtil.asFloatBuffer(mTexture);
    }

    @Override
    public void draw() {
        if (mVertexBuffer == null) return;
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glVertexAttribPointer(ProgramUtil.getAttribTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);

        for (int i = 0; i < mBlockNum; i++) {
            // Group i occupies vertices i * 4 to i * 4 + 3, matching the four entries each loop
            // pass adds in both builders.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, i * 4, 4);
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

    /**
     * This shape draws with glDrawArrays and keeps no index data, so the index getters return null
     * and a length of 0.
     */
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
        return null;
    }

    @Override
    public int getIndicesLength() {
        return 0;
    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        // Drag distance is divided by the inherited DENSITY and scaled by DAMPING before being
        // added to the running deltas.
        setDeltaX(getDeltaX() + (distanceX / DENSITY) * DAMPING);
        setDeltaY(getDeltaY() + (distanceY / DENSITY) * DAMPING);
    }
}
