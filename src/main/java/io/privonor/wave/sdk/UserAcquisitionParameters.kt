package io.privonor.wave.sdk

/** The app's user-acquisition parameters, handed to [PrivonorWave.setUAParameters]. */
class UserAcquisitionParameters
