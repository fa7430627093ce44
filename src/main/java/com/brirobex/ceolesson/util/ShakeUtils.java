/*
 * Registers itself for accelerometer events in onResume and removes itself in onPause, so the
 * owner must pair these calls. Each reading's acceleration length is compared with a fixed
 * threshold, and the time of the last report blocks repeats.
 */
package com.brirobex.ceolesson.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its listener when the phone is shaken (accelerometer), between onResume and onPause of the
 * screen that owns it; a second shake within a second is not reported.
 */
public class ShakeUtils implements SensorEventListener {
    /**
     * Compared with the length of the whole acceleration vector in m/s², gravity included. A phone
     * at rest reads about 9.8, so only a jolt of roughly twice gravity passes.
     */
    private static final float SHAKE_THRESHOLD = 19f;
    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    /**
     * Wall-clock time of the last reported shake; it starts at 0, so the first strong reading is
     * always reported.
     */
    private long lastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
    }

    public void onResume() {
        // With no sensor manager, or a device without an accelerometer, nothing is registered and
        // no shake is ever reported.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        long now = System.currentTimeMillis();
        // Example: a reading of (12, 10, 9) gives sqrt(325) = 18.0, below 19, so nothing happens;
        // (15, 10, 9) gives sqrt(406) = 20.1 and is reported unless the last shake was 1000 ms or
        // less ago.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastShake > 1000) {
            lastShake = now;
            if (onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
