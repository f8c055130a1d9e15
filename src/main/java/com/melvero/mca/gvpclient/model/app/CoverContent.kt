/*
 * Holds one catalog entry of any pid-derived item type in a single mutable CoverContent, and
 * supplies the code that builds, classifies, serializes and converts it. BFFItem.toCoverContent is
 * the main entry point: it fills the common fields, then sets type-specific ones chosen from the
 * item type that itemTypeFromPid derives from the pid, and it recurses for a channel's schedules.
 * Parcel transfer is written by hand, so writeToParcel and Creator.createFromParcel must keep the
 * same field order. The extension properties classify an item by pid type, external id type or
 * commercialization type, and several of them, such as airingState and removeExpiredContents,
 * compare times against GVPConfiguration.serverTimeSeconds. Further mappers turn a CoverContent
 * into GenericCatalogItem, LineUpItem, LiveSchedule, Channel, VideoFrameItem and
 * PVRRecordingSchedule values.
 */
package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.ResultReasonType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import quality.VideoQuality
import app.homezone.isBlockedAtHome
import app.catalog5.parseIdFromPid
import app.catalog5.parseLongOrPid
import app.logging.GvpClientLogger
import app.config.GVPConfiguration
import com.melvero.mca.gvpclient.model.app.LiveSchedule.LiveProgramAiringState
import com.melvero.mca.gvpclient.model.toLiveChannelStatus
import com.melvero.mca.gvpclient.model.app.mappers.toDomain
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.app.mappers.toVoDAgeRating
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFRecordingSeriesDetail
import com.melvero.mca.gvpclient.model.bff.getMaxQualities
import com.melvero.mca.gvpclient.model.bff.getPVRStateType
import com.melvero.mca.gvpclient.model.bff.getExpirationDate
import com.melvero.mca.gvpclient.model.bff.isEntireSeries
import com.melvero.mca.gvpclient.model.bff.isPlayVisible
import com.melvero.mca.gvpclient.model.bff.toLabels
import com.melvero.mca.gvpclient.model.bff.toLiveChannel
import com.melvero.mca.gvpclient.model.bff.toPVRRecordingSchedule
import com.melvero.mca.gvpclient.model.bff.toPricing
import com.melvero.mca.gvpclient.model.bff.toRecordingActions
import com.melvero.mca.gvpclient.model.bff.toTags
import com.melvero.mca.gvpclient.model.entities.DistributorEntity
import com.melvero.mca.gvpclient.model.interfaces.VideoFrameItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.MovieType

/**
 * Most properties are var, so mappers and callers change instances after construction. equals,
 * hashCode and the parcel code are all written by hand over the constructor properties, so a new
 * property has to be added to equals, hashCode, writeToParcel and createFromParcel, in matching
 * positions in the last two, or parcels stop decoding correctly.
 */
