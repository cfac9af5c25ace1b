/*
 * Runs GraphicalRenderer through its surface callbacks under Robolectric's GLES20 shadow, for each
 * shape class and both draw types. Each case follows the order a GL thread would:
 * onSurfaceCreated, setGraphical, onSurfaceChanged, a texture update, then frames, with null for
 * the GL arguments. GLESView.INIT_DRAW_TYPE is a static field, so each test sets it before
 * building renderers. BindRecorder replaces the shadow's glBindTexture to record every bind
 * target, so a test can see which kind of texture a frame draws from.
 */
package com.melvolio.opengl2_0.graphical.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.melvolio.opengl2_0.graphical.object3d.Cylinder;
import com.melvolio.opengl2_0.graphical.object3d.RectangleFourGraph;
import com.melvolio.opengl2_0.graphical.object3d.RectangleHalf;
import com.melvolio.opengl2_0.graphical.object3d.RectangleHalfScroll;
import com.melvolio.opengl2_0.graphical.object3d.RectangleOriginal;
import com.melvolio.opengl2_0.graphical.object3d.RectangleScroll;
import com.melvolio.opengl2_0.graphical.object3d.Sphere;
import com.melvolio.opengl2_0.graphical.object3d.SphereOriginal;
import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.object3d.base.IGraphical;
import com.melvolio.opengl2_0.graphical.view.GLESView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphicalRendererTest {

    @Test
    public void drawsEveryShapeOfEveryGraphicalTypeOnBothTexturePaths() {
        Bitmap frame = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
        // Set before the shapes and renderer of each pass are made, so the whole pass uses that
        // draw type.
        for (int drawType : new int[]{GLESView.DRAW_TYPE_SURFACE, GLESView.DRAW_TYPE_BITMAP}) {
            GLESView.INIT_DRAW_TYPE = drawType;
            IGraphical[] shapes = {
                    new Cylinder(96, 48), new RectangleFourGraph(96, 48),
                    new RectangleHalf(96, 48, RectangleHalf.SHOW_TYPE_HEIGHT_FIXED),
                    new RectangleHalf(96, 48, RectangleHalf.SHOW_TYPE_AUTO_ADAPTATION),
                    new RectangleHalfScroll(96, 48, 13), new RectangleOriginal(96, 48),
                    new RectangleScroll(96, 48, 14), new Sphere(96, 48), new SphereOriginal(96, 48),
                    new SphereVR(96, 48, SphereVR.SHOW_TYPE_VR), new SphereVR(96, 48, SphereVR.SHOW_TYPE_VR360)};
            for (IGraphical shape : shapes) {
                // A new renderer per shape, so no texture or program state carries over from one
                // shape to the next.
                GraphicalRenderer renderer = new GraphicalRenderer();
                renderer.onSurfaceCreated(null, null);
                renderer.setGraphical(shape);
                // onSurfaceChanged comes after setGraphical, and only after it must the shape
                // report isCreated; 1080×1920 is a portrait viewport.
                renderer.onSurfaceChanged(null, 1080, 1920);
                assertTrue(shape.isCreated());
                renderer.updateTexture(frame);
                // Two frames are drawn, so both the first frame after the bitmap update and a
                // later one must run without throwing and leave a texture id above 0.
                renderer.onDrawFrame(null);
                renderer.onDrawFrame(null);
                assertTrue(renderer.getTextureId() > 0);
            }
        }
    }

    @Test
    @Config(shadows = BindRecorder.class)
    public void bitmapModeBindsTheBitmapTextureInVrAnd360() {
        GLESView.INIT_DRAW_TYPE = GLESView.DRAW_TYPE_BITMAP;
        for (int showType : new int[]{SphereVR.SHOW_TYPE_VR, SphereVR.SHOW_TYPE_VR360}) {
            GraphicalRenderer renderer = new GraphicalRenderer();
            renderer.onSurfaceCreated(null, null);
            renderer.setGraphical(new SphereVR(96, 48, showType));
            renderer.onSurfaceChanged(null, 1080, 1920);
            renderer.updateTexture(Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888));
            // Binds made during setup are cleared, so only one frame's binds are checked: more
            // than one, and each to GL_TEXTURE_2D, with none to another target, in both VR and
            // 360.
            BindRecorder.targets.clear();
            renderer.onDrawFrame(null);
            assertTrue(BindRecorder.targets.size() > 1);
            for (int target : BindRecorder.targets) {
                assertEquals(GLES20.GL_TEXTURE_2D, target);
            }
        }
    }

    @Test
    public void aNewBitmapModeContextUploadsTheBitmapAgain() {
        GLESView.INIT_DRAW_TYPE = GLESView.DRAW_TYPE_BITMAP;
        GraphicalRenderer renderer = new GraphicalRenderer();
        renderer.onSurfaceCreated(null, null);
        renderer.setGraphical(new RectangleOriginal(96, 48));
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.updateTexture(Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888));
        renderer.onDrawFrame(null);
        int first = renderer.getTextureId();
        // A second onSurfaceCreated stands for a new GL context. The next frame must upload the
        // bitmap again into a different texture id, since ids from the old context no longer name
        // a texture.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);
        assertNotEquals(first, renderer.getTextureId());
    }

    @Implements(GLES20.class)
    public static class BindRecorder extends ShadowGLES20 {
        static final List<Integer> targets = new ArrayList<>();

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            targets.add(target);
        }
    }
}
