package io.adn.sdk.internal.ui.common.mraid

import android.view.View
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import java.io.File
import kotlin.math.roundToInt

/** MRAID `placementType`. */
internal enum class MraidPlacementType(val value: String) {
    Inline("inline"),
    Interstitial("interstitial"),
}

/** MRAID `state`. */
internal enum class MraidViewState(val value: String) {
    Loading("loading"),
    Default("default"),
    Expanded("expanded"),
    Resized("resized"),
    Hidden("hidden"),
}

/** MRAID `forceOrientation`. */
internal enum class MraidOrientation(val value: String) {
    Portrait("portrait"),
    Landscape("landscape"),
    None("none");

    companion object {
        fun from(value: String?): MraidOrientation? = entries.firstOrNull { it.value == value }
    }
}

/** The ad view's screen size and position, in dp, as MRAID reports them. */
internal data class MraidLayoutMetrics(
    val screenWidth: Int = 0,
    val screenHeight: Int = 0,
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
)

/** The metrics of a view that fills its container (the Activity's root). */
internal fun View.toAdLayoutMetrics(): MraidLayoutMetrics {
    val density = resources.displayMetrics.density
    val metrics = resources.displayMetrics
    val location = IntArray(2).also { getLocationOnScreen(it) }
    return MraidLayoutMetrics(
        screenWidth = (metrics.widthPixels / density).roundToInt(),
        screenHeight = (metrics.heightPixels / density).roundToInt(),
        x = (location[0] / density).roundToInt(),
        y = (location[1] / density).roundToInt(),
        width = (width / density).roundToInt(),
        height = (height / density).roundToInt(),
    )
}

/** The metrics of a composable placed at [coordinates]. */
internal fun toAdLayoutMetrics(coordinates: LayoutCoordinates, density: Float): MraidLayoutMetrics {
    val position = coordinates.positionInRoot()
    val root = generateSequence(coordinates) { it.parentLayoutCoordinates }.last().size
    return MraidLayoutMetrics(
        screenWidth = (root.width / density).roundToInt(),
        screenHeight = (root.height / density).roundToInt(),
        x = (position.x / density).roundToInt(),
        y = (position.y / density).roundToInt(),
        width = (coordinates.size.width / density).roundToInt(),
        height = (coordinates.size.height / density).roundToInt(),
    )
}

internal fun readFileContent(filePath: String): String = File(filePath).readText()