data class CoverContent (
	override var id: Long,
	var pid: String = "",
	var title: String = "",
	var tagLine: String = "",
	var trackId: String? = null,
	var uxReference: String? = null,
	var image: Image? = null,
	var logo: Logo? = null,
	var castImage: Image? = null,
	var genres: List<String> = listOf(),
	var subscriptions: List<Long> = listOf(),
	var commercializationType: CommercializationType = CommercializationType.UNKNOWN,
	var distributor: String = "",
	var expirationDate: Long = 0L,
	var releaseDate: Long = 0L,
	var seriesName: String = "",
	val episodeTitle: String = "",
	var seasonNumber: Int = 0,
	var episodeNumber: Int = 0,
	var isSubscribable: Boolean = false,
	var isTvod: Boolean = false,
	var isExternalCatchupVisible: Boolean = false,
	var isPlayVisible: Boolean = false,
	var isTrailerVisible: Boolean = false,
	var isPurchaseVisible: Boolean = false,
	var isSubscribeVisible: Boolean = false,
	var duration: Int = 0,
	var canWatch: Boolean = false,
	var resume: Resume? = null,
	var playableItem: PlayableItem? = null,
	var maxQualities: Map<String, VideoQuality> = mapOf(),
	var isBanner: Boolean = false,
	var images: List<Image> = listOf(),
	var startTime: Long = 0L,
	var endTime: Long = 0L,
	var liveSchedules: List<CoverContent> = listOf(),
	var description: String = "",
	var url: String? = null,
	var catalogItemPid: String = "",
	var catalogItemDistributor: Distributor? = null,
	var recording: PVRRecordingSchedule? = null,
	val seriesId: Long = 0L,
	var seriesPid: String? = "",
	var externalIdType: ExternalIdType = ExternalIdType.UNKNOWN,
	var resultReasonType: ResultReasonType = ResultReasonType.DEFAULT,
	var liveChannel: LiveChannel? = null,
	var isHomeBlocked: Boolean = false,
	var tags: Tags = Tags(),
	var labels: Labels = Labels(),
	var ageRating: AgeRating? = null,
	var descriptors: List<String> = listOf(),
	val pricings: List<Pricing> = listOf(),
	val epgProgramId: Long = 0L,
	val deviceTypes: List<Long> = listOf(),
	val year: Int = -1,

	// Recordings
	val recordingSeriesPid: String = "",
	private val _recordingDuration: Int = 0,
	val recordingDeleteTime: Long = 0L,
	val recordingState: PVRRecordingStateType = PVRRecordingStateType.NO_STATE,
	val recordingIsConflicted: Boolean = false,
	var recordingIsProtected: Boolean = false,
	val programId: Long = 0L,
	val isEntireSeries: Boolean = false,
	val warningsAndErrors: WarningsAndErrors = WarningsAndErrors(),
	val seasonsCount: Int = 0,
	var actions: RecordingActions = RecordingActions(),
	val isFuture: Boolean = false,
	val isFFRWBlockedInCDVR: Boolean = false
) : Parcelable, Item {
	// Falls back to the program's time span when no positive duration was given
	val recordingDuration: Int
		get() = if (_recordingDuration > 0) _recordingDuration else { (endTime - startTime).toInt() }

    // Marked @JvmField so CREATOR is a static field, which is where the Parcelable mechanism looks
    // for it.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverContent> = Creator()
    }

    // Reads the fields in exactly the order writeToParcel writes them, because any mismatch shifts
    // every later read. Nullable parcelables are preceded by an int marker where 0 means null,
    // lists and maps are preceded by their size, and enums travel by name and are restored with
    // valueOf, which throws IllegalArgumentException for a name that is not a constant of that
    // enum.
    class Creator : Parcelable.Creator<CoverContent> {
            override fun createFromParcel(parcel: Parcel): CoverContent {
                val id = parcel.readLong()
                // The !! relies on writeToParcel having written a non-null String here, which the
                // non-null pid property guarantees; the same holds for the other non-null string
                // reads.
                val pid = parcel.readString()!!
                val title = parcel.readString()!!
                val tagLine = parcel.readString()!!
                val trackId = parcel.readString()
                val uxReference = parcel.readString()
                // Images, the link distributor and the age rating travel through Java
                // serialization rather than as parcelables, so serialization itself carries null
                // and no marker int is written.
                val image = parcel.readSerializable() as Image?
                val logo: Logo? = if (parcel.readInt() == 0) null else Logo.CREATOR.createFromParcel(parcel)
                val castImage = parcel.readSerializable() as Image?
                val genres = parcel.createStringArrayList()!!
                // Lists of longs arrive as a count followed by that many values; for example,
                // subscriptions [5, 9] are read as 2, then 5, then 9.
                val subscriptionsSize = parcel.readInt()
                val subscriptions = ArrayList<Long>(subscriptionsSize)
                repeat(subscriptionsSize) {
                    subscriptions += parcel.readLong()
                }
                val commercializationType = CommercializationType.valueOf(parcel.readString()!!)
                val distributor = parcel.readString()!!
                val expirationDate = parcel.readLong()
                val releaseDate = parcel.readLong()
                val seriesName = parcel.readString()!!
                val episodeTitle = parcel.readString()!!
                val seasonNumber = parcel.readInt()
                val episodeNumber = parcel.readInt()
                val isSubscribable = parcel.readInt() != 0
                val isTvod = parcel.readInt() != 0
                val isExternalCatchupVisible = parcel.readInt() != 0
                val isPlayVisible = parcel.readInt() != 0
                val isTrailerVisible = parcel.readInt() != 0
                val isPurchaseVisible = parcel.readInt() != 0
                val isSubscribeVisible = parcel.readInt() != 0
                val duration = parcel.readInt()
                val canWatch = parcel.readInt() != 0
                val resume = if (parcel.readInt() == 0) null else Resume.CREATOR.createFromParcel(parcel)
                val playableItem = if (parcel.readInt() == 0) null else PlayableItem.CREATOR.createFromParcel(parcel)
                val maxQualitiesSize = parcel.readInt()
                val maxQualities = LinkedHashMap<String, VideoQuality>(maxQualitiesSize)
                repeat(maxQualitiesSize) {
                    // Each map entry is a key string followed by a quality name, and the
                    // LinkedHashMap keeps the entries in the order they were written.
                    maxQualities += parcel.readString()!! to VideoQuality.valueOf(parcel.readString()!!)
                }
                val isBanner = parcel.readInt() != 0
                val imagesSize = parcel.readInt()
                val images = ArrayList<Image>(imagesSize)
                repeat(imagesSize) {
                    images += parcel.readSerializable() as Image
                }
                val startTime = parcel.readLong()
                val endTime = parcel.readLong()
                val liveSchedulesSize = parcel.readInt()
                val liveSchedules = ArrayList<CoverContent>(liveSchedulesSize)
                repeat(liveSchedulesSize) {
                    // Each nested schedule is a complete CoverContent record that this same
                    // creator decodes recursively, so a channel's schedules travel inside the
                    // channel's own record.
                    liveSchedules += CREATOR.createFromParcel(parcel)
                }
                val description = parcel.readString()!!
                val url = parcel.readString()
                val catalogItemPid = parcel.readString()!!
                val catalogItemDistributor = parcel.readSerializable() as Distributor?
                val recording = if (parcel.readInt() == 0) null else PVRRecordingSchedule.CREATOR.createFromParcel(parcel)
                val seriesId = parcel.readLong()
                // seriesPid is nullable, so it is read without !! and a written null stays null.
                val seriesPid = parcel.readString()
                val externalIdType = ExternalIdType.valueOf(parcel.readString()!!)
                val resultReasonType = ResultReasonType.valueOf(parcel.readString()!!)
                val liveChannel = if (parcel.readInt() == 0) null else LiveChannel.CREATOR.createFromParcel(parcel)
                val isHomeBlocked = parcel.readInt() != 0
                val tags = Tags.CREATOR.createFromParcel(parcel)
                val labels = Labels.CREATOR.createFromParcel(parcel)
                val ageRating = parcel.readSerializable() as AgeRating?
                val descriptors = parcel.createStringArrayList()!!
                val pricingsSize = parcel.readInt()
                val pricings = ArrayList<Pricing>(pricingsSize)
                repeat(pricingsSize) {
                    // Pricing is decoded with the creator that kotlinx.parcelize generates, not
                    // with a hand-written one.
                    pricings += parcelableCreator<Pricing>().createFromParcel(parcel)
                }
                val epgProgramId = parcel.readLong()
                val deviceTypesSize = parcel.readInt()
                val deviceTypes = ArrayList<Long>(deviceTypesSize)
                repeat(deviceTypesSize) {
                    deviceTypes += parcel.readLong()
                }
                val year = parcel.readInt()

                val recordingSeriesPid = parcel.readString()!!
                // This is the raw _recordingDuration value that writeToParcel stores, not the
                // derived getter, so a zero stays zero and the fallback to endTime minus startTime
                // is recomputed after decoding.
                val recordingDuration = parcel.readInt()
                val recordingDeleteTime = parcel.readLong()
                val recordingState = PVRRecordingStateType.valueOf(parcel.readString()!!)
                val recordingIsConflicted = parcel.readInt() != 0
                val recordingIsProtected = parcel.readInt() != 0
                val programId = parcel.readLong()
                val isEntireSeries = parcel.readInt() != 0
                val warningsAndErrors = WarningsAndErrors.CREATOR.createFromParcel(parcel)
                val seasonsCount = parcel.readInt()
                val actions = RecordingActions.CREATOR.createFromParcel(parcel)
                val isFuture = parcel.readInt() != 0
                val isFFRWBlockedInCDVR = parcel.readInt() != 0

                // The arguments are positional and must follow the constructor's parameter order;
                // the value read as recordingDuration lands in the private _recordingDuration
                // parameter.
                return CoverContent(
                    id, pid, title, tagLine, trackId, uxReference, image, logo,
                    castImage, genres, subscriptions, commercializationType, distributor,
                    expirationDate, releaseDate, seriesName, episodeTitle, seasonNumber, episodeNumber,
                    isSubscribable, isTvod, isExternalCatchupVisible, isPlayVisible, isTrailerVisible,
                    isPurchaseVisible, isSubscribeVisible, duration, canWatch, resume, playableItem,
                    maxQualities, isBanner, images, startTime, endTime, liveSchedules, description,
                    url, catalogItemPid, catalogItemDistributor, recording, seriesId, seriesPid,
                    externalIdType, resultReasonType, liveChannel, isHomeBlocked, tags,
                    labels, ageRating, descriptors, pricings, epgProgramId, deviceTypes, year,
                    recordingSeriesPid, recordingDuration, recordingDeleteTime, recordingState,
                    recordingIsConflicted, recordingIsProtected, programId, isEntireSeries,
                    warningsAndErrors, seasonsCount, actions, isFuture, isFFRWBlockedInCDVR
                )
            }

            /**
             * Supplies the typed array that Parcelable.Creator needs when arrays of this type are
             * unparcelled.
             */
            override fun newArray(size: Int): Array<CoverContent?> = arrayOfNulls(size)
    }

	// Recomputed from pid on every access, so changing pid also changes the item type and every
	// is...Type check below.
	val itemType: ItemType
		get() = itemTypeFromPid(pid)

	// Compares the constructor properties one by one and stops at the first difference. It
	// compares _recordingDuration rather than the getter, so two items with _recordingDuration 0
	// and 3600 are unequal even when a 3600-second span makes both getters return 3600.
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CoverContent) return false

		if (id != other.id) return false
		if (pid != other.pid) return false
		if (title != other.title) return false
		if (tagLine != other.tagLine) return false
		if (trackId != other.trackId) return false
		if (uxReference != other.uxReference) return false
		if (image != other.image) return false
		if (logo != other.logo) return false
		if (castImage != other.castImage) return false
		if (genres != other.genres) return false
		if (subscriptions != other.subscriptions) return false
		if (commercializationType != other.commercializationType) return false
		if (distributor != other.distributor) return false
		if (expirationDate != other.expirationDate) return false
		if (releaseDate != other.releaseDate) return false
		if (seriesName != other.seriesName) return false
		if (episodeTitle != other.episodeTitle) return false
		if (seasonNumber != other.seasonNumber) return false
		if (episodeNumber != other.episodeNumber) return false
		if (isSubscribable != other.isSubscribable) return false
		if (isTvod != other.isTvod) return false
		if (isExternalCatchupVisible != other.isExternalCatchupVisible) return false
		if (isPlayVisible != other.isPlayVisible) return false
		if (isTrailerVisible != other.isTrailerVisible) return false
		if (isPurchaseVisible != other.isPurchaseVisible) return false
		if (isSubscribeVisible != other.isSubscribeVisible) return false
		if (duration != other.duration) return false
		if (canWatch != other.canWatch) return false
		if (resume != other.resume) return false
		if (playableItem != other.playableItem) return false
		if (maxQualities != other.maxQualities) return false
		if (isBanner != other.isBanner) return false
		if (images != other.images) return false
		if (startTime != other.startTime) return false
		if (endTime != other.endTime) return false
		if (liveSchedules != other.liveSchedules) return false
		if (description != other.description) return false
		if (url != other.url) return false
		if (catalogItemPid != other.catalogItemPid) return false
		if (catalogItemDistributor != other.catalogItemDistributor) return false
		if (recording != other.recording) return false
		if (seriesId != other.seriesId) return false
		if (seriesPid != other.seriesPid) return false
		if (externalIdType != other.externalIdType) return false
		if (resultReasonType != other.resultReasonType) return false
		if (liveChannel != other.liveChannel) return false
		if (isHomeBlocked != other.isHomeBlocked) return false
		if (tags != other.tags) return false
		if (labels != other.labels) return false
		if (ageRating != other.ageRating) return false
		if (descriptors != other.descriptors) return false
		if (pricings != other.pricings) return false
		if (epgProgramId != other.epgProgramId) return false
		if (deviceTypes != other.deviceTypes) return false
		if (year != other.year) return false
		if (recordingSeriesPid != other.recordingSeriesPid) return false
		if (_recordingDuration != other._recordingDuration) return false
		if (recordingDeleteTime != other.recordingDeleteTime) return false
		if (recordingState != other.recordingState) return false
		if (recordingIsConflicted != other.recordingIsConflicted) return false
		if (recordingIsProtected != other.recordingIsProtected) return false
		if (programId != other.programId) return false
		if (isEntireSeries != other.isEntireSeries) return false
		if (warningsAndErrors != other.warningsAndErrors) return false
		if (seasonsCount != other.seasonsCount) return false
		if (actions != other.actions) return false
		if (isFuture != other.isFuture) return false
		if (isFFRWBlockedInCDVR != other.isFFRWBlockedInCDVR) return false

		return true
	}

	// Uses the usual 31-multiplier hash over the same fields that equals compares, in the same
	// order; nullable fields contribute 0 when null, which keeps the hash consistent with equals.
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = 31 * result + pid.hashCode()
		result = 31 * result + title.hashCode()
		result = 31 * result + tagLine.hashCode()
		result = 31 * result + (trackId?.hashCode() ?: 0)
		result = 31 * result + (uxReference?.hashCode() ?: 0)
		result = 31 * result + (image?.hashCode() ?: 0)
		result = 31 * result + (logo?.hashCode() ?: 0)
		result = 31 * result + (castImage?.hashCode() ?: 0)
		result = 31 * result + genres.hashCode()
		result = 31 * result + subscriptions.hashCode()
		result = 31 * result + commercializationType.hashCode()
		result = 31 * result + distributor.hashCode()
		result = 31 * result + expirationDate.hashCode()
		result = 31 * result + releaseDate.hashCode()
		result = 31 * result + seriesName.hashCode()
		result = 31 * result + episodeTitle.hashCode()
		result = 31 * result + seasonNumber.hashCode()
		result = 31 * result + episodeNumber.hashCode()
		result = 31 * result + isSubscribable.hashCode()
		result = 31 * result + isTvod.hashCode()
		result = 31 * result + isExternalCatchupVisible.hashCode()
		result = 31 * result + isPlayVisible.hashCode()
		result = 31 * result + isTrailerVisible.hashCode()
		result = 31 * result + isPurchaseVisible.hashCode()
		result = 31 * result + isSubscribeVisible.hashCode()
		result = 31 * result + duration.hashCode()
		result = 31 * result + canWatch.hashCode()
		result = 31 * result + (resume?.hashCode() ?: 0)
		result = 31 * result + (playableItem?.hashCode() ?: 0)
		result = 31 * result + maxQualities.hashCode()
		result = 31 * result + isBanner.hashCode()
		result = 31 * result + images.hashCode()
		result = 31 * result + startTime.hashCode()
		result = 31 * result + endTime.hashCode()
		result = 31 * result + liveSchedules.hashCode()
		result = 31 * result + description.hashCode()
		result = 31 * result + (url?.hashCode() ?: 0)
		result = 31 * result + catalogItemPid.hashCode()
		result = 31 * result + (catalogItemDistributor?.hashCode() ?: 0)
		result = 31 * result + (recording?.hashCode() ?: 0)
		result = 31 * result + seriesId.hashCode()
		result = 31 * result + (seriesPid?.hashCode() ?: 0)
		result = 31 * result + externalIdType.hashCode()
		result = 31 * result + resultReasonType.hashCode()
		result = 31 * result + (liveChannel?.hashCode() ?: 0)
		result = 31 * result + isHomeBlocked.hashCode()
		result = 31 * result + tags.hashCode()
		result = 31 * result + labels.hashCode()
		result = 31 * result + (ageRating?.hashCode() ?: 0)
		result = 31 * result + descriptors.hashCode()
		result = 31 * result + pricings.hashCode()
		result = 31 * result + epgProgramId.hashCode()
		result = 31 * result + deviceTypes.hashCode()
		result = 31 * result + year.hashCode()
		result = 31 * result + recordingSeriesPid.hashCode()
		result = 31 * result + _recordingDuration.hashCode()
		result = 31 * result + recordingDeleteTime.hashCode()
		result = 31 * result + recordingState.hashCode()
		result = 31 * result + recordingIsConflicted.hashCode()
		result = 31 * result + recordingIsProtected.hashCode()
		result = 31 * result + programId.hashCode()
		result = 31 * result + isEntireSeries.hashCode()
		result = 31 * result + warningsAndErrors.hashCode()
		result = 31 * result + seasonsCount.hashCode()
		result = 31 * result + actions.hashCode()
		result = 31 * result + isFuture.hashCode()
		result = 31 * result + isFFRWBlockedInCDVR.hashCode()
		return result
	}

	// Returns 0 because no file descriptors are written into the parcel.
	override fun describeContents(): Int {
		return 0
	}

	// Writes in the order createFromParcel reads. Booleans go out as 1 or 0, nullable parcelables
	// get a leading 0 or 1 marker, and collections are preceded by their size.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeLong(id)
			writeString(pid)
			writeString(title)
			writeString(tagLine)
			writeString(trackId)
			writeString(uxReference)
			writeSerializable(image)
			// The marker tells the reader whether a Logo record follows; without it, an absent
			// logo could not be told apart from the next field.
			if (logo == null) {
				writeInt(0)
			} else {
				writeInt(1)
				logo!!.writeToParcel(dest, flags)
			}
			writeSerializable(castImage)
			writeStringList(genres)
			writeInt(subscriptions.size)
			subscriptions.forEach { subscription -> writeLong(subscription) }
			writeString(commercializationType.name)
			writeString(distributor)
			writeLong(expirationDate)
			writeLong(releaseDate)
			writeString(seriesName)
			writeString(episodeTitle)
			writeInt(seasonNumber)
			writeInt(episodeNumber)
			writeInt(if (isSubscribable) 1 else 0)
			writeInt(if (isTvod) 1 else 0)
			writeInt(if (isExternalCatchupVisible) 1 else 0)
			writeInt(if (isPlayVisible) 1 else 0)
			writeInt(if (isTrailerVisible) 1 else 0)
			writeInt(if (isPurchaseVisible) 1 else 0)
			writeInt(if (isSubscribeVisible) 1 else 0)
			writeInt(duration)
			writeInt(if (canWatch) 1 else 0)
			if (resume == null) {
				writeInt(0)
			} else {
				writeInt(1)
				resume!!.writeToParcel(dest, flags)
			}
			if (playableItem == null) {
				writeInt(0)
			} else {
				writeInt(1)
				playableItem!!.writeToParcel(dest, flags)
			}
			// Qualities go out as key and enum name pairs, in the map's iteration order, which the
			// reader's LinkedHashMap then keeps.
			writeInt(maxQualities.size)
			maxQualities.forEach { (key, value) ->
				writeString(key)
				writeString(value.name)
			}
			writeInt(if (isBanner) 1 else 0)
			writeInt(images.size)
			// Each image is serialized on its own after the count, matching the readSerializable
			// loop in the creator.
			images.forEach(this::writeSerializable)
			writeLong(startTime)
			writeLong(endTime)
			writeInt(liveSchedules.size)
			// Each schedule writes its whole record, including its own liveSchedules, recursively.
			liveSchedules.forEach { schedule: CoverContent -> schedule.writeToParcel(this, flags) }
			writeString(description)
			writeString(url)
			writeString(catalogItemPid)
			writeSerializable(catalogItemDistributor)
			if (recording == null) {
				writeInt(0)
			} else {
				writeInt(1)
				recording!!.writeToParcel(dest, flags)
			}
			writeLong(seriesId)
			writeString(seriesPid)
			writeString(externalIdType.name)
			writeString(resultReasonType.name)
			if (liveChannel == null) {
				writeInt(0)
			} else {
				writeInt(1)
				liveChannel!!.writeToParcel(dest, flags)
			}
			writeInt(if (isHomeBlocked) 1 else 0)
			// tags, labels, warningsAndErrors and actions are non-null, so they are written with
			// no marker and read back unconditionally.
			tags.writeToParcel(dest, flags)
			labels.writeToParcel(dest, flags)
			writeSerializable(ageRating)
			writeStringList(descriptors)
			writeInt(pricings.size)
			pricings.forEach { pricing -> pricing.writeToParcel(dest, flags) }
			writeLong(epgProgramId)
			writeInt(deviceTypes.size)
			deviceTypes.forEach { deviceType -> writeLong(deviceType) }
			writeInt(year)
			writeString(recordingSeriesPid)
			// The stored value goes out, not recordingDuration. For example, with
			// _recordingDuration 0, startTime 1000 and endTime 4600 the parcel carries 0, and the
			// getter yields 3600 on both sides.
			writeInt(_recordingDuration)
			writeLong(recordingDeleteTime)
			writeString(recordingState.name)
			writeInt(if (recordingIsConflicted) 1 else 0)
			writeInt(if (recordingIsProtected) 1 else 0)
			writeLong(programId)
			writeInt(if (isEntireSeries) 1 else 0)
			warningsAndErrors.writeToParcel(dest, flags)
			writeInt(seasonsCount)
			actions.writeToParcel(dest, flags)
			writeInt(if (isFuture) 1 else 0)
			writeInt(if (isFFRWBlockedInCDVR) 1 else 0)
		}
	}
}

