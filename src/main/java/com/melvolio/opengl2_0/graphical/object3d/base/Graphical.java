/*
 * Abstract base for meshes. It keeps the image and view sizes plus the transform state (angles,
 * scroll deltas, translations and a Y offset ratio) that the renderer reads every frame to build
 * its matrices. init records the view size and then calls the subclass's create. draw feeds the
 * subclass's vertex, texture and index buffers to the current program's attributes and issues one
 * indexed triangle draw. The caller must have the program in use and the attribute arrays enabled
 * before draw runs.
 */
package com.melvolio.opengl2_0.graphical.object3d.base;

import android.opengl.GLES20;
import android.view.MotionEvent;

import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;

import java.nio.FloatBuffer;

public abstract class Graphical implements IGraphical {

	/**
	 * These layout types are only stored and returned here; both start as TYPE_WITH_WIDTH.
	 */
	private int mHorizontalType = TYPE_WITH_WIDTH;
	private int mVerticalType = TYPE_WITH_WIDTH;
	/**
	 * Stays GRAPHICAL_TYPE_DEFAULT unless a subclass overrides getGraphicalType.
	 */
	private int mGraphicalType = GRAPHICAL_TYPE_DEFAULT;
	private float mDeltaX,mDeltaY,mDeltaZ;
	private float xAngle,yAngle,zAngle;
	private float translateX;
	private float translateY;
	
	/**
	 * Defaults to 1; this class only stores and returns it.
	 */
	private float mYratio=1;
	
	protected float imgW,imgH; //原图宽高
	protected float viewW,viewH;//view宽高

	public Graphical(float imgW, float imgH) {
		this.imgW = imgW;
		this.imgH = imgH;
	}
	
	public abstract void create(float viewW, float viewH);
	
	@Override
	public void init(float viewW, float viewH) {
		this.viewW = viewW;
		this.viewH = viewH;
		// The view size is stored before create so that the subclass can read viewW and viewH
		// inside it.
		create(viewW,viewH);
	}

	@Override
	public void draw() {
		FloatBuffer mVertexBuffer = getVertexBuffer(); 
		// A null vertex buffer means the mesh has not been built yet, and the frame draws nothing.
		if(mVertexBuffer != null){
			// 顶点
			GLES20.glVertexAttribPointer(ProgramUtil.getAttribPositionHandle(), 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
			// 片元
			GLES20.glVertexAttribPointer(ProgramUtil.getAttribTexCoordHandle(), 2, GLES20.GL_FLOAT, false, 0, getTextureBuffer());
			//顶点法绘制  selects which primitive to render 
			//mode	- is a symbolic constant that indicates what kind of primitives to render
			//count - specifies the number of indices to be rendered.
			//type - is a symbolic constant that indicates the type of the values in indices.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, getIndicesLength(), GLES20.GL_UNSIGNED_SHORT, getIndicesBuffer());
		}
	}
	
	protected boolean isHorizontal(){
		// Equal width and height count as not horizontal.
		return (viewW > viewH);
	}
	
	@Override
	public void setHorizontalType(int type) {
		this.mHorizontalType = type;
	}
	
	@Override
	public void setVerticalType(int type) {
		this.mVerticalType = type;
	}
	
	public int getHorizontalType() {
		return mHorizontalType;
	}
	
	public int getVerticalType() {
		return mVerticalType;
	}
	
	@Override
	public int getGraphicalType() {
		return mGraphicalType;
	}
	
	@Override
	public float getDeltaX() {
		return mDeltaX;
	}
	
	@Override
	public float getAngleX() {
		return xAngle;
	}
	
	@Override
	public float getAngleY() {
		return yAngle;
	}
	@Override
	public float getAngleZ() {
		return zAngle;
	}
	@Override
	public float getDeltaY() {
		return mDeltaY;
	}
	
	@Override
	public float getDeltaZ() {
		return mDeltaZ;
	}
	
	@Override
	public void setDeltaX(float deltaX) {
		this.mDeltaX = deltaX;
	}
	
	@Override
	public void setDeltaY(float deltaY) {
		this.mDeltaY = deltaY;
	}
	
	@Override
	public void setDeltaZ(float deltaZ) {
		this.mDeltaZ = deltaZ;
	}

	@Override
	public void setAngleY(float angleY) {
		this.yAngle = angleY;
	}
	@Override
	public void setAngleZ(float angleZ) {
		this.zAngle = angleZ;
	}
	@Override
	public void setAngleX(float angleX) {
		this.xAngle = angleX;
	}
	
	@Override
	public void setTranslateY(float translateY) {
		this.translateY = translateY;
	}
	
	@Override
	public void setTranslateX(float translateX) {
		this.translateX = translateX;
	}
	
	@Override
	public float getTranslateY() {
		return translateY;
	}
	
	@Override
	public float getTranslateX() {
		return translateX;
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		
	}

	@Override
	public void onScroll(float distanceX, float distanceY) {
		// Converts the scroll distance into rotation by dividing by DENSITY and scaling by
		// DAMPING; the result is subtracted, so both deltas move opposite to the reported
		// distance.
		mDeltaX -= (distanceX / DENSITY) * DAMPING;
        mDeltaY -= (distanceY / DENSITY) * DAMPING;
	}
	
	@Override
	public void setYOffsetRatio(float ratio) {
		mYratio = ratio;
	}
	
	@Override
	public float getYOffsetRatio() {
		return mYratio;
	}
}
