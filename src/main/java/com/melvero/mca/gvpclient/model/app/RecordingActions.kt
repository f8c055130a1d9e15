/*
 * Carries fourteen boolean action flags, all false by default, and makes them Parcelable so they
 * can be passed through Android intents or bundles. writeToParcel stores each flag as an int of 1
 * or 0 in declaration order. The nested Creator reads them back in that same order and treats any
 * nonzero int as true. Only protect and unprotect are var, so those two can change after
 * construction.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

/**
 * Defines the allowed actions for a [Recording] element.
 */
data class RecordingActions(val detail: Boolean = false,
                            val play: Boolean = false,
                            val seriesDetail: Boolean = false,
                            var protect: Boolean = false,
                            var unprotect: Boolean = false,
                            val delete: Boolean = false,
                            val deleteSeries: Boolean = false,
                            val deleteEpisode: Boolean = false,
                            val cancel: Boolean = false,
                            val cancelSeries: Boolean = false,
                            val cancelEpisode: Boolean = false,
                            val rec: Boolean = false,
                            val recSeries: Boolean = false,
                            val recEpisode: Boolean = false) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the positional constructor arguments in createFromParcel, so adding,
     * removing or reordering a flag means changing both places together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (detail) 1 else 0)
        dest.writeInt(if (play) 1 else 0)
        dest.writeInt(if (seriesDetail) 1 else 0)
        dest.writeInt(if (protect) 1 else 0)
        dest.writeInt(if (unprotect) 1 else 0)
        dest.writeInt(if (delete) 1 else 0)
        dest.writeInt(if (deleteSeries) 1 else 0)
        dest.writeInt(if (deleteEpisode) 1 else 0)
        dest.writeInt(if (cancel) 1 else 0)
        dest.writeInt(if (cancelSeries) 1 else 0)
        dest.writeInt(if (cancelEpisode) 1 else 0)
        dest.writeInt(if (rec) 1 else 0)
        dest.writeInt(if (recSeries) 1 else 0)
        dest.writeInt(if (recEpisode) 1 else 0)
    }

    class Creator : Parcelable.Creator<RecordingActions> {
        override fun createFromParcel(source: Parcel): RecordingActions {
            // Reads by position, so the nth readInt fills the nth parameter; for example, a parcel
            // starting 0, 1 gives detail false and play true.
            return RecordingActions(source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<RecordingActions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordingActions> = Creator()
    }
}
