package com.melvero.mca.gvpclient.model.app

import homezone.isBlockedAtHome
import ids.parseIdFromPid
import ids.parseLongOrPid
import logging.AppLogger
import time.TimeProvider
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
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.ResultReasonType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid

//region CoverContent
val CoverContent.isRecording: Boolean
    get() = isRecordingType || isRecordingSeriesType || isRecordingSeasonType

/**
 * Null is treated as not deletable. A recording series depends only on deleteSeries. A single
 * recording also counts when only cancel actions are offered, but never once CANCELLED. Other item
 * types give false.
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

val CoverContent.isRecordingRemovable: Boolean
    get() = actions.delete ||
            actions.deleteEpisode ||
            actions.deleteSeries

val CoverContent.isRecordingCancelable: Boolean
    get() = actions.cancel ||
            actions.cancelEpisode ||
            actions.cancelSeries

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
 * This is decided by the prefix of recordingSeriesPid, not by itemType. A null pid gives false.
 */
val CoverContent.isEpisodeOfRecordingSeriesType: Boolean
    get() = recordingSeriesPid?.itemTypeFromPid() == ItemType.RSR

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
 * Items with no item type are treated as banners.
 */
val CoverContent.isBannerType: Boolean
    get() = itemType == ItemType.NONE

val CoverContent.isL7DExternal: Boolean
    get() = externalIdType == ExternalIdType.L7D

val CoverContent.isLiveExternal: Boolean
    get() = externalIdType == ExternalIdType.LIVE

val CoverContent.isLive: Boolean
    get() = isLiveScheduleType || isLiveExternal

/**
 * Everything that is not network catchup counts as VoD, whatever its item type.
 */
val CoverContent.isVoD: Boolean
    get() = commercializationType != CommercializationType.NETWORK_CATCHUP

val CoverContent.isAVoD: Boolean
    get() = commercializationType == CommercializationType.AVOD

val CoverContent.isNetworkCatchup: Boolean
    get() = commercializationType == CommercializationType.NETWORK_CATCHUP

val CoverContent.isL7D: Boolean
    get() = isNetworkCatchup || isL7DExternal
//endregion

//region Extensions
fun CoverContent?.isHomeBlockingByHomeZoneStatus(homeZoneStatus: HomeZoneStatus): Boolean {
    return this?.run {
        // A null item is never blocked.
        isBlockedAtHome(homeZoneStatus, isHomeBlocked, isRecording)
    } ?: false
}

//region Images
fun CoverContent.showFilteredImage(): Boolean = when (itemType) {
    // A scheduled or notified recording is always filtered. Other recordings are filtered only
    // while their start is still in the future.
    ItemType.REC -> when (recordingState) {
        PVRRecordingStateType.SCHEDULED, PVRRecordingStateType.NOTIFIED -> true
        else -> startTime > TimeProvider.instance.nowInSeconds()
    }
    ItemType.RSR, ItemType.RSE -> isFuture
    else -> false
}
//endregion

