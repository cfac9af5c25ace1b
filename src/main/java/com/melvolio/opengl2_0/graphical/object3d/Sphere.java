/*
 * Builds a full UV sphere as an indexed triangle mesh, and scroll gestures adjust rotation deltas.
 * create picks a radius from the view ratio, sets the starting angles and calls createSphere.
 * createSphere fills the vertex, texture and index arrays and their buffers together, and
 * isCreated turns true only after that. onScroll only updates values kept in the base class.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/***
 * 该类使用球面模式画球
 */
public class Sphere extends Graphical {


    //顶点坐标
    private float mVertex[] = new float[]{};
    //顶点绘制顺序(由上面的顶点数组引用）
    private short mIndices[] = new short[]{};
    //纹理坐标
    private float mTexture[] = new float[]{};
    //纹理坐标缓存对象
    private FloatBuffer mTextureBuffer;
    //顶点坐标缓存对象
    private FloatBuffer mVertexBuffer;
    //顶点绘制顺序缓存对象
    private ShortBuffer mIndexBuffer;
    //是否创建
    private boolean isCreated;

    public Sphere(float mImgWidth, float mImgHeight) {
        super(mImgWidth, mImgHeight);

    }

    @Override
    public void create(float viewWidth, float viewHeight) {

        float ratio = viewWidth / viewHeight;
        // The radius is 1 for TYPE_WITH_HEIGHT and the view ratio for TYPE_WITH_WIDTH, in both
        // orientations.
        float top = ratio;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    top = 1.0f;

                    break;
                case TYPE_WITH_WIDTH:

                    top = ratio;
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    top = 1.0f;

                    break;
                case TYPE_WITH_WIDTH:

                    top = ratio;
                    break;
            }
        }


        //初始角度
        setAngleY(0);
        setAngleX(180);
        // 48 sets the number of steps around the sphere, and half of it sets the number of
        // latitude bands. The 150 is ignored.
        createSphere(top, 48, 150);
        isCreated = true;
    }

    //创建球面 (半径，横向分段数，未使用)
    private void createSphere(float radius, int rings, int sectors) {

        int lSlice = rings;
        // angleStep is shared by both directions. So 24 latitude steps of 7.5 degrees cover 0 to
        // 180 degrees from the +y pole, while 48 steps around y make a full turn.
        int vSlice = lSlice / 2;

        // 25 rows of 49 vertices give 1225 vertices, so the largest index, 1224, fits in a short.
        // The last column repeats the position of the first so the seam gets its own texture
        // coordinates.
        int numVertices = (vSlice + 1) * (lSlice + 1);
        int numIndices = lSlice * vSlice * 6;

        float angleStep = (float) (Math.PI * 2.0f / ((float) lSlice));

        float texcoord[] = new float[numVertices * 2];
        float vertices[] = new float[numVertices * 3];

        mIndices = new short[numIndices * 6];

        float ds = 1.0f / (float) (lSlice);
        float dt = 1.0f / (float) (vSlice);
        int offset = 0;
        int texOffset = 0;
        int index = 0;

        for (int j = 0; j < vSlice + 1; j++) {
            for (int i = 0; i < lSlice + 1; i++) {

                // The j angle is measured from +y and the i angle runs around y. sin of the j
                // angle gives the ring radius for x and z, and cos of it gives y.
                vertices[offset++] = (float) (radius * Math.sin(angleStep * (float) j) * Math.sin(angleStep * (float) i));
                vertices[offset++] = (float) (radius * Math.cos(angleStep * (float) j));
                vertices[offset++] = (float) (radius * Math.sin(angleStep * (float) j) * Math.cos(angleStep * (float) i));

                // u runs from 1 to 2 across a row and v from 1 to 2 down the rows.
                texcoord[texOffset++] = (float) (1.0 + i * ds);
                texcoord[texOffset++] = (float) (1.0 + j * dt);
            }
        }

        // Here i is the row and j the column, the reverse of the vertex loop above.
        for (int i = 0; i < vSlice; i++) {
            for (int j = 0; j < lSlice; j++) {

                // Each cell between rows i and i+1 becomes two triangles, (top-left, bottom-left,
                // bottom-right) and (top-left, bottom-right, top-right), using a row stride of
                // lSlice + 1.
                mIndices[index++] = (short) ((lSlice + 1) * i + j);
                mIndices[index++] = (short) ((i + 1) * (lSlice + 1) + j);
                mIndices[index++] = (short) ((i + 1) * (lSlice + 1) + (j + 1));

                mIndices[index++] = (short) ((lSlice + 1) * i + j);
                mIndices[index++] = (short) ((i + 1) * (lSlice + 1) + (j + 1));
                mIndices[index++] = (short) ((lSlice + 1) * i + (j + 1));
            }
        }

        mVertex = vertices;
        mTexture = texcoord;
        mVertexBuffer = GLUtil.asFloatBuffer(vertices);
        mIndexBuffer = GLUtil.asShortBuffer(mIndices);
        mTextureBuffer = GLUtil.asFloatBuffer(texcoord);
    }


    @Override
    public void onScroll(float distanceX, float distanceY) {
        // Gesture distances are divided by DENSITY and scaled by DAMPING before they are added to
        // the stored deltas.
        setDeltaX(getDeltaX() + distanceX / DENSITY * DAMPING);
        setDeltaY(getDeltaY() + distanceY / DENSITY * DAMPING);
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
}
