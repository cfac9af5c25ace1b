/*
 * Builds the shared shader program at GL setup and hands out its handles to the shapes.
 * createHandle compiles the vertex shader and a fragment shader chosen by the draw type, links
 * them, caches the attribute and uniform locations in static fields and leaves the program in use.
 * Shapes then read the handles through the getters. createHandle must run on the GL thread with a
 * current context before any getter is used; until then the getters return 0.
 */
package com.melvolio.opengl2_0.graphical.utils;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.melvolio.opengl2_0.graphical.view.GLESView;

/**
 * The one shader program every shape draws with, and its handles. createHandle builds it on the
 * GL thread for the texture GLESView.INIT_DRAW_TYPE asks for: an external texture (1, the
 * SurfaceTexture path) or a GL_TEXTURE_2D (2, the bitmap path).
 */
public class ProgramUtil {

    /**
     * aPosition is padded to w = 1.0. The texture coordinate goes through uSTMatrix, which stays
     * the identity for bitmaps and carries the SurfaceTexture's transform otherwise.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec3 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);\n" +
            "    vTextureCoord = (uSTMatrix * vec4(aTextureCoord, 0.0, 1.0)).xy;\n" +
            "}\n";

    /**
     * Static and shared by every shape; these values are valid only in the GL context that was
     * current when createHandle ran.
     */
    private static int program;
    private static int attribPositionHandle;
    private static int attribTexCoordHandle;
    private static int mvpMatrixHandle;
    private static int stMatrixHandle;

    private static String fragmentShader(int drawType) {
        // Any draw type other than DRAW_TYPE_SURFACE gets a plain sampler2D. The extension
        // directive must open the source, which is why it is prepended.
        boolean external = drawType == GLESView.DRAW_TYPE_SURFACE;
        return (external ? "#extension GL_OES_EGL_image_external : require\n" : "") +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform " + (external ? "samplerExternalOES" : "sampler2D") + " sTexture;\n" +
                "void main() {\n" +
                "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                "}\n";
    }

    /**
     * Returns the compiled shader id, or deletes the shader and throws with the driver's info log,
     * so a bad source fails at setup rather than drawing nothing.
     */
    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader does not compile: " + log);
        }
        return shader;
    }

    /**
     * Compiles and links the program and reads its handles. The texture matrix starts as the
     * identity: only the SurfaceTexture path uploads one per frame.
     */
    public static void createHandle() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader(GLESView.INIT_DRAW_TYPE));
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Flagged for deletion, they go with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // A failed link deletes the program and throws with its log; the static program field then
        // still holds the deleted id.
        if (linked[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("program does not link: " + log);
        }
        // A name that the linker dropped as unused gives -1 here.
        attribPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        attribTexCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");

        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // glUniform writes to the program in use, so the program must be made current before the
        // identity is uploaded; it stays in use afterwards.
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, identity, 0);
    }

    public static int getProgram() {
        return program;
    }

    public static int getAttribPositionHandle() {
        return attribPositionHandle;
    }

    public static int getAttribTexCoordHandle() {
        return attribTexCoordHandle;
    }

    public static int getMVPMatrixHandle() {
        return mvpMatrixHandle;
    }

    public static int getSTMatrixHandle() {
        return stMatrixHandle;
    }
}
