package io.privonor.wave.sdk.adapter

/** The Mintegral adapter's settings of the retired [io.privonor.wave.sdk.PrivonorWave].enableMintegralAdapter API. */
class MintegralAdapterInfo
