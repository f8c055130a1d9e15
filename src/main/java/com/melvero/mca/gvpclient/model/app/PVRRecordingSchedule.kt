/*
 * Holds one recording schedule as a mutable data class and lets it travel between Android
 * components as a Parcelable. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back by position in the same order. The two must change
 * together: adding, dropping or reordering a field on one side only shifts every later read.
 * Nullable values are preceded by an int flag of 1 or 0, and collections are preceded by their
 * size.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.interfaces.ContentItem
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import quality.VideoQuality

data class PVRRecordingSchedule(

        var idString: String = "",
        override var id: Long = idString.toLongOrNull() ?: 0,
        @JvmField var pvrStateType: PVRRecordingStateType = PVRRecordingStateType.NO_STATE,
        @JvmField var seriesId: Long = 0,
        @JvmField var startTime: Long = 0,
        var endTime: Long = 0,
        var recordingDuration: Int = 0,
        @JvmField var isEntireSeries: Boolean = false,
        var conflicted: Boolean = false,
        @JvmField var channelId: Long = 0,
        var channelName: String = "",
        var providerChannel: String = "",
        @JvmField var programId: Long = 0,
        @JvmField var programName: String = "",
        var seasonNumber: Int = 0,
        var episodeNumber: Int = 0,
        var isProtected: Boolean = false,
        var deleteTime: Long = 0L,
        var ageRating: String = "",
        var channelLogoUrl: String = "",
        var seriesName: String? = null,
        var resume: Resume? = null,
        var recordingSeriesPid: String = "",
        var isHomeBlocked: Boolean = false,
        var isFFRWBlockedInCDVR: Boolean = false,
        val deviceTypes: List<Long> = emptyList(),
        var castImage: Image? = null,
        var image: Image? = null,
        override val ageRatingId: Long? = null,
        override val year: Long = 0,
        var maxQualities: Map<String, VideoQuality> = emptyMap()

) : Item, Parcelable, ContentItem{

    /**
     * True for every state except NO_STATE.
     */
    fun isStateDefined() = pvrStateType != PVRRecordingStateType.NO_STATE

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest){
            writeString(idString)
            writeLong(id)
            // The enum is stored by its name and restored with valueOf, which throws
            // IllegalArgumentException for a name the enum does not have.
            writeString(pvrStateType.name)
            writeLong(seriesId)
            writeLong(startTime)
            writeLong(endTime)
            writeInt(recordingDuration)
            // Booleans are written as 1 or 0, and the reader turns them back with "!= 0".
            writeInt(if(isEntireSeries) 1 else 0)
            writeInt(if(conflicted) 1 else 0)
            writeLong(channelId)
            writeString(channelName)
            writeString(providerChannel)
            writeLong(programId)
            writeString(programName)
            writeInt(seasonNumber)
            writeInt(episodeNumber)
            writeInt(if(isProtected) 1 else 0)
            writeLong(deleteTime)
            writeString(ageRating)
            writeString(channelLogoUrl)
            writeString(seriesName)
            // Inside run, writeInt resolves to dest and writeToParcel to the Resume, so a flag of
            // 1 precedes the Resume's own data. A null resume writes only 0.
            resume?.run {
                writeInt(1)
                writeToParcel(dest, flags)
            } ?: writeInt(0)
            writeString(recordingSeriesPid)
            writeInt(if(isHomeBlocked) 1 else 0)
            writeInt(if(isFFRWBlockedInCDVR) 1 else 0)
            // The count comes first so the reader knows how many longs to read.
            writeInt(deviceTypes.size)
            deviceTypes.forEach { writeLong(it) }
            // writeSerializable takes a Serializable, so Image has to implement it for this call
            // to compile.
            writeSerializable(castImage)
            writeSerializable(image)
            // Uses the same presence flag as resume, so a null ageRatingId is told apart from a
            // real value.
            ageRatingId?.run {
                writeInt(1)
                writeLong(this)
            } ?: writeInt(0)
            writeLong(year)
            // Stores the quality info in the parcel "dest"
            writeInt(maxQualities.size)
            // Each entry is written as its key and then the VideoQuality name. A two-entry map
            // writes 2, key1, name1, key2, name2.
            maxQualities.forEach {
                writeString(it.key)
                writeString(it.value.name)
            }

        }
    }

    /**
     * Android finds the Parcelable creator through the static field named CREATOR, which this
     * named companion provides.
     */
    companion object CREATOR : Parcelable.Creator<PVRRecordingSchedule> {

        override fun createFromParcel(source: Parcel): PVRRecordingSchedule =
                with(source) {
                        // The arguments are positional and follow the write order. Every string
                        // except seriesName uses !!, so a null read in those slots throws
                        // NullPointerException.
                        PVRRecordingSchedule(
                                readString()!!,
                                readLong(),
                                PVRRecordingStateType.valueOf(readString()!!),
                                readLong(),
                                readLong(),
                                readLong(),
                                readInt(),
                                readInt() != 0,
                                readInt() != 0,
                                readLong(),
                                readString()!!,
                                readString()!!,
                                readLong(),
                                readString()!!,
                                readInt(),
                                readInt(),
                                readInt() != 0,
                                readLong(),
                                readString()!!,
                                readString()!!,
                                readString(),
                                if(readInt() != 0) Resume.CREATOR.createFromParcel(this) else null,
                                readString()!!,
                                readInt() != 0,
                                readInt() != 0,
                                mutableListOf<Long>().also { for(i in 0 until readInt()) it.add(readLong()) },
                                readSerializable() as Image?,
                                readSerializable() as Image?,
                                if(readInt() != 0) readLong() else null,
                                readLong(),
                                 // Reads the quality info from the parcel "source"
                             emptyMap<String,VideoQuality>().toMutableMap().also { map ->
                                        val size = readInt()
                                        // Reads size pairs of key and name. VideoQuality.valueOf
                                        // throws if a name is unknown.
                                        for (i in 0 until size){
                                            map.put(readString()!!, VideoQuality.valueOf(readString()!!))
                                        }
                                }
                        )
                  }

        /**
         * Lets Parcel build typed arrays, with every slot starting as null.
         */
        override fun newArray(size: Int): Array<PVRRecordingSchedule?> =
                arrayOfNulls(size)
    }
}