//region CoverContent
val CoverContent.isRecording: Boolean
    get() = isRecordingType || isRecordingSeriesType || isRecordingSeasonType

/**
 * A null item gives false. A recording series (RSR) needs only actions.deleteSeries. Any other
 * item must be a single recording (REC) that is not CANCELLED and offers at least one of delete,
 * deleteEpisode, cancel or cancelEpisode, so a recording season (RSE) always yields false here.
 */
val CoverContent?.isRecordingAndCanBeDeleted: Boolean
    get() = this?.run {
        when {
            isRecordingSeriesType -> actions.deleteSeries
            else -> isRecordingType &&
                    recordingState != PVRRecordingStateType.CANCELLED &&
                    (actions.delete ||
                            actions.deleteEpisode ||
                            actions.cancel ||
                            actions.cancelEpisode)
        }
    } ?: false

/**
 * Unlike isRecordingAndCanBeDeleted, this checks only the offered actions and ignores the item
 * type and recording state.
 */
val CoverContent.isRecordingRemovable: Boolean
    get() = actions.delete ||
            actions.deleteEpisode ||
            actions.deleteSeries

val CoverContent.isRecordingCancelable: Boolean
    get() = actions.cancel ||
            actions.cancelEpisode ||
            actions.cancelSeries

/**
 * Each of these type checks compares the pid-derived itemType with a single ItemType constant, so
 * an item matches at most one of them.
 */
