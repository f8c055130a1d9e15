/*
 * Builds the metadata payloads sent to a TV for live, recording and VoD playback, and converts
 * item and media types between the gvpclient and send2tv models. Each builder reads the
 * PlayableItem, the PlayerSession's selected tracks and the User, then turns each playable source
 * into a MediaMetadata with a resolved playback URL. VoD and recording sources come from
 * MediaRepository and go through PlaybackUrlVoDUseCase, while live sources come from the session's
 * playbackVideos and go through PlaybackLiveUrlUseCase. The repository and both use cases are
 * fetched from the ContextHolder singleton on each call, so they must be registered there before
 * any builder runs. Age ratings and the fallback license URL come from the GvpConfigFacade and
 * LicenseConfig globals.
 */
package com.melvero.mca.go.send2tv

import app.catalog5.ImageUrlBuilder
import app.config2.GvpConfigFacade
import app.extensions.PlaybackTracks
import app.extensions.PlayerSession
import app.format.MediaRepository
import app.license.LicenseConfig
import app.playback8.getGenresText
import app.player.usecase.PlaybackLiveUrlUseCase
import app.player.usecase.PlaybackUrlVoDUseCase
import app.security.ContextHolder
import com.melvero.mca.go.send2tv.models.ContentType
import com.melvero.mca.go.send2tv.models.MediaType
import com.melvero.mca.go.send2tv.models.Send2TVPlayerContent
import com.melvero.mca.go.send2tv.models.metadata.ImageMetadata
import com.melvero.mca.go.send2tv.models.metadata.LiveChannelMetadata
import com.melvero.mca.go.send2tv.models.metadata.LiveMetadata
import com.melvero.mca.go.send2tv.models.metadata.LiveScheduleMetadata
import com.melvero.mca.go.send2tv.models.metadata.MediaMetadata
import com.melvero.mca.go.send2tv.models.metadata.RecordingMetadata
import com.melvero.mca.go.send2tv.models.metadata.SubtitleMetadata
import com.melvero.mca.go.send2tv.models.metadata.UserMetadata
import com.melvero.mca.go.send2tv.models.metadata.VodMetadata
import com.melvero.mca.go.send2tv.utils.JsonUtils
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.Subtitle
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.getMaxQualityForDeviceType
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.app.isAVoD
import com.melvero.mca.gvpclient.model.app.isFastChannel
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.ItemType

/**
 * The channel and programme names come from the player session, while the liveChannel and
 * liveSchedule blocks come from the item, so the two sources may disagree. Fields with no live
 * equivalent are set to JsonUtils defaults.
 */
suspend fun PlayableItem.getLiveMetadata(
    playerSession: PlayerSession,
    user: User,
    timestamp: Long?,
    pinAlreadyChecked: Boolean,
    deviceType: String
): LiveMetadata = LiveMetadata(
    channelName = playerSession.liveChannel?.channelTitle,
    programName = playerSession.liveSchedule?.name,
    imageWidgetUrl = ImageUrlBuilder.buildImageUrl(playerSession.liveSchedule?.videoFrameImageUrl),
    positionSeconds = timestamp,
    isParentalPinRequested = pinAlreadyChecked,
    audio = playerSession.playbackTracks.resolveAudioCode(),
    userMetadata = user.toUserMetadata(),
    id = id,
    transparentCatchupProvider = JsonUtils.DEFAULT_INT,
    duration = JsonUtils.DEFAULT_LONG,
    mediasMetadata = playerSession.playbackVideos
        .sortedBy { it.qualityType }
        .toSend2TVMediaVideo(
            user = user,
            liveChannel = lineUpItem?.liveChannel
        ),
    liveChannelMetadata = lineUpItem?.liveChannel?.toLiveChannelMetadata(deviceType),
    liveScheduleMetadata = liveSchedule?.toLiveScheduleMetadata(),
    commercializationType = commercializationType.value,
    itemType = itemType.toSend2TVItemType().value,
    maxQualityType = getMaxQualityForDeviceType(deviceType)
)

