/*
 * The contract between meshes and the renderer. It covers the lifecycle (init, isCreated, draw),
 * geometry as both NIO buffers and arrays, and the rotation, delta and translation state the
 * renderer reads when building matrices. It also inherits touch and scroll handling from ITouch.
 */
package com.melvolio.opengl2_0.graphical.object3d.base;

import com.melvolio.opengl2_0.touch.ITouch;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public interface IGraphical extends ITouch{

	/**
	 * Values passed to setHorizontalType and setVerticalType.
	 */
	public final static int TYPE_WITH_HEIGHT = 0x1;
	public final static int TYPE_WITH_WIDTH  = 0x2;
	
	/**
	 * Selects the renderer's drawing path: an orthographic single view, a split-screen stereo
	 * view, or a perspective view. Any other value draws nothing.
	 */
	public final static int GRAPHICAL_TYPE_DEFAULT = 0;
	public final static int GRAPHICAL_TYPE_VR = 4;
	public final static int GRAPHICAL_TYPE_360 = 5;
	
	/**
	 * Receives the view size; an implementation builds its mesh here, after which isCreated is
	 * expected to return true.
	 */
	public void init(float viewW, float viewH); 
	
	public void draw();
	
	public boolean isCreated();
	
	/* 设置视频的显示方式 */
	public void setHorizontalType(int type);
	
	public void setVerticalType(int type);
	
	public void setTranslateY(float translateY);
	
	public void setTranslateX(float translateX);
	
	public void setYOffsetRatio(float ratio);
	
	/* 获取视频顶点坐标 */
	public FloatBuffer getVertexBuffer();
	
	/* 获取视频片元坐标 */
	public FloatBuffer getTextureBuffer();
	
	/* 获取视频顶点坐标  Indices */
	public ShortBuffer getIndicesBuffer();
	
	/* 获取视频顶点坐标 */
	public float[] getVertexArray();
	
	/* 获取视频片元坐标 */
	public float[] getTextureArray();
	
	/* 获取视频顶点坐标 Indices */
	public short[] getIndicesArray();
	
	public int getGraphicalType();
	
	public float getDeltaX();
	
	public float getDeltaY();
	
	public float getDeltaZ();
	
	public float getAngleX();
	
	public float getAngleY();
	
	public float getAngleZ();
	
	public void setDeltaX(float deltaX);
	
	public void setDeltaY(float deltaY);
	
	public void setDeltaZ(float deltaZ);
	
	public void setAngleX(float angleX);
	
	public void setAngleY(float angleY);
	
	public void setAngleZ(float angleZ);
	
	public float getTranslateY();
	
	public float getTranslateX();
	
	/**
	 * The index count handed to glDrawElements.
	 */
	public int getIndicesLength();
	
	public float getYOffsetRatio();
	
}
