/*
 * Turns a PVR recording schedule into a PlayableItem so that recordings can go through the same
 * playback code as catalog items. The item gets the REC type, unknown commercial fields, and the
 * recording's delete time as both expiry and licence end. It then receives a single Media entry
 * carrying the supplied URL and stream type. The channel becomes the distributor, the cast image
 * and main image are copied into their slots, and the channel logo is set last.
 */
package app.playback8

import app.settings.AgeRatings.AgeRatingHelpers.findAgeRatingByCode
import app.catalog5.ApiStrings
import app.config2.GvpConfigFacade
import app.logging.GvpClientLogger
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.app.Distributor
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.DrmType
import com.melvero.mca.gvpclient.model.type.ImageType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.StreamType
import com.melvero.mca.gvpclient.model.type.TransparentProviderType
import quality.VideoQuality
import util.log.PayTvLog

/**
 * Converts a PVRRecordingSchedule to a PlayableItem for unified handling in playback components.
 */
fun PVRRecordingSchedule.toPlayableItem(
    mediaUrl: String?,
    streamType: StreamType
): PlayableItem {
    // The numeric id is parsed from idString, and the device types are converted to strings in a
    // list sized to match.
    val playableItem = PlayableItem(
        ApiStrings.parseIdFromPid(idString),
        ItemType.REC,
        seriesId = seriesId,
        maxQualities = maxQualities,
        title = programName,
        ageRating = GvpConfigFacade.findAgeRatingByCode(ageRating),
        commercializationType = CommercializationType.UNKNOWN,
        transparentProviderType = TransparentProviderType.UNKNOWN,
        sourceProductType = ProductType.UNKNOWN,
        _coverImageUrl = image?.url,
        expirationDate = deleteTime,
        licenseEnd = deleteTime,
        duration = recordingDuration,
        deviceTypesIsPlayback = deviceTypes.mapTo(ArrayList(deviceTypes.size)) { it.toString() },
        resume = resume,
        isHomeBlocked = isHomeBlocked,
        isFFRWBlocked = isFFRWBlockedInCDVR
    )

    // Exactly one media is added, always marked MOVIE and HD. Only DASHAVC streams get Widevine
    // DRM; every other stream type gets UNKNOWN. A null mediaUrl is stored as is inside the
    // MediaUrl wrapper.
    playableItem.medias.add(
        Media().apply {
            this.mediaUrl = MediaUrl().apply { this.url = mediaUrl }
            this.playType = streamType.value
            this.drmType = if (streamType == StreamType.DASHAVC) {
                DrmType.DASH_WIDEVINE.value
            } else {
                DrmType.UNKNOWN.value
            }
            this.type = MediaType.MOVIE.value
            this.quality = VideoQuality.HD.code
        }
    )

    playableItem.distributor = Distributor().apply {
        this.id = channelId
        this.title = channelName
    }

    // Skipped entirely when there is no cast image; the image type is stored by its enum name.
    castImage?.let {
        playableItem.castImageUrl = it.url
        playableItem.castImageType = it.type.name
    }

    // Map main image to appropriate slot based on ImageType
    image?.let { img ->
        when (img.type) {
            // The constructor already received image?.url as _coverImageUrl whatever the type.
            // Here a COVER image is written again through coverImageUrl, and, for example, a
            // LANDSCAPE_COVER image lands in landscapeCoverImageUrl.
            ImageType.COVER -> playableItem.coverImageUrl = img.url
            ImageType.LANDSCAPE_COVER -> playableItem.landscapeCoverImageUrl = img.url
            ImageType.BANNER -> playableItem.editorialImageUrl = img.url
            ImageType.VIDEOFRAME -> playableItem.setVideoFrameImageUrl(img.url)
            ImageType.UNKNOWN -> {
                // Keep unknown types in videoFrame (default slot)
                playableItem.setVideoFrameImageUrl(img.url)
            }
            else -> {
                // Other types are not placed in any slot
                GvpClientLogger.w("[PVR] Unknown image type '${img.type}', not placing in any image slot")
            }
        }
    }
    // Always set channel logo
    playableItem.logoImageUrl = channelLogoUrl
    PayTvLog.d("[PVR] Image mapping from API - image='$image', channelLogoUrl='$channelLogoUrl'")

    return playableItem
}
