/*
 * LiveSchedule holds one EPG program entry: its airing times, text, images, rights and blackout
 * flags, credits and an optional PVR recording. It exposes its id, banner image and track id to
 * the content interfaces, and writes itself to an Android Parcel field by field. The nested
 * Creator rebuilds an instance by reading the same values back in the same order and passing them
 * straight to the primary constructor. Nullable nested objects are preceded by an int presence
 * marker, and enums travel as their constant names.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.interfaces.ContentItem
import com.melvero.mca.gvpclient.model.interfaces.ContentWiseItem
import com.melvero.mca.gvpclient.model.interfaces.EditorialItem
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType

//EPG
data class LiveSchedule(
        private var _id: Long = -1,
        var epgVersion: Long = 0,
        @JvmField var epgProgramId: Long = 0,
        @JvmField var channelId: Long = 0,
        @JvmField var name: String = "",
        var shortDescription: String = "",
        var detailDescription: String = "",
        var startTime: Long = 0,
        var endTime: Long = 0,
        override val ageRatingId: Long = 0,
        var images: Images? = null,
        var coverImageUrl: String = "",
        override var videoFrameImageUrl: String = "",
        var bannerImageUrl: String = "",
        var epgNetworkDvrFlag: Boolean = false,
        @JvmField var epgSeriesId: Long = 0,
        var epgSeasonNumber: Int = 0,
        var epgProgramType: String = "",
        var epgProgramGenre: String = "",
        var forbiddenTechnology: ForbiddenTechnologyType = ForbiddenTechnologyType.UNKNOWN,
        var cpvrDisable: Boolean = false,
        var channelMode: LiveChannelMode = LiveChannelMode.NONE,
        var descriptors: String = "",
        var blackoutTargets: String? = null,
        var blackoutAreas: String? = null,
        var isBlocked: Boolean = false,
        var trackId: String = "",
        var seriesPid: String = "",
        var genres: List<String> = emptyList(),
        var isSoEnabled: Boolean = false,
        val countries: List<String> = emptyList(),
        override var year: Long = 0,
        var directorPids: List<String> = emptyList(),
        var actorPids: List<String> = emptyList(),
        var directors: List<String> = emptyList(),
        var actors: List<String> = emptyList(),
        var isAgeReviewed: Boolean = false,
        var liveToVod: String? = null,
        var pvrSchedule: PVRRecordingSchedule? = null
) : ContentWiseItem, ContentItem, EditorialItem, VideoFrameItem, Parcelable {

    // The interface-facing id reads and writes the private _id, which defaults to -1 (the same
    // value as EMPTY_PROGRAM) when no id is supplied.
    override var id: Long
        get() = _id
        set(value) {
            _id = value
        }

    override val editorialImageUrl: String
        get() = bannerImageUrl

    // Maps the interface's trackID onto the trackId property, so both names always return the same
    // string.
    override val trackID: String
        get() = trackId

    // Every other field keeps its default, so for example LiveSchedule(42) has name "", startTime
    // 0, images null and pvrSchedule null.
    constructor(id: Long) : this() {
        this._id = id
    }

    override fun describeContents(): Int = 0

    // The write order here is the wire format. createFromParcel reads values by position, so
    // adding, removing or reordering a write needs the same change in Creator, or every later
    // field is read from the wrong place.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeLong(epgVersion)
        parcel.writeLong(epgProgramId)
        parcel.writeLong(channelId)
        parcel.writeString(name)
        parcel.writeString(shortDescription)
        parcel.writeString(detailDescription)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(ageRatingId)
        // A marker of 0 means null and nothing follows. A marker of 1 means the Images payload
        // follows, and createFromParcel checks this marker before calling Images.CREATOR.
        if (images == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            images!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(coverImageUrl)
        parcel.writeString(videoFrameImageUrl)
        parcel.writeString(bannerImageUrl)
        // Booleans are stored as the ints 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (epgNetworkDvrFlag) 1 else 0)
        parcel.writeLong(epgSeriesId)
        parcel.writeInt(epgSeasonNumber)
        parcel.writeString(epgProgramType)
        parcel.writeString(epgProgramGenre)
        // Enums are stored by name. The reader restores them with valueOf, which throws
        // IllegalArgumentException if the name no longer matches a constant.
        parcel.writeString(forbiddenTechnology.name)
        parcel.writeInt(if (cpvrDisable) 1 else 0)
        parcel.writeString(channelMode.name)
        parcel.writeString(descriptors)
        // These two fields may be null. writeString accepts null, and the reader keeps them
        // nullable without the !! used for the other strings.
        parcel.writeString(blackoutTargets)
        parcel.writeString(blackoutAreas)
        parcel.writeInt(if (isBlocked) 1 else 0)
        parcel.writeString(trackId)
        parcel.writeString(seriesPid)
        // The list fields are non-null, so createStringArrayList returns a list for parcels
        // written here and the reader's !! holds.
        parcel.writeStringList(genres)
        parcel.writeInt(if (isSoEnabled) 1 else 0)
        parcel.writeStringList(countries)
        parcel.writeLong(year)
        parcel.writeStringList(directorPids)
        parcel.writeStringList(actorPids)
        parcel.writeStringList(directors)
        parcel.writeStringList(actors)
        parcel.writeInt(if (isAgeReviewed) 1 else 0)
        parcel.writeString(liveToVod)
        // Uses the same 0/1 presence marker as images, and must stay the last write because the
        // reader parses it last.
        if (pvrSchedule == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            pvrSchedule!!.writeToParcel(parcel, flags)
        }
    }

    // Falls back to NO_STATE both when there is no pvrSchedule and when its pvrStateType is null.
    val PVRStateType: PVRRecordingStateType
        get() = pvrSchedule?.pvrStateType ?: PVRRecordingStateType.NO_STATE

    class Creator : Parcelable.Creator<LiveSchedule> {
        /**
         * The arguments are positional, so their order must match both the primary constructor's
         * parameter order and the order of writes in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): LiveSchedule {
            // Fields are read in the same order writeToParcel writes them
            return LiveSchedule(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else Images.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    ForbiddenTechnologyType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    LiveChannelMode.valueOf(parcel.readString()!!),
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readInt() != 0,
                    parcel.createStringArrayList()!!,
                    parcel.readLong(),
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    parcel.createStringArrayList()!!,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else PVRRecordingSchedule.CREATOR.createFromParcel(parcel)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<LiveSchedule?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LiveSchedule> = Creator()

        val EMPTY_LIST_VALUE: List<String> =  emptyList()
        const val EMPTY_STRING_VALUE = ""
        const val ZERO_VALUE: Long = 0
        const val TV_GUIDE_SCHEDULE = -999L
        /**
         * Equals the default _id, so a schedule built without an id carries this value.
         */
        const val EMPTY_PROGRAM = -1L
    }

    enum class LiveProgramAiringState {
        UPCOMING, EXPIRED, ON_NOW, UNKNOWN
    }

}
