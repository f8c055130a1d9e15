package com.melvero.mca.gvpclient.model.app

import android.os.Parcel
import android.os.Parcelable
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.ResultReasonType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import quality.VideoQuality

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

    // @JvmField exposes CREATOR as a static field, which is where Android's Parcelable machinery
    // looks for it.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoverContent> = Creator()
    }

    class Creator : Parcelable.Creator<CoverContent> {
            override fun createFromParcel(parcel: Parcel): CoverContent {
                // Every read below must match writeToParcel one for one in order and type. Parcel
                // has no field names, so a single added, removed or reordered field shifts every
                // later read.
                val id = parcel.readLong()
                // Non-null String fields are written with writeString, which keeps null distinct.
                // The !! only fails if the parcel came from a writer whose order differs.
                val pid = parcel.readString()!!
                val title = parcel.readString()!!
                val tagLine = parcel.readString()!!
                val trackId = parcel.readString()
                val uxReference = parcel.readString()
                val image = parcel.readSerializable() as Image?
                val logo: Logo? = if (parcel.readInt() == 0) null else Logo.CREATOR.createFromParcel(parcel)
                val castImage = parcel.readSerializable() as Image?
                val genres = parcel.createStringArrayList()!!
                // Each collection is a count followed by that many elements. The count also
                // presizes the list, so an empty list writes only 0.
                val subscriptionsSize = parcel.readInt()
                val subscriptions = ArrayList<Long>(subscriptionsSize)
                repeat(subscriptionsSize) {
                    subscriptions += parcel.readLong()
                }
                // Enums travel by constant name. Renaming a constant breaks reading of parcels
                // written before the rename, and an unknown name makes valueOf throw
                // IllegalArgumentException.
                val commercializationType = CommercializationType.valueOf(parcel.readString()!!)
                val distributor = parcel.readString()!!
                val expirationDate = parcel.readLong()
                val releaseDate = parcel.readLong()
                val seriesName = parcel.readString()!!
                val episodeTitle = parcel.readString()!!
                val seasonNumber = parcel.readInt()
                val episodeNumber = parcel.readInt()
                // Booleans travel as 1 or 0. Any non-zero int reads back as true.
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
                    // Key and value are read in the same pair order they were written. The
                    // LinkedHashMap keeps that order, so iteration order survives the round trip.
                    maxQualities += parcel.readString()!! to VideoQuality.valueOf(parcel.readString()!!)
                }
                val isBanner = parcel.readInt() != 0
                val imagesSize = parcel.readInt()
                val images = ArrayList<Image>(imagesSize)
                repeat(imagesSize) {
                    // The list type forbids null elements, so each serializable slot is expected
                    // to hold an Image. A null here would fail the non-null cast.
                    images += parcel.readSerializable() as Image
                }
                val startTime = parcel.readLong()
                val endTime = parcel.readLong()
                val liveSchedulesSize = parcel.readInt()
                val liveSchedules = ArrayList<CoverContent>(liveSchedulesSize)
                repeat(liveSchedulesSize) {
                    // Recurses through the companion CREATOR. Each nested schedule consumes its
                    // own complete record, including its own liveSchedules.
                    liveSchedules += CREATOR.createFromParcel(parcel)
                }
                val description = parcel.readString()!!
                val url = parcel.readString()
                val catalogItemPid = parcel.readString()!!
                val catalogItemDistributor = parcel.readSerializable() as Distributor?
                val recording = if (parcel.readInt() == 0) null else PVRRecordingSchedule.CREATOR.createFromParcel(parcel)
                val seriesId = parcel.readLong()
                // seriesPid is nullable and read without !!, so a null written on one side stays
                // null on the other, distinct from the empty default.
                val seriesPid = parcel.readString()
                val externalIdType = ExternalIdType.valueOf(parcel.readString()!!)
                val resultReasonType = ResultReasonType.valueOf(parcel.readString()!!)
                val liveChannel = if (parcel.readInt() == 0) null else LiveChannel.CREATOR.createFromParcel(parcel)
                val isHomeBlocked = parcel.readInt() != 0
                // Tags, Labels, WarningsAndErrors and RecordingActions are non-null, so they are
                // written with no presence marker and read back unconditionally.
                val tags = Tags.CREATOR.createFromParcel(parcel)
                val labels = Labels.CREATOR.createFromParcel(parcel)
                val ageRating = parcel.readSerializable() as AgeRating?
                val descriptors = parcel.createStringArrayList()!!
                val pricingsSize = parcel.readInt()
                val pricings = ArrayList<Pricing>(pricingsSize)
                repeat(pricingsSize) {
                    pricings += Pricing.CREATOR.createFromParcel(parcel)
                }
                val epgProgramId = parcel.readLong()
                val deviceTypesSize = parcel.readInt()
                val deviceTypes = ArrayList<Long>(deviceTypesSize)
                repeat(deviceTypesSize) {
                    deviceTypes += parcel.readLong()
                }
                val year = parcel.readInt()

                val recordingSeriesPid = parcel.readString()!!
                // The raw stored value is read here, not the derived getter, and it lands
                // positionally in _recordingDuration. A zero therefore stays zero, and the
                // fallback is recomputed from startTime and endTime after unparcelling.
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

                // Arguments are positional and must follow the primary constructor's order. A slip
                // between two fields of the same type compiles and silently swaps them.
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
             * Slots start as null; the framework fills them.
             */
            override fun newArray(size: Int): Array<CoverContent?> = arrayOfNulls(size)
    }

	// Recomputed from pid on every access, so reassigning pid changes the type.
	val itemType: ItemType
		get() = pid.itemTypeFromPid()

	// Compares every constructor property, including the recording fields. The derived itemType
	// and recordingDuration are left out because they follow from pid, startTime, endTime and
	// _recordingDuration.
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
		// Compares the stored value rather than recordingDuration. An item with 0, start 1000 and
		// end 4600 is not equal to one with an explicit 3600, although both report 3600.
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

	// This must include exactly the fields compared in equals, or equal items could hash
	// differently in sets and maps. Multiplying by 31 lets overflow wrap silently, which is
	// harmless for a hash.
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

	override fun describeContents(): Int {
		return 0
	}

	// Nested parcelables receive the same flags, so write-return-value semantics apply all the way
	// down.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeLong(id)
			writeString(pid)
			writeString(title)
			writeString(tagLine)
			writeString(trackId)
			writeString(uxReference)
			writeSerializable(image)
			// Presence marker first, so the reader knows whether a nested record follows. Dropping
			// it would make the reader consume the next field as Logo data.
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
			writeInt(maxQualities.size)
			maxQualities.forEach { (key, value) ->
				writeString(key)
				writeString(value.name)
			}
			writeInt(if (isBanner) 1 else 0)
			writeInt(images.size)
			images.forEach(this::writeSerializable)
			writeLong(startTime)
			writeLong(endTime)
			writeInt(liveSchedules.size)
			// Each schedule writes a full nested record, so the read side must recurse in the same
			// position.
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
			// Writes the backing field, not recordingDuration. Writing the getter would freeze the
			// fallback value and turn a derived duration into an explicit one on the receiving
			// side.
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
