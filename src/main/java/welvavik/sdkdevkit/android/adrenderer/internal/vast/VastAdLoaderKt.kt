@file:JvmName("VastAdLoaderKt")

package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import welvavik.sdkdevkit.android.adrenderer.internal.ConnectionStatusService
import welvavik.sdkdevkit.android.adrenderer.internal.ScreenService
import welvavik.sdkdevkit.android.core.httpClientInstance

/**
 * @see [VastAdLoader]
 */
internal fun VastAdLoader(activity: Activity): VastAdLoader = VastAdLoaderImpl(
    VastParser(),
    VastMediaRepository(),
    VastTracker(),
    ConnectionStatusService(),
    httpClientInstance(),
    ScreenService(activity),
)