/**
 * Produces the same fields as getVodMetadata, except that contentMode is REC and the item's pid is
 * included. The subtitle is the series title only for series items and is otherwise an empty
 * string. The image URL falls back from the cast image to the cover image. It suspends because
 * every media source's playback URL is resolved through getMediaMetadata.
 */
suspend fun getRecordingMetadata(
    item: PlayableItem,
    playerSession: PlayerSession,
    user: User,
    deviceType: String
): RecordingMetadata = RecordingMetadata(
    contentMode = Send2TVPlayerContent.ContentMode.REC,
    id = item.id,
    pid = item.pid,
    genres = item.getGenresText(),
    transparentCatchupProvider = item.transparentProviderType.value,
    itemType = item.itemType.toSend2TVItemType().value,
    title = item.title,
    subtitle = if (item.isSeries) item.seriesTitle else "",
    imageWidgetUrl = ImageUrlBuilder.buildImageUrl(item.getPriorityImageUrl()),
    audioCode = playerSession.playbackTracks.resolveAudioCode(),
    subtitles = item.subtitles.toSubtitleMetadata(),
    subtitleCode = playerSession.playbackTracks.getSelectedSubtitle(),
    mediaType = item.mediaType.toSend2tvMediaType(),
    userMetadata = user.toUserMetadata(),
    mediasMetadata = item.getMediaMetadata(playerSession, user),
    duration = item.duration,
    commercializationType = item.commercializationType.value,
    image = ImageMetadata(
        type = item.castImageType,
        url = item.castImageUrl ?: item.coverImageUrl
    ),
    logo = ImageMetadata(url = item.logoImageUrl),
    maxQualityType = item.getMaxQualityForDeviceType(deviceType)
)

/**
 * Builds the VoD variant, which has no pid field. ImageMetadata is built here with positional
 * arguments, so it depends on the constructor order being (type, url).
 */
suspend fun getVodMetadata(
    item: PlayableItem,
    playerSession: PlayerSession,
    user: User,
    deviceType: String
): VodMetadata = VodMetadata(
    contentMode = Send2TVPlayerContent.ContentMode.VOD,
    id = item.id,
    genres = item.getGenresText(),
    transparentCatchupProvider = item.transparentProviderType.value,
    itemType = item.itemType.toSend2TVItemType().value,
    title = item.title,
    subtitle = if (item.isSeries) item.seriesTitle else "",
    imageWidgetUrl = ImageUrlBuilder.buildImageUrl(item.getPriorityImageUrl()),
    audioCode = playerSession.playbackTracks.resolveAudioCode(),
    subtitles = item.subtitles.toSubtitleMetadata(),
    subtitleCode = playerSession.playbackTracks.getSelectedSubtitle(),
    mediaType = item.mediaType.toSend2tvMediaType(),
    userMetadata = user.toUserMetadata(),
    mediasMetadata = item.getMediaMetadata(playerSession, user),
    duration = item.duration,
    commercializationType = item.commercializationType.value,
    image = ImageMetadata(
        item.castImageType,
        item.castImageUrl ?: item.coverImageUrl
    ),
    logo = ImageMetadata(url = item.logoImageUrl),
    maxQualityType = item.getMaxQualityForDeviceType(deviceType)
)

/**
 * The item's media sources for the player that plays them (local or remote), ordered by quality.
 */
private suspend fun PlayableItem.getMediaMetadata(playerSession: PlayerSession, user: User): List<MediaMetadata> =
    ContextHolder.getInstance().get<MediaRepository>()
        .getMediaSources(this, playerSession.isLocalSource)
        .orEmpty()
        .sortedBy(Media::quality)
        .toMediaMetadata(
            user = user,
            playableItem = this
        )

