package io.privonor.wave.sdk

/** The user's targeting information that the app hands to [PrivonorWave.setUserProfile]. */
class PrivonorUserProfile
