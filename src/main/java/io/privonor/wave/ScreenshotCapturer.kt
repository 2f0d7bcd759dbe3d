/*
 * Returns the activity's screenshot bytes by delegating to ActivityScreenshot.capture.
 */
package io.privonor.wave

import android.app.Activity

internal class ScreenshotCapturer {

    fun captureScreenshot(activity: Activity): ByteArray =
        ActivityScreenshot.capture(activity)
}
