/*
 * Makes a set of Emission lists, grouped as past, now and future, Parcelable. writeToParcel and
 * createFromParcel must handle the three lists in the same order, or every later read is
 * misaligned. Each list is sent as an Int count followed by that many records, and Emission itself
 * writes and reads each record.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

data class Emissions(
    val past : List<Emission> = emptyList(),
    val now : List<Emission> = emptyList(),
    val future : List<Emission> = emptyList()
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Example: a past list of 2, an empty now list and a future list of 1 are written as 2,
        // two records, 0, 1, one record. The count tells the reader where each list ends.
        dest.writeInt(past.size)
        for (emission in past) {
            emission.writeToParcel(dest, flags)
        }
        dest.writeInt(now.size)
        for (emission in now) {
            emission.writeToParcel(dest, flags)
        }
        dest.writeInt(future.size)
        for (emission in future) {
            emission.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Emissions> {
        override fun createFromParcel(parcel: Parcel): Emissions {
            val pastSize = parcel.readInt()
            val past = mutableListOf<Emission>()
            for (i in 0 until pastSize) {
                past.add(Emission.CREATOR.createFromParcel(parcel))
            }
            val nowSize = parcel.readInt()
            val now = mutableListOf<Emission>()
            for (i in 0 until nowSize) {
                now.add(Emission.CREATOR.createFromParcel(parcel))
            }
            val futureSize = parcel.readInt()
            val future = mutableListOf<Emission>()
            for (i in 0 until futureSize) {
                future.add(Emission.CREATOR.createFromParcel(parcel))
            }
            return Emissions(past, now, future)
        }

        override fun newArray(size: Int): Array<Emissions?> = arrayOfNulls(size)
    }
}
