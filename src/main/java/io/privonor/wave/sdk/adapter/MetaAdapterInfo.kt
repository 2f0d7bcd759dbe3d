package io.privonor.wave.sdk.adapter

/** The Meta adapter's settings of the retired [io.privonor.wave.sdk.PrivonorWave].enableMetaAdapter API. */
class MetaAdapterInfo
