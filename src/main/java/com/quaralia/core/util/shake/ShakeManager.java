/*
 * Detects shakes from the accelerometer and reports them to a single listener. A process-wide
 * instance comes from getInstance; init must give it a SensorManager before start registers it for
 * sensor events, and stop unregisters it. Each event's acceleration is converted to units of
 * gravity, and a reading at or above the threshold counts as a shake unless another shake was
 * reported within the interval.
 */
package com.quaralia.core.util.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：由加速度传感器检测
 */
public class ShakeManager implements SensorEventListener {
    /**
     * Acceleration, in units of gravity, above which the device counts as shaken.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    /**
     * Shakes closer together than this, in milliseconds, are reported once.
     */
    private static final long SHAKE_INTERVAL = 1000;

    /**
     * Created lazily in getInstance; the method is synchronized so that concurrent first calls
     * create only one instance.
     */
    private static ShakeManager instance;

    private SensorManager sensorManager;
    private ShakeListener shakeListener;
    /**
     * Starting at minus the interval makes now - lastShakeTime at least SHAKE_INTERVAL for any now
     * >= 0, so the first shake is never suppressed.
     */
    private long lastShakeTime = -SHAKE_INTERVAL;

    public static synchronized ShakeManager getInstance() {
        if (instance == null) {
            instance = new ShakeManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used so that the long-lived singleton does not keep an
        // activity alive.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public void setShakeListener(ShakeListener shakeListener) {
        this.shakeListener = shakeListener;
    }

    /**
     * Starts listening to the accelerometer; init must have been called.
     */
    public void start() {
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Does nothing if init was never called.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
        // The magnitude includes gravity, so a device at rest reads about 1.0; for example, values
        // (0, 9.81, 24) give gy about 1 and gz about 2.45, so the force is about 2.64 and counts
        // as a shake.
        double force = Math.sqrt(gx * gx + gy * gy + gz * gz);
        if (force < SHAKE_THRESHOLD) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // For example, after a shake at 5000 ms, a strong reading at 5600 ms is ignored and one at
        // 6000 ms is reported.
        if (now - lastShakeTime < SHAKE_INTERVAL) {
            return;
        }
        // The time is recorded even when no listener is set, so a listener set right afterwards
        // still waits out the interval.
        lastShakeTime = now;
        if (shakeListener != null) {
            shakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
