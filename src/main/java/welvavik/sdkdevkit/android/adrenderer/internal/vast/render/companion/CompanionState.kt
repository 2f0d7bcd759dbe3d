/*
 * Wraps a companion as a Parcelable snapshot, so controller state can survive saving and
 * restoring.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Companion

@Parcelize
class CompanionState(val companion: Companion): Parcelable
