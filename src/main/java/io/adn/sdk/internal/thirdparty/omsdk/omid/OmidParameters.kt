/*
 * Shared constants: the measurement JavaScript location, a fallback file name, and the partner
 * name.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

internal const val OMID_SDK_JS_URL =
    "https://framework.sdk.example/omid/android/1.5.2/omsdk-v1.js"

internal const val FALLBACK_OMID_SDK_JS_FILE_NAME = "omsdk-v1.js"

internal const val PARTNER_NAME = "Acmeio"
