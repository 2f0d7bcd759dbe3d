/*
 * Stops PubMatic video playback for data handed over by the controller. block is given to the
 * PlayerController as its callback. For a POBVideoPlayerView that is already playing, block stops
 * it at once. Otherwise it installs a listener that stops playback on start, ready or resume and
 * then puts back the player's earlier listener. Errors at each stage are logged rather than
 * thrown, and release only releases the controller.
 */
package p.haeg.mediation

import com.pubmatic.sdk.video.player.POBVideoPlayer
import com.pubmatic.sdk.video.player.POBVideoPlayerView
import com.pubmatic.sdk.video.player.POBVideoPlayerView.POBVideoPlayerListener

class VideoPlayerAdapter(
    eventBus: EventBus,
    playerParams: PlayerParams
) : AbstractTracker(playerParams) {

    private val playerController = PlayerController(eventBus, playerParams, ::block)


    override fun block(playerData: Any?) {
        // Returns without doing anything when the PubMatic player class cannot be loaded or there
        // is no data.
        if (!ClassUtils.isClassAvailable("com.pubmatic.sdk.video.player.POBVideoPlayerView") || playerData == null) return

        resolvePlayer(POBVideoPlayerView::class.java, playerData) {
            it?.let { playerView ->
                val adapter = this
                try {
                    // A player that is already playing is stopped at once, and no new listener is
                    // installed.
                    if (playerView.playerState == POBVideoPlayer.VideoPlayerState.PLAYING) {
                        adapter.restoreListener(playerView)
                        return@resolvePlayer
                    }
                } catch (e: Throwable) {
                    ErrorLogger.logError(e)
                }
                try {
                    // The earlier listener is looked up through ReflectionUtils2 only when the
                    // listener interface exists, and is kept so the stopping listener can hand
                    // control back to it.
                    val listener = if (ClassUtils.isClassAvailable(
                            "com.pubmatic.sdk.video.player.POBVideoPlayerView\$POBVideoPlayerListener"
                        )
                    ) {
                        ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, POBVideoPlayerListener::class.java, playerView, 0)
                    } else null
                    playerView.setListener(object : POBVideoPlayerListener {
                            override fun onStart() {
                                adapter.restoreListener(playerView,listener)
                            }

                            override fun onCompletion() {
                            }

                            override fun onProgressUpdate(p0: Int) {
                            }

                            override fun onBufferUpdate(p0: Int) {
                            }

                            override fun onFailure(p0: Int, p1: String) {
                            }

                            override fun onReadyToPlay(p0: POBVideoPlayerView) {
                                adapter.restoreListener(p0, listener)
                            }

                            override fun onPause() {
                            }

                            override fun onResume() {
                                adapter.restoreListener(playerView, listener)
                            }

                            override fun onMute(p0: Boolean) {
                            }

                            override fun onClick() {
                            }
                        })
                } catch (e: Throwable) {
                    ErrorLogger.logError(e)
                }
            }
        }
    }

    /**
     * Stops the player, then reinstalls the given listener; with the default null, whatever
     * listener is currently set stays in place.
     */
    private fun restoreListener(
        playerView: POBVideoPlayerView,
        pubListener: POBVideoPlayerListener? = null
    ) {
        playerView.stop()
        pubListener?.let {
            playerView.setListener(it)
        }
    }

    override fun release() {
        playerController.release()
    }

}
