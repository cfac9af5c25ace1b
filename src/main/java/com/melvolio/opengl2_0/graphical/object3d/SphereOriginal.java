/*
 * Builds a spherical cap, a partial UV sphere around the +y axis, as an indexed triangle mesh.
 * create chooses a radius from the view ratio, enlarges it by 1.4 and calls createSphere2.
 * createSphere2 fills the vertex, texture and index arrays and buffers together and sets the
 * starting Y angle to 90. A second builder, createSphere, makes a full sphere with texture
 * coordinates in 0..1 and a different triangle order. Scroll input does nothing here.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/***
 * 该类使用原模式画球
 */
public class SphereOriginal extends Graphical {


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

    public SphereOriginal(float mImgWidth, float mImgHeight) {
        super(mImgWidth, mImgHeight);

    }

    @Override
    public void create(float viewWidth, float viewHeight) {

        float ratio = viewWidth / viewHeight;
        // left is used as the cap radius: 1 for TYPE_WITH_HEIGHT and the view ratio for
        // TYPE_WITH_WIDTH.
        float left = ratio;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    left = 1.0f;

                    break;
                case TYPE_WITH_WIDTH:

                    left = ratio;
                    break;
            }
        } else {
            switch (getVerticalType()) {
                case TYPE_WITH_HEIGHT:
                    left = 1.0f;

                    break;
                case TYPE_WITH_WIDTH:

                    left = ratio;
                    break;
            }
        }
        // For example, ratio 0.6 with TYPE_WITH_WIDTH gives a radius of 0.84.
        left *= 1.4f;

        createSphere2(left, 75, 150);
        isCreated = true;
    }

    //创建部分球面 (半径，横向分段数，未使用)
    private void createSphere2(float radius, int rings, int sectors) {

        int lSlice = rings;
        // Integer division gives 75 / 8 = 9 latitude bands. angleStep = 2π/75 (4.8 degrees) is
        // used in both directions, so the rows reach 9 * 4.8 = 43.2 degrees from the +y pole,
        // while 75 steps still make a full turn around y.
        int vSlice = lSlice / 8;

        // 10 rows of 76 vertices give 760 vertices, so the largest index, 759, fits in a short.
        int numVertices = (vSlice + 1) * (lSlice + 1);
        int numIndices = lSlice * vSlice * 6;

        float angleStep = (float) (Math.PI * 2.0f / ((float) lSlice));

        float texcoord[] = new float[numVertices * 2];
        float vertices[] = new float[numVertices * 3];

        mIndices = new short[numIndices * 6];

        float ds = 1.0f / (float) (lSlice);
        // v steps so that the last row reaches 1 + getYOffsetRatio(), which ties the texture
        // height of the cap to that ratio. u runs from 1 to 2.
        float dt = getYOffsetRatio() / (float) (vSlice);
        int offset = 0;
        int texOffset = 0;
        int index = 0;

        for (int j = 0; j < vSlice + 1; j++) {
            for (int i = 0; i < lSlice + 1; i++) {

                // The j angle is measured from +y and the i angle runs around y, as in the full
                // sphere, but j stops at 9.
                vertices[offset++] = (float) (radius * Math.sin(angleStep * (float) j) * Math.sin(angleStep * (float) i));
                vertices[offset++] = (float) ((radius * Math.cos(angleStep * (float) j)));
                vertices[offset++] = (float) (radius * Math.sin(angleStep * (float) j) * Math.cos(angleStep * (float) i));

                texcoord[texOffset++] = (float) (1.0 + i * ds);
                texcoord[texOffset++] = (float) (1.0 + j * dt);
            }
        }

        for (int i = 0; i < vSlice; i++) {
            for (int j = 0; j < lSlice; j++) {

                // Each cell between rows i and i+1 becomes two triangles, using a row stride of
                // 76.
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

        // Because this is set here, every rebuild through create resets the Y angle to 90.
        setAngleY(90);//初始角度
    }

    private void createSphere(float R, int rings, int sectors) {
        // This is the step of the 0..1 ring fraction, 1/rings, and delta is the same step for
        // sectors.
        float radius = 1.0f / rings;    //每环的步长
        float delta = 1.0f / sectors;

        int numPoint = (rings + 1) * (sectors + 1);
        float[] vertexs = new float[numPoint * 3];    //存储顶点坐标
        float[] texcoords = new float[numPoint * 2];    //存储纹理坐标
        mIndices = new short[numPoint * 6];   //存储顶点索引

        int t = 0, v = 0;
        for (short r = 0; r < rings + 1; r++) {
            for (short s = 0; s < sectors + 1; s++) {
                float x = (float) (Math.cos(2 * (float) Math.PI * s * delta) * Math.sin((float) Math.PI * r * radius));
                // -sin(-π/2 + a) equals cos a, so y goes from 1 at ring 0 to -1 at the last ring,
                // while x and z lie on a circle of radius sin a.
                float y = (float) -Math.sin(-(float) Math.PI / 2 + (float) Math.PI * r * radius);
                float z = (float) (Math.sin(2 * (float) Math.PI * s * delta) * Math.sin((float) Math.PI * r * radius));

                // u = s/sectors and v = r/rings, so both stay in 0..1.
                texcoords[t++] = s * delta;
                texcoords[t++] = r * radius;

                vertexs[v++] = x * R;
                vertexs[v++] = y * R;
                vertexs[v++] = z * R;
            }
        }

        int counter = 0;
        int sectorsPlusOne = sectors + 1;
        for (short r = 0; r < rings; r++) {
            for (short s = 0; s < sectors; s++) {
                // Each cell yields triangles (a, b, c) and (c, b, d), with a and c on ring r and b
                // and d on ring r + 1.
                mIndices[counter++] = (short) (r * sectorsPlusOne + s);                    //(a)
                mIndices[counter++] = (short) ((r + 1) * sectorsPlusOne + s);            //(b)
                mIndices[counter++] = (short) ((r) * sectorsPlusOne + (s + 1));            //(c)

                mIndices[counter++] = (short) ((r) * sectorsPlusOne + (s + 1));            //(c)
                mIndices[counter++] = (short) ((r + 1) * sectorsPlusOne + s);            //(b)
                mIndices[counter++] = (short) ((r + 1) * sectorsPlusOne + (s + 1));        //(d)
            }
        }

        mVertex = vertexs;
        mTexture = texcoords;
        mVertexBuffer = GLUtil.asFloatBuffer(vertexs);
        mTextureBuffer = GLUtil.asFloatBuffer(texcoords);
        mIndexBuffer = GLUtil.asShortBuffer(mIndices);

    }

    /**
     * Scrolling has no effect on this shape.
     */
    @Override
    public void onScroll(float distanceX, float distanceY) {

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
