// Stand-in for the SafeDK runtime's CameraBridge (SafeDK injects its runtime at build time; no registry serves
// it): camera access is enabled for every SDK; tells camera-capture intents from others.
package com.safedk.android.internal.partials;

import android.content.Intent;
import android.provider.MediaStore;

public class CameraBridge
{
  public static boolean isCameraEnabled(String sdkPackage)
  {
    return true;
  }

  public static boolean isIntentCameraAction(Intent intent)
  {
    String action = intent == null ? null : intent.getAction();
    return MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || MediaStore.ACTION_VIDEO_CAPTURE.equals(action)
        || MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(action) || MediaStore.INTENT_ACTION_VIDEO_CAMERA.equals(action);
  }
}
