/*
 * Maps each tracking event kind to the string name it carries, each prefixed with "sdk_".
 */
package io.voodoo.adn.sdk.internal.service.tracker

internal enum class TrackingEventName(val value: String) {
    AD_LOADED("sdk_loaded"),
    AD_SHOWN("sdk_shown"),
    AD_CLICK("sdk_click"),
    AD_TRANSITION("sdk_transition"),
    AD_CLOSE("sdk_close"),
    AD_ERROR("sdk_error"),
}
