package io.privonor.wave

/** The log keys as the VAST parser names them. */
object LogParam {
    val AdId = LogKeys.AdId
    val Url = LogKeys.URL
}
