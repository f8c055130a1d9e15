package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable

import app.catalog5.toTerminologyCode

/**
 * Models a resume point.
 */
data class Resume(val time: Int = -1, val audioIsoCode: String? = null, val subtitleIsoCode: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is time, audio, subtitle; createFromParcel reads in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(time)
        dest.writeString(audioIsoCode)
        dest.writeString(subtitleIsoCode)
    }

    class Creator : Parcelable.Creator<Resume> {
        override fun createFromParcel(parcel: Parcel): Resume {
            // readString may yield null, which the nullable language fields accept.
            return Resume(parcel.readInt(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<Resume?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Resume> = Creator()
    }
}

/**
 * Converts the audio and subtitle language codes to ISO 639-2/T terminology codes.
 */
fun Resume.convertLanguageToIsoCode3T(): Resume = copy(
        audioIsoCode = audioIsoCode?.toTerminologyCode(),
        subtitleIsoCode = subtitleIsoCode?.toTerminologyCode()

)

/** Returns the resume time, or -1 when there is no resume. */
fun Resume?.getTime(): Int {
    // A null receiver reports -1, the same value as the default time.
    return if (this != null) {
        this.time
    } else {
        -1
    }
}
