/*
 * Draws an IGraphical mesh textured either by a video stream through a SurfaceTexture on an
 * external OES texture, or by a bitmap on a 2D texture, chosen by GLESView.INIT_DRAW_TYPE.
 * onSurfaceCreated sets up GL state and the texture source, and onSurfaceChanged initializes the
 * mesh and clears the offsets. onDrawFrame initializes the mesh if it has not been created;
 * otherwise it latches the newest video frame or uploads a pending bitmap, then dispatches by
 * graphical type. The rotation combines the mesh's angles and scroll deltas, plus a sensor matrix
 * that only VR mode accepts. In 360 mode the orientation steps from updateSensorOrientation change
 * the mesh's deltaX instead. Scroll and touch events pass through to the mesh.
 */
package com.melvolio.opengl2_0.graphical.renderer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.Surface;

import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.renderer.base.AbsRenderer;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;
import com.melvolio.opengl2_0.graphical.utils.ProgramUtil;
import com.melvolio.opengl2_0.graphical.view.GLESView;

public class GraphicalRenderer extends AbsRenderer{

	private static final String TAG = "GraphicalRenderer";
	
    /**纹理变换矩阵*/
    private float[] mSTMatrix = new float[16];
	/**
	 * Non-null only in surface mode; onDrawFrame uses this to choose between latching a video
	 * frame and uploading a bitmap.
	 */
	private SurfaceTexture mSurface;
	private IGraphical iGraphical;
	/**
	 * 0 means no texture yet; createBitmapTexture deletes the old texture only when the id is
	 * positive.
	 */
	private int textureId;
	/**
	 * Producers write frames into this Surface, and they arrive in textureId through mSurface.
	 */
	private Surface glSurface;
	
	private Bitmap bitmap;
	/**
	 * Volatile because updateTexture may run on a thread other than the GL thread that consumes
	 * the flag.
	 */
	private volatile boolean hasNewBitmap;
	
    private float[] mProjMatrix = new float[16];//投影矩阵
    private float[] mCameraMatrix = new float[16];//摄像矩阵
    private float[] mMVPMatrix = new float[16];//总变换矩阵
    // 模型矩阵
    private float[] mModelMatrix = new float[16];
    // 模型旋转矩阵
    private float[] mCurrentRotation = new float[16];
    // 传感器的矩阵
    private float[] mSensorMatrix = new float[16];
    // 累计旋转矩阵
    private float[] mAccumulatedRotation = new float[16];
    // 临时矩阵
    private float[] mTemporaryMatrix = new float[16];
	
	public Surface getSurface() {
		return glSurface;
	}
	
	/**
	 * Only stores the bitmap; the upload happens on the GL thread during the next frame in bitmap
	 * mode.
	 */
	public void updateTexture(Bitmap bitmap){	
		this.bitmap = bitmap;
		hasNewBitmap=true;
	}
	
	public void setGraphical(IGraphical iGraphical) {
		// A null argument is ignored and the previous mesh stays.
		if(iGraphical != null){
			this.iGraphical = iGraphical;
		}
	}
	
	protected int getTextureId() {
		return textureId;
	}
	   
	private void createVideoTexture(){
		// Releases the previous Surface and SurfaceTexture before a new texture id gets a new
		// pair.
		if (mSurface != null) {
			glSurface.release();
			mSurface.release();
		}
		textureId = GLUtil.createTextureId();
		mSurface = new SurfaceTexture(textureId);
		glSurface = new Surface(mSurface);
	}
	
	private  void createBitmapTexture(){
		if(hasNewBitmap && bitmap!=null){
			if (textureId>0) {
				 GLES20.glDeleteTextures(1, new int[]{textureId},0);
			}
			// The flag is cleared before the upload; a bitmap set during the upload raises it
			// again for the next frame.
			hasNewBitmap = false;
			textureId = GLUtil.createTextureId(bitmap);
		}
	}
	
