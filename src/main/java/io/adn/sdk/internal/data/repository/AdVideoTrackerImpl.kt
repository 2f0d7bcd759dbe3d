/*
 * Sends tracking URLs for mute, pause and resume, and playback progress through the tracker
 * sender, attaching the current play head and asset URI as macros. Progress callbacks move two
 * cursors forward over the percentage and time tracker lists.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.domain.model.ad.AdVideoTracking
import io.adn.sdk.internal.domain.model.ad.PlaybackProgress
import io.adn.sdk.internal.domain.repository.AdTrackerSender
import io.adn.sdk.internal.domain.repository.AdVideoTracker

private const val MACRO_CONTENTPLAYHEAD = "CONTENTPLAYHEAD"
private const val MACRO_ASSETURI = "ASSETURI"

internal class AdVideoTrackerImpl(
    private val assetUri: String,
    private val tracking: AdVideoTracking,
    private val trackerSender: AdTrackerSender
) : AdVideoTracker {

    /**
     * Index where the next progress scan of each list starts; it grows by one for each tracker
     * sent.
     */
    private var timeTrackerItemsHandled = 0
    private var percentageTrackerItemsHandled = 0

    /**
     * Last position in milliseconds from trackProgress. Mute and playback events reuse it, so they
     * report 0 before any progress arrives.
     */
    private var contentPlayHead: Int = 0

    override fun trackMuteState(isMuted: Boolean) {
        // runCatching drops any exception from the sender, so it does not reach the caller.
        runCatching {
            val urls = if (isMuted) tracking.mute else tracking.unMute
            track(urls, macros = buildMacros(contentPlayHead, assetUri))
        }
    }

    override fun trackPlaybackState(isPlaying: Boolean) {
        runCatching {
            val urls = if (isPlaying) tracking.resume else tracking.pause
            track(urls, macros = buildMacros(contentPlayHead, assetUri))
        }
    }

    override fun trackProgress(progress: PlaybackProgress) {
        val currentTimeMillis: Int = progress.currentPosition.toInt()
        contentPlayHead = currentTimeMillis

        // Percentage is read as a fraction: 0.25 gives 25, while 0.249 truncates to 24, so a 25
        // percent tracker waits for a later update.
        val percentageValue = (progress.percentage * 100).toInt()

        val urls = mutableListOf<String>()

        for (i in percentageTrackerItemsHandled..tracking.percentageProgressTrackers.lastIndex) {
            val tracker = tracking.percentageProgressTrackers[i]
            // The scan stops at the first tracker above the current value, so the entries after it
            // wait for a later update.
            if (tracker.percents <= percentageValue) {
                urls.add(tracker.url)
                percentageTrackerItemsHandled++
            } else {
                break
            }
        }

        for (i in timeTrackerItemsHandled..tracking.timeProgressTrackers.lastIndex) {
            val tracker = tracking.timeProgressTrackers[i]
            if (tracker.millis <= currentTimeMillis) {
                urls.add(tracker.url)
                timeTrackerItemsHandled++
            }
        }

        if (urls.isNotEmpty()) {
            track(urls, macros = buildMacros(contentPlayHead, assetUri))
        }
    }

    private fun track(urls: List<String>, macros: Map<String, String>) {
        trackerSender.track(urls, macros)
    }

    private fun buildMacros(contentPlayHead: Int, assetUri: String): Map<String, String> {
        return mapOf(
            MACRO_CONTENTPLAYHEAD to contentPlayHead.toString(),
            MACRO_ASSETURI to assetUri
        )
    }

}
