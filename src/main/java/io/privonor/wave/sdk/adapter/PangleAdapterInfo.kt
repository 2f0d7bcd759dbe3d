package io.privonor.wave.sdk.adapter

/** The Pangle adapter's settings of the retired [io.privonor.wave.sdk.PrivonorWave].enablePangleAdapter API. */
class PangleAdapterInfo
