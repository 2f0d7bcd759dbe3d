/*
 * Pairs a resource string with its creative type and parcels both as two strings, with the type
 * stored by its enum name.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

internal class StaticResource(
    val resource: String,
    val creativeType: CreativeType,
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order matters: Creator reads the resource first, then the type name.
        parcel.writeString(resource)
        parcel.writeString(creativeType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaticResource> = Creator()
    }

    class Creator : Parcelable.Creator<StaticResource> {
        override fun createFromParcel(parcel: Parcel): StaticResource {
            return StaticResource(
                resource = parcel.readString() as String,
                creativeType = CreativeType.valueOf(parcel.readString() as String)
            )
        }

        override fun newArray(size: Int): Array<StaticResource?> {
            return arrayOfNulls(size)
        }

    }
}
