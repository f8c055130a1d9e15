/*
 * Logo with an id, image URL and title that serves as a LogoItem and can be passed through an
 * Android Parcel.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

import com.melvero.mca.gvpclient.model.interfaces.LogoItem

data class Logo(
    override var id: Long = 0L,
    var imageUrl: String = "",
    var title: String = ""
) : LogoItem, Parcelable {

    override val logoImageUrl: String
        get() = imageUrl

    override fun describeContents(): Int = 0

    /**
     * Writes id, imageUrl and title in this order, and createFromParcel must read them back in the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(id)
            writeString(imageUrl)
            writeString(title)
        }
    }

    companion object CREATOR : Parcelable.Creator<Logo> {
        /**
         * Throws if either string read back is null, because of the non-null assertions.
         */
        override fun createFromParcel(parcel: Parcel) = Logo(
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<Logo?> = arrayOfNulls(size)
    }

}