val CoverContent.isLiveScheduleType: Boolean
    get() = itemType == ItemType.LSC

val CoverContent.isLiveSeriesType: Boolean
    get() = itemType == ItemType.LSR

val CoverContent.isRecordingType: Boolean
    get() = itemType == ItemType.REC

val CoverContent.isRecordingSeriesType: Boolean
    get() = itemType == ItemType.RSR

val CoverContent.isRecordingSeasonType: Boolean
    get() = itemType == ItemType.RSE

/**
 * Looks at recordingSeriesPid instead of the item's own pid, so it is true for any item linked to
 * a recording series, whatever its own type.
 */
val CoverContent.isEpisodeOfRecordingSeriesType: Boolean
    get() = itemTypeFromPid(recordingSeriesPid) == ItemType.RSR

val CoverContent.isLinkType: Boolean
    get() = itemType == ItemType.LNK

val CoverContent.isMovieType: Boolean
    get() = itemType == ItemType.MOV

val CoverContent.isEpisodeType: Boolean
    get() = itemType == ItemType.EPI

val CoverContent.isSeriesType: Boolean
    get() = itemType == ItemType.SER

val CoverContent.isSeasonType: Boolean
    get() = itemType == ItemType.SEA

val CoverContent.isLiveChannelType: Boolean
    get() = itemType == ItemType.LCH

