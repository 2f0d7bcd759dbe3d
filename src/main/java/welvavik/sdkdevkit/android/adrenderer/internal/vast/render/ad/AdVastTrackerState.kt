/*
 * Carries the four VAST tracking URL lists across a Parcel: impressions, close, errors and clicks.
 * Any list may be null, meaning nothing remains to send for that event. The lists are written and
 * read back in the same fixed order.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad

import android.os.Parcel
import android.os.Parcelable

internal class AdVastTrackerState(
    val impressions: List<String>?,
    val close: List<String>?,
    val errors: List<String>?,
    val clicks: List<String>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeStringList records a null list distinctly from an empty one, so
        // createStringArrayList restores null as null and an empty list as empty.
        out.writeStringList(impressions)
        out.writeStringList(close)
        out.writeStringList(errors)
        out.writeStringList(clicks)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdVastTrackerState> {
            // The read order must match the four writes above; swapping them would assign URLs to
            // the wrong events.
            override fun createFromParcel(source: Parcel): AdVastTrackerState {
                return AdVastTrackerState(
                    source.createStringArrayList(),
                    source.createStringArrayList(),
                    source.createStringArrayList(),
                    source.createStringArrayList()
                )
            }

            override fun newArray(size: Int): Array<AdVastTrackerState?> {
                return arrayOfNulls(size)
            }

        }
    }
}
