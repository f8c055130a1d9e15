/*
 * Holds the mutable state of one playback: the item being played, its breadcrumb, the track
 * selections and the flags the player sets as it starts, pauses, casts and ends. Most read-only
 * properties are recomputed on each access from playableItem, mediaDetails, breadcrumb or
 * playbackTracks, so they follow those fields as soon as they are reassigned. The resume logic
 * ties currentPosition, resumeTimestamp and the tracks' resume entry together, with -1 standing
 * for an unset or live-edge position. resetState puts the flags and lists back to their starting
 * values and recomputes resumeTimestamp from the item, while prepared survives when a context name
 * exists. The media lists and the device quality key are fetched from Koin when needed.
 */
package app.extensions

import app.player.StreamUtils
import org.koin.core.component.KoinComponent
import android.app.Activity
import android.widget.RelativeLayout
import app.analytics2.Breadcrumb
import app.config2.GvpConfigFacade
import app.di2.GvpSettingsModule
import app.format.MediaRepository
import app.playback.VideoSource
import app.playback4.BFFDetailItem
import app.playback8.cdnBufferMillis
import app.playback8.ServerClock
import app.playback8.isDownloadedItem
import app.playback8.isNearLive
import app.player5.isDolby
import app.license.LicenseConfig
import com.melvero.mca.gvpclient.model.Media
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserService
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveStream
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.hasPlaylistExperience
import com.melvero.mca.gvpclient.model.interfaces.Video
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import java.util.concurrent.CopyOnWriteArrayList
import player.content.ContentType2
import player.content.PlaybackLocation
import player.content.PlayerScreenMode
import player.content.isEmbedded
import player.content.isFullScreen
import quality.VideoQuality
import quality.max

