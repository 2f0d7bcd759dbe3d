/*
 * Picks, from a list of sized media files, the best fit for the device screen in each orientation.
 * selectOrientationValue splits the files by their size's isPortrait flag. findClosest then scans
 * each group for the lowest distanceTo score against the screen size turned to that orientation.
 * The score weighs aspect-ratio mismatch far above pixel differences, so ratio decides and width
 * plus height only break near ties.
 */
package io.privonor.wave

import io.privonor.wave.EventStore.Sized
import io.privonor.wave.dsp.OrientationAwareValue
import kotlin.math.abs

class MediaFileSelector(private var deviceInfoProvider: DeviceInfoProvider) {

    private fun getMediaRatio(mediaFile: Sized): Double {
        val size = mediaFile.size
        return size.aspectRatio
    }

    /**
     * Returns null for an empty list and the sole file, unscored, for a one-element list; on equal
     * scores the earlier file wins because only a strictly smaller distance replaces it.
     */
    @Suppress("LoopWithTooManyJumpStatements")
    private fun findClosest(files: List<Sized>, target: ScreenSize2): Sized? {
        var result: Sized? = null
        val it: Iterator<Sized> = files.iterator()
        if (it.hasNext()) {
            var closest = it.next()
            if (it.hasNext()) {
                var minDistance = distanceTo(closest, target)
                do {
                    val next = it.next()
                    val distance = distanceTo(next, target)
                    if (minDistance.compareTo(distance) > 0) {
                        closest = next
                        minDistance = distance
                    }
                } while (it.hasNext())
            }
            result = closest
        }
        return result
    }

    internal fun selectOrientationValue(mediaFiles: List<Sized>): OrientationAwareValue<Sized> {
        val screenSize = deviceInfoProvider.getScreenSize()
        val portraitMediaFiles: MutableList<Sized> = ArrayList()
        val landscapeMediaFiles: MutableList<Sized> = ArrayList()
        for (mediaFile in mediaFiles) {
            if (mediaFile.size.isPortrait) {
                portraitMediaFiles.add(mediaFile)
            } else {
                landscapeMediaFiles.add(mediaFile)
            }
        }
        return OrientationAwareValue(
            findClosest(
                portraitMediaFiles,
                screenSize.toPortrait()
            ),
            findClosest(landscapeMediaFiles, screenSize.toLandscape())
        )
    }

    /**
     * Example: a ratio gap of 0.01 adds 10,000,000, so any exact-ratio file beats it unless its
     * width and height miss by more than that combined.
     */
    @Suppress("MagicNumber")
    private fun distanceTo(mediaFile: Sized, screenSize: ScreenSize2): Double {
        return 1_000_000_000 * abs(getMediaRatio(mediaFile) - screenSize.aspectRatio) +
                abs(mediaFile.size.width - screenSize.width) +
                abs(mediaFile.size.height - screenSize.height)
    }
}
