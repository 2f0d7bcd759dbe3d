package io.privonor.wave.sdk.adapter

/** The Vungle adapter's settings of the retired [io.privonor.wave.sdk.PrivonorWave].enableVungleAdapter API. */
class VungleAdapterInfo
