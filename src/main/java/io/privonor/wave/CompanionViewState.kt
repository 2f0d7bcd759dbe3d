/*
 * A stateless singleton creative state that can cross a Parcel. Writing emits a single int marker,
 * and the creator reads and discards that int and hands back the same object, so a round trip
 * always yields the singleton. Equality holds only against this object, and the hash is a constant
 * to match.
 */
package io.privonor.wave

import android.os.Parcel
import android.os.Parcelable

object CompanionViewState : WaveParcelable(Creative.COMPANION) {

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is CompanionViewState -> true
            else -> false
        }
    }

    override fun hashCode(): Int {
        return 1375277480
    }

    override fun toString(): String {
        return "CompanionViewState"
    }

    @JvmField
    val CREATOR: Parcelable.Creator<CompanionViewState> = CompanionViewStateCreator()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        // The int written here must stay matched by the readInt in createFromParcel, or later
        // reads from the same Parcel would shift.
        out.writeInt(1)
    }

    class CompanionViewStateCreator : Parcelable.Creator<CompanionViewState> {
        override fun createFromParcel(parcel: Parcel): CompanionViewState {
            parcel.readInt()
            return CompanionViewState
        }

        override fun newArray(i: Int): Array<CompanionViewState?> {
            return arrayOfNulls(i)
        }
    }
}