/**
 * The selected audio; "auto" falls back to the resume audio, then to "auto", as the selected
 * subtitle does.
 */
private fun PlaybackTracks.resolveAudioCode(): String = if (selectedAudio != "auto") {
    // An explicit selection wins even when the resume state holds a different language. For
    // example, a selectedAudio of "eng" returns "eng".
    selectedAudio
} else {
    // For example, "auto" with a resume audioIsoCode of "spa" gives "spa". A missing resume or a
    // null code gives "auto".
    resume?.audioIsoCode ?: "auto"
}

/**
 * This is the reverse of toSend2TVItemType for these seven constants. The when has no else branch,
 * so adding a send2tv ItemType constant stops this from compiling until it is mapped.
 */
fun com.melvero.mca.go.send2tv.models.ItemType.toGVPItemType(): ItemType =
    when (this) {
        com.melvero.mca.go.send2tv.models.ItemType.NONE -> ItemType.NONE
        com.melvero.mca.go.send2tv.models.ItemType.MOV -> ItemType.MOV
        com.melvero.mca.go.send2tv.models.ItemType.SER -> ItemType.SER
        com.melvero.mca.go.send2tv.models.ItemType.SEA -> ItemType.SEA
        com.melvero.mca.go.send2tv.models.ItemType.EPI -> ItemType.EPI
        com.melvero.mca.go.send2tv.models.ItemType.LCH -> ItemType.LCH
        com.melvero.mca.go.send2tv.models.ItemType.REC -> ItemType.REC
    }

/**
 * This is the reverse of toSend2tvMediaType. It has no else branch, so every send2tv MediaType
 * constant must be listed here.
 */
fun com.melvero.mca.go.send2tv.models.MediaType.toGVPMediaType(): com.melvero.mca.gvpclient.model.type.MediaType =
    when (this) {
        com.melvero.mca.go.send2tv.models.MediaType.UNKNOWN -> com.melvero.mca.gvpclient.model.type.MediaType.UNKNOWN
        com.melvero.mca.go.send2tv.models.MediaType.MOVIE -> com.melvero.mca.gvpclient.model.type.MediaType.MOVIE
        com.melvero.mca.go.send2tv.models.MediaType.TRAILER -> com.melvero.mca.gvpclient.model.type.MediaType.TRAILER
        com.melvero.mca.go.send2tv.models.MediaType.TEASER -> com.melvero.mca.gvpclient.model.type.MediaType.TEASER
        com.melvero.mca.go.send2tv.models.MediaType.INTERVIEW -> com.melvero.mca.gvpclient.model.type.MediaType.INTERVIEW
        com.melvero.mca.go.send2tv.models.MediaType.MAKINGOF -> com.melvero.mca.gvpclient.model.type.MediaType.MAKINGOF
        com.melvero.mca.go.send2tv.models.MediaType.DOWNLOAD2PLAY -> com.melvero.mca.gvpclient.model.type.MediaType.DOWNLOAD2PLAY
    }

/**
 * A null schedule still yields an object, with every field null and an image whose type is
 * "VIDEO_FRAME" and whose url is null. The age and title come from two lookups of the same
 * ageRatingId, so the two values stay consistent.
 */
fun LiveSchedule?.toLiveScheduleMetadata(): LiveScheduleMetadata =
    LiveScheduleMetadata(
        pid = this?.pid,
        title = this?.name,
        start = this?.startTime,
        end = this?.endTime,
        blackoutAreas = this?.blackoutAreas,
        blackoutTargets = this?.blackoutTargets,
        forbiddenTechnology = this?.forbiddenTechnology?.value,
        ageRating =  GvpConfigFacade.getAgeRating(this?.ageRatingId)?.age,
        ageTitle = GvpConfigFacade.getAgeRating(this?.ageRatingId)?.title,
        image = ImageMetadata(
            type = "VIDEO_FRAME",
            url = this?.videoFrameImageUrl
        )
    )

