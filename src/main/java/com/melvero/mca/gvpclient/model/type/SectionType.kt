package com.melvero.mca.gvpclient.model.type

import android.os.Parcel
import android.os.Parcelable

/**
 * Content section kinds, each with an integer code and a category name, passable through Android
 * Parcels. A parcel carries only the constant name, and CREATOR rebuilds it with valueOf, so
 * renaming a constant breaks reading older parcels. Both lookups return null on no match, leaving
 * the fallback to the extension functions.
 */
enum class SectionType(val value: Int, val categoryName: String? = null) : Parcelable {
    UNDEFINED(0, "undefined"),
    FAVORITE(1, "favorite"),
    WATCHING(2, "watching"),
    COMPLETED(3, "completed"),
    RENTALS(4, "rentals"),
    AVAILABLE_RECORDINGS(5, "availableRecordings"),
    SCHEDULED_RECORDINGS(6, "scheduledRecordings"),
    SHARED_WITH_ME(7, "sharedWithMe"),
    MY_SHARES(8, "sharedByMe"),
    EDITORIALS(9, "editorials"),
    LIVE_NOW(10, "liveNow"),
    CATEGORY(11, "category"),
    PROMOS(12, "promos");

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the enum name, not value or categoryName; createFromParcel depends on this.
        dest.writeString(this.name)
    }

    fun isRecordingSection(): Boolean{
        return this == AVAILABLE_RECORDINGS || this == SCHEDULED_RECORDINGS
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SectionType> = object : Parcelable.Creator<SectionType> {
            override fun newArray(size: Int): Array<SectionType?> = arrayOfNulls(size)

            // Throws if the string is null or is not a constant name.
            override fun createFromParcel(parcel: Parcel): SectionType = valueOf(parcel.readString()!!)
        }

        fun fromInt(value: Int?): SectionType? = values().firstOrNull { it.value == value }

        /**
         * Exact, case-sensitive match on categoryName: "sharedByMe" gives MY_SHARES, while
         * "SharedByMe" gives null.
         */
        fun fromString(value: String?): SectionType? = values().firstOrNull { it.categoryName == value }
    }
}
