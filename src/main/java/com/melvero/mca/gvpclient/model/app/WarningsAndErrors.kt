/*
 * Holds three visibility flags and implements Parcelable by hand; writeToParcel and Creator must
 * handle the same three ints in the same order, or the flags get swapped when read back.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

@Suppress("MemberVisibilityCanPrivate")
data class WarningsAndErrors(
        val isCanceledVisible: Boolean = false,
        val isNonPlayableVisible: Boolean = false,
        val isExpirationVisible: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flags are written as 1 or 0; reading treats any nonzero int as true.
        dest.writeInt(if (isCanceledVisible) 1 else 0)
        dest.writeInt(if (isNonPlayableVisible) 1 else 0)
        dest.writeInt(if (isExpirationVisible) 1 else 0)
    }

    class Creator : Parcelable.Creator<WarningsAndErrors> {
        override fun createFromParcel(parcel: Parcel): WarningsAndErrors {
            return WarningsAndErrors(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(i: Int): Array<WarningsAndErrors?> {
            return arrayOfNulls(i)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WarningsAndErrors> = Creator()
    }
}
