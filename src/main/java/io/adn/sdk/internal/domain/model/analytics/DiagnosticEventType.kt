/*
 * Maps each diagnostic event kind to the name string used for its events; the builder appends
 * suffixes such as _start, _success or _failure to this value.
 */
package io.adn.sdk.internal.domain.model.analytics

internal enum class DiagnosticEventType(val value: String) {
    AdTokenGeneration("ad_token_generation"),
    AdLoading("ad_loading"),
    AdRequest("ad_request"),
    AdClick("ad_click"),
    AdShow("ad_show"),
    AdDestroyed("ad_destroyed"),
    AdReadyForInteraction("ad_ready_for_interaction"),
    SceneLoading("scene_loading"),
    SceneShow("scene_show"),
    SceneSkipped("scene_skipped"),
    OmidInit("omid_initializer"),
    OmidScriptDownload("omid_script_download"),
    OmidSession("omid_session"),
    PrivacyInit("privacy_initializer"),
    InitApiCall("init_api_call"),
    TrackerSend("tracker_send")
}
