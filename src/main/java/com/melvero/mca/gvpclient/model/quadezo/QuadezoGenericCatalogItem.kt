/*
 * Extension functions that finish a parsed Quadezo catalog item and map it to app models.
 * compact() fills derived fields from raw attributes and relations: provider id, AFTD qualities,
 * descriptors, genre names, subscriptions, commercialization and external id types, and start/end
 * times. toLiveChannel, toLiveSchedule and toLiveSeries then build app objects from the item.
 * toLiveSeries reads commercializationType and subscriptions, which compact assigns only for items
 * that are not live type, so calling compact first matters for those items.
 */
package com.melvero.mca.gvpclient.model.quadezo

import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.Images
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.type.ExternalIdType
import com.melvero.mca.gvpclient.model.type.ForbiddenTechnologyType
import com.melvero.mca.gvpclient.model.type.fromQuadezoCommercializationTypeString
import app.security.ContextHolder
import app.catalog5.joinCollection
import app.catalog5.parseIdFromPid
import app.catalog5.pidsToIds
import app.catalog5.splitCommaList
import kotlin.Function0
import app.di2.GvpSettingsModule

/**
 * A null receiver returns at once. baseCompact runs for every non-null item, but the rest of the
 * derived fields are assigned only when the item is not live type, so live items keep whatever
 * values they already had.
 */
fun QuadezoGenericCatalogItem?.compact() {
    this ?: return

    baseCompact()

    if (!this.isLiveType()) {
        this.providerId = this.relations.getProviderId()

        // Looks up the string used to resolve the AFTD qualities
        val aftdKey = ContextHolder.getKoin().get<Function0<String>>(GvpSettingsModule.stringProviderQualifier).invoke()

        // aftdKey is resolved from Koin on every compact call, so Koin must be started with a
        // Function0<String> bound to stringProviderQualifier before any non-live item is
        // compacted, or get fails.
        this.aftdQualities = attributes.getAftdQualities(aftdKey)

        this.descriptorsString = attributes.getDescriptorsString()
        this.genres = relations.getGenres()?.map { it.name }
        this.subscriptions = relations.getSubscriptionIDs()
        this.commercializationType = fromQuadezoCommercializationTypeString(commercializationTypeStr)
        this.externalIdType = ExternalIdType.fromInt(externalTypeId)
        // Only live-external or L7D-external items copy startTime/endTime into start/end. Other
        // items keep their existing start and end.
        if (isLiveExternal || isL7DExternal) {
            this.start = startTime
            this.end = endTime
        }
    }
}

/**
 * Returns false for a null item, for an item without isDtp, or for one with no media where
 * isValidForDtp is true. A null media entry counts as not valid, and empty medias gives false.
 */
fun QuadezoGenericCatalogItem?.isDownloadable() =
    this?.let { it.isDtp && it.medias.any { it?.isValidForDtp() == true } }
        ?: false

/**
 * Check if item is live or live external.
 *
 * @see [QuadezoGenericCatalogItem.isLiveType].
 */
fun QuadezoGenericCatalogItem.isLive() = isLiveType || isLiveExternal

/**
 * A missing title becomes an empty string for both name and _title. Missing images or relations
 * fall back to an empty Images and an empty subscription list.
 */
fun QuadezoGenericCatalogItem.toLiveChannel() = LiveChannel(
    _id = parseIdFromPid(this.pid),
    pid = this.pid,
    name = this.title ?: "",
    _title = this.title ?: "",
    images = this._images?.toImages() ?: Images(),
    subscriptions = this.relations?.getSubscriptionIDs() ?: emptyList()
)

/**
 * description falls back to shortDescription, other nullable strings and lists become empty,
 * ageRatingId defaults to 0, and channelMode is always NONE.
 */
fun QuadezoGenericCatalogItem.toLiveSchedule(): LiveSchedule {
    // The id from liveChannelPid wins unless parsing gives -1. Then a non-empty channelIdStr is
    // used, else -1. For example, -1 with channelIdStr "42" yields 42. A non-numeric channelIdStr
    // makes toLong throw NumberFormatException.
    val channelId = parseIdFromPid(liveChannelPid).takeIf { it != -1L }
        ?: channelIdStr?.takeIf { it.isNotEmpty() }?.toLong()
        ?: -1L

    // Images are converted once and reused for the cover, video-frame and banner URLs. Null images
    // give empty URLs.
    val images = _images?.toImages()
    // The channel id found above goes to channelId. The genre ids prefer genrePids over the
    // relations string.
    return LiveSchedule(
        _id = parseIdFromPid(pid),
        epgProgramId = parseIdFromPid(epgProgramPid),
        channelId = channelId,
        name = title.orEmpty(),
        shortDescription = shortDescription.orEmpty(),
        detailDescription = description ?: shortDescription.orEmpty(),
        startTime = start,
        endTime = end,
        ageRatingId = ageRatingId ?: 0,
        images = images,
        coverImageUrl = images?.coverImageUrl.orEmpty(),
        videoFrameImageUrl = images?.videoFrameUrl.orEmpty(),
        bannerImageUrl = images?.bannerImageUrl.orEmpty(),
        epgNetworkDvrFlag = epgNetworkDvrFlag,
        epgSeriesId = epgSerieId,
        epgSeasonNumber = seasonNumber.toInt(),
        epgProgramType = attributes.getEpgProgramType(),
        epgProgramGenre = this.genrePids?.let { joinCollection(pidsToIds(it)) } ?: this.relations?.getGenresPidsAsString() ?: "",
        forbiddenTechnology = ForbiddenTechnologyType.fromInt(forbiddenTechnology),
        cpvrDisable = attributes.isCPVRDisable(),
        channelMode = LiveChannelMode.NONE,
        descriptors = attributes.getDescriptorsString(),
        blackoutTargets = attributes.getBackoutTargetsAsString(),
        blackoutAreas = attributes.getBackoutAreasAsString(),
        trackId = this.trackId.orEmpty(),
        seriesPid = seriesPid.orEmpty(),
        genres = this.relations?.getGenres()?.map { it.name } ?: emptyList(),
        isSoEnabled = !this.isSoDisabled,
        countries = this.country.takeUnless { it.isNullOrBlank() }?.let { splitCommaList(it) } ?: listOf(),
        year = this.year,
        directorPids = this.relations?.directorPids ?: listOf(),
        actorPids = this.relations?.actorPids ?: listOf(),
        isAgeReviewed = isAgeReviewed,
        liveToVod = liveToVod
    )
}

/**
 * Returns null unless isLiveSeriesType() is true.
 */
fun QuadezoGenericCatalogItem.toLiveSeries(): LiveSeries? {
    return if (this.isLiveSeriesType()) {
        LiveSeries(
            pid = this.pid,
            title = this.title.orEmpty(),
            distributor = this.distributor.orEmpty(),
            releaseDate = this.releaseDate,
            videoFrameImageUrl = this.videoFrameImageUrl.orEmpty(),
            bannerImageUrl = this.editorialImageUrl.orEmpty(),
            trackId = trackID.orEmpty(),
            catalogItemType = type,
            productType = getProductType(),
            commercializationType = commercializationType,
            ageRatingId = ageRatingId,
            year = year,
            subscriptions = subscriptions
        )
    } else {
        null
    }
}

/**
 * A null list is ignored. Each item is compacted in place, in list order.
 */
fun List<QuadezoGenericCatalogItem>?.compact() {
    this?.forEach { it.compact() }
}

/**
 * Maps each item in order and returns a list of the same size.
 */
fun List<QuadezoGenericCatalogItem>.toLiveSchedule() =
    this.map { it.toLiveSchedule() }
