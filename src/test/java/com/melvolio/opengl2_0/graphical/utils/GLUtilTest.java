/*
 * Checks that GLUtil turns float and short arrays into direct buffers in native byte order. Each
 * buffer must be at position 0, so GL reads from the start, and hold the same values. 32767, the
 * largest short, must come back unchanged.
 */
package com.melvolio.opengl2_0.graphical.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GLUtilTest {

    @Test
    public void buffersAreDirectNativeOrderAtPositionZero() {
        float[] vertices = {-1f, 1f, 0f, 0.5f, -0.25f, 3f};
        FloatBuffer floats = GLUtil.asFloatBuffer(vertices);
        assertTrue(floats.isDirect());
        assertEquals(ByteOrder.nativeOrder(), floats.order());
        assertEquals(0, floats.position());
        float[] readFloats = new float[vertices.length];
        floats.get(readFloats);
        // A delta of 0 demands exact float equality.
        assertArrayEquals(vertices, readFloats, 0);

        short[] indices = {0, 3, 2, 0, 2, 1, 32767};
        ShortBuffer shorts = GLUtil.asShortBuffer(indices);
        assertTrue(shorts.isDirect());
        assertEquals(ByteOrder.nativeOrder(), shorts.order());
        assertEquals(0, shorts.position());
        short[] readShorts = new short[indices.length];
        shorts.get(readShorts);
        assertArrayEquals(indices, readShorts);
    }
}
