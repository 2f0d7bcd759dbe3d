/*
 * Sealed base type carrying a Creative payload, both Serializable and Parcelable.
 */
package io.privonor.wave

import android.os.Parcelable
import java.io.Serializable

sealed class WaveParcelable(val payload: Creative): Serializable, Parcelable