	@Override
	public void onSurfaceCreated() {
		// 屏幕背景颜色
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// Depth testing is on, which is why every draw path clears the depth buffer too.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		
		 // 设为单位矩阵
        Matrix.setIdentityM(mAccumulatedRotation, 0);
        // No sensor rotation applies until updateSensorMatrix supplies one.
        Matrix.setIdentityM(mSensorMatrix, 0);
        
		ProgramUtil.createHandle();
		
		if (GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE) {
			createVideoTexture();
		} else {
			// A new context holds no texture, so the old id is dropped and the bitmap uploaded again.
			textureId = 0;
			hasNewBitmap = true;
		}
	}
	
	@Override
	public void onSurfaceChanged() {
		// Rebuilds the mesh for the new size; resetMatrix then zeroes the scroll deltas and the
		// sensor matrix.
		if(iGraphical != null){
			iGraphical.init(getViewWidth(),getViewHeight());
		}
		
		resetMatrix();
	}
	
	@Override
	public void onDrawFrame() {
		if(iGraphical != null){
			// A mesh not yet created is initialized here and nothing is drawn this frame; drawing
			// starts on the next frame.
			if(!iGraphical.isCreated()){
				iGraphical.init(getViewWidth(),getViewHeight());
				resetMatrix();
			}else{
				// updateTexImage must run on the GL thread with the context current; the transform
				// matrix it yields is used in surface mode.
				if(mSurface != null){
					// 更新surface数据，只在这里才能设置
					mSurface.updateTexImage();
					mSurface.getTransformMatrix(mSTMatrix);
				}else{
					createBitmapTexture();
				}
				onDraw();
			}
		}
	}

	protected void onDraw(){
		switch (iGraphical.getGraphicalType()) {
		case IGraphical.GRAPHICAL_TYPE_360:
			onDraw360();
			break;
		case IGraphical.GRAPHICAL_TYPE_VR:
			onDrawVR();
			break;
		case IGraphical.GRAPHICAL_TYPE_DEFAULT:
			onDrawDefault();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 左右分屏绘制
	 */
	private void onDrawVR(){
		// Both eyes use the same camera at (-2, 0, 12) looking along -Z toward (-2, 0, -1), with
		// +Y as up.
		Matrix.setLookAtM(mCameraMatrix, 0, -2.0f, 0.0f, 12.0f, -2.0f, 0.0f, -1.0f, 0f, 1.0f, 0.0f);
		// 清除屏幕和深度缓存
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		// 分割屏幕
		for(int i = 0;i < 2;i++){
			// Each eye gets half the width, truncated: a width of 1081 gives 540 per eye, so the
			// last column stays uncovered; with a height of 1200 the ratio is 0.45.
			int itemWidth =  (int) (getViewWidth() * 1.0f/2.0f);
			float ratio = (itemWidth * 1.0f)/ getViewHeight();
			// 设定投影区域和可视区域
			Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1, 1, 0.9f, 500);
			// 设定裁剪
			GLES20.glViewport(0 + itemWidth * i, 0, itemWidth, getViewHeight());//设置视口
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);//开启剪裁测试
			GLES20.glScissor(0 + itemWidth * i, 0, itemWidth, getViewHeight());//设置裁剪框
			// 传递从顶点着色器到片段着色器的变量的值
			GLES20.glUseProgram(ProgramUtil.getProgram());
			// 传递顶点坐标数据
			GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
			GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());
			// 激活指定纹理单元
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			// 绑定纹理到纹理单元: the external texture in video mode, the bitmap's 2D texture otherwise
			if(GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE)
				GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureId());
			else
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
			
