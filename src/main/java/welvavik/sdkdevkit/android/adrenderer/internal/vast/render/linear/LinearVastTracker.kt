/*
 * Turns the tracking URL lists of a linear VAST creative into pings sent through VastTracker, and
 * can save what is still pending. The constructor folds creativeView, start, the quartiles,
 * complete and the progress list into two sorted lists, one keyed by milliseconds and one by
 * percent. trackProgress walks each list forward with a counter, so every entry fires once. Click
 * and close lists fire once and are then cleared, while mute, unmute, pause, resume, rewind and
 * skip fire on every call. saveState and from form a round trip that keeps only what has not fired
 * yet.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import welvavik.sdkdevkit.android.adrenderer.internal.StateSaver
import welvavik.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import welvavik.sdkdevkit.android.adrenderer.internal.vast.model.Offset
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearProgressTracking
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.LinearTracking

/**
 * A null list means no URLs for that event. vastTracker defaults to a new VastTracker, and another
 * instance can be passed in instead.
 */
internal class LinearVastTracker(
    click: List<String>?,
    creativeView: List<String>?,
    start: List<String>?,
    firstQuartile: List<String>?,
    midpoint: List<String>?,
    thirdQuartile: List<String>?,
    complete: List<String>?,
    private val mute: List<String>?,
    private val unMute: List<String>?,
    private val pause: List<String>?,
    private val resume: List<String>?,
    private val rewind: List<String>?,
    private val skip: List<String>?,
    closeLinear: List<String>?,
    progress: List<LinearProgressTracking>?,
    private val vastTracker: VastTracker = VastTracker()
): StateSaver<LinearTracking> {
    /**
     * After init this list is sorted ascending by millis. Entries before
     * absoluteTrackerItemsHandled have already fired.
     */
    private val absoluteTrackers: List<AbsoluteProgressTracker>
    private val percentageTrackers: List<PercentageProgressTracker>

    /**
     * Kept as a var so trackClick can set it to null after the first ping, which makes the click
     * report at most once per instance. closeLinear follows the same rule in trackDismiss.
     */
    private var click: List<String>? = click
    private var closeLinear: List<String>? = closeLinear

    /**
     * Counts the leading entries of each sorted list that have fired. trackProgress and saveState
     * both use it as the start index of the pending part.
     */
    private var absoluteTrackerItemsHandled = 0
    private var percentageTrackerItemsHandled = 0

    init {
        val absoluteTrackers = mutableListOf<AbsoluteProgressTracker>()
        val percentageTrackers = mutableListOf<PercentageProgressTracker>()

        // creativeView and start become time offsets of 0 ms, so they fire on the first
        // trackProgress call with a position of 0 or more.
        creativeView?.let {
            absoluteTrackers.addAll(
                it.map { url ->
                    AbsoluteProgressTracker(url, 0)
                }
            )
        }

        start?.let {
            absoluteTrackers.addAll(
                it.map { url ->
                    AbsoluteProgressTracker(url, 0)
                }
            )
        }

        // Quartile and complete URLs become percentage trackers at 25, 50, 75 and 100.
        firstQuartile?.let {
            percentageTrackers.addAll(
                it.map { url ->
                    PercentageProgressTracker(url, 25)
                }
            )
        }

        midpoint?.let {
            percentageTrackers.addAll(
                it.map { url ->
                    PercentageProgressTracker(url, 50)
                }
            )
        }

        thirdQuartile?.let {
            percentageTrackers.addAll(
                it.map { url ->
                    PercentageProgressTracker(url, 75)
                }
            )
        }

        complete?.let {
            percentageTrackers.addAll(
                it.map { url ->
                    PercentageProgressTracker(url, 100)
                }
            )
        }

        // Each progress entry goes to the list that matches its offset kind. Any other Offset kind
        // is dropped and never pinged.
        progress?.forEach {
            when (val offSet = it.offset) {
                is Offset.Time -> {
                    absoluteTrackers.add(
                        AbsoluteProgressTracker(it.url, offSet.millis)
                    )
                }

                is Offset.Percents -> {
                    percentageTrackers.add(
                        PercentageProgressTracker(it.url, offSet.percents)
                    )
                }

                else -> {}
            }
        }

        // Sorting lets trackProgress stop at the first entry not yet reached. sortBy is stable, so
        // equal offsets keep the order they were added in, for example creativeView before start
        // at 0 ms.
        if (absoluteTrackers.size > 1) {
            absoluteTrackers.sortBy { it.millis }
        }
        this.absoluteTrackers = absoluteTrackers

        if (percentageTrackers.size > 1) {
            percentageTrackers.sortBy { it.percents }
        }
        this.percentageTrackers = percentageTrackers
    }

    /**
     * After the first call click is null, so later calls do nothing.
     */
    fun trackClick(contentPlayHead: Int? = null, assetUri: String? = null) {
        click?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
            this.click = null
        }
    }

    fun trackDismiss(contentPlayHead: Int? = null, assetUri: String? = null) {
        closeLinear?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
            this.closeLinear = null
        }
    }

    /**
     * Unlike click and dismiss, mute and the events below fire on every call and are never
     * cleared.
     */
    fun trackMute(contentPlayHead: Int? = null, assetUri: String? = null) {
        mute?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    fun trackUnMute(contentPlayHead: Int? = null, assetUri: String? = null) {
        unMute?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    fun trackPause(contentPlayHead: Int? = null, assetUri: String? = null) {
        pause?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    fun trackResume(contentPlayHead: Int? = null, assetUri: String? = null) {
        resume?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    fun trackRewind(contentPlayHead: Int? = null, assetUri: String? = null) {
        rewind?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    fun trackSkip(contentPlayHead: Int? = null, assetUri: String? = null) {
        skip?.let {
            vastTracker.track(it, null, contentPlayHead, assetUri)
        }
    }

    /**
     * Fires every pending tracker whose offset playback has reached. Example: position 5000 and
     * duration 20000 give 25.0 percent, so an entry at 25 fires but one at 50 does not, and a 4000
     * ms time tracker also fires. With duration 0, the double division gives Infinity for a
     * positive position, which fires all percentage trackers, or NaN at position 0, which fires
     * none.
     */
    fun trackProgress(assetUri: String? = null, positionMillis: Int, durationMillis: Int) {
        val videoProgressPercents: Double =
            positionMillis.toDouble() / durationMillis.toDouble() * 100.0

        // Only the unhandled tail is scanned. takeWhile stops at the first entry above the current
        // progress, which relies on the list being sorted. track is still called when nothing was
        // reached, with an empty URL list.
        percentageTrackers
            .subList(percentageTrackerItemsHandled, percentageTrackers.size)
            .takeWhile {
                it.percents <= videoProgressPercents
            }
            .let { tt ->
                vastTracker.track(
                    tt.map { it.url },
                    null,
                    positionMillis,
                    assetUri
                )
                // Advancing the counter by the number sent stops these URLs from firing again on
                // later calls. A position earlier than before sends nothing new.
                percentageTrackerItemsHandled += tt.size
            }

        absoluteTrackers
            .subList(absoluteTrackerItemsHandled, absoluteTrackers.size)
            .takeWhile {
                it.millis <= positionMillis
            }
            .let { tt ->
                vastTracker.track(
                    tt.map { it.url },
                    null,
                    positionMillis,
                    assetUri
                )
                absoluteTrackerItemsHandled += tt.size
            }
    }

    /**
     * Start, creativeView and the quartile lists are written empty because their pending entries
     * are already in progress, as Offset.Time or Offset.Percents. Entries before the handled
     * counters are left out, so a tracker rebuilt with from fires only what was still pending.
     * Click and close lists come out empty once they have fired.
     */
    override suspend fun saveState(): LinearTracking {
        return LinearTracking(
            click = click.orEmpty(),
            start = emptyList(),
            creativeView = emptyList(),
            firstQuartile = emptyList(),
            midpoint = emptyList(),
            thirdQuartile = emptyList(),
            complete = emptyList(),
            mute = mute.orEmpty(),
            unMute = unMute.orEmpty(),
            pause = pause.orEmpty(),
            resume = resume.orEmpty(),
            rewind = rewind.orEmpty(),
            skip = skip.orEmpty(),
            closeLinear = closeLinear.orEmpty(),
            progress = absoluteTrackers
                .subList(absoluteTrackerItemsHandled, absoluteTrackers.size)
                .map { p ->
                    LinearProgressTracking(
                        url = p.url,
                        offset = Offset.Time(p.millis)
                    )
                } + percentageTrackers
                .subList(percentageTrackerItemsHandled, percentageTrackers.size)
                .map { p ->
                    LinearProgressTracking(
                        url = p.url,
                        offset = Offset.Percents(p.percents)
                    )
                }
        )
    }

    companion object {
        /**
         * Builds a tracker with counters at 0 and a new VastTracker. The constructor sorts the
         * saved progress entries again.
         */
        fun from(linearTracking: LinearTracking): LinearVastTracker {
            return LinearVastTracker(
                click = linearTracking.click,
                creativeView = linearTracking.creativeView,
                start = linearTracking.start,
                firstQuartile = linearTracking.firstQuartile,
                midpoint = linearTracking.midpoint,
                thirdQuartile = linearTracking.thirdQuartile,
                complete = linearTracking.complete,
                mute = linearTracking.mute,
                unMute = linearTracking.unMute,
                pause = linearTracking.pause,
                resume = linearTracking.resume,
                rewind = linearTracking.rewind,
                skip = linearTracking.skip,
                closeLinear = linearTracking.closeLinear,
                progress = linearTracking.progress,
            )
        }
    }
}
