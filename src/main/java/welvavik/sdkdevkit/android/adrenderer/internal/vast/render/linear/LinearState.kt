package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.linear

import android.os.Parcel
import android.os.Parcelable
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.Linear

/** The video part's state: what is left of it to play and track, where it stands, and whether it is muted. */
internal class LinearState(
    val linear: Linear,
    val positionMillis: Long,
    val mute: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel. mute is stored as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(linear, flags)
        out.writeLong(positionMillis)
        out.writeInt(if (mute) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinearState> {
            // readParcelable with only a ClassLoader is deprecated from API 33.
            @Suppress("DEPRECATION")
            override fun createFromParcel(source: Parcel): LinearState = LinearState(
                source.readParcelable(Linear::class.java.classLoader)!!,
                source.readLong(),
                source.readInt() != 0
            )

            override fun newArray(size: Int): Array<LinearState?> = arrayOfNulls(size)
        }
    }
}
