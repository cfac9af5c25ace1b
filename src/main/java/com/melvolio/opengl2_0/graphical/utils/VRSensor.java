/*
 * Feeds the renderer a 4x4 camera rotation matrix built from the rotation-vector sensor. on and
 * off register and unregister the listener once each through mRegistered, and on also resets the
 * renderer's matrix. Each reliable event turns the vector into a rotation matrix and remaps its
 * axes for landscape rotations. It then rotates the matrix 90 degrees about X and hands
 * mSensorMatrix to updateSensorMatrix. The display rotation comes from notifyConfigurationChanged
 * and starts at 0, handled as ROTATION_0.
 */
package com.melvolio.opengl2_0.graphical.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;
import android.widget.Toast;

import com.melvolio.opengl2_0.graphical.renderer.GraphicalRenderer;

/**
 * VR传感器
 *
 */
public class VRSensor implements SensorEventListener {

    /**
     * Output matrix, reused for every event and passed to the renderer each time; with 16 floats,
     * getRotationMatrixFromVector writes a full 4x4 matrix.
     */
    private float[] mSensorMatrix = new float[16];
    /**
     * Scratch matrix: remapCoordinateSystem needs separate input and output arrays, so the raw
     * matrix goes here first in the landscape cases.
     */
    private float[] mTmp = new float[16];
    private boolean mRegistered = false;
    private GraphicalRenderer vrRenderer;
    private int mDeviceRotation;

    /**
     * Cached result of isSupport; null means the sensor has not been looked up yet.
     */
    private Boolean mIsSupport = null;

    /**
     * 打开传感器
     *
     * @param context
     */
    public void on(Context context) {
        //注册传感器
        registerSensor(context);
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
     * activW变化回调通知，处理Configuration
     *
     * @param activity
     */
    public void notifyConfigurationChanged(Activity activity) {
        this.mDeviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * 是否支持传感器
     *
     * @param context
     * @return
     */
    public boolean isSupport(Context context) {
        if (mIsSupport == null) {
            SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

            //检查是否支持旋转矢量传感器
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
            Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // mRegistered stays false when the sensor is missing, so each later call to on() looks
            // it up and shows the toast again.
            if (mSensor == null) {
                //不支持旋转矢量传感器
                Toast.makeText(context, "该设备不支持VR需要的传感器", Toast.LENGTH_SHORT).show();
            } else {
                //支持旋转矢量传感器，注册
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

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Unreliable events are skipped, so mSensorMatrix keeps its previous contents and the
        // renderer is not called.
        if (sensorEvent.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            int stype = sensorEvent.sensor.getType();
            if (Sensor.TYPE_ROTATION_VECTOR == stype) {
                //旋转矢量
                if (vrRenderer != null) {
                    float[] values = sensorEvent.values;

                    switch (mDeviceRotation){
                        case Surface.ROTATION_90:
                            //当前屏幕是逆时针旋转90度，即横竖屏切换
                            SensorManager.getRotationMatrixFromVector(mTmp, values);
                            // AXIS_Y then AXIS_MINUS_X makes device Y the new X axis and device -X
                            // the new Y axis, matching a display turned to ROTATION_90.
                            SensorManager.remapCoordinateSystem(mTmp, SensorManager.AXIS_Y,
                                    SensorManager.AXIS_MINUS_X, mSensorMatrix);
                            break;
                        case Surface.ROTATION_270:
                            //当前屏幕是顺时针旋转90度，即横竖屏切换
                            SensorManager.getRotationMatrixFromVector(mTmp, values);
                            // This is the mirror image of the ROTATION_90 mapping: device -Y
                            // becomes X and device X becomes Y.
                            SensorManager.remapCoordinateSystem(mTmp, SensorManager.AXIS_MINUS_Y,
                                    SensorManager.AXIS_X, mSensorMatrix);
                            break;
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            // No remap is needed, so the matrix is written straight into
                            // mSensorMatrix; ROTATION_180 uses the portrait mapping unchanged.
                            SensorManager.getRotationMatrixFromVector(mSensorMatrix, values);
                            break;
                    }

                    // Applied in place after every branch, so each matrix sent to the renderer
                    // carries this extra 90 degree turn about X.
                    Matrix.rotateM(mSensorMatrix, 0, 90.0f, 1, 0, 0);
                    vrRenderer.updateSensorMatrix(mSensorMatrix);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    public void withVRRenderer(GraphicalRenderer vrRenderer) {
        this.vrRenderer = vrRenderer;
    }

}