class PlayerSession(
    var playableItem: PlayableItem? = null,
    var breadcrumb: Breadcrumb,
    var disableLaunchToRemote: Boolean = false,
    val playbackTracks: PlaybackTracks,
    val startPlayerScreenMode: PlayerScreenMode,
    embeddedOriginalLineUp: List<LineUpItem>? = null
) : KoinComponent {
    var embeddedOriginalLineUp: List<LineUpItem>? = embeddedOriginalLineUp

    var userRights: List<UserRight>? = null
    var userServices: List<UserService>? = null

    var pendingFlag: Boolean? = null
    var started: Boolean = false
    var paused: Boolean = false
    /** The user paused the content on the box (the remote player's pause); a launch there keeps it paused. */
    var isPausedByUser: Boolean = false
    var ended: Boolean = false

    var playerType: ContentType2? = null
    var sourceType: PlaybackLocation? = null

    var ready: Boolean = false
    var seekable: Boolean = false
    var adsPending: Boolean = false

    var minimized: Boolean = false
    var audioSwitched: Boolean = false

    var chromecastActive: Boolean = false
    var autoResume: Boolean = false
    var playlistMode: Boolean = false
    var skipIntro: Boolean = false
    var startOver: Boolean = false

    /**
     * Whether the current live schedule has been started. A program change clears it unless the
     * schedule is locked.
     */
    var scheduleStarted: Boolean = false
    var isScheduleLocked: Boolean = false

    /**
     * Set when the live access check finds the user in a blackout area.
     */
    var isBlackout: Boolean = false

    var nextItem: PlayableItem? = null
    var inBackground: Boolean = false
    var casting: Boolean = false
    var activity: Activity? = null
    var videoLayout: RelativeLayout? = null
        private set

    var user: User? = null
    var previousItem: PlayableItem? = null
    var selectedLineUpItem: LineUpItem? = null
    var fromDeepLink: Boolean = false
    var mediaDetails: VideoSource? = null

    var currentVideo: Video? = null
    var useSecondaryList: Boolean = false
    var pendingResume: Boolean = false
    var currentPosition: Long = 0

    var lastUpdate: Long = 0
    var tag: String = "PlayerSession"

    /**
     * Both values start from the breadcrumb. clearContextName clears them together, while
     * resetState clears prepared only when contextName is null or empty.
     */
    var contextName: String? = breadcrumb.parentalPin
    var prepared: Boolean = breadcrumb.parentalPinChecked ?: false

    var relatedItems: List<BFFDetailItem> = emptyList()

    var enabled: Boolean = true

    /**
     * Whether the player starts playing by itself: the user's autoplay preference, and for the
     * embedded player whether it is visible.
     */
    var autoPlayEnabled: Boolean = false

    /**
     * Held in milliseconds. liveOffsetSeconds divides it by 1000, so the default places the
     * reference point 120 seconds behind server time.
     */
    var seekStepMs: Long = 120000L

    val isEmbeddedMode: Boolean
        get() = playbackOrigin.isEmbedded()

    val isAutoplayHomeEmbedded: Boolean
        get() = playbackOrigin == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY

    val isEmbeddedPlaylist: Boolean
        get() = playbackOrigin == PlayerScreenMode.EMBEDDED_PLAYLIST

    val isEmbeddedSessionType: Boolean
        get() = playbackOrigin.isFullScreen()

    val playbackOrigin: PlayerScreenMode
        get() = breadcrumb.playerScreenMode

    /**
     * Fixed at construction from startPlayerScreenMode, whereas isEmbeddedMode follows the
     * breadcrumb's current screen mode.
     */
    var embeddedScreen: Boolean = startPlayerScreenMode.isEmbedded()

    val liveChannel: LiveChannel?
        get() = playableItem?.lineUpItem?.liveChannel

    val cdnBufferMillis: Long
        get() = liveChannel.cdnBufferMillis

    val liveSchedule: LiveSchedule?
        get() = playableItem?.liveSchedule

    val hasPlaylistExperience: Boolean
        get() = liveChannel.hasPlaylistExperience()

    val isVodOrRecording: Boolean
        get() = playableItem?.isVodOrRecording ?: false

    public val isTrailer: Boolean
        get() = playableItem?.mediaType == MediaType.TRAILER

    /**
     * Set by the player once playback starts and cleared when it is reset. While set, always true
     * for LIVE_ADVANCED_TV or any set timestamp, but never when the timestamp is near live.
     */
    var isLiveSeekable: Boolean = false
        get() = field && ((playerType == ContentType2.LIVE_ADVANCED_TV) || resumeTimestamp
                != NORMALIZATION_TIMESTAMP) && !resumeTimestamp.isNearLive()

    val isResumeAtLiveEdge: Boolean
        get() = resumeTimestamp.isNearLive()

    val isLiveScheduleMatched: Boolean
        get() {
            // True only when the resume point equals the schedule start exactly and the schedule's
            // channel id is positive. A missing schedule gives false.
            return liveSchedule?.let { schedule ->
                resumeTimestamp == schedule.startTime && schedule.channelId > 0L
            } ?: false
        }

    val isLive: Boolean
        get() = playableItem?.isLive ?: false

    val isLocalSource: Boolean
        get() = sourceType == PlaybackLocation.LOCAL

    val liveStream: LiveStream?
        get() = currentVideo as? LiveStream

    val media: Media?
        get() = currentVideo as? Media

    val playableId: Long?
        get() = playableItem?.id

    val contentId: String?
        get() = mediaDetails?.playbackData?.contentId

    val lineUpItem: LineUpItem?
        get() = playableItem?.lineUpItem

    val resumePosition: Long
        get() = resolveResumePosition(threshold = null)

    val isResumeEligible: Boolean
        get() {
            // With a threshold of 0, any forward progress past a set resume timestamp returns that
            // timestamp. For example, resume 300 with position 300 yields -1 and is eligible,
            // while position 310 yields 300 and is not.
            val position = resolveResumePosition(0)
            return position in listOf(0L, NORMALIZATION_TIMESTAMP)
        }

    /**
     * A null item compares null with -1, so it counts as set.
     */
    val isPositionUnset: Boolean
        get() = playableItem?.positionTimestampSeconds == NORMALIZATION_TIMESTAMP

    fun attachVideoLayout(activity: Activity?, videoLayout: RelativeLayout?) {
        this.activity = activity
        this.videoLayout = videoLayout
    }

    /**
     * Each assignment copies the values into a new CopyOnWriteArrayList. Setting the primary list
     * while the secondary one is not in use also empties the secondary list.
     */
    var videoList: List<out Video> = emptyList()
        set(value) {
            field = CopyOnWriteArrayList(value)
            if (!useSecondaryList && secondaryVideoList.isNotEmpty()) {
                secondaryVideoList = emptyList()
            }
        }

    var secondaryVideoList: List<out Video> = emptyList()
        set(value) {
            field = CopyOnWriteArrayList(value)
        }

    val playbackVideos: List<Video>
        get() {
            return if (useSecondaryList) {
                secondaryVideoList
            } else {
                videoList
            }
        }

    /**
     * aggregatedQuality already returns UNKNOWN without mediaDetails. This adds a second gate: the
     * playback type must be non-null and pass StreamUtils.isStreamUsable.
     */
    fun getPlaybackQuality(): VideoQuality {
        val mediaDetails = mediaDetails
        if (mediaDetails != null) {
            val playbackType = mediaDetails.playbackType
            if (playbackType != null && StreamUtils.isStreamUsable(playbackType)) {
                return aggregatedQuality
            }
        }
        return VideoQuality.UNKNOWN
    }

    /**
     * Initialized after the constructor properties, so it sees the given playableItem. It takes
     * the item's stored position, else -1 for a live item, else 0.
     */
    var resumeTimestamp: Long = getInitialPosition()

    val hasContextName: Boolean
        get() = !contextName.isNullOrEmpty()

    /**
     * Stays -1 until updateLiveEndTime finds a schedule.
     */
    var liveEndTime: Long = -1

    val liveOffsetSeconds: Long
        get() {
            val channel = liveChannel ?: return 0L
            val schedule = liveSchedule ?: return 0L

            // Only for channels without start-over, with advanced CDN services and a positive
            // step. For example, server time 10000 s, step 120000 ms and start 9000 give 9880 -
            // 9000 = 880 seconds. A start later than 9880 gives 0.
            if (channel.isStartOver.not() && channel.isAdvancedCDNServices && seekStepMs > 0) {
                val serverNow = ServerClock.serverTimeSeconds - seekStepMs / 1000L
                val start = schedule.startTime
                if (serverNow >= start) {
                    return serverNow - start
                }
            }
            return 0L
        }

    val isPendingOrUsingSecondary: Boolean
        get() = pendingResume || useSecondaryList

    val aggregatedQuality: VideoQuality
        get() {
            val streamInfo = mediaDetails
            if (streamInfo == null) {
                return VideoQuality.UNKNOWN
            }
            val deviceQuality = streamInfo.maxQualityTypeByDevice ?: VideoQuality.UNKNOWN
            val connectionQuality = streamInfo.maxQualityTypeByConnectionType ?: VideoQuality.UNKNOWN
            val qualityType = streamInfo.qualityType ?: VideoQuality.UNKNOWN
            // A missing device, connection or stream quality counts as UNKNOWN before the three
            // are compared.
            return max(deviceQuality, connectionQuality, qualityType)
        }

    /**
     * Keeps AUTOPLAY_FROM_NAVIGATION so a later promoteAutoplayOrigin can still turn it into
     * AUTOPLAY. Every other origin falls back to AWAKE.
     */
    fun resetPlaybackOrigin() {
        val current = breadcrumb.playbackOrigin
        val newOrigin = when (current) {
            PlaybackOrigin.AUTOPLAY_FROM_NAVIGATION -> current
            else -> PlaybackOrigin.AWAKE
        }
        breadcrumb.playbackOrigin = newOrigin
    }

    fun applyNavigationOrigin() {
        val newOrigin = PlaybackOrigin.AUTOPLAY_FROM_NAVIGATION
        breadcrumb.playbackOrigin = newOrigin
    }

    /**
     * Changes only AUTOPLAY_FROM_NAVIGATION, which applyNavigationOrigin sets. Any other origin is
     * written back unchanged.
     */
    fun promoteAutoplayOrigin() {
        val current = breadcrumb.playbackOrigin
        val newOrigin = when (current) {
            PlaybackOrigin.AUTOPLAY_FROM_NAVIGATION -> PlaybackOrigin.AUTOPLAY
            else -> current
        }
        breadcrumb.playbackOrigin = newOrigin
    }

    val playbackOriginName: String
        get() = breadcrumb.playbackOrigin.name

    val audioLanguage: String
        get() {
            // An explicit "auto" selection defers to the resume entry's language, and the result
            // is "auto" only when neither gives one.
            val selected = playbackTracks.selectedAudio.takeIf { it != AUTO_TRACK }
            return selected ?: playbackTracks.resume?.audioIsoCode ?: AUTO_TRACK
        }

    val audioCodec: String
        get() {
            val audioTracks = playbackTracks.audios
            val selectedLanguage = playbackTracks.selectedAudio
            // Matches the selected language against the track list ignoring case. For example, a
            // selected "EN" matching a Dolby "en" track gives "en-dolby". With no match, the
            // result is audioLanguage with no suffix.
            val currentTrack = audioTracks.find { it.language.equals(selectedLanguage, ignoreCase = true) }
            val codecSuffix = if (currentTrack?.codecType?.isDolby() == true) CODEC_SUFFIX_DOLBY else ""
            return (currentTrack?.language ?: audioLanguage) + codecSuffix
        }

    val maxQuality: VideoQuality
        get() {
            val item = playableItem
            val maxQualitiesMap = item?.maxQualities
            if (maxQualitiesMap != null) {
                // Koin supplies a function under the device-type qualifier, and calling it yields
                // the map key. A missing map or key falls back to HD.
                val qualityKey = getKoin().get<() -> String>(GvpSettingsModule.deviceTypeAsStringQualifier)()
                val qualityFromMap = maxQualitiesMap[qualityKey]
                if (qualityFromMap != null) {
                    return qualityFromMap
                }
            }
            return VideoQuality.HD
        }

    val subtitleLanguage: String
        get() {
            val selected = playbackTracks.selectedSubtitleCode.takeIf { it != AUTO_TRACK }
            return selected ?: playbackTracks.resume?.subtitleIsoCode ?: AUTO_TRACK
        }

    /**
     * A prepared player starts on its own unless the user has paused it.
     */
    fun shouldAutoPlay(): Boolean = !paused

    /**
     * A seek made while the user has paused keeps the player paused.
     */
    fun shouldPauseAfterSeek(): Boolean = paused

    /**
     * Clears the user together with the context name and its prepared flag.
     */
    fun resetSession() {
        user = null
        clearContextName()
    }

    fun clearContextName() {
        contextName = null
        prepared = false
    }

    fun clearRelatedItems() {
        relatedItems = emptyList()
    }

    fun updateLiveEndTime() {
        liveEndTime = liveSchedule?.let {
            // The schedule end is extended by the configured post padding. A missing schedule
            // gives -1.
            it.endTime + GvpConfigFacade.getPostPaddingTime()
        } ?: -1L
    }

    fun syncPlayableTimestamp() {
        // Writes -1 back when playback sits at the live edge or the position was never set, so the
        // item stores only a real resume point.
        playableItem?.positionTimestampSeconds =
            if (isResumeAtLiveEdge || isPositionUnset) NORMALIZATION_TIMESTAMP else resumeTimestamp
    }

    fun resetState() {
        started = false
        paused = false
        ready = false
        chromecastActive = false

        // A session that still has a context name keeps its prepared state across resets.
        if (contextName.isNullOrEmpty()) {
            prepared = false
        }
        nextItem = null
        inBackground = false
        casting = false
        // Cleared before the lists are assigned, so the videoList setter also empties the
        // secondary list.
        useSecondaryList = false
        pendingResume = false
        videoList = emptyList()
        secondaryVideoList = emptyList()
        currentPosition = 0
        // Recomputed last, from whatever playableItem holds now, so a new item assigned before the
        // reset takes effect here.
        resumeTimestamp = getInitialPosition()
        lastUpdate = 0
    }

    private fun getInitialPosition(): Long {
        return playableItem?.positionTimestampSeconds
            ?: if (isLive) NORMALIZATION_TIMESTAMP else 0L
    }

    // Returns -1 when the current position is still within the end threshold of a non-zero resume timestamp.
    private fun resolveResumePosition(threshold: Int?): Long {
        // Uses the live position only when both the position and the resume timestamp are set. For
        // example, with resume 600 and threshold 10, position 605 gives elapsed 5 and returns -1,
        // while position 620 returns 600. A resume timestamp of 0 always returns 0.
        if (currentPosition != 0L &&
            resumeTimestamp != NORMALIZATION_TIMESTAMP
        ) {
            val elapsed = currentPosition - resumeTimestamp

            // resumePosition passes null to use the configured end threshold, while
            // isResumeEligible passes 0.
            val effectiveThreshold = threshold ?: LicenseConfig.getEndThreshold()
            if (elapsed > effectiveThreshold || resumeTimestamp == 0L) {
                return resumeTimestamp
            }
            return -1L
        }
        // Without a live position, it falls back to the tracks' resume time, else 0.
        return playbackTracks.resume?.time?.toLong() ?: 0L
    }

    /**
     * A positive closingCreditsStartTime on the item wins. Otherwise, a share of the duration in
     * seconds is used, for example 3600000 ms at 0.9 gives 3240. A null item gives 0.
     */
    inline fun getClosingCreditsStartTime(playerControllerDuration: Long): Int {
        val value = playerControllerDuration / 1000L

        return playableItem?.let { item ->
            if (item.closingCreditsStartTime > 0)
                item.closingCreditsStartTime
            else {
                val percentage =
                    if (item.bingeWatchingPercentage == 1.0) 0.99 else item.bingeWatchingPercentage
                (value * percentage).toInt()
            }
        } ?: 0
    }

    /**
     * A downloaded item yields at most its single stored media, and a null result becomes an empty
     * list. Other items take the repository's sources for the given player kind, and a null item
     * gives an empty list.
     */
    fun resolveMediaList(localPlayer: Boolean): List<Media> {
        val mediaRepository: MediaRepository = getKoin().get()
        val item = playableItem
        val mediaList = if (item != null) {
            if (item.isDownloadedItem) {
                listOfNotNull(mediaRepository.getMedia(item))
            } else {
                mediaRepository.getMediaSources(item, localPlayer)
            }
        } else null

        return mediaList.orEmpty()
    }

    /**
     * Compares only the six constructor values. Playback flags, positions and lists play no part
     * in equality, hashCode or toString.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerSession) return false

        if (playableItem != other.playableItem) return false
        if (breadcrumb != other.breadcrumb) return false
        if (disableLaunchToRemote != other.disableLaunchToRemote) return false
        if (playbackTracks != other.playbackTracks) return false
        if (startPlayerScreenMode != other.startPlayerScreenMode) return false
        if (embeddedOriginalLineUp != other.embeddedOriginalLineUp) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same six values as equals, with each null counting as 0.
        var result = playableItem?.hashCode() ?: 0
        result = 31 * result + breadcrumb.hashCode()
        result = 31 * result + disableLaunchToRemote.hashCode()
        result = 31 * result + playbackTracks.hashCode()
        result = 31 * result + startPlayerScreenMode.hashCode()
        result = 31 * result + (embeddedOriginalLineUp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerSession(playableItem=$playableItem, breadcrumb=$breadcrumb, disableLaunchToRemote=$disableLaunchToRemote, playbackTracks=$playbackTracks, startPlayerScreenMode=$startPlayerScreenMode, embeddedOriginalLineUp=$embeddedOriginalLineUp)"
    }

    companion object {
        private const val NORMALIZATION_TIMESTAMP = -1L
        private const val AUTO_TRACK = "auto"
        private const val CODEC_SUFFIX_DOLBY = "-dolby"
    }
}
