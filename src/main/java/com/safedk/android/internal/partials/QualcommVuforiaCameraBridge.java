/*
 * Gates three ways of opening a camera for the "com.qualcomm.vuforia" key on
 * CameraBridge.isCameraEnabled, forwarding to the legacy Camera API or to camera2 CameraManager
 * when allowed. Each overload denies in a different form that its API's callers already expect: a
 * RuntimeException, a null camera, or a CameraAccessException.
 */
package com.safedk.android.internal.partials;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;

import com.safedk.android.utils.Logger;

public class QualcommVuforiaCameraBridge {

    public static android.hardware.Camera cameraOpen(int cameraId) {
        Logger.d("QualcommVuforiaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/QualcommVuforiaCameraBridge;->cameraOpen(I)Landroid/hardware/Camera;");
        if (CameraBridge.isCameraEnabled("com.qualcomm.vuforia")) {
            return android.hardware.Camera.open(cameraId);
        }

        // Camera.open(int) itself throws RuntimeException when it cannot connect, so a denial
        // takes the same catch path.
        throw new RuntimeException("SDK's access to the camera has been deactivated.");
    }

    public static android.hardware.Camera cameraOpen() {
        Logger.d("QualcommVuforiaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/QualcommVuforiaCameraBridge;->cameraOpen()Landroid/hardware/Camera;");
        if (CameraBridge.isCameraEnabled("com.qualcomm.vuforia")) {
            return android.hardware.Camera.open();
        }

        // Null is what Camera.open() returns when no back-facing camera exists, so callers treat
        // denial as having no camera.
        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void cameraOpen(CameraManager manager, String cameraId,
                                  CameraDevice.StateCallback callback,
                                  Handler handler) throws CameraAccessException {
        Logger.d("QualcommVuforiaCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/QualcommVuforiaCameraBridge;->cameraOpen(Landroid/hardware/camera2/CameraManager;Ljava/lang/String;Landroid/hardware/camera2/CameraDevice$StateCallback;Landroid/os/Handler;)V");
        if (CameraBridge.isCameraEnabled("com.qualcomm.vuforia")) {
            manager.openCamera(cameraId, callback,handler);
        } else {
            // The exception is thrown synchronously, and the callback is never invoked for a
            // denied open.
            throw new CameraAccessException(0, "SDK's access to the camera has been deactivated.");
        }
    }
}
