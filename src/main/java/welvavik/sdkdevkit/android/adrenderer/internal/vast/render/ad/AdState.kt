/*
 * Holds everything needed to rebuild an ad controller: linear, optional companion and tracker
 * state, plus an optional currentAdPart flag. It writes itself to an Android Parcel by hand, and
 * CREATOR reads the fields back in exactly the same order. Each nullable field is preceded by an
 * int presence marker.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionState
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear.LinearState

internal class AdState(
    val linearState: LinearState,
    val companionState: CompanionState?,
    val adVastTrackerState: AdVastTrackerState,
    val currentAdPart: Boolean? = null
) : Parcelable {
    /**
     * Returns 0 to report that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        linearState.writeToParcel(out, flags)
        // Writes 0 when absent, or 1 followed by the companion's data, so the reader knows whether
        // to parse a CompanionState.
        companionState?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
        adVastTrackerState.writeToParcel(out, flags)
        // A Boolean takes two ints: presence, then value. For example, currentAdPart true writes
        // 1, 1; false writes 1, 0; null writes only 0.
        currentAdPart?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdState> {
            override fun createFromParcel(source: Parcel): AdState {
                // The argument order must mirror writeToParcel, because each read consumes the
                // next values in the parcel.
                return AdState(
                    LinearState.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null
                    else parcelableCreator<CompanionState>().createFromParcel(source),
                    AdVastTrackerState.CREATOR.createFromParcel(source),
                    if (source.readInt() == 0) null
                    else source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<AdState?> {
                return arrayOfNulls(size)
            }

        }
    }
}
