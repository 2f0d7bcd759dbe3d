/*
 * A singleton parcelable state whose parcel form is a single int. writeToParcel always writes 1,
 * and the creator reads that int, discards it and returns the same object, so unparcelling never
 * creates a new instance.
 */
package io.privonor.wave

import android.os.Parcel
import android.os.Parcelable

object PlayingState : WaveParcelable(Creative.MAIN) {

    @JvmField
    val CREATOR: Parcelable.Creator<PlayingState> = ParcelCreator()

    override fun hashCode(): Int {
        return 1096213451
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayingState) return false
        return true
    }

    override fun toString(): String = "MainViewState"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The value carries no data; it only gives the creator exactly one int to consume.
        dest.writeInt(if (true) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<PlayingState> {
        override fun createFromParcel(parcel: Parcel): PlayingState {
            // The int is read so that the parcel position moves past what writeToParcel wrote.
            @Suppress("UNUSED_VARIABLE")
            val caseCode = parcel.readInt()
            return PlayingState
        }

        override fun newArray(size: Int): Array<PlayingState?> = arrayOfNulls(size)
    }
}
