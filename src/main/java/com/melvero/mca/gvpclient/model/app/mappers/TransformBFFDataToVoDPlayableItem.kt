/*
 * Converts backend BFF records into app-side PlayableItem objects and their parts: media,
 * trailers, subtitles, age ratings and images. The item mapper builds a PlayableItem through its
 * constructor, then sets the remaining properties one at a time, passing nested records to the
 * smaller mappers below it. Language titles for subtitles and audio tracks come from a
 * LanguageCodeMapper fetched from ContextHolder, and stay null when none is registered. A separate
 * mapper turns a relevant season into a season-level PlayableItem linked to its series.
 */
package com.melvero.mca.gvpclient.model.app.mappers

import app.catalog5.ApiStrings
import app.catalog5.LanguageCodeMapper
import com.melvero.mca.gvpclient.model.Language
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.Distributor
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.Image
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFAgeRating
import com.melvero.mca.gvpclient.model.bff.BFFImage
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFMedia
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFSubtitle
import com.melvero.mca.gvpclient.model.bff.getMaxQualities
import com.melvero.mca.gvpclient.model.bff.toEmissions
import com.melvero.mca.gvpclient.model.bff.toThumbnailList
import com.melvero.mca.gvpclient.model.bff.getPVRStateType
import com.melvero.mca.gvpclient.model.bff.type.BFFImageType
import com.melvero.mca.gvpclient.model.bff.type.toEmission
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import app.config2.GvpConfigFacade
import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingByCode
import app.security.ContextHolder

/**
 * Derived from the pid each time it is read, not stored on the item.
 */
val BFFItem.itemType: ItemType get() = itemTypeFromPid(pid)

/**
 * Series id and season number default to -1 and series title to null, which a standalone item
 * keeps; the download info is stored as given, including null.
 */
fun BFFItem.toPlayableItem(
    updateDownloadInfo: DownloadItemInfo?,
    seriesId: Long = -1L,
    seasonNumber: Long = -1L,
    seriesTitle: String? = null
): PlayableItem {
    val item = PlayableItem(
        _id = ApiStrings.parseIdFromPid(pid),
        itemType = itemType,
        deviceTypesIsPlayback = deviceTypes.map { it.toString() },
        maxQualities = playback.getMaxQualities(),
        countries = countries
    )
    item.title = title
    item.ageRating = ageRating?.toVoDAgeRating()
    item.description = description
    item.duration = duration
    // Main medias are tagged MOVIE and each gets the full audio language list from playback; with
    // no playback or no medias the result is an empty mutable list.
    item.medias = (playback?.medias?.toMedia(movieType = MediaType.MOVIE, languages = playback.audioIsoCodes) ?: emptyList()).toMutableList()
    // Trailers get the TRAILER type and an empty language list, since no languages are passed.
    item.trailers = trailers.toMedia(movieType = MediaType.TRAILER).toMutableList()
    item.subtitles = playback?.subtitles?.toVoDSubtitleList() ?: listOf()
    item.commercializationType = CommercializationType.fromInt(commercializationType)
    // A missing playback or provider falls back to 0 before the conversion.
    item.transparentProviderType = TransparentProviderType.fromInt(playback?.transparentProvider ?: 0)
    // Both cast fields come from the nested image and stay null when it is absent.
    castImage?.let { cast ->
        item.castImageUrl = cast.image?.url
        item.castImageType = cast.image?.type
    }
    // Only one image is carried, so its type decides which single URL field receives it; other
    // types leave all four fields unset.
    if (image != null) {
        when (BFFImageType.fromString(image.type)) {
            BFFImageType.COVER -> item.coverImageUrl = image.url
            BFFImageType.LANDSCAPE_COVER -> item.landscapeCoverImageUrl = image.url
            BFFImageType.BANNER -> item.editorialImageUrl = image.url
            BFFImageType.VIDEO_FRAME -> item.setVideoFrameImageUrl(image.url)
            // other image types are not mapped
            else -> {}
        }
    }
    item.logoImageUrl = logo?.image?.url
    // Missing end date or availability becomes 0 rather than null.
    item.expirationDate = rights?.endDate ?: 0
    item.licenseEnd = availableUntil ?: 0
    item.distributor = Distributor(1, distributor)
    item.providerId = ApiStrings.parseIdFromPid(producer?.pid)
    actors
    item.defaultLanguageOrders = ApiStrings.parseLanguageOrders(playback?.defaultLanguageOrders)
    item.episodeNumber = episodeNumber.toLong()
    // UNDEFINED means playback gives no closing-credits start time.
    item.closingCreditsStartTime = playback?.closingCreditsStartTime ?: PlayableItem.UNDEFINED
    item.downloadItemInfo = updateDownloadInfo
    item.seriesId = seriesId
    item.seasonNumber = seasonNumber
    item.seriesTitle = seriesTitle
    item.genres = genres
    item.resume = playback?.resume?.toDomain()
    item.thumbnails = thumbnails.toThumbnailList()
    item.year = year
    item.descriptors = descriptors
    item.directors = directors
    item.actors = actors
    item.emissionDate = emissionDate.toEmission()
    item.emissions = emissions.toEmissions()
    item.isHomeBlocked = isHomeBlocked
    item.isFFRWBlocked = isFFRWBlockedInLxD
    // The recording state is computed from this item by its own extension.
    item.recordingState = getPVRStateType()
    // Start and end come from the same emission date mapped above, and are 0 when it is absent.
    item.startTime = emissionDate?.start ?: 0
    item.endTime = emissionDate?.end ?: 0
    item.isDolby = isDolby
    item.isDolbyAtmos = isDolbyAtmos
    return item
}

