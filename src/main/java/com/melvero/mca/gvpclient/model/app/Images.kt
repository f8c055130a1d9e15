/*
 * Holds one optional URL for each image role and is Parcelable, so it can be passed between
 * Android components. getImageUrl returns the URL for a given ImageType. writeToParcel and
 * Creator.createFromParcel must handle the nine fields in the same order, because createFromParcel
 * reads them back one after another into the positional constructor arguments.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.type.ImageType

data class Images(
        @JvmField var videoFrameUrl: String? = null,
        @JvmField var coverImageUrl: String? = null,
        @JvmField var bannerImageUrl: String? = null,
        @JvmField var portraitCoverImageUrl: String? = null,
        @JvmField var logoImageUrl: String? = null,
        @JvmField var iconImageUrl: String? = null,
        @JvmField var landscapeCoverImageUrl: String? = null,
        @JvmField var backgroundImageUrl: String? = null,
        @JvmField var landscapeArtUrl: String? = null
) : Parcelable {

    /**
     * Returns 0 because no special content, such as file descriptors, is written.
     */
    override fun describeContents(): Int = 0

    /**
     * ImageType values with no field here, such as UNKNOWN or ORIGINAL_COVER, return an empty
     * string. An unset field of a listed type returns null, so callers may get either value when
     * no URL is available.
     */
    fun getImageUrl(type: ImageType) : String? {
        return when (type) {
            ImageType.BANNER -> bannerImageUrl
            ImageType.COVER -> coverImageUrl
            ImageType.VIDEOFRAME -> videoFrameUrl
            ImageType.ICON -> iconImageUrl
            ImageType.LOGO -> logoImageUrl
            ImageType.PORTRAIT_ART -> portraitCoverImageUrl
            ImageType.LANDSCAPE_COVER -> landscapeCoverImageUrl
            ImageType.BACKGROUND -> backgroundImageUrl
            ImageType.LANDSCAPE_ART -> landscapeArtUrl
            else -> ""
        }
    }

    /**
     * This write order is the read order in createFromParcel. Inserting or moving one field would
     * shift every later value into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(videoFrameUrl)
            writeString(coverImageUrl)
            writeString(bannerImageUrl)
            writeString(portraitCoverImageUrl)
            writeString(logoImageUrl)
            writeString(iconImageUrl)
            writeString(landscapeCoverImageUrl)
            writeString(backgroundImageUrl)
            writeString(landscapeArtUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Images> = Creator()
    }

    class Creator : Parcelable.Creator<Images> {
        override fun createFromParcel(parcel: Parcel): Images = Images(parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<Images?> = arrayOfNulls(size)
    }
}