/**
 * An item counts as a banner here when itemTypeFromPid returns NONE for its pid.
 */
val CoverContent.isBannerType: Boolean
    get() = itemType == ItemType.NONE

val CoverContent.isL7DExternal: Boolean
    get() = externalIdType == ExternalIdType.L7D

val CoverContent.isLiveExternal: Boolean
    get() = externalIdType == ExternalIdType.LIVE

/**
 * True for an item whose pid type is a live schedule, or for any item whose external id type is
 * LIVE.
 */
val CoverContent.isLive: Boolean
    get() = isLiveScheduleType || isLiveExternal

/**
 * Every commercialization type other than NETWORK_CATCHUP counts as VoD, including UNKNOWN, so
 * isVoD is always the opposite of isNetworkCatchup.
 */
val CoverContent.isVoD: Boolean
    get() = commercializationType != CommercializationType.NETWORK_CATCHUP

val CoverContent.isAVoD: Boolean
    get() = commercializationType == CommercializationType.AVOD

val CoverContent.isNetworkCatchup: Boolean
    get() = commercializationType == CommercializationType.NETWORK_CATCHUP

/**
 * True for catch-up by commercialization type or by L7D external id type; toCoverContent checks
 * this to fill in the release date and the logo fallback.
 */
val CoverContent.isL7D: Boolean
    get() = isNetworkCatchup || isL7DExternal
//endregion

//region Extensions
fun CoverContent?.isHomeBlockingByHomeZoneStatus(homeZoneStatus: HomeZoneStatus): Boolean {
    // A null item is never blocked; otherwise isBlockedAtHome decides from the zone status, the
    // item's own home-blocking flag and whether the item is a recording.
    return this?.run {
        isBlockedAtHome(homeZoneStatus, isHomeBlocked, isRecording)
    } ?: false
}

//region Images
fun CoverContent.showFilteredImage(): Boolean = when (itemType) {
    // For a single recording, a SCHEDULED or NOTIFIED state always filters the image, and any
    // other state filters it only while startTime is still later than server time. Recording
    // series and seasons use isFuture, and every other type returns false.
    ItemType.REC -> when (recordingState) {
        PVRRecordingStateType.SCHEDULED, PVRRecordingStateType.NOTIFIED -> true
        else -> startTime > GVPConfiguration.serverTimeSeconds
    }
    ItemType.RSR, ItemType.RSE -> isFuture
    else -> false
}
//endregion

//region Airing
val CoverContent?.airingState: LiveProgramAiringState
    get() = this?.run {
        // Only live items get a real state. For example, with startTime 1000 and endTime 2000, a
        // server time of 1500 gives ON_NOW, 2000 gives EXPIRED because the end is exclusive, and
        // 900 gives UPCOMING. A zero startTime or endTime gives UNKNOWN.
        if (isLive) {
            val timeStamp = GVPConfiguration.serverTimeSeconds
            when {
                startTime == 0L || endTime == 0L -> LiveProgramAiringState.UNKNOWN
                timeStamp < endTime && startTime <= timeStamp -> LiveProgramAiringState.ON_NOW
                timeStamp < startTime -> LiveProgramAiringState.UPCOMING
                timeStamp >= endTime -> LiveProgramAiringState.EXPIRED
                else -> LiveProgramAiringState.UNKNOWN
            }
        } else {
            LiveProgramAiringState.UNKNOWN
        }
    } ?: LiveProgramAiringState.UNKNOWN
//endregion