/**
 * Fields are copied from the backend rating, except the name, which is looked up in configuration
 * by code and becomes an empty string when no configured rating matches.
 */
fun BFFAgeRating.toVoDAgeRating() =
    AgeRating().apply {
        id = ApiStrings.parseIdFromPid(pid)
        code = this@toVoDAgeRating.code
        icon = image?.toVodImage()
        age = this@toVoDAgeRating.age
        isHidden = this@toVoDAgeRating.isHidden
        name = GvpConfigFacade.findAgeRatingByCode(this@toVoDAgeRating.code)?.name ?: ""
    }

/**
 * Each subtitle keeps its content type as the extension, and its language title is looked up
 * separately for each entry.
 */
fun List<BFFSubtitle>.toVoDSubtitleList() =
    this.map { subtitle ->
        Subtitle(
            id = ApiStrings.parseIdFromPid(subtitle.pid),
            url = subtitle.url,
            extension = subtitle.contentType,
            language = Language().apply {
                isoCode = subtitle.isoLanguageCode
                title =
                    ContextHolder.getInstance()
                        .getOrNull<LanguageCodeMapper>(LanguageCodeMapper::class, null, null)?.toLanguageCode(subtitle.isoLanguageCode)
            }
        )
    }

fun BFFImage.toVodImage() =
    Image().apply {
        url = this@toVodImage.url
        // The type string is upper-cased and matched against ImageType constant names, so "cover"
        // would match a COVER constant; a null type or no match leaves the Image's default type in
        // place.
        this@toVodImage.type?.uppercase()?.let { name -> ImageType.values().firstOrNull { it.name == name } }?.let { type = it }
    }

/**
 * Keeps both the raw pid and the id parsed from it; quality is stored as the quality type's code
 * and play type as the streaming type's value, while type and languages are set by the list
 * mapper.
 */
private fun BFFMedia.toMedia() =
    Media().apply {
        pid = this@toMedia.pid
        id = ApiStrings.parseIdFromPid(this@toMedia.pid)
        quality = this@toMedia.qualityType.code
        drmType = this@toMedia.drmType
        mediaUrl = MediaUrl().apply {
            this.url = this@toMedia.url
        }
        playType = this@toMedia.streamingType.value
    }

/**
 * Every media in the list gets the same MediaType value and one Language per ISO code, in the
 * order of the given list.
 */
private fun List<BFFMedia>.toMedia(movieType: MediaType = MediaType.UNKNOWN,languages :List<String> = emptyList())
        = this.map { media ->
    media.toMedia().apply {
        this.languages = languages.map { language ->
            getLanguage(language)
        }
        type = movieType.value
    }
}

private fun getLanguage(isoCode : String) : Language{
    return Language().apply {
        this.isoCode = isoCode
        // display name of the language, when a mapper is registered
        title = ContextHolder.getInstance()
            .getOrNull<LanguageCodeMapper>(LanguageCodeMapper::class, null, null)?.toLanguageCode(isoCode)
    }
}

/**
 * Season records carry no playback, so device types and max qualities are empty and the type is
 * fixed to SEA; series id and title come from the caller, while the season number comes from the
 * season record.
 */
fun BFFRelevantSeason.toPlayableItem(seriesId : Long,seriesTitle:String) : PlayableItem =
    PlayableItem(
        _id = ApiStrings.parseIdFromPid(pid),
        itemType = ItemType.SEA,
        deviceTypesIsPlayback = emptyList(),
        maxQualities = hashMapOf()
    ).apply {
        this@apply.trailers = this@toPlayableItem.trailers.toMedia(movieType = MediaType.TRAILER).toMutableList()
        this@apply.commercializationType = CommercializationType.fromInt(this@toPlayableItem.commercializationType)
        this@apply.licenseEnd = this@toPlayableItem.availableUntil ?: 0
        this@apply.seriesId = seriesId
        this@apply.seasonNumber = this@toPlayableItem.seasonNumber.toLong()
        this@apply.seriesTitle = seriesTitle
    }
