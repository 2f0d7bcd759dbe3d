/*
 * Holds three tri-state privacy flags, loaded from SharedPrefsCache at construction, where null
 * means the key was never stored. Each setter acts only when the value changes: it writes the
 * cache, updates the property, then passes every listener a PrivacySnapshot of all three flags.
 * Going from null to any value counts as a change.
 */
package io.privonor.wave

class PrivacyPreferences internal constructor(private val sharedPrefRepository: SharedPrefsCache) {
    /**
     * A set, so adding the same listener instance twice registers it only once.
     */
    private val listeners = mutableSetOf<(PrivacySnapshot) -> Unit>()
    var doNotSell: Boolean? = if (sharedPrefRepository.contains("io.privonor.wave.DO_NOT_SELL_PREFERENCE")) {
        sharedPrefRepository.getBoolean("io.privonor.wave.DO_NOT_SELL_PREFERENCE", false)
    } else {
        null
    }
        private set

    var coppa: Boolean? = if (sharedPrefRepository.contains("io.privonor.wave.COPPA_PREFERENCE")) {
        sharedPrefRepository.getBoolean("io.privonor.wave.COPPA_PREFERENCE", false)
    } else {
        null
    }
        private set

    var hasUserConsent: Boolean? = if (sharedPrefRepository.contains("io.privonor.wave.HAS_USER_CONSENT_PREFERENCE")) {
        sharedPrefRepository.getBoolean("io.privonor.wave.HAS_USER_CONSENT_PREFERENCE", false)
    } else {
        null
    }
        private set

    fun addListener(listener: (PrivacySnapshot) -> Unit) {
        listeners.add(listener)
    }

    fun setDoNotSell(value: Boolean) {
        // Boolean? compared with Boolean: null != false, so a first setDoNotSell(false) is stored
        // and notified.
        if (doNotSell != value) {
            sharedPrefRepository.putBoolean("io.privonor.wave.DO_NOT_SELL_PREFERENCE", value)
            doNotSell = value
            notifyListeners()
        }
    }

    fun setHasUserConsent(value: Boolean) {
        if (hasUserConsent != value) {
            sharedPrefRepository.putBoolean("io.privonor.wave.HAS_USER_CONSENT_PREFERENCE", value)
            hasUserConsent = value
            notifyListeners()
        }
    }

    fun setCoppa(value: Boolean) {
        if (coppa != value) {
            sharedPrefRepository.putBoolean("io.privonor.wave.COPPA_PREFERENCE", value)
            coppa = value
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        // The snapshot is built after the property update, so listeners see the new value together
        // with the other two current flags.
        val privacySnapshot = PrivacySnapshot(doNotSell = doNotSell, coppa = coppa, hasUserConsent = hasUserConsent)
        for (listener in listeners) {
            listener(privacySnapshot)
        }
    }
}
