package io.privonor.wave.sdk

/** A listener of the retired enable*Adapter API. */
interface PrivonorAdapterListener
