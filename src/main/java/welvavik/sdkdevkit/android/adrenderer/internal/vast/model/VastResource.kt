/*
 * Wraps one of three resource kinds, static, iframe or HTML, so callers can handle them through
 * one sealed type and pass them in a Parcel. No subclass writes anything of its own: writeToParcel
 * hands the parcel to the wrapped resource, and Creator rebuilds that resource through its own
 * CREATOR, so the parcel layout is exactly the wrapped resource's. No marker of the kind is
 * written, so the reader must pick the matching subclass CREATOR.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.model

import android.os.Parcel
import android.os.Parcelable

internal sealed class VastResource private constructor(): Parcelable {

    class Static(
        val resource: StaticResource
    ): VastResource() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Flags are passed through unchanged, so the wrapped resource sees the same write
            // context.
            resource.writeToParcel(parcel, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Static> = Creator()
        }

        class Creator : Parcelable.Creator<Static> {
            override fun createFromParcel(parcel: Parcel): Static {
                // Reads with StaticResource.CREATOR, mirroring how writeToParcel wrote the wrapped
                // StaticResource.
                return Static(resource = StaticResource.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Static?> {
                return arrayOfNulls(size)
            }
        }
    }

    class IFrame(
        val resource: IFrameResource
    ): VastResource() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            resource.writeToParcel(parcel, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<IFrame> = Creator()
        }

        class Creator : Parcelable.Creator<IFrame> {
            override fun createFromParcel(parcel: Parcel): IFrame {
                // Relies on IFrameResource.CREATOR reading back exactly what its writeToParcel
                // wrote.
                return IFrame(resource = IFrameResource.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<IFrame?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Html(
        val resource: HtmlResource
    ): VastResource() {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            resource.writeToParcel(parcel, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Html> = Creator()
        }

        class Creator : Parcelable.Creator<Html> {
            override fun createFromParcel(parcel: Parcel): Html {
                // Same delegation as the other kinds, here through HtmlResource.CREATOR.
                return Html(resource = HtmlResource.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<Html?> {
                return arrayOfNulls(size)
            }
        }
    }
}
