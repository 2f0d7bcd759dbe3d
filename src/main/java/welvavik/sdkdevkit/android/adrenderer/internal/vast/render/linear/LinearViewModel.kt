/*
 * Contract between a linear video ad view and its state holder. StateFlows carry the start
 * position, skip countdown, icon and mute state, and the on methods report playback and user
 * events back.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import kotlinx.coroutines.flow.StateFlow

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackProgress
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.PreparedVastResource
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ValueWrapper

interface LinearViewModel {

    val startFromMillis: StateFlow<ValueWrapper<Long>>
    val videoUri: String

    val skipEnabled: Boolean
    val skipEnabledDelaySeconds: Int
    val canSkipAfterSeconds: StateFlow<Int>

    val iconEnabled: Boolean
    val icon: StateFlow<PreparedVastResource?>

    fun onDisplayed()
    fun onSkip()
    fun onIsPlaying(isPlaying: Boolean)
    fun onProgress(progress: PlaybackProgress)
    fun onClickThrough()
    fun onError(message: String)
    fun onMuteChange(mute: Boolean)
    val mute: StateFlow<Boolean>

    fun onIconClick()
    fun onIconDisplayed()
}
