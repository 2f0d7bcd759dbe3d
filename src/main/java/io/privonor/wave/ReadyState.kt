package io.privonor.wave

import android.os.Parcel
import android.os.Parcelable

/**
 * State in which the install prompt of the ad is shown.
 */
object ReadyState : WaveParcelable(Creative.INSTALL_PROMPT) {

    @JvmField
    val CREATOR: Parcelable.Creator<ReadyState> = ParcelCreator()

    override fun toString(): String = "ReadyState"

    override fun describeContents(): Int = 0

    /**
     * Writes an int that createFromParcel reads back and drops, because the object itself is the
     * state.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<ReadyState> {
        override fun createFromParcel(parcel: Parcel): ReadyState {
            parcel.readInt()
            // Returns the singleton, so identity checks against ReadyState still hold after
            // unparceling.
            return ReadyState
        }

        override fun newArray(size: Int): Array<ReadyState?> = arrayOfNulls(size)
    }
}
