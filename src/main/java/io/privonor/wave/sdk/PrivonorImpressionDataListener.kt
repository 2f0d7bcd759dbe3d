package io.privonor.wave.sdk

/** An impression-data listener of the retired impression-data API. */
interface PrivonorImpressionDataListener