/**
 * A null channel yields null ids and titles, false for every flag and a maxLiveNowGap of 0.
 * isFastChannel is called without a safe call, so that extension takes a nullable receiver.
 */
fun LiveChannel?.toLiveChannelMetadata(deviceType: String): LiveChannelMetadata =
    LiveChannelMetadata(
        id = this?.id,
        title = this?.channelTitle,
        hasStartOver = this?.isStartOverEnabled(deviceType) ?: false,
        logo = ImageMetadata(
            url = this?.logoImageURL
        ),
        callLetter = this?.callLetter,
        cdnBuffer = this?.cdnBuffer,
        isLatencyKey = this?.isLatencyKey ?: false,
        hasPlaylistExperience = this?.hasPlaylistExperience ?: false,
        isFastChannel = this.isFastChannel(),
        maxLiveNowGap = this?.maxLiveNowGap ?: 0
    )

/**
 * Any gvpclient ItemType outside these seven falls to NONE. A round trip through toGVPItemType
 * therefore returns NONE rather than the original type.
 */
fun ItemType.toSend2TVItemType() : com.melvero.mca.go.send2tv.models.ItemType =
    when (this) {
        ItemType.NONE -> com.melvero.mca.go.send2tv.models.ItemType.NONE
        ItemType.MOV -> com.melvero.mca.go.send2tv.models.ItemType.MOV
        ItemType.SER -> com.melvero.mca.go.send2tv.models.ItemType.SER
        ItemType.SEA -> com.melvero.mca.go.send2tv.models.ItemType.SEA
        ItemType.EPI -> com.melvero.mca.go.send2tv.models.ItemType.EPI
        ItemType.LCH -> com.melvero.mca.go.send2tv.models.ItemType.LCH
        ItemType.REC -> com.melvero.mca.go.send2tv.models.ItemType.REC
        else -> {
            com.melvero.mca.go.send2tv.models.ItemType.NONE
        }
    }

/**
 * Lists every gvpclient MediaType constant without an else branch, so a new constant has to be
 * mapped here before this compiles.
 */
fun com.melvero.mca.gvpclient.model.type.MediaType.toSend2tvMediaType() =
    when (this) {
        com.melvero.mca.gvpclient.model.type.MediaType.UNKNOWN -> com.melvero.mca.go.send2tv.models.MediaType.UNKNOWN
        com.melvero.mca.gvpclient.model.type.MediaType.MOVIE -> com.melvero.mca.go.send2tv.models.MediaType.MOVIE
        com.melvero.mca.gvpclient.model.type.MediaType.TRAILER -> com.melvero.mca.go.send2tv.models.MediaType.TRAILER
        com.melvero.mca.gvpclient.model.type.MediaType.TEASER -> com.melvero.mca.go.send2tv.models.MediaType.TEASER
        com.melvero.mca.gvpclient.model.type.MediaType.INTERVIEW -> com.melvero.mca.go.send2tv.models.MediaType.INTERVIEW
        com.melvero.mca.gvpclient.model.type.MediaType.MAKINGOF -> com.melvero.mca.go.send2tv.models.MediaType.MAKINGOF
        com.melvero.mca.gvpclient.model.type.MediaType.DOWNLOAD2PLAY -> com.melvero.mca.go.send2tv.models.MediaType.DOWNLOAD2PLAY
    }

/**
 * map keeps the input order, so the quality sort done in getMediaMetadata carries into the result.
 * The suspend URL lookups run one after another, not in parallel.
 */
suspend fun List<Media>.toMediaMetadata(
    user: User,
    playableItem: PlayableItem
): List<MediaMetadata> = map {
      // Resolves the VoD playback URL for a single media source.
      it.toMediaMetadata(user, playableItem)
    }.toList()

/**
 * This is the live counterpart: the order set by sorting on qualityType in getLiveMetadata is
 * kept. When liveChannel is null, every resulting url is null.
 */
