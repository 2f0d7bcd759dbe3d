package io.privonor.wave

/** A VAST ad's document could not be turned into an ad. */
class VastParsingException : Exception("Vast parsing failed")
