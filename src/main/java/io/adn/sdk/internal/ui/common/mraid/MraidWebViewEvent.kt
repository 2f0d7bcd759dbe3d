/*
 * Turns a URI intercepted from an MRAID web view into a typed event that describes what the ad
 * asked the host to do. MraidEventOrigin.from first decides whether the URI is an MRAID command or
 * an external redirection. A redirection becomes an Open event carrying the whole URI. An MRAID
 * URI is dispatched on its host, and a builder for that command reads the flattened query
 * parameters. Missing or malformed parameters give either a null result, which callers must treat
 * as an ignored command, or an event whose URI field is null.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.net.Uri
import android.text.TextUtils
import io.adn.sdk.publisher.AdnClickElement

/**
 * Each variant reports its command name and an origin. For every variant the origin is fixed to
 * MRAID, so the origin found during parsing survives only in the eventType of Close and Open.
 */
internal sealed interface MraidWebViewEvent {
    val command: String

    val origin: MraidEventOrigin

    data class Close(
        val eventType: MraidEventOrigin,
    ) : MraidWebViewEvent {
        override val command = CLOSE

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    data class Expand(
        val uri: Uri?,
    ) : MraidWebViewEvent {
        override val command = EXPAND

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    /**
     * @param allowOffscreen - true means that the resize area can be partially or completely offscreen
     * - false means it must be fully on screen
     */
    data class Resize(
        val widthDp: Int,
        val heightDp: Int,
        val offsetX: Int,
        val offsetY: Int,
        val allowOffscreen: Boolean,
    ) : MraidWebViewEvent {
        override val command = RESIZE

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    data class Open(
        val eventType: MraidEventOrigin,
        val uri: Uri?,
        val clickedElement: AdnClickElement? = null,
    ) : MraidWebViewEvent {
        override val command = OPEN

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    data class PlayVideo(
        val uri: Uri,
    ) : MraidWebViewEvent {
        override val command = PLAY_VIDEO

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    data class SetOrientationProperties(
        val allowOrientationChange: Boolean,
        val forceOrientation: MraidOrientation,
    ) : MraidWebViewEvent {
        override val command = SET_ORIENTATION_PROPERTIES

        override val origin: MraidEventOrigin = MraidEventOrigin.MRAID
    }

    companion object {
        private const val PLAY_VIDEO = "playVideo"
        private const val EXPAND = "expand"
        private const val RESIZE = "resize"
        private const val OPEN = "open"
        private const val CLOSE = "close"
        private const val SET_ORIENTATION_PROPERTIES = "setOrientationProperties"

        /**
         * Returns null when the origin is unrecognized or the host names no known command. For
         * example, "resize" with width=320, height=50, offsetX=0 and offsetY=-20 gives Resize(320,
         * 50, 0, -20, true).
         */
        fun from(uri: Uri): MraidWebViewEvent? {
            val origin = MraidEventOrigin.from(uri) ?: return null

            return when (origin) {
                MraidEventOrigin.EXTERNAL_REDIRECTION -> Open(origin, uri)
                MraidEventOrigin.MRAID -> {
                    // Parameters are read only on the MRAID branch. A redirection keeps its query
                    // inside the URI passed to Open.
                    val params = getQueryParams(uri)
                    when (uri.host) {
                        PLAY_VIDEO -> tryCreatePlayVideo(params)
                        EXPAND -> tryCreateExpand(params)
                        RESIZE -> tryCreateResize(params)
                        OPEN -> tryCreateOpen(origin, params)
                        CLOSE -> Close(origin)
                        SET_ORIENTATION_PROPERTIES -> tryCreateSetOrientationProperties(params)
                        else -> null
                    }
                }
            }
        }

        private fun tryCreateExpand(params: Map<String, String>): Expand {
            return Expand(
                runCatching {
                    // A parse failure or a missing url still yields an Expand, just with a null
                    // uri.
                    params["url"]?.let(Uri::parse)
                }.getOrNull(),
            )
        }

        private fun tryCreateOpen(
            eventType: MraidEventOrigin,
            params: Map<String, String>,
        ): Open {
            val uri =
                runCatching {
                    params["url"]?.let(Uri::parse)
                }.getOrNull()

            val clickedElement =
                runCatching {
                    // clickElement is read from the query of the inner url, not from the outer
                    // command parameters. An unknown value or a null uri leaves clickedElement
                    // null.
                    uri?.getQueryParameter("clickElement")?.run(::toClickElement)
                }.getOrNull()

            return Open(eventType, uri, clickedElement)
        }

        private fun tryCreatePlayVideo(params: Map<String, String>): PlayVideo? {
            // Unlike Expand and Open, a missing uri drops the whole event.
            val uriStr = params["uri"] ?: return null

            return runCatching {
                PlayVideo(Uri.parse(uriStr))
            }.getOrNull()
        }

        /**
         * Any missing, non-decimal or out-of-range number throws inside runCatching, which
         * discards the entire Resize. For example, width=-1 makes the result null.
         */
        private fun tryCreateResize(params: Map<String, String>): Resize? =
            runCatching {
                Resize(
                    checkRange(
                        value = parseSize(params["width"]),
                        min = 0,
                    ),
                    checkRange(
                        value = parseSize(params["height"]),
                        min = 0,
                    ),
                    checkRange(
                        value = parseSize(params["offsetX"]),
                        min = -100_000,
                    ),
                    checkRange(
                        value = parseSize(params["offsetY"]),
                        min = -100_000,
                    ),
                    // Defaults to true when missing or invalid
                    allowOffscreen = parseBoolean(params["allowOffscreen"]) ?: true,
                )
            }.getOrNull()

        private fun parseSize(value: String?): Int {
            requireNotNull(value) { "Integer parameter is null" }
            // Throws NumberFormatException for values such as "12.5" or an empty string, and
            // tryCreateResize catches it.
            return value.toInt(radix = 10)
        }

        private fun parseBoolean(value: String?): Boolean? {
            // Only exact lowercase matches count, so "TRUE" gives null and Resize falls back to
            // its default.
            return when (value) {
                "true" -> true
                "false" -> false
                else -> null
            }
        }

        private fun checkRange(
            value: Int,
            min: Int,
            max: Int = 100_000,
        ) = value.also {
            // Both bounds are inclusive, and all four Resize values share the 100_000 maximum.
            require(value in min..max) { "Integer parameter out of range: $value" }
        }

        private fun tryCreateSetOrientationProperties(params: Map<String, String>): SetOrientationProperties? {
            // Accepts only exact "true" or "false". A missing or unparseable value for either
            // field yields no event at all.
            val allowOrientationChange =
                params["allowOrientationChange"]?.toBooleanStrictOrNull() ?: return null
            val forceOrientation =
                MraidOrientation.from(params["forceOrientation"]) ?: return null

            return SetOrientationProperties(allowOrientationChange, forceOrientation)
        }

        private fun getQueryParams(uri: Uri): Map<String, String> =
            mutableMapOf<String, String>().apply {
                // A repeated key is merged into one comma-joined value, so url=a&url=b becomes
                // "a,b" and is later parsed as a single URI.
                uri.queryParameterNames.forEach {
                    set(
                        it,
                        TextUtils.join(",", uri.getQueryParameters(it)),
                    )
                }
            }

        /**
         * Compares the value with the key of MainMedia and of Cta. Any other value maps to null.
         */
        private fun toClickElement(value: String): AdnClickElement? {
            when (value) {
                AdnClickElement.MainMedia.key -> return AdnClickElement.MainMedia
                AdnClickElement.Cta.key -> return AdnClickElement.Cta
            }
            return null
        }
    }
}