suspend fun List<Video>.toSend2TVMediaVideo(
    user: User,
    liveChannel: LiveChannel?
): List<MediaMetadata> = map {
    // Delegates to Video.toMediaMetadata, which skips the URL lookup when no channel is given.
    it.toMediaMetadata(user, liveChannel)
}.toList()

// Drops the "no linguistic content" and "off" subtitle tracks
fun List<Subtitle>.toSubtitleMetadata(): List<SubtitleMetadata> =
    map(Subtitle::toSubtitleMetadata).filter {
        // Filtering happens after conversion, so the comparison uses ISO codes. Entries with a
        // null language are kept, because the comparison is false for null.
        !it.language.equals("zxx")
                &&
        !it.language.equals("off")
    }.toList()

/**
 * blackoutArea becomes -1 when the user has no videoServiceInfo or its blackoutArea is null.
 */
fun User.toUserMetadata(): UserMetadata =
    UserMetadata(
        blackoutTarget = blackoutTarget,
        blackoutArea = videoServiceInfo?.blackoutArea ?: -1,
        playbackId = playbackId,
        minimumAgeRating = minimumAgeRating,
        userGroups = userGroups,
        userId = id,
    )

/**
 * AVoD items get the MPEG content type and an empty DRM license URL. All other items get XML, and
 * their license URL comes from the media first, falling back to the global LicenseConfig URL.
 */
suspend fun Media.toMediaMetadata(
    user: User,
    playableItem: PlayableItem
): MediaMetadata {
    // The use case is looked up again for every media source rather than once per list.
    val playbackUrlVoDUseCase = ContextHolder.getInstance().get<PlaybackUrlVoDUseCase>()
    // Resolves the URL for this media, item and user. The MediaMetadata built below carries it
    // unchanged.
    val playbackUrl = playbackUrlVoDUseCase.getPlaybackUrl(this, playableItem, user)
    // The else branch covers the whole elvis expression, so the LicenseConfig fallback applies
    // only to non-AVoD items.
    return MediaMetadata(
        pid = pid,
        mediaId = id,
        quality = quality,
        contentType = if (playableItem.isAVoD()) ContentType.MPEG.value else ContentType.XML.value,
        playType = streamingType.value,
        url = playbackUrl,
        drmLicenseServerUrl = if (playableItem.isAVoD()) "" else licenseServerUrl ?: LicenseConfig.getLicenseServerUrl()
    )
}

/**
 * language is null when the subtitle has no language, and toSubtitleMetadata keeps such entries.
 */
fun Subtitle.toSubtitleMetadata(): SubtitleMetadata =
    SubtitleMetadata(
        id = id,
        url = url,
        language = language?.isoCode
    )

/**
 * Differs from the Media variant in three ways: FAST channels get MPEG, quality comes from
 * qualityType.code, and the video's license URL is passed through with no fallback or blanking.
 */
suspend fun Video.toMediaMetadata(
    user: User,
    liveChannel: LiveChannel?
): MediaMetadata {
    // Fetched from ContextHolder on each call, even when liveChannel is null and the use case ends
    // up unused.
    val playbackLiveUrlUseCase = ContextHolder.getInstance().get<PlaybackLiveUrlUseCase>()
    // With no channel the use case is not called and url stays null.
    val playbackUrl = liveChannel?.let { playbackLiveUrlUseCase.getUrlForPlayback(this, it, user) }
    // contentType relies on isFastChannel accepting a null channel, so a missing channel still
    // yields a value.
    return MediaMetadata(
        pid = pid,
        mediaId = id,
        contentType = if (liveChannel.isFastChannel()) ContentType.MPEG.value else ContentType.XML.value,
        quality = qualityType.code,
        playType = streamingType.value,
        url = playbackUrl,
        drmLicenseServerUrl = licenseServerUrl
    )
}
