/*
 * Decides whether a sensor listener registration for the "com.qualcomm.vuforia" key goes through
 * to SensorManager.registerListener.
 */
package com.safedk.android.internal.partials;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.safedk.android.utils.Logger;

public class QualcommVuforiaAccelerometerBridge {


    public static boolean sensorManagerRegisterListener(SensorManager sensorManager,
                                                        SensorEventListener listener, Sensor sensor,
                                                        int samplingPeriodUs,
                                                        Handler handler){
        Logger.d("QualcommVuforiaAccelerometer|SafeDK: Partial-Accelerometer> Lcom/safedk/android/internal/partials/QualcommVuforiaAccelerometerBridge;->sensorManagerRegisterListener(Landroid/hardware/SensorManager;Landroid/hardware/SensorEventListener;Landroid/hardware/Sensor;ILandroid/os/Handler;)Z");
        // Registration is refused only when both conditions hold: accelerometer access is off for
        // the key, and isSensorAccelerometer is true for the sensor. For example, with access off,
        // a sensor for which isSensorAccelerometer is false still registers; with access on, every
        // sensor registers.
        if (!AccelerometerBridge.isAccelerometerEnabled("com.qualcomm.vuforia") && AccelerometerBridge.isSensorAccelerometer(sensor)) {
            return false;
        }
        else {
            return sensorManager.registerListener(listener, sensor, samplingPeriodUs, handler);
        }

    }
}
