/*
 * Builds one textured rectangle: a four-corner quad centred on the origin, sized from the view
 * aspect ratio and the image's width and height. Call create before using the getters. Until then
 * the buffers are null, the arrays are empty and isCreated reports false. Each create call
 * replaces every array and buffer, so calling it again after the view size changes rebuilds the
 * geometry.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/***
 * 该类使用原模式画方形
 */
public class RectangleOriginal extends Graphical {

    //纹理坐标
    private float mTexture[] = new float[]{};
    //顶点坐标
    private float mVertex[] = new float[]{};
    //顶点绘制顺序(由上面的顶点数组引用）
    private short mIndices[] = new short[]{};
    //纹理坐标缓存对象
    private FloatBuffer mTextureBuffer;
    //顶点坐标缓存对象
    private FloatBuffer mVertexBuffer;
    //顶点绘制顺序缓存对象
    private ShortBuffer mIndexBuffer;
    //是否创建
    private boolean isCreated;

    public RectangleOriginal(float mImgWidth, float mImgHeight) {
        super(mImgWidth, mImgHeight);
    }

    @Override
    public void create(float viewWidth, float viewHeight) {
        // top becomes the quad's half-width on x and bottom its half-height on y. Both start at
        // the view ratio, which is kept when no case below matches.
        float ratio = viewWidth / viewHeight;
        float top = ratio, bottom = ratio;
        if (isHorizontal()) {
            switch (getHorizontalType()) {
                case TYPE_WITH_HEIGHT:
                    bottom = 1.0f;
                    // For example, a 400x300 image fails this test (400 is not over 600) and gets
                    // top = 400/300 ≈ 1.33. A 1000x300 image passes it and gets top = ratio * 0.3.
                    if (Math.max(imgW, imgH) > Math.min(imgW, imgH) * 2) {//长边超过短边的2倍
                        top = ratio * (Math.min(imgW, imgH) / Math.max(imgW, imgH));
                    } else {
                        top = 1.0f * (Math.max(imgW, imgH) / Math.min(imgW, imgH));
                    }

                    break;
                case TYPE_WITH_WIDTH:
                    // Only the height shrinks here. With ratio 2 and a 400x200 image, bottom = 2 *
                    // 0.5 = 1 while top stays 2.
                    bottom = ratio * (Math.min(imgW, imgH) / Math.max(imgW, imgH));
                    top = ratio;
                    break;
            }
        } else {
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

        // Texture pairs match the vertices below by position: vertex 0 (upper left) takes (0,0),
        // vertex 1 (lower left) takes (0, getYOffsetRatio()), and so on. So v runs from 0 to
        // getYOffsetRatio() rather than always to 1.
        mTexture = new float[]{
                0.0f, 0.0f,//左下
                0.0f, getYOffsetRatio(),//左上
                1.0f, getYOffsetRatio(), //右上
                1.0f, 0.0f   //右下
        };
        mTextureBuffer = GLUtil.asFloatBuffer(mTexture);

        mVertex = new float[]{//注意顶点坐标的顺序
                -top, //左上
                bottom,
                0.0f,

                -top, //左下
                -bottom,
                0.0f,

                top,  //右下
                -bottom,
                0.0f,

                top,  //右上
                bottom,
                0.0f
        };
        mVertexBuffer = GLUtil.asFloatBuffer(mVertex);

        // Indices 0,3,2 and 0,2,1 split the quad into two triangles that share the diagonal from
        // vertex 0 to vertex 2. getIndicesLength reports all seven entries.
        mIndices = new short[]{//绘制顶点的顺序
                0, 3, 2, 0, 2, 1, 0
        };
        mIndexBuffer = GLUtil.asShortBuffer(mIndices);


        isCreated = true;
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
        // This is zero before create and seven after it.
        return mIndices.length;
    }
}
