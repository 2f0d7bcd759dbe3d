package io.privonor.wave

import android.util.Log

/**
 * Traces the steps of the OM sessions in the debug log.
 */
internal object OmTracer {
    private const val TAG = "PrivonorOM"

    /**
     * Logs at debug level under the single tag, so filtering on PrivonorOM shows every step.
     */
    fun trace(step: String) {
        Log.d(TAG, step)
    }
}