//region CatchupSchedules
fun List<CoverContent>.getContentOnTime(timestampInSeconds: Long): CoverContent? {
    // Scans the list in order and returns the first item whose half-open range [startTime,
    // endTime) contains the timestamp. If schedules overlap, the earlier one in the list wins; an
    // empty list or no match gives null.
    var result: CoverContent? = null
    var index = 0

    while (result == null && index < this.size) {
        val item = this[index]
        if (item.startTime <= timestampInSeconds && timestampInSeconds < item.endTime) {
            result = item
        }
        index++
    }

    return result
}
//endregion
//endregion

//region Log

fun CoverContent?.log(): String {
    // Produces a short tag with the pid only; a null receiver returns a fixed marker instead of
    // throwing.
    return this?.run {
        "[CoverContent PID: $pid]"
    } ?: "[CoverContent is NULL]"
}

/**
 * Handles null the same way as log and adds the item type, id and title.
 */
fun CoverContent?.logExtended(): String {
    return this?.run {
        "[CoverContent PID: $pid " +
                "ITEM_TYPE: $itemType " +
                "ID: $id " +
                "NAME: $title]"
    } ?: "[CoverContent is NULL]"
}

/**
 * Prefixes each entry with a space; a null or empty list gives an empty string.
 */
fun List<CoverContent>?.log(): String {
    var log = ""
    this?.forEach { log += " ${it.log()}" }

    return log
}

/**
 * The explicit JVM name avoids a signature clash with the CoverContent?.log extension, which
 * compiles to a static log method with the same parameter type; logListOf does the same for the
 * list overload.
 */
@JvmName("logOf") fun log(item: CoverContent?): String = item.log()

@JvmName("logListOf") fun log(items: List<CoverContent>?): String = items.log()
//endregion



//region ResumeTime
val CoverContent.resumeTime: Int
    get() = resume.getTime()
//endregion

fun CoverContent.hasEditorialImage(): Boolean {
    // True only when the image is BANNER-typed and has a non-empty URL; a missing image gives
    // false.
    return image?.type == ImageType.BANNER && !image?.url.isNullOrEmpty()
}

//region isProtected
fun CoverContent.setProtected(isProtected: Boolean) {
    // Live items keep protection on their attached recording schedule, and nothing is set when
    // recording is null; other items keep it in recordingIsProtected.
    if (isLive) recording?.isProtected = isProtected else recordingIsProtected = isProtected
    // The two actions are flipped so that a protected item offers only unprotect and an
    // unprotected item offers only protect.
    actions.protect = !isProtected
    actions.unprotect = isProtected
}
//endregion

//region removeExpiredContents
fun List<CoverContent>.removeExpiredContents(): List<CoverContent> {
    // Keeps only items whose end is strictly later than the current server time, so an item ending
    // in the current second is dropped.
    return filter { it.endTime > GVPConfiguration.serverTimeSeconds }
}
//endregion

//region Detail toCoverContentList
fun BFFRecordingSeriesDetail.seasonsToCoverContentList(): List<CoverContent> {
    // Builds one CoverContent per season, carrying the season pid, season number and future flag
    // plus the series-level pid, title, logo, image, entire-series flag and home blocking. A
    // missing series or season list yields an empty list.
    val result = ArrayList<CoverContent>()
    serie?.seasons?.forEach {
        result.add(
            CoverContent(
                id = it.pid.parseLongOrPid(),
                pid = it.pid,
                recordingSeriesPid = serie.pid,
                seriesName = serie.title,
                seasonNumber = it.seasonNumber,
                isEntireSeries = serie.isEntireSeries,
                logo = serie.logo?.toLogoItem(),
                image = serie.image?.toImage(),
                isHomeBlocked = serie.isHomeBlocked,
                isFuture = it.isFutureSeason
            )
        )
    }

    return result
}
//endregion

//region show Live program
fun CoverContent.toVideoFrameItem(): VideoFrameItem {
    // The anonymous object reads through this reference on every access, so later changes to the
    // CoverContent show up in the frame item.
    val catalogItem = this
    return object : VideoFrameItem {
        /**
         * The setter discards its value, so the id always mirrors the source item.
         */
        override var id: Long
            get() = catalogItem.id
            set(value) {}
        /**
         * Only a VIDEOFRAME-typed image supplies the URL; any other image type, or no image, gives
         * an empty string.
         */
        override val videoFrameImageUrl: String
            get() = when (catalogItem.image?.type) {
                ImageType.VIDEOFRAME -> catalogItem.image?.url ?: ""
                else -> ""
            }
    }
}

/**
 * The title fills both the title and the section name, and the images list is converted as a
 * whole.
 */
fun CoverContent.toChannel(): Channel {
    return Channel(
        id = id,
        pid = pid,
        title = title,
        sectionName = title,
        images = images.toImages()
    )
}

/**
 * Only live channels have schedules to search, and the one airing now is picked from liveSchedules
 * by server time; every other type returns null.
 */
fun CoverContent.getOnNowSchedule(): CoverContent? {
    return if (isLiveChannelType) {
        liveSchedules.getContentOnTime(GVPConfiguration.serverTimeSeconds)
    } else null
}
//endregion

