/*
 * Listens to an MBridge player and asks the tracker to report playback each time the player
 * reaches STATE_READY. The tracker's finish removes this listener after the first report.
 */
package p.haeg.mediation

import com.mbridge.msdk.playercommon.exoplayer2.Player
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer

class PlayerStateListener(
    private val tracker: MBridgeVideoTracker,
    private val player: SimpleExoPlayer,
    private val callback: PlaybackCallback
) : Player.DefaultEventListener() {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            tracker.reportPlaybackState(player, callback)
        }
    }
}
