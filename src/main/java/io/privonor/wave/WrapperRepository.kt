package io.privonor.wave

/** The wrapper SDK (e.g. a game engine plugin) that calls this one, as the app set it; kept in preferences. */
class WrapperRepository internal constructor(private val sharedPref: SharedPrefsCache) {
    val source: String? get() = sharedPref.getString(KEY_NAME)
    val version: String? get() = sharedPref.getString(KEY_VERSION)

    fun wrapperName() = source

    fun wrapperVersion() = version

    /**
     * Both values are written together. source and version read preferences on every access.
     */
    fun setWrapper(name: String, version: String) {
        sharedPref.putString(KEY_NAME, name)
        sharedPref.putString(KEY_VERSION, version)
    }

    private companion object {
        const val KEY_NAME = "io.privonor.wave.WRAPPER_NAME"
        const val KEY_VERSION = "io.privonor.wave.WRAPPER_VERSION"
    }
}
