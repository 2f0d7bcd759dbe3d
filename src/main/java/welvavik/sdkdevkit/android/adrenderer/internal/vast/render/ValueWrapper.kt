package welvavik.sdkdevkit.android.adrenderer.internal.vast.render

/** A value in a fresh box: equal values still count as a change (e.g. seeking to 0 again on replay). */
class ValueWrapper<T>(val value: T)
