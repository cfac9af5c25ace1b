/*
 * Checks how GLESView ties sensors to the shape it shows. Setting a SphereVR registers listeners
 * with the shadow SensorManager, where a rotation vector and an accelerometer were added. Sensor
 * events then turn the 360 sphere or change the renderer's sensor matrix, and setting a plain
 * rectangle removes every listener. A second test checks that VR360Sensor reports support once an
 * accelerometer exists. The shadow hands each event straight to the listeners, so every assertion
 * can follow its send directly.
 */
package com.melvolio.opengl2_0.graphical.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.Matrix;

import com.melvolio.opengl2_0.graphical.object3d.RectangleOriginal;
import com.melvolio.opengl2_0.graphical.object3d.SphereVR;
import com.melvolio.opengl2_0.graphical.utils.VR360Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GLESViewTest {

    @Test
    public void sensorsFollowASphereVRAndTurnTheRenderer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(rotation);
        sensors.addSensor(gravity);
        GLESView view = new GLESView(context);

        // 360: tilting the phone to the side (x beyond the dead zone of 2) turns the sphere.
        SphereVR sphere360 = new SphereVR(960, 480, SphereVR.SHOW_TYPE_VR360);
        view.setGraphical(sphere360);
        // Two listeners are registered as soon as the 360 sphere is set.
        assertEquals(2, sensors.getListeners().size());
        // init gives the sphere its 1080×1920 size before any event arrives.
        sphere360.init(1080, 1920);
        sensors.sendSensorEventToListeners(event(gravity, 7f, 0f, 7f));
        // A gravity x of 7, beyond the dead zone, must give a deltaX of 1 within 1e-4.
        assertEquals(1f, sphere360.getDeltaX(), 1e-4);

        // VR: the rotation vector becomes the renderer's sensor matrix.
        view.setGraphical(new SphereVR(960, 480, SphereVR.SHOW_TYPE_VR));
        sensors.sendSensorEventToListeners(event(rotation, 0.3f, 0.1f, 0.2f, 0.9f));
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // The renderer's mSensorMatrix is read by reflection; any change from identity shows the
        // rotation event reached it.
        Field sensorMatrix = view.getRenderer().getClass().getDeclaredField("mSensorMatrix");
        sensorMatrix.setAccessible(true);
        assertFalse(Arrays.equals(identity, (float[]) sensorMatrix.get(view.getRenderer())));

        view.setGraphical(new RectangleOriginal(960, 480));
        // After a shape that is not a SphereVR is set, no sensor listener remains.
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void vr360IsSupportedWithTheAccelerometerItUses() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(new VR360Sensor().isSupport(context));
    }

    /**
     * Builds an event for one sensor with high accuracy and timestamp 1, passing the values in the
     * sensor's own axis order.
     */
    private static android.hardware.SensorEvent event(Sensor sensor, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(1).build();
    }
}
