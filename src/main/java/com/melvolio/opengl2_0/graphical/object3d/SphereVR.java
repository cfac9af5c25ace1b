/*
 * Builds a textured UV sphere mesh (positions, texture coordinates and triangle indices) in one of
 * two modes fixed at construction, and keeps the data as both arrays and NIO buffers for the
 * renderer. create sets a fixed X angle of 180, moves the sphere down by 7 in the non-VR mode,
 * generates the mesh and only then reports itself created. Before create the arrays are empty and
 * the buffers null. Scrolling always changes deltaX; in the 360 mode it also changes deltaY, kept
 * between 0 and 30.
 */
package com.melvolio.opengl2_0.graphical.object3d;

import com.melvolio.opengl2_0.graphical.object3d.base.Graphical;
import com.melvolio.opengl2_0.graphical.utils.GLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SphereVR extends Graphical {

	/**
	 * Only these two values are accepted by the constructor; the first selects the VR mode and the
	 * second the 360 mode.
	 */
	public final static int SHOW_TYPE_VR = 0x91;
	public final static int SHOW_TYPE_VR360 = 0xEA;
	
	/**
	 * Empty until createSphere2 fills them along with the buffers.
	 */
	private float[] mTexture = new float[0];
	private float[] mVertex = new float[0];
	private short[] mIndices = new short[0];
	private FloatBuffer mTextureBuffer;
	private FloatBuffer mVertexBuffer;
	private ShortBuffer mIndexBuffer;

	private boolean isCreated;
	/**
	 * Chooses the graphical type reported to the renderer and how scroll input is applied.
	 */
	private final boolean isVR;
	
	public SphereVR(float imgW,float imgH,int show_type){
		super(imgW, imgH);
		switch (show_type) {
		case SHOW_TYPE_VR:
			isVR = true;
			break;
		case SHOW_TYPE_VR360:
			isVR = false;
			break;
		default:
			// Any other show_type is rejected here, so isVR is always set on a constructed object.
			throw new IllegalArgumentException("no find show_type , please use SHOW_TYPE_HEIGHT_FIXED or SHOW_TYPE_AUTO_ADAPTATION");
		}
	}
	
	@Override
	public void create(float viewW, float viewH) {
		setAngleX(180);
		if (!isVR) {
			setTranslateY(-7);
		}
		// With 72 rings and 150 sectors the grid has 73 × 151 = 11023 vertices, so every index
		// fits in a signed short.
		createSphere2(18, 72, 150);
		isCreated=true;
	}

	
	private void createSphere2(float radius, int rings, int sectors)
	{
	    // R and S are the per-step fractions of the polar and longitude ranges, so r*R and s*S run
	    // from 0 to 1.
	    final float R = 1f / (float)rings;
	    final float S = 1f / (float)sectors;
	    short r, s;
	    int numPoint = (rings + 1) * (sectors + 1);
	    float vertexs[] = new float[numPoint * 3];
	    float texcoords[] = new float[numPoint * 2];
	    float x, y, z,u,v;

	    mIndices = new short[numPoint * 6];

	    int counter = 0;
	    int t=0;
	    int v1=0;
	    for(r = 0; r < rings + 1; r++) for(s = 0; s < sectors + 1; s++){
		    x = (float) (Math.cos(2 * (float) Math.PI * s * S) * Math.sin((float) Math.PI * r * R));
		    // Since -sin(θ - π/2) = cos θ, ring 0 gives y = 1 and ring 72 gives y = -1; ring 36
		    // (polar angle π/2) lies on the equator with y = 0.
		    y = (float)  -Math.sin(-(float) Math.PI / 2 + (float) Math.PI * r * R);
		    z = (float) (Math.sin(2 * (float) Math.PI * s * S) * Math.sin((float) Math.PI * r * R));
	        // u and v run from 1 to 2 rather than 0 to 1, one unit per full turn and per
	        // pole-to-pole sweep.
	        u = 1+s * S;
	        v = 1+r * R;
	        texcoords[t++] = u ;
	        texcoords[t++] = v ;
	        vertexs[v1++] = x * radius;
	        vertexs[v1++] = y * radius;
	        vertexs[v1++] = z * radius;
	    }

	    counter=0;
	    // Row stride: each ring holds sectors + 1 vertices because s = 0 and s = sectors share a
	    // position but carry different u values, which closes the seam.
	    final int ssso = sectors + 1;
	    for(r = 0; r < rings; r++) for(s = 0; s < sectors; s++)
	    {
	          // Two triangles per grid cell; for r = 0, s = 0 these are (0, 151, 1) and (1, 151,
	          // 152).
	          mIndices[counter++] = (short) (r * ssso + s);        //(a)---(a+1)
	          mIndices[counter++] = (short) ((r+1) * ssso + s);      //(a+ssso)---(a+ssso+1)
	          mIndices[counter++] = (short) (r * ssso + s+1);      //     |        |
	          mIndices[counter++] = (short) (r * ssso + s+1);    //     |        |
	          mIndices[counter++] = (short) ((r+1) * ssso + s);    //     |        |
	          mIndices[counter++] = (short) ((r+1) * ssso + s+1);//(a+ssso)      (a+ssso+1)
		}
	    mVertex = vertexs;
	    mTexture = texcoords;
	    mVertexBuffer = GLUtil.asFloatBuffer(vertexs);
	    mTextureBuffer = GLUtil.asFloatBuffer(texcoords);
	    mIndexBuffer = GLUtil.asShortBuffer(mIndices);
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
	public int getGraphicalType() {
		return isVR ? GRAPHICAL_TYPE_VR : GRAPHICAL_TYPE_360;
	}
	
	@Override
	public void onScroll(float distanceX, float distanceY) {
		// In VR mode only deltaX follows the finger, so vertical drags do nothing.
		if(isVR){
			setDeltaX(getDeltaX() - (distanceX / DENSITY) * DAMPING);
		}else{
			setDeltaX(getDeltaX() - (distanceX / DENSITY) * DAMPING);
			float tmp = getDeltaY() - (distanceY / DENSITY) * DAMPING;
			// Clamps the accumulated pitch to 0–30: from 29, a step of -3 gives 26 and a step of
			// +3 is cut to 30.
			if(tmp < 0.0f) {
				tmp = 0.0f;
			}
			if(tmp >= 30.0f) {
				tmp = 30.0f;
			}
			setDeltaY(tmp);
		}
	}
}
