/*
 * Passes an activity launch made under the "com.bridano" key to context.startActivity unless
 * camera access is off for that key and the intent is a camera action, in which case nothing is
 * launched.
 */
package com.safedk.android.internal.partials;

import android.content.Context;
import android.content.Intent;

import com.safedk.android.utils.Logger;

public class BridaNoCameraBridge {

    public static void activityStartActivity(Context context, Intent intent) {
        Logger.d("BridaNoCamera|SafeDK: Partial-Camera> Lcom/safedk/android/internal/partials/BridaNoCameraBridge;->activityStartActivity(Landroid/content/Context;Landroid/content/Intent;)V");
        if (CameraBridge.isCameraEnabled("com.bridano") || !CameraBridge.isIntentCameraAction(intent)) {
            context.startActivity(intent);
        }
    }
}