			// Uploads the MVP matrix (and the texture matrix in surface mode) before the mesh
			// draws.
			toTransformMatrix();
			// 绘制纹理矩形
			iGraphical.draw();
			// 禁用顶点数组的句柄
			GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
			GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);//关闭剪裁测试
		}
	}
	
	/**
	 * 全景绘制
	 */
	private void onDraw360(){
		// 清除屏幕和深度缓存
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
		int itemWidth =  getViewWidth();
		// For 1080 × 1920 the ratio is 1090.8 / 1920 ≈ 0.568.
		float ratio = (itemWidth * 1.01f)/ getViewHeight();
		// 设定投影区域和可视区域
		Matrix.perspectiveM(mProjMatrix, 0, 74.0f, ratio, 0.01f, 24);
		// 设定裁剪
		GLES20.glViewport(0, 0, itemWidth, getViewHeight());//设置视口
		GLES20.glEnable(GLES20.GL_SCISSOR_TEST);//开启剪裁测试
		GLES20.glScissor(0, 0, itemWidth, getViewHeight());//设置裁剪框
		// 传递从顶点着色器到片段着色器的变量的值
		GLES20.glUseProgram(ProgramUtil.getProgram());
		// 传递顶点坐标数据
		GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
		GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());
		// 激活指定纹理单元
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// 绑定纹理到纹理单元: the external texture in video mode, the bitmap's 2D texture otherwise
		if(GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE)
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureId());
		else
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
		
		//重置矩阵
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.setIdentityM(mCurrentRotation, 0);
		//应用角度
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaY() + iGraphical.getAngleY(), 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaX() + iGraphical.getAngleX(), 0f, 1.0f, 0.0f);
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaZ() + iGraphical.getAngleZ(), 0f, 0.0f, 1.0f);
		
		// translateM multiplies after the rotations, so vertices are moved first and then rotated;
		// SphereVR's -7 Y shift happens in mesh space.
		Matrix.translateM(mCurrentRotation, 0, iGraphical.getTranslateX(), iGraphical.getTranslateY(), 0);
		
		// No camera or sensor matrix enters this path; the eye stays at the origin of the rotated
		// space.
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mCurrentRotation, 0);

		GLES20.glUniformMatrix4fv(ProgramUtil.getMVPMatrixHandle(), 1, false, mMVPMatrix, 0);
		
		// The texture transform is uploaded only in surface mode, where mSTMatrix comes from the
		// SurfaceTexture.
		if(GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE)
			GLES20.glUniformMatrix4fv(ProgramUtil.getSTMatrixHandle(), 1, false, mSTMatrix, 0);

		// 绘制纹理矩形
		iGraphical.draw();
		// 禁用顶点数组的句柄
		GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
		GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());
		GLES20.glDisable(GLES20.GL_SCISSOR_TEST);//关闭剪裁测试
	}
	
	/**
	 * 默认绘制
	 */
	private void onDrawDefault(){	

		//1.设置相机的位置
		Matrix.setLookAtM(mCameraMatrix,0,
				0f,  0f, 3.0f, //代表相机的位置
				0f,  0f, 0f,   //代表目标点
				0f,  1.0f, 0.0f);//代表相机的朝向

        //2.清理屏幕，重新绘制
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

		//3.创建正交矩阵
        float ratio = (float)getViewWidth()/getViewHeight();
		// Camera at z = 3 with near 1 and far 10 keeps geometry between z = 2 and z = -7 visible;
		// a 1920 × 1080 view gives ±1.78 horizontally.
		Matrix.orthoM(mProjMatrix, 0,
				-ratio, ratio, //left,right
				-1.0f, 1.0f,    //bottom,top
				 1.0f,10.0f);   //near,far

		//设置显示窗口
		GLES20.glViewport(0, 0, getViewWidth(), getViewHeight());

        //3.传递从顶点着色器到片段着色器的变量的值
        GLES20.glUseProgram(ProgramUtil.getProgram());

		GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
		GLES20.glEnableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());

        //6.激活指定纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		//7.绑定外部纹理到纹理单元
        if(GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE)
        	GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, getTextureId());
        else
        	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getTextureId());
        
        // 模型矩阵
        toTransformMatrix();
        
     // 绘制纹理
        iGraphical.draw();
        
     // 禁用顶点数组
		GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribPositionHandle());
		GLES20.glDisableVertexAttribArray(ProgramUtil.getAttribTexCoordHandle());
	}
	
	
	/**
	 * 摆放视图
	 */
	public void toTransformMatrix(){
		//重置矩阵
		Matrix.setIdentityM(mModelMatrix, 0);
		// mModelMatrix stays identity, so the model matrix ends up as Sensor × Rotation ×
		// Translation, and the uploaded MVP is Projection × Camera × Model.
		Matrix.setIdentityM(mCurrentRotation, 0);
		//应用角度
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaY() + iGraphical.getAngleY(), 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaX() + iGraphical.getAngleX(), 0f, 1.0f, 0.0f);
		Matrix.rotateM(mCurrentRotation, 0, -iGraphical.getDeltaZ() + iGraphical.getAngleZ(), 0f, 0.0f, 1.0f);
		
		Matrix.translateM(mCurrentRotation, 0, iGraphical.getTranslateX(), iGraphical.getTranslateY(), 0);
		
		//应用传感器矩阵
		Matrix.multiplyMM(mCurrentRotation, 0, mSensorMatrix, 0, mCurrentRotation, 0);
	    // Overwritten every frame, so nothing carries over from earlier frames.
	    System.arraycopy(mCurrentRotation, 0, mAccumulatedRotation, 0, 16);
		
		//矩阵相乘，变换矩阵和矩阵矩阵相乘 
	    Matrix.multiplyMM(mTemporaryMatrix, 0, mModelMatrix,0, mAccumulatedRotation, 0);
		System.arraycopy(mTemporaryMatrix, 0, mModelMatrix, 0, 16);
        
		//计算变换矩阵
        Matrix.multiplyMM(mMVPMatrix, 0, mCameraMatrix, 0, mModelMatrix,0);
        //投影矩阵*具变换矩阵
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVPMatrix, 0);
        
        //将变换矩阵传给着色器
        GLES20.glUniformMatrix4fv(ProgramUtil.getMVPMatrixHandle(), 1, false, mMVPMatrix, 0);
        
        // Only surface mode uploads the SurfaceTexture transform matrix.
        if(GLESView.INIT_DRAW_TYPE == GLESView.DRAW_TYPE_SURFACE)
			GLES20.glUniformMatrix4fv(ProgramUtil.getSTMatrixHandle(), 1, false, mSTMatrix, 0);
	}
	
	/*************************************事件********************************************/
	@Override
	public void onScroll(float distanceX, float distanceY) {
		// The base class sees the event first, then the mesh updates its deltas.
		super.onScroll(distanceX, distanceY);
		if(iGraphical != null){
			iGraphical.onScroll(distanceX, distanceY);
		}
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		super.onTouch(event);
		if(iGraphical != null){
			iGraphical.onTouch(event);
		}
	}
	
	
	/**
	 * Only deltaX and deltaY are zeroed; deltaZ, the angles and the translations keep their
	 * values.
	 */
	public void resetMatrix(){
		// 清空旋转偏移
		if(iGraphical !=null) {
			iGraphical.setDeltaX(0);
			iGraphical.setDeltaY(0);
		}
		Matrix.setIdentityM(mSensorMatrix, 0);
	}
	/**
	 * 更新传感器的数据
	 * @param mSensorMatrix
	 */
	public void updateSensorMatrix(float[] mSensorMatrix){
		// Copies only while the mesh is in VR mode; the array must hold at least 16 floats, or
		// arraycopy throws.
		if(iGraphical !=null && iGraphical.getGraphicalType()  == IGraphical.GRAPHICAL_TYPE_VR) {
			System.arraycopy(mSensorMatrix, 0, this.mSensorMatrix,
					0, 16);
		}
	}
	/**
	 * 更新方向
	 * @param type
	 * @param level
	 */
	public void updateSensorOrientation(int type, float level){
		if(iGraphical !=null && iGraphical.getGraphicalType()  == IGraphical.GRAPHICAL_TYPE_360) {
			// A level of 10 gives 2 degrees; type 1 adds it to deltaX and type 2 subtracts it, and
			// any other type changes nothing.
			float degrees = 0.2f * level;
			if(type == 1) iGraphical.setDeltaX(iGraphical.getDeltaX()+degrees);
			if(type == 2) iGraphical.setDeltaX(iGraphical.getDeltaX()-degrees);
		}
	}
}
