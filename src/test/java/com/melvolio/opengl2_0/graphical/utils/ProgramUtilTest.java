/*
 * Calls ProgramUtil.createHandle for each draw type and checks that it links a new program and
 * finds all four handles. glCreateProgram is called first to read the shadow's current program
 * number, so the program createHandle makes must be before + 1. Each handle must be at least 0,
 * since GL returns -1 for a name it cannot find.
 */
package com.melvolio.opengl2_0.graphical.utils;

import android.opengl.GLES20;

import com.melvolio.opengl2_0.graphical.view.GLESView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgramUtilTest {

    @Test
    public void eachSurfaceLinksANewProgramAndTakesItsHandles() {
        for (int drawType : new int[]{GLESView.DRAW_TYPE_SURFACE, GLESView.DRAW_TYPE_BITMAP}) {
            GLESView.INIT_DRAW_TYPE = drawType;
            int before = GLES20.glCreateProgram();
            ProgramUtil.createHandle();
            assertEquals(before + 1, ProgramUtil.getProgram());
            assertTrue(ProgramUtil.getAttribPositionHandle() >= 0);
            assertTrue(ProgramUtil.getAttribTexCoordHandle() >= 0);
            assertTrue(ProgramUtil.getMVPMatrixHandle() >= 0);
            assertTrue(ProgramUtil.getSTMatrixHandle() >= 0);
        }
    }
}
