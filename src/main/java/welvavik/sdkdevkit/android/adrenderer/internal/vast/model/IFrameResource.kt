/*
 * Same Parcelable pattern for an iframe resource string: the string is the only parcelled field,
 * read back through CREATOR.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

internal class IFrameResource(val resource: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resource)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<IFrameResource> = Creator()
    }

    class Creator : Parcelable.Creator<IFrameResource> {

        /**
         * The non-null assertion throws if the parcel yields no string.
         */
        override fun createFromParcel(source: Parcel) = IFrameResource(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<IFrameResource>(size)
    }

}
