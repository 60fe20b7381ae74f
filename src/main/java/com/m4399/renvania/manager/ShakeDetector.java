/*
 * Listens to the accelerometer and treats any single axis above 20 in magnitude as a shake. On a
 * shake it calls the listener at once and starts a background thread that vibrates twice, half a
 * second apart. That thread then waits another half second before allowing the next shake.
 * register must run before events arrive, and unregister stops them. The vibrator is fetched in
 * the constructor and fetched again through the application context in vibrate if it is still
 * null.
 */
package com.m4399.renvania.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 晃动检测器，用于检测手机晃动
 */
public class ShakeDetector implements SensorEventListener {
    private ShakeListener shakeListener;
    // 是否正在震动
    private volatile boolean isShaking = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Vibrator vibrator;
    private Context context;

    public ShakeDetector(Context context) {
        this.context = context;
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 注册传感器
     */
    public void register() {
        // get the SensorManager instance
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null && sensorManager != null) {
            // Registers only when both the sensor service and an accelerometer exist; without them
            // no event arrives and no shake is reported.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * 取消注册传感器
     */
    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 这里控制晃动幅度，需超过阈值才能触发晃动事件
            final int threshold = 20;
            // Each axis is tested alone rather than the combined length. Readings (5, 21, 9)
            // trigger, while (15, 15, 15) do not, though their combined length is about 26.
            if ((Math.abs(x) > threshold || Math.abs(y) > threshold || Math.abs(z) > threshold) && !isShaking) {
                // 防重复触发
                isShaking = true;
                // 开始震动
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            vibrate();
                            Thread.sleep(500);
                            vibrate();
                            // 一秒钟内不能再激发震动
                            Thread.sleep(500);
                            // 允许下一次激发震动
                            isShaking = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                // 激发晃动事件
                shakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 设置晃动事件的监听
     * 
     * @param listener
     */
    public void setShakeListener(ShakeListener listener) {
        this.shakeListener = listener;
    }

    /**
     * 振动，需要在AndroidManifest.xml中声明权限:
     * {@code android.permission.VIBRATE}
     */
    public void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            // Each pulse lasts 300 ms, which fits inside the 500 ms sleeps between the two calls.
            vibrator.vibrate(300);
        }
    }

    /**
     * 晃动事件监听
     */
    public interface ShakeListener {
        public void onShake();
    }
}