//region Airing
val CoverContent?.airingState: LiveProgramAiringState
    get() = this?.run {
        if (isLive) {
            val timeStamp = TimeProvider.instance.nowInSeconds()
            when {
                // A zero start or end means no emission date was mapped (toCoverContent defaults
                // both to 0). This check must stay before the range checks, or such items would
                // read as EXPIRED.
                startTime == 0L || endTime == 0L -> LiveProgramAiringState.UNKNOWN
                // The window is half-open, [start, end). With start 100 and end 200, now 199 gives
                // ON_NOW and now 200 gives EXPIRED.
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
    var result: CoverContent? = null
    var index = 0

    while (result == null && index < this.size) {
        val item = this[index]
        // Same half-open window as airingState. The first matching item wins, so overlapping
        // schedules resolve to the earliest in list order. An empty list returns null.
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
    return this?.run {
        "[CoverContent PID: $pid]"
    } ?: "[CoverContent is NULL]"
}

fun CoverContent?.logExtended(): String {
    return this?.run {
        "[CoverContent PID: $pid " +
                "ITEM_TYPE: $itemType " +
                "ID: $id " +
                "NAME: $title]"
    } ?: "[CoverContent is NULL]"
}

fun List<CoverContent>?.log(): String {
    var log = ""
    // Each entry is prefixed with a space. A null or empty list gives "".
    this?.forEach { log += " ${it.log()}" }

    return log
}
//endregion



//region ResumeTime
val CoverContent.resumeTime: Int
    get() = getTime(resume)
//endregion

fun CoverContent.hasEditorialImage(): Boolean {
    // Both conditions are needed: the image must be a BANNER and have a non-empty URL.
    return image?.type == ImageType.BANNER && !image?.url.isNullOrEmpty()
}

//region isProtected
fun CoverContent.setProtected(isProtected: Boolean) {
    // Live items store the flag on the attached recording and do nothing if it is null. Other
    // items store it in recordingIsProtected. The protect and unprotect actions are always set
    // opposite to each other.
    if (isLive) recording?.isProtected = isProtected else recordingIsProtected = isProtected
    actions.protect = !isProtected
    actions.unprotect = isProtected
}
//endregion

//region removeExpiredContents
fun List<CoverContent>.removeExpiredContents(): List<CoverContent> {
    // The comparison is strict, so items with no end time (0) and items ending exactly now are
    // removed.
    return filter { it.endTime > TimeProvider.instance.nowInSeconds() }
}
//endregion

//region Detail toCoverContentList
fun BFFRecordingSeriesDetail.seasonsToCoverContentList(): List<CoverContent> {
    val result = ArrayList<CoverContent>()
    // A missing serie or season list yields an empty list. Every season inherits series-level
    // fields such as logo, image and home blocking.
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
    val catalogItem = this
    return object : VideoFrameItem {
        /**
         * Writes are ignored; id always reflects the wrapped item.
         */
        override var id: Long
            get() = catalogItem.id
            set(value) {}
        override val videoFrameImageUrl: String
            get() = when (catalogItem.image?.type) {
                // Only a VIDEOFRAME image yields a URL. Any other image type or a missing image
                // gives "".
                ImageType.VIDEOFRAME -> catalogItem.image?.url ?: ""
                else -> ""
            }
    }
}

fun CoverContent.toChannel(): Channel {
    return Channel(
        id = id,
        pid = pid,
        title = title,
        name = title,
        images = images.toImages()
    )
}

fun CoverContent.getOnNowSchedule(): CoverContent? {
    return if (isLiveChannelType) {
        // Only live channels have schedules. Any other type returns null, as does a channel with
        // nothing airing now.
        liveSchedules.getContentOnTime(TimeProvider.instance.nowInSeconds())
    } else null
}
//endregion

//region Mapper
fun BFFItem.toCoverContent(
    getDistributor: (String?) -> DistributorEntity?,
    liveChannel: LiveChannel? = null
): CoverContent {
    val item = CoverContent(
        id = id,
        pid = pid,
        title = title,
        tagline = tagline,
        image = image?.toImage(),
        logo = logo?.toLogoItem(),
        castImage = castImage?.image?.toImage(),
        genres = genres,
        subscriptions = subscriptions?.map { pid.parseIdFromPid() } ?: emptyList(),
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
        availableUntil = availableUntil ?: 0L,
        recordingDuration = duration,
        recordingState = getPVRStateType(),
        recordingIsConflicted = isConflicted,
        recordingIsProtected = isProtected,
        recordingSeriesPid = recordingSeriesPid,
        programId = programId,
        isEntireSeries = isEntireSeries(),
        bars = WarningsAndErrors(
            isCanceled = bars.isCanceledVisible,
            isNonPlayable = bars.isNonPlayableVisible,
            isExpiring = bars.isExpirationVisible
        ),
        seasonsCount = seasonsCount,
        actions = buttons.toRecordingActions(pid, isEntireSeries(), seriesId),
        isFuture = isFuture,
        isFFRWBlockedInCDVR = isFFRWBlockedInCDVR,
        liveProgramId = liveProgramPid.parseIdFromPid(),
        deviceTypes = deviceTypes,
        year = year,
        maxQualities = getMaxQualities(playback)
    )

    // For L7D items, releaseDate falls back to 0. An empty logo URL is replaced with the
    // distributor's channel image, or "" if none is found. If item.logo is null, nothing is
    // written.
    when {
        item.isL7D -> {
            item.releaseDate = releaseDate ?: 0
            if (logo?.image?.url.isNullOrEmpty()) {
                val distributorInfo = getDistributor(logo?.title)
                item.logo?.imageUrl = distributorInfo?.channelImageUrl ?: ""
            }
        }
    }

    when (item.itemType) {
        ItemType.MOV -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.expirationDate = getExpirationDate()
            item.resume = playback?.resume?.toDomain()
            item.canWatch = rights?.canWatch ?: false
            item.playableItem = toPlayableItem(null)
        }
        ItemType.EPI -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.expirationDate = getExpirationDate()
            item.resume = playback?.resume?.toDomain()
            item.canWatch = rights?.canWatch ?: false
            item.playableItem = toPlayableItem(
                null,
                seriesId = item.seriesId,
                seasonNumber = item.seasonNumber,
                seriesName = item.seriesName
            )
        }
        ItemType.SER -> {
            // This is the default playable item from the series itself. When a relevant episode
            // exists, it is replaced by that episode's item, and the play, resume and rights
            // fields are taken from the episode.
            item.playableItem = toPlayableItem(null)
            relevantEpisode?.let { episode ->
                item.isPlayVisible = episode.buttons.isPlayVisible
                item.expirationDate = getExpirationDate()
                item.resume = episode.playback?.resume?.toDomain()
                item.canWatch = episode.rights?.canWatch ?: false
                item.playableItem = episode.toPlayableItem(
                    null,
                    seriesId = item.id,
                    seasonNumber = relevantEpisode.seasonNumber,
                    seriesName = item.title
                )
            }
        }
        ItemType.SEA -> {
            item.playableItem = null
        }
        ItemType.LSR -> {
            item.playableItem = null
        }
        ItemType.LSC -> {
            // A channel passed in by the caller takes precedence over the item's own liveChannel.
            // This lets LCH children share their parent's channel.
            item.liveChannel = liveChannel ?: this.liveChannel?.toLiveChannel()
            // item.airingState reads startTime, endTime and isLive on the item built above, so
            // this must come after construction. A schedule airing now maps to ON_GOING, an
            // upcoming one to SCHEDULED, and anything else, including missing times, to NO_STATE.
            item.recording = toPVRRecordingSchedule(liveChannel = item.liveChannel)?.apply {
                pvrStateType = when {
                    item.airingState == LiveProgramAiringState.ON_NOW -> PVRRecordingStateType.ON_GOING
                    item.airingState == LiveProgramAiringState.UPCOMING -> PVRRecordingStateType.SCHEDULED
                    else -> PVRRecordingStateType.NO_STATE
                }
            }
        }
        ItemType.LCH -> {
            // Each schedule is mapped with this channel's LiveChannel, so every child LSC gets the
            // parent channel rather than its own.
            item.liveSchedules= contents.toList().toCoverContentList(getDistributor, toLiveChannel())
        }
        ItemType.CHA -> {
            item.images = images?.toImage() ?: emptyList()
        }
        ItemType.LNK -> {
            item.url = url
            item.description = description
            item.catalogItemPid = content?.pid ?: ""
            item.catalogItemDistributor = Distributor().apply {
                title = content?.distributor
            }
        }
        ItemType.RSR, ItemType.REC, ItemType.RSE -> {
            item.isPlayVisible = buttons.isPlayVisible
            item.liveChannel = liveChannel ?: this.liveChannel?.toLiveChannel()
            item.resume = playback?.resume?.toDomain()
        }
        else -> AppLogger.debug("${item.itemType}")
    }

    return item
}

fun List<BFFItem>.toCoverContentList(getDistributor: (String?) -> DistributorEntity?, liveChannel: LiveChannel? = null): List<CoverContent> {
    // 10 is only the initial capacity; the list grows to fit any input size.
    val result = ArrayList<CoverContent>(10)

    forEach { result.add(it.toCoverContent(getDistributor, liveChannel)) }

    return result
}
//endregion

//region Mappers
fun CoverContent.toGenericCatalogItem(): GenericCatalogItem {
    // The two positional arguments are passed as empty and zero placeholders.
    return GenericCatalogItem(
        id = id,
        pid = pid,
        title = title,
        "",
        0L,
        distributor = distributor,
        commercializationType = commercializationType,
        itemType = CatalogItemType.fromPid(pid),
        movieType = MovieType.fromPid(pid),
        images = image?.toImages(),
        expirationDate = expirationDate,
        releaseDate = releaseDate,
        seriesName = seriesName,
        episodeNumber = episodeNumber,
        seasonNumber = seasonNumber,
        isSubscribable = isSubscribable,
        isTvod = isTvod,
        isExternalCatchupVisible = isExternalCatchupVisible,
        isPlayVisible = isPlayVisible,
        isTrailerVisible = isTrailerVisible,
        resume = resume,
        duration = duration,
        playableItem = playableItem,
        trackId = trackId ?: "",
        uxReference = uxReference,
        subscriptionCodes = subscriptions,
        genres = genres,
        seriesPid = seriesPid,
        description = description,
        catalogItemPid = catalogItemPid,
        catalogItemTitle = catalogItemDistributor?.title ?: "",
        url = url ?: "",
        liveSchedules = liveSchedules.toLiveScheduleArrayList(),
        resultReasonType = resultReasonType,
        startTime = startTime,
        endTime = endTime,
        liveChannel = liveChannel,
        externalIdType = externalIdType,
        liveRightId = -1L,
        ageRatingId = ageRating?.id,
        year = year.toLong()
    )
}

fun CoverContent.toLineUpItem(): LineUpItem {
    val liveChannel = LiveChannel(
        id = this.id,
        pid = pid,
        imageUrl = this.image?.url,
        liveSchedules = liveSchedules.toLiveScheduleArrayList(),
        liveChannelStatus = this.resultReasonType.toLiveChannelStatus(),
        isHomeBlocked = liveSchedules.firstOrNull()?.isHomeBlocked ?: false,
    )
    return LineUpItem(
        liveChannel = liveChannel,
        isFavorite = this.resultReasonType == ResultReasonType.FAVORITE,
        false,
        lineUpType = this.resultReasonType.toLineUpType()
    )
}

fun List<CoverContent>.toLineUpItemList(): List<LineUpItem> {
    val result = ArrayList<LineUpItem>(10)

    forEach { result.add(it.toLineUpItem()) }

    return result
}

fun CoverContent.toLiveSchedule(): LiveSchedule? {
    // Only pids with the "LSC" prefix convert. Anything else yields null and is dropped by
    // toLiveScheduleArrayList.
    return if (pid.startsWith("LSC")) {
        LiveSchedule(id = id,
        title = title,
        startTime = startTime,
        endTime = endTime,
        imageLogo = image?.url ?: "",
        seriesPid = seriesPid ?: "",
        epgProgramId = epgProgramId,
        seriesId = seriesId,
        seasonNumber = seasonNumber,
        liveChannelId = liveChannel?.id ?: -1)
    } else null
}

fun List<CoverContent>.toLiveScheduleArrayList(): List<LiveSchedule> {
    val result = ArrayList<LiveSchedule>()
    val liveSchedules = ArrayList<LiveSchedule>()

    forEach {
        it.toLiveSchedule()?.let { item ->
            liveSchedules.add(item)
        }
    }

    result.addAll(liveSchedules)

    return result
}

fun CoverContent.toPVRRecording(): PVRRecordingSchedule? {
    if (isRecording) {
        return PVRRecordingSchedule(
            pid = pid,
            pvrStateType = recordingState,
            seriesId = seriesId,
            startTime = startTime,
            endTime = endTime,
            duration = recordingDuration,
            isEntireSeries = isEntireSeries,
            isConflicted = recordingIsConflicted,
            programId = programId,
            title = title,
            seasonNumber = seasonNumber,
            episodeNumber = episodeNumber,
            isProtected = recordingIsProtected,
            expirationTimeStamp = recordingDeleteTime,
            rating = ageRating?.code.toString(),
            imageLogo = logo?.imageUrl ?: "",
            seriesName = if(seriesName.isEmpty() && isEntireSeries) title else seriesName,
            resume = resume,
            isHomeBlocked = isHomeBlocked,
            isFFRWBlockedInCDVR = isFFRWBlockedInCDVR,
            ffrwCodes = deviceTypes,
            castImage = castImage,
            image = image,
            ageRatingId = ageRating?.id,
            year = year.toLong(),
            maxQualities = maxQualities
        ).also {
            // The branch uses the type parsed from the pid, not itemType, so the two must agree
            // for the channel id and series pid to be filled.
            val recordingPidType = pid.itemTypeFromPid()
            // Without a live channel, the channel id is taken from the recording pid
            it.channelId = when {
                // Without a live channel, the channel id comes from the pid itself. For
                // "RSR12_LCH34" everything after the first underscore, "LCH34", is parsed. For RSE
                // only the part between the first and the last underscore is parsed, so the
                // trailing segment is dropped.
                liveChannel == null && recordingPidType == ItemType.RSR -> pid.substringAfter("_").parseIdFromPid()
                    liveChannel == null && recordingPidType == ItemType.RSE -> pid.substringAfter("_").substringBeforeLast("_").parseIdFromPid()
                    else -> liveChannel?.pid.parseIdFromPid()
            }
            // A missing channel gives an empty name, not null.
            it.channelName = liveChannel?.name ?: ""
            when (recordingPidType) {
                ItemType.RSR -> {
                    it.recordingSeriesPid = pid
                }
                ItemType.REC, ItemType.RSE -> {
                    // This fallback reuses it.channelId, so it must run after channelId is set
                    // above. With seriesId 12 and channelId 34 it builds "RSR12_LCH34", the same
                    // shape the RSR branch of the channel id parsing reads back.
                    it.recordingSeriesPid = if (!recordingSeriesPid.isNullOrEmpty()) {
                        recordingSeriesPid
                    } else "RSR" + it.seriesId + "_LCH" + it.channelId
                }
                else -> {}
            }
        }
    } else {
        // Non-recording items return whatever recording was attached earlier, which is set for LSC
        // items and may be null.
        return recording
    }
}
//endregion
