/*
 * Wraps an HTML resource string as a Parcelable; writeToParcel stores only the string, and CREATOR
 * rebuilds the object from it.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

internal class HtmlResource(val resource: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(resource)
    }

    class Creator : Parcelable.Creator<HtmlResource> {

        /**
         * Throws if the parcel yields null, since resource is non-null.
         */
        override fun createFromParcel(source: Parcel) = HtmlResource(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<HtmlResource>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HtmlResource> = Creator()
    }
}
