/*
 * Declares a suspending provider of screen data, which the same-named factory backs with
 * AndroidScreenService for an activity.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

internal interface ScreenService {
    suspend operator fun invoke(): ScreenData
}

internal fun ScreenService(activity: Activity): ScreenService = AndroidScreenService(activity)
