package io.privonor.wave

/** A tracking event of an ad with its URL ready to be fired. */
class ProcessedTrackingEvent(val name: String, val url: String)
