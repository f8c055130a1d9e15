/*
 * Models a programme's airing window as start and end times in UTC seconds, where zero means
 * unset. It is parcelled as two longs. Extension functions format the window for display and
 * compare it with the server clock to decide whether it is upcoming, on now or expired.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.app.AiringState.EXPIRED
import com.melvero.mca.gvpclient.model.app.AiringState.ON_NOW
import com.melvero.mca.gvpclient.model.app.AiringState.UNKNOWN
import com.melvero.mca.gvpclient.model.app.AiringState.UPCOMING
import app.config.GVPConfiguration
import app.catalog5.TimeFormatter.formatDateTime
import app.catalog5.TimeFormatter.formatTime

/**
 * A UTC (Zulu) time in seconds.
 */
typealias ZULU = Long

data class Emission(
        val start: ZULU = 0L,
        val end: ZULU = 0L
): Parcelable {

    /**
     * Reads start and then end, the same order that writeToParcel writes them; changing either
     * order swaps the values.
     */
    companion object CREATOR : Parcelable.Creator<Emission> {
        override fun createFromParcel(parcel: Parcel): Emission {
            return Emission(
                start = parcel.readLong(),
                end = parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Emission?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(start)
            writeLong(end)
        }
    }

    override fun describeContents(): Int { return 0 }
}

/**
 * Tiempo de emisión del programa
 */
fun Emission.getEmissionDate(): String =
    if (end==0L) {
        // An end of zero means no end time, so only the start date and time are shown; otherwise
        // the result is "start date-time" followed by "-end time", lowercased as a whole.
        start.formatDateTime().lowercase()
    } else {
        "${start.formatDateTime()}-${end.formatTime()}".lowercase()
    }

/**
 * A null emission falls through to the elvis operator and gives UNKNOWN.
 */
val Emission?.airingState:AiringState get() =
    this?.let { emission ->
        val now = GVPConfiguration.serverTimeSeconds
        // Destructuring uses the data class's component functions in declaration order, start
        // first and then end.
        emission.let { (start, end) ->
            // Without both bounds the airing state cannot be determined
            if (start == 0L || end == 0L) {
                UNKNOWN
            } else {
                // Start is inclusive and end exclusive: with start=100 and end=200, now=100 is
                // ON_NOW and now=200 is EXPIRED.
                when {
                    now<end && start<=now -> ON_NOW
                    now<start -> UPCOMING
                    now>=end -> EXPIRED
                    else -> UNKNOWN
                }
            }
        }
    } ?: UNKNOWN
