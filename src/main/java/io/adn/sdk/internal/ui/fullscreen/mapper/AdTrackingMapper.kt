/*
 * Turns click and post-click records into string-keyed macro maps for tracking. buildClickMacros
 * returns an empty map for a null receiver and otherwise adds optional fields only when they are
 * present. buildPostClickMacros always writes all five keys, URL-encoding the page URL or leaving
 * it empty when it is null.
 */
package io.adn.sdk.internal.ui.fullscreen.mapper

import io.adn.sdk.internal.common.utils.urlEncode
import io.adn.sdk.internal.domain.model.ad.ClickData
import io.adn.sdk.internal.domain.model.ad.PostClickData

internal fun ClickData?.buildClickMacros(): Map<String, String> = mutableMapOf<String, String>().apply {
    this@buildClickMacros?.let { clickData ->
        clickData.assetId?.let { put(key = "asset_id", value = it) }
        clickData.assetType?.let { put(key = "asset_type", value = it) }
        put(key = "automatic_redirection", value = clickData.isAutomatic.toString())
        put(key = "external_redirection", value = clickData.isExternalRedirection.toString())
        // Element and coordinates are left out for automatic redirections, even when they are set
        // on the click data.
        if (!clickData.isAutomatic) {
            clickData.clickedElement?.let { put(key = "clicked_element", value = it.key) }
            clickData.clickCoordinates?.let { coordinates ->
                put(key = "click_coordinate_x", value = coordinates.x.toString())
                put(key = "click_coordinate_y", value = coordinates.y.toString())
            }
        }
        clickData.timeSinceShow?.let { put(key = "time_since_show", value = it.toString()) }
    }
}

internal fun PostClickData.buildPostClickMacros(): Map<String, String> = buildMap {
    put(key = "event_name", value = name)
    put(key = "click_index", value = sessionIndex.toString())
    put(key = "page_index", value = pageIndex.toString())
    put(key = "page_url", value = url?.urlEncode().orEmpty())
    put(key = "time_spent", value = timeSpent.toString())
}
