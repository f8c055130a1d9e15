/*
 * Holds four content flags and makes them Parcelable by writing each one as an int, 1 for true and
 * 0 for false.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class Tag to store favorite, completed, watched and follow properties
 */
data class Tags(var favorite: Boolean = false, var watched: Boolean = false,
		var completed: Boolean = false, var follow: Boolean = false) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(if (favorite) 1 else 0)
		dest.writeInt(if (watched) 1 else 0)
		dest.writeInt(if (completed) 1 else 0)
		dest.writeInt(if (follow) 1 else 0)
	}

	class Creator : Parcelable.Creator<Tags> {
		/**
		 * Reads the four ints in the order writeToParcel wrote them, so changing either order
		 * would swap flags; any nonzero value reads as true.
		 */
		override fun createFromParcel(parcel: Parcel): Tags {
			return Tags(
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0,
					parcel.readInt() != 0)
		}

		override fun newArray(size: Int): Array<Tags?> {
			return arrayOfNulls(size)
		}

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Tags> = Creator()
	}
}
