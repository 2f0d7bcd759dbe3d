package io.privonor.wave

/** The size a VAST media file or companion declares: the same shape as a screen size. */
typealias Dimensions = ScreenSize2
