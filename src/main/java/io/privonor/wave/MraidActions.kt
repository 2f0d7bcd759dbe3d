package io.privonor.wave

/**
 * The scripts by which the SDK drives `window.mraidbridge` of assets/privonor/mraid.js.
 */
internal object MraidActions {

    private const val BRIDGE = "window.mraidbridge"

    /** The page is loaded: the ad's `ready` listeners run. */
    fun setupScript(): String = "$BRIDGE.notifyReady();"

    fun viewableScript(viewable: Boolean): String = "$BRIDGE.setViewable($viewable);"

    /**
     * The value goes into single quotes unescaped, so a quote in it would break the script.
     */
    fun placementScript(placementType: PlacementType): String = "$BRIDGE.setPlacementType('${placementType.value}');"

    /**
     * The bridge takes these flags by position: sms, tel, calendar, storePicture, inlineVideo.
     */
    fun featuresScript(sms: Boolean, tel: Boolean, calendar: Boolean, storePicture: Boolean, inlineVideo: Boolean): String =
        "$BRIDGE.setSupports($sms, $tel, $calendar, $storePicture, $inlineVideo);"

    /**
     * Screen size first, then position and size, all in dp from JsBridge.
     */
    fun bridgeScript(bridge: JsBridge): String =
        "$BRIDGE.setScreenSize(${bridge.screenWidth}, ${bridge.screenHeight});" +
            "$BRIDGE.setCurrentPosition(${bridge.x}, ${bridge.y}, ${bridge.width}, ${bridge.height});"

    /** Answers the command that the ad sent, so that it may send the next one. */
    fun commandScript(command: String): String = "$BRIDGE.nativeCallComplete('$command');"
}
