package io.privonor.wave

import io.privonor.wave.sdk.PrivonorUserProfile

/** The user as the app describes it: the user id (kept in preferences) and the targeting profile. */
class BannerFactory internal constructor(private val sharedPref: SharedPrefsCache) {
    /**
     * Volatile, so a profile set on one thread is seen on others. Only setUserProfile writes it.
     */
    @Volatile
    var userProfile: PrivonorUserProfile? = null
        private set

    /**
     * The id is kept in preferences and outlasts the process; the profile is kept only in memory.
     */
    fun setUserId(userId: String) = sharedPref.putString(KEY_USER_ID, userId)

    fun userId(): String? = sharedPref.getString(KEY_USER_ID)

    fun getUserId() = userId()

    fun setUserProfile(profile: PrivonorUserProfile?) {
        userProfile = profile
    }

    private companion object {
        const val KEY_USER_ID = "io.privonor.wave.USER_ID"
    }
}