//region Mapper
fun BFFItem.toCoverContent(
    getDistributor: (String) -> DistributorEntity?,
    liveChannel: LiveChannel? = null
): CoverContent {
    // The common fields come straight from the BFF item, and nullable sources fall back to empty
    // lists, 0 or default objects. duration also seeds _recordingDuration, so a recording without
    // a positive duration later falls back to its emission span.
    val item = CoverContent(
        id = id,
        pid = pid,
        title = title,
        tagLine = tagline,
        image = image?.toImage(),
        logo = logo?.toLogoItem(),
        castImage = castImage?.image?.toImage(),
        genres = genres,
        subscriptions = subscriptions?.map { it.id } ?: emptyList(),
        commercializationType = CommercializationType.fromInt(commercializationType),
        distributor = distributor ?: "",
        seriesName = seriesName,
        episodeTitle = episodeTitle,
        seasonNumber = seasonNumber,
        episodeNumber = episodeNumber,
        isSubscribable = triangles.isSubscribable,
        isTvod = triangles.isTvod,
        isExternalCatchupVisible = buttons.isExternalCatchupVisible,
        isTrailerVisible = buttons.isTrailerVisible,
        isPurchaseVisible = buttons.isPurchaseVisible,
        isSubscribeVisible = buttons.isSubscribeVisible,
        duration = duration,
        startTime = emissionDate?.start ?: 0L,
        endTime = emissionDate?.end ?: 0L,
        description = description,
        seriesId = seriesId,
        seriesPid = seriesPid,
        externalIdType = ExternalIdType.fromInt(externalTypeId),
        resultReasonType = ResultReasonType.fromInt(resultReason),
        isHomeBlocked = isHomeBlocked,
        tags = tags?.toTags() ?: Tags(),
        labels = bars.toLabels(),
        ageRating = ageRating?.toVoDAgeRating(),
        uxReference = uxReference,
        trackId = trackId,
        descriptors = descriptors,
        pricings = pricings?.toPricing() ?: emptyList(),
        recordingDeleteTime = availableUntil ?: 0L,
        _recordingDuration = duration,
        recordingState = getPVRStateType(),
        recordingIsConflicted = isConflicted,
        recordingIsProtected = isProtected,
        recordingSeriesPid = recordingSeriesPid,
        programId = programId,
        isEntireSeries = isEntireSeries(),
        warningsAndErrors = WarningsAndErrors(
            isCanceledVisible = bars.isCanceledVisible,
            isNonPlayableVisible = bars.isNonPlayableVisible,
            isExpirationVisible = bars.isExpirationVisible
        ),
        seasonsCount = seasonsCount,
        actions = buttons.toRecordingActions(pid, isEntireSeries(), seriesId),
        isFuture = isFuture,
        isFFRWBlockedInCDVR = isFFRWBlockedInCDVR,
        epgProgramId = parseIdFromPid(liveProgramPid),
        deviceTypes = deviceTypes,
        year = year,
        maxQualities = playback.getMaxQualities()
    )

    // Runs after construction because isL7D depends on the commercialization type and external id
    // type that were just set.
    when {
        item.isL7D -> {
            item.releaseDate = releaseDate ?: 0
            // When the BFF logo has no image URL, the distributor is looked up by the logo title
            // (empty when the title is missing), and its channel image URL is used, or an empty
            // string if none is found. Nothing changes if item.logo is null.
            if (logo?.image?.url.isNullOrEmpty()) {
                val distributorInfo = getDistributor(logo?.title.orEmpty())
                item.logo?.imageUrl = distributorInfo?.channelImageUrl ?: ""
            }
        }
    }

    // Type-specific fields are set after the common ones; a type with no branch here only has its
    // item type logged.
    when (item.itemType) {
        ItemType.MOV -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.expirationDate = getExpirationDate()
            item.resume = playback?.resume?.toDomain()
            item.canWatch = rights?.canWatch ?: false
            item.playableItem = toPlayableItem(null)
        }
        // Episodes fill the same fields as movies but also pass the series id, season number and
        // series name into the playable item.
        ItemType.EPI -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.expirationDate = getExpirationDate()
            item.resume = playback?.resume?.toDomain()
            item.canWatch = rights?.canWatch ?: false
            item.playableItem = toPlayableItem(
                null,
                seriesId = item.seriesId,
                seasonNumber = item.seasonNumber.toLong(),
                seriesTitle = item.seriesName
            )
        }
        // The series first gets its own playable item. If a relevant episode exists, that
        // episode's play button, expiry, resume point, rights and playable item replace the series
        // values, with the series id and title attached.
        ItemType.SER -> {
            item.playableItem = toPlayableItem(null)
            relevantEpisode?.let { episode ->
                item.isPlayVisible = episode.buttons.isPlayVisible
                item.expirationDate = episode.getExpirationDate()
                item.resume = episode.playback?.resume?.toDomain()
                item.canWatch = episode.rights?.canWatch ?: false
                item.playableItem = episode.toPlayableItem(
                    null,
                    seriesId = item.id,
                    seasonNumber = relevantEpisode.seasonNumber.toLong(),
                    seriesTitle = item.title
                )
            }
        }
        // Seasons and live series never carry a playable item.
        ItemType.SEA -> {
            item.playableItem = null
        }
        ItemType.LSR -> {
            item.playableItem = null
        }
        // A live channel passed by the caller wins over the one embedded in the BFF item. The
        // recording state follows airingState, which reads the startTime and endTime set above:
        // ON_NOW maps to ON_GOING, UPCOMING to SCHEDULED, and anything else to NO_STATE.
        ItemType.LSC -> {
            item.liveChannel = liveChannel ?: this.liveChannel?.toLiveChannel()
            item.recording = toPVRRecordingSchedule(liveChannel = item.liveChannel)?.apply {
                pvrStateType = when {
                    item.airingState == LiveProgramAiringState.ON_NOW -> PVRRecordingStateType.ON_GOING
                    item.airingState == LiveProgramAiringState.UPCOMING -> PVRRecordingStateType.SCHEDULED
                    else -> PVRRecordingStateType.NO_STATE
                }
            }
        }
        // Each child of the channel is converted with this channel passed down, so its schedules
        // reach the LSC branch with their parent channel already known.
        ItemType.LCH -> {
            item.liveSchedules= contents.toList().toCoverContentList(getDistributor, toLiveChannel())
        }
        // Channel images come from the BFF images list, or an empty list when there are none.
        ItemType.CHA -> {
            item.images = images?.toImage() ?: emptyList()
        }
        // Link items keep their target's pid and distributor title; the distributor is a new
        // Distributor whose title may be null.
        ItemType.LNK -> {
            item.url = url
            item.description = description
            item.catalogItemPid = content?.pid ?: ""
            item.catalogItemDistributor = Distributor().apply {
                title = content?.distributor
            }
        }
        // All three recording kinds take the play button, the live channel (the passed one first)
        // and the resume point.
        ItemType.RSR, ItemType.REC, ItemType.RSE -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.liveChannel = liveChannel ?: this.liveChannel?.toLiveChannel()
            item.resume = playback?.resume?.toDomain()
        }
        else -> GvpClientLogger.debug("${item.itemType}")
    }

    return item
}

/**
 * Maps each item in order with the same distributor lookup and live channel; 10 is only the
 * initial capacity.
 */
fun List<BFFItem>.toCoverContentList(getDistributor: (String) -> DistributorEntity?, liveChannel: LiveChannel? = null): List<CoverContent> {
    val result = ArrayList<CoverContent>(10)

    forEach { result.add(it.toCoverContent(getDistributor, liveChannel)) }

    return result
}
//endregion

