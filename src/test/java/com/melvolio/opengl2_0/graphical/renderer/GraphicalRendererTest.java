package com.melvolio.opengl2_0.graphical.renderer;

import android.graphics.Bitmap;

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

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GraphicalRendererTest {

    @Test
    public void drawsEveryShapeOfEveryGraphicalTypeOnBothTexturePaths() {
        Bitmap frame = Bitmap.createBitmap(96, 48, Bitmap.Config.ARGB_8888);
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
                GraphicalRenderer renderer = new GraphicalRenderer();
                renderer.onSurfaceCreated(null, null);
                renderer.setGraphical(shape);
                renderer.onSurfaceChanged(null, 1080, 1920);
                assertTrue(shape.isCreated());
                renderer.updateTexture(frame);
                renderer.onDrawFrame(null);
                renderer.onDrawFrame(null);
                assertTrue(renderer.getTextureId() > 0);
            }
        }
    }
}
