/*
 * Turns accelerometer readings into a tilt signal for the renderer. on registers the listener at
 * the fastest rate and resets the renderer's matrix, and off unregisters it; mRegistered makes
 * repeated calls to either harmless. For each reliable event, the code picks the axis that
 * measures tilt across the screen for the current display rotation. It applies a dead zone of plus
 * or minus OFFSET and passes a direction code (0 for none, 1 and 2 for opposite sides) plus the
 * excess beyond OFFSET to updateSensorOrientation. The rotation starts at 0, handled as
 * ROTATION_0, until notifyConfigurationChanged updates it.
 */
package com.melvolio.opengl2_0.graphical.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.widget.Toast;

import com.melvolio.opengl2_0.graphical.renderer.GraphicalRenderer;

/**
 * VR360传感器
 *
 */
public class VR360Sensor implements SensorEventListener {

    /**
     * Dead zone in m/s² around zero: a reading between -2 and 2 on the chosen axis yields
     * direction 0.
     */
    private static final int OFFSET = 2;
    private boolean mRegistered = false;
    private int mDeviceRotation;

    /**
     * Cached result of isSupport; null means not yet checked, so the sensor lookup happens at most
     * once per instance.
     */
    private Boolean mIsSupport = null;
    private GraphicalRenderer vrRenderer;

    /**
     * 打开传感器
     *
     * @param context
     */
    public void on(Context context) {
        //注册传感器
        registerSensor(context);
        // The reset happens even when registration failed for lack of an accelerometer.
        if (vrRenderer != null) {
            //重置Matrix
            vrRenderer.resetMatrix();
        }
    }

    /**
     * 关闭传感器
     *
     * @param context
     */
    public void off(Context context) {
        //取消注册传感器
        unregisterSensor(context);
    }

    /**
     * 是否支持该传感器
     *
     * @param context
     * @return
     */
    public boolean isSupport(Context context) {
        if (mIsSupport == null) {
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            //检查是否支持加速度传感器
            mIsSupport = (mSensor != null);
        }
        return mIsSupport;
    }

    /**
     * 注册传感器
     *
     * @param context
     */
    private void registerSensor(Context context) {
        if (!mRegistered) {
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // mRegistered stays false here, so the toast appears again on every later call to
            // on().
            if (mSensor == null) {
                //不支持加速度传感器
                Toast.makeText(context, "该设备不支持加速度传感器", Toast.LENGTH_SHORT).show();
            } else {
                //支持加速度传感器，注册
                mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
                mRegistered = true;
            }
        }
    }

    /**
     * 取消注册传感器
     *
     * @param context
     */
    private void unregisterSensor(Context context) {
        if (mRegistered) {
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mSensorManager.unregisterListener(this);
            mRegistered = false;
        }
    }


    /**
     * activit通知Configuration变化，处理旋转
     *
     * @param activity
     */
    public void notifyConfigurationChanged(Activity activity) {
        mDeviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Events marked unreliable are dropped before any work, so the renderer gets no update for
        // them.
        if (sensorEvent.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            int stype = sensorEvent.sensor.getType();
            if (Sensor.TYPE_ACCELEROMETER == stype) {
                //加速度
                if (vrRenderer != null) {
                    float[] values = sensorEvent.values;

                    //根据横竖屏方向和重力加速度回去对应的旋转方向，根据旋转方向去旋转相机
                    byte direction = 0;
                    float offset = 0f;
                    float value;
                    switch (mDeviceRotation) {
                        case Surface.ROTATION_90:
                            //当前屏幕是逆时针旋转90度，即横竖屏切换
                            value = values[1];
                            // Example: values[1] = -5 gives offset 3 and direction 1, while
                            // values[1] = 1.2 gives offset -0.8 and direction 0. Offset is
                            // negative whenever the reading falls inside the dead zone.
                            offset = Math.abs(value) - OFFSET;
                            if (value < -OFFSET) {
                                direction = 1;
                            } else if (value > OFFSET) {
                                direction = 2;
                            } else {
                                direction = 0;
                            }
                            break;
                        case Surface.ROTATION_270:
                            //当前屏幕是顺时针旋转90度，即横竖屏切换
                            value = values[1];
                            offset = Math.abs(value) - OFFSET;

                            // The signs are the reverse of ROTATION_90 because the screen's
                            // horizontal axis runs along device +Y in one landscape rotation and
                            // along -Y in the other.
                            if (value > OFFSET) {
                                direction = 1;
                            } else if (value < -OFFSET) {
                                direction = 2;
                            } else {
                                direction = 0;
                            }
                            break;
                        case Surface.ROTATION_0:
                        // Portrait and upside-down portrait share this branch, so the same
                        // values[0] gives the same direction code in both.
                        case Surface.ROTATION_180:
                            value = values[0];
                            offset = Math.abs(value) - OFFSET;

                            if (value > OFFSET) {
                                direction = 1;
                            } else if (value < -OFFSET) {
                                direction = 2;
                            } else {
                                direction = 0;
                            }
                            break;
                    }

                    // Called for every accepted event, including direction 0, so the renderer
                    // always sees the latest state.
                    vrRenderer.updateSensorOrientation(direction, offset);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Until this is set, on() skips the reset and sensor events are ignored.
     */
    public void withVR360Renderer(GraphicalRenderer vr360Renderer) {
        vrRenderer = vr360Renderer;
    }
}