//region Mappers
fun CoverContent.toGenericCatalogItem(): GenericCatalogItem {
    // The short description and provider id are passed as empty and zero placeholders.
    return GenericCatalogItem(
        id = id,
        pid = pid,
        _title = title,
        _shortDescription = "",
        _providerId = 0L,
        _distributor = distributor,
        _commercializationType = commercializationType,
        type = CatalogItemType.fromPid(pid),
        _movieType = MovieType.fromPid(pid),
        images = image?.toImages(),
        expirationDate = expirationDate,
        _releaseDate = releaseDate,
        _seriesName = seriesName,
        episodeNumber = episodeNumber,
        _seasonNumber = seasonNumber,
        isSubscribable = isSubscribable,
        isTvod = isTvod,
        isExternalCatchupVisible = isExternalCatchupVisible,
        isPlayVisible = isPlayVisible,
        isTrailerVisible = isTrailerVisible,
        resume = resume,
        _duration = duration,
        playableItem = playableItem,
        _trackId = trackId ?: "",
        uxReference = uxReference,
        _subscriptions = subscriptions.toMutableList(),
        _genres = genres.toMutableList(),
        seriesPid = seriesPid,
        _description = description,
        _catalogItemPid = catalogItemPid,
        _catalogItemDistributor = catalogItemDistributor?.title ?: "",
        _url = url ?: "",
        liveSchedules = liveSchedules.toLiveScheduleArrayList(),
        resultReasonType = resultReasonType,
        startTime = startTime,
        endTime = endTime,
        liveChannel = liveChannel,
        externalIdType = externalIdType,
        childrenCount = seasonsCount.toLong(),
        ageRatingId = ageRating?.id,
        year = year.toLong()
    )
}

/**
 * Wraps the item in a LiveChannel whose programs are the LSC entries of liveSchedules. The
 * channel's home blocking is taken from the first schedule, or false when there are none.
 */
fun CoverContent.toLineUpItem(): LineUpItem {
    val liveChannel = LiveChannel(
        _id = this.id,
        pid = pid,
        logoImageURL = this.image?.url,
        programs = liveSchedules.toLiveScheduleArrayList(),
        status = this.resultReasonType.toLiveChannelStatus(),
        _isHomeBlocked = liveSchedules.firstOrNull()?.isHomeBlocked ?: false,
    )
    // The item is a favorite when the result reason is FAVORITE, and hidden is always false here.
    return LineUpItem(
        liveChannel = liveChannel,
        favorite = this.resultReasonType == ResultReasonType.FAVORITE,
        hidden = false,
        lineUpItemType = this.resultReasonType.toLineUpType()
    )
}

/**
 * Converts each item in list order; 10 is only the initial capacity.
 */
fun List<CoverContent>.toLineUpItemList(): List<LineUpItem> {
    val result = ArrayList<LineUpItem>(10)

    forEach { result.add(it.toLineUpItem()) }

    return result
}

fun CoverContent.toLiveSchedule(): LiveSchedule? {
    // Only pids starting with "LSC" convert and any other item yields null; a missing live channel
    // gives LiveChannel.EMPTY_CHANNEL as the channel id.
    return if (pid.startsWith("LSC")) {
        LiveSchedule(_id = id,
        name = title,
        startTime = startTime,
        endTime = endTime,
        coverImageUrl = image?.url ?: "",
        seriesPid = seriesPid ?: "",
        epgProgramId = epgProgramId,
        epgSeriesId = seriesId,
        epgSeasonNumber = seasonNumber,
        channelId = liveChannel?.id ?: LiveChannel.EMPTY_CHANNEL)
    } else null
}

fun List<CoverContent>.toLiveScheduleArrayList(): List<LiveSchedule> {
    val result = ArrayList<LiveSchedule>()
    val liveSchedules = ArrayList<LiveSchedule>()

    // Entries that do not convert to a live schedule are skipped, and the remaining ones keep
    // their order.
    forEach {
        it.toLiveSchedule()?.let { item ->
            liveSchedules.add(item)
        }
    }

    result.addAll(liveSchedules)

    return result
}

/**
 * For REC, RSR and RSE items a new schedule is built from the recording fields. The series name
 * falls back to the title when it is empty and the recording covers the entire series. For any
 * other item the attached recording is returned unchanged, possibly null.
 */
fun CoverContent.toPVRRecording(): PVRRecordingSchedule? {
    if (isRecording) {
        return PVRRecordingSchedule(
            idString = pid,
            pvrStateType = recordingState,
            seriesId = seriesId,
            startTime = startTime,
            endTime = endTime,
            recordingDuration = recordingDuration,
            isEntireSeries = isEntireSeries,
            conflicted = recordingIsConflicted,
            programId = programId,
            programName = title,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            isProtected = recordingIsProtected,
            deleteTime = recordingDeleteTime,
            ageRating = ageRating?.code?.toString() ?: "",
            channelLogoUrl = logo?.imageUrl ?: "",
            seriesName = if(seriesName.isEmpty() && isEntireSeries) title else seriesName,
            resume = resume,
            isHomeBlocked = isHomeBlocked,
            isFFRWBlockedInCDVR = isFFRWBlockedInCDVR,
            deviceTypes = deviceTypes,
            castImage = castImage,
            image = image,
            ageRatingId = ageRating?.id,
            year = year.toLong(),
            maxQualities = maxQualities
        ).also {
            // The pid type is recomputed here because it chooses both the source of the channel id
            // and the recording series pid.
            val recordingPidType = itemTypeFromPid(pid)
            // Without a live channel, the channel id is taken from the recording pid
            it.channelId = when {
                // For a pid such as RSR12_LCH45, the text after the first underscore, LCH45, is
                // parsed. For RSE12_LCH45_3, the trailing "_3" is also cut off, which again leaves
                // LCH45.
                liveChannel == null && recordingPidType == ItemType.RSR -> parseIdFromPid(pid.substringAfter("_"))
                    liveChannel == null && recordingPidType == ItemType.RSE -> parseIdFromPid(pid.substringAfter("_").substringBeforeLast("_"))
                    else -> parseIdFromPid(liveChannel?.pid)
            }
            it.channelName = liveChannel?.name ?: ""
            // A recording series is its own series pid. A single recording or a season uses the
            // stored recordingSeriesPid, or builds one from seriesId and channelId; for example,
            // seriesId 12 and channelId 45 give "RSR12_LCH45".
            when (recordingPidType) {
                ItemType.RSR -> {
                    it.recordingSeriesPid = pid
                }
                ItemType.REC, ItemType.RSE -> {
                    it.recordingSeriesPid = if (!recordingSeriesPid.isNullOrEmpty()) {
                        recordingSeriesPid
                    } else "RSR" + it.seriesId + "_LCH" + it.channelId
                }
                else -> {}
            }
        }
    } else {
        return recording
    }
}
//endregion
