/*
 * Checks a Unity Ads video shown in an Activity. It finds the Unity VideoPlayerView among the
 * Activity's views, mutes it if it has sound, and reports the earlier sound state and the video
 * duration to the callback.
 */
package p.haeg.mediation

import android.app.Activity
import com.unity3d.services.ads.video.VideoPlayerView

internal class UnityVideoAdapter(playerParams: PlayerParams) : VideoAdapterBase(playerParams),
    AdSink {

    init {
        register()
    }

    override fun reset() {
    }

    /**
     * Runs AdSink's own reset rather than the empty override below it; init calls this once at
     * construction.
     */
    fun register() {
        super<AdSink>.reset()
    }

    override fun deliver(source: Any?, callback: PlaybackCallback) {
        // Each early return, and a source that is not an Activity or has no player view, leaves
        // the callback uncalled.
        if (!FeatureFlags.isEnabled()) return
        if (!isClassAvailable("com.unity3d.services.ads.video.VideoPlayerView")) return

        (source as? Activity)?.let { activity ->
            findView(
                activity,
                "com.unity3d.services.ads.video.VideoPlayerView"
            ) as? VideoPlayerView
        }?.let {
            reportPlaybackState(
                callback,
                muteAndGetState(it),
                it.duration.toLong()
            )
        }
    }

    /**
     * The result describes the volume before the call: 0 gives Muted and is left as is, while any
     * other volume is set to 0 and gives UnMuted.
     */
    fun muteAndGetState(player: VideoPlayerView): PlaybackState {
        return if (player.volume == 0f) {
            PlaybackState.Muted
        } else {
            player.volume = 0f
            PlaybackState.UnMuted
        }
    }

    fun reportPlaybackState(
        callback: PlaybackCallback,
        state: PlaybackState,
        durationMs: Long
    ) {
        callback.onResult(
            PlaybackResult(
                state = state,
                isHandled = true,
                durationMs = durationMs
            )
        )
    }

}
