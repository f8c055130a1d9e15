/*
 * Converts stored download rows (DownloadItem) to and from PlayableItem. The public extensions
 * delegate to private helpers. Reading builds one PlayableItem per row, and writing fills a fresh
 * DownloadItem field by field. Quality maps cross as integer codes and device types as one joined
 * string, so each direction must undo the other's encoding for data to survive a round trip.
 */
package app.download.local

import app.download.model.DownloadItem
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import quality.VideoQuality
import app.catalog5.joinCollection
import util.log.PayTvLog

private const val TAG = "DownloadMappings"

fun List<DownloadItem>.toPlayableList(): List<PlayableItem>{
    return toPlayableItems()
}

fun PlayableItem.toDownloadItem(): DownloadItem {
    return fillDownloadItem(this)
}

/**
 * A null map gives an empty HashMap. Otherwise each VideoQuality is replaced by its code, so key
 * "a" with a quality whose code is c becomes "a" to c. A new HashMap is always returned.
 */
fun Map<String, VideoQuality>?.unwrapQualities(): HashMap<String, Int> {
    return HashMap(this?.map { it.key to it.value.code }?.toMap() ?: emptyMap())
}

/**
 * Inverse of unwrapQualities: each stored code goes back through VideoQuality.fromCode, and a null
 * map reads as empty.
 */
fun HashMap<String, Int>?.wrapQualities(): Map<String, VideoQuality> {
    return this?.map { it.key to VideoQuality.fromCode(it.value) }?.toMap() ?: emptyMap()
}

/**
 * Rebuilds the app model from a stored row. Media type is always DOWNLOAD2PLAY, null enum fields
 * fall back to UNKNOWN, and null lists become new empty mutable lists. The stored Long product
 * type is narrowed to Int for ProductType.fromInt. Device types are split on commas: a null string
 * gives an empty list, while an empty string gives a list with one empty entry.
 */
private fun DownloadItem.toPlayableItem(): PlayableItem {
    return PlayableItem(
            id,
            itemType,
            deviceTypesIsPlayback?.split(",") ?: emptyList(),
            title,
            seriesTitle,
            seriesId,
            seasonNumber,
            episodeNumber,
            ageRating,
            description,
            duration,
            MediaType.DOWNLOAD2PLAY,
            maxQuality.wrapQualities(),
            medias?.toMutableList() ?: mutableListOf(),
            trailers?.toMutableList() ?: mutableListOf(),
            subtitles?.toMutableList() ?: mutableListOf(),
            distributor,
            commercializationType = commercializationType ?: CommercializationType.UNKNOWN,
            transparentProviderType = transparentProviderType ?: TransparentProviderType.UNKNOWN,
            providerId = providerId,
            sourceProductType = ProductType.fromInt(sourceProductType.toInt()),
            sourceProductId = sourceProductId,
            defaultLanguageOrders = defaultLanguageOrders,
            _coverImageUrl = coverImageUrl,
            _landscapeCoverImageUrl = landscapeImageUrl,
            _editorialImageUrl = editorialImageUrl,
            expirationDate = expirationDate,
            licenseEnd = licenseEnd,
            closingCreditsStartTime = closingCreditsStartTime,
            downloadItemInfo = info,
            scheduleId = scheduleId,
            _genres = genres?.toMutableList() ?: mutableListOf()
    )
}

private fun List<DownloadItem>.toPlayableItems(): List<PlayableItem>{
    return map {
        it.toPlayableItem()
    }
}

/**
 * Null title, series title, description and image URLs are stored as empty strings, and null
 * language orders as an empty list. The product type is stored as its value widened to Long, which
 * toPlayableItem narrows back.
 */
private fun fillDownloadItem(playableItem: PlayableItem) : DownloadItem{
    return DownloadItem().apply {
        id = playableItem.id
        seriesId = playableItem.seriesId
        seasonNumber = playableItem.seasonNumber
        episodeNumber = playableItem.episodeNumber
        title = playableItem.title ?: ""
        seriesTitle = playableItem.seriesTitle ?: ""
        ageRating = playableItem.ageRating
        description = playableItem.description ?: ""
        duration = playableItem.duration
        movieType = playableItem.movieType
        medias = playableItem.medias
        trailers = playableItem.trailers
        subtitles = playableItem.subtitles
        distributor = playableItem.distributor
        commercializationType = playableItem.commercializationType
        transparentProviderType = playableItem.transparentProviderType
        providerId = playableItem.providerId
        sourceProductType = playableItem.sourceProductType.value.toLong()
        sourceProductId = playableItem.sourceProductId
        defaultLanguageOrders = playableItem.defaultLanguageOrders ?: emptyList()
        maxQuality = playableItem.maxQualities.unwrapQualities()
        coverImageUrl = playableItem.coverImageUrl ?: ""
        landscapeImageUrl = playableItem.landscapeCoverImageUrl ?: ""
        editorialImageUrl = playableItem.editorialImageUrl ?: ""
        expirationDate = playableItem.expirationDate
        licenseEnd = playableItem.licenseEnd
        closingCreditsStartTime = playableItem.closingCreditsStartTime
        info = playableItem.downloadItemInfo
        itemType = playableItem.itemType
        // Stored as one string that toPlayableItem splits on commas, so the joined form must use
        // that separator to read back as the same list.
        deviceTypesIsPlayback = joinCollection(playableItem.deviceTypesIsPlayback)
        scheduleId = playableItem.scheduleId
        genres = playableItem.genres
        PayTvLog.instance.fillVerbose(TAG) { "this.genres ->> ${this.genres}" }
    }
}
