package com.mibefen.unity.mediation.utils

import android.util.Log

/** The Unity plugin's log (tag "MibeFenUnity"). */
object Logger {
    private const val TAG = "MibeFenUnity"

    /**
     * Every level always logs here; isPublisherRunOnDebug is not consulted.
     */
    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
