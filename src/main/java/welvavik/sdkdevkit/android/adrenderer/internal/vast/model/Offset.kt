/*
 * Represents a point in playback either as a percentage or as a time in milliseconds, and makes
 * both forms Parcelable. Each subclass writes exactly one number and reads it back through its own
 * CREATOR. No marker of the subclass is written, so whoever reads the parcel must already know
 * which subclass was parcelled and use that subclass's CREATOR.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

internal sealed class Offset private constructor(): Parcelable {

    /**
     * The value is stored as given; nothing here keeps it within 0..100.
     */
    class Percents(
        val percents: Int,
    ) : Offset() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(percents)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Percents> = Creator()
        }

        class Creator : Parcelable.Creator<Percents> {
            override fun createFromParcel(parcel: Parcel): Percents {
                return Percents(parcel.readInt())
            }

            override fun newArray(size: Int) = arrayOfNulls<Percents?>(size)
        }
    }

    class Time(
        val millis: Long
    ) : Offset() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written as a long so the full millisecond range survives; Creator reads it back with
            // readLong.
            parcel.writeLong(millis)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Time> = Creator()
        }

        class Creator : Parcelable.Creator<Time> {
            override fun createFromParcel(parcel: Parcel): Time {
                return Time(parcel.readLong())
            }

            override fun newArray(size: Int) = arrayOfNulls<Time?>(size)
        }
    }
}
