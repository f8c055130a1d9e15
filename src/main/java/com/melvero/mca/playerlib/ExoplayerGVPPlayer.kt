package com.melvero.mca.playerlib

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.BandwidthMeter
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import app.di4.MediaQualifiers
import app.download3.ExoplayerDownloadManager
import app.errors.ErrorType
import app.playback.PlaybackConfiguration
import app.playback.PlaybackErrorCode
import app.playback.Track
import app.playback.VideoSource
import app.player.DrmSessionManagerProviderResolver
import app.player.ExecuteJob
import app.player.LoadRateLimiterResolver
import app.player.PlayVideoJob
import app.player.PlaybackThread
import app.player.PreloadItemsJob
import app.player.SeekToJob
import app.player.ServiceResolver
import app.player.StopJob
import app.player.TrackType
import app.player.UpdateMaxQualityByConnectionJob
import app.player.UpdateQualityJob
import app.player.VideoAspectRatioJob
import app.player.VideoStreamType
import app.player.QualityResolver
import app.player.toMediaItem
import app.player2.applyDefaults
import app.video.RatioSurfaceView
import android.os.Looper
import com.melvero.mca.common.domain.player.CodecType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import player.PlayerListener
import quality.VideoQuality

/**
 * The player: one Media3 ExoPlayer, playing on the playback thread and drawing into a surface added to the
 * given layout. It loads a [VideoSource] as a media item, seeks, picks tracks and caps the video
 * bitrate, and reports its state to the [PlayerListener] in the caller's scope.
 */
@OptIn(UnstableApi::class)
class ExoplayerGVPPlayer(
    activity: Activity,
    private val videoLayout: () -> RelativeLayout,
    val playbackConfigurationProvider: () -> PlaybackConfiguration,
    private val dataSourceFactory: DataSource.Factory,
    private val listener: PlayerListener,
    private val scope: CoroutineScope,
) : KoinComponent {

    private val context = activity.applicationContext

    private val bandwidthMeter: BandwidthMeter by lazy {
        LoadRateLimiterResolver(this, MediaQualifiers.bandwidthMeterQualifier, null)() as BandwidthMeter
    }
    private val drmSessionManagerProvider: DrmSessionManagerProvider by lazy {
        DrmSessionManagerProviderResolver(this, MediaQualifiers.drmSessionManagerProviderQualifier, null)() as DrmSessionManagerProvider
    }
    private val loadErrorHandlingPolicy: LoadErrorHandlingPolicy by lazy {
        ServiceResolver(this, MediaQualifiers.loadErrorPolicyQualifier, null)() as LoadErrorHandlingPolicy
    }
    val downloadManager: ExoplayerDownloadManager by lazy { QualityResolver(this, null, null)() as ExoplayerDownloadManager }

    val trackSelector = DefaultTrackSelector(context)

    lateinit var exoPlayer: ExoPlayer
        private set

    internal val playerView = RatioSurfaceView(activity)

    /** Analytics session of this player; reports go to [Log2]. */
    val playbackConfiguration: PlayerConfig? = PlayerConfigBuilder().applyDefaults(context, null).build()

    var videoSource: VideoSource? = null
    var streamType: VideoStreamType = VideoStreamType.UNKNOWN

    /** Identifies the current playback to the analytics session: the content id of the source. */
    val playbackId: String get() = videoSource?.playbackData?.contentId.orEmpty()

    private var loading = false
    private var readyReported = false
    private var buffering = false
    private var seeking = false
    private var streamGroups: List<TrackGroup> = emptyList()
    private var maxBitrate: Long = Long.MAX_VALUE

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    buffering = true
                    notify { it.onBufferingStarted() }
                }
                Player.STATE_READY -> {
                    if (buffering) notify { it.onBufferingEnded() }
                    buffering = false
                    if (!readyReported) {
                        readyReported = true
                        notify { it.onPlayerReady() }
                    }
                }
                Player.STATE_ENDED -> notify { it.onPlaybackFinished() }
                Player.STATE_IDLE -> buffering = false
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Only a pause that the player makes itself is reported, not the app's own pause().
            if (isPlaying) notify { it.onPlaybackStarted() } else if (exoPlayer.playbackState == Player.STATE_READY && exoPlayer.playWhenReady) notify { it.onPlaybackPaused() }
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            // Only a seek asked for through seekTo completes here, not the positioning of an item as it loads.
            if (reason == Player.DISCONTINUITY_REASON_SEEK && seeking) {
                seeking = false
                notify { it.onSeekCompleted() }
            }
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // A new item's stream is reported once its tracks are known (onTracksChanged): reported here, the app read
            // its tracks while the manifest loaded, e.g. the audio but not yet the subtitles, and kept that selection.
            streamGroups = emptyList()
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            if (videoSize.height > 0) {
                val ratio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height
                scope.launch { with(VideoAspectRatioJob(this@ExoplayerGVPPlayer, ratio)) { invoke() } }
            }
        }

        override fun onTracksChanged(tracks: Tracks) {
            // The stream's tracks are known, all at once, once its manifest has loaded, after the item's transition: the
            // app reads its audio and subtitle tracks then. A new selection keeps the same groups.
            val groups = tracks.groups.map { it.mediaTrackGroup }
            if (groups.isNotEmpty() && groups != streamGroups) {
                streamGroups = groups
                notify { it.onStreamChanged() }
            }
            val bitrate = tracks.groups.filter { it.type == C.TRACK_TYPE_VIDEO && it.isSelected }
                .flatMap { group -> (0 until group.length).filter { group.isTrackSelected(it) }.map { group.getTrackFormat(it).bitrate } }
                .firstOrNull()
            if (bitrate != null && bitrate > 0) notify { it.onQualityChanged(bitrate) }
        }

        override fun onPlayerError(error: PlaybackException) {
            val statusCode = (error.cause as? HttpDataSource.InvalidResponseCodeException)?.responseCode ?: -1
            notify {
                it.onErrorEvent(
                    errorType = if (statusCode != -1) ErrorType.NETWORK_ERROR else ErrorType.ERRORMEDIAPLAYER,
                    errorCode = error.errorCodeName,
                    stopPlayer = true,
                    extra = error.message,
                    statusCode = statusCode,
                    throwable = error
                )
            }
        }
    }

    private fun notify(block: (PlayerListener) -> Unit) {
        scope.launch { with(ExecuteJob(block, listener)) { invoke() } }
    }

    // The player is driven from the main thread; its playback thread is PlaybackThread, the thread
    // the DRM session managers are bound to.
    private suspend fun <T> onPlayer(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main.immediate, block)

    /** Builds the ExoPlayer and puts its surface into the layout, both on the main thread. */
    suspend fun prepare() {
        onPlayer {
            val configuration = playbackConfigurationProvider()
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                .setDrmSessionManagerProvider(drmSessionManagerProvider)
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            exoPlayer = ExoPlayer.Builder(context)
                .setLooper(Looper.getMainLooper())
                .setPlaybackLooper(PlaybackThread.handler().looper)
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(configuration.dashBufferingTime.toMediaItem())
                .build()
            exoPlayer.addListener(playerListener)
            exoPlayer.setVideoSurfaceView(playerView)
            attachView()
        }
    }

    fun attachView() {
        if (playerView.parent == null) {
            videoLayout().addView(playerView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun detachView() {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
    }

    suspend fun playVideo(source: VideoSource) {
        Log2.debug("playVideo ${source.url}")
        readyReported = false
        // The view comes back into the layout if a stop took it out (detachView).
        onPlayer { attachView(); with(PlayVideoJob(source, this@ExoplayerGVPPlayer)) { invoke() } }
    }

    fun setLoadingState(isLoading: Boolean) {
        loading = isLoading
    }

    /** Forgets the state of the previous item before a new one loads. */
    fun resetState() {
        buffering = false
        seeking = false
        readyReported = false
    }

    /** Adds the media item to the playlist and prepares the player when it is idle. */
    fun preparePlayback(mediaItem: MediaItem) {
        exoPlayer.addMediaItem(mediaItem)
        if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
    }

    /** The position in the current window where playback stands now. */
    val playbackPosition: Long get() = exoPlayer.currentPosition.coerceAtLeast(0)

    /** Start of the live window as a wall-clock time; 0 for on-demand items. */
    val playbackOffset: Long
        get() {
            val timeline = exoPlayer.currentTimeline
            if (timeline.isEmpty) return 0
            val window = timeline.getWindow(exoPlayer.currentMediaItemIndex, androidx.media3.common.Timeline.Window())
            return if (window.isLive() && window.windowStartTimeMs != C.TIME_UNSET) window.windowStartTimeMs else 0
        }

    /** Runs the block on the listener once playback reaches the position. */
    fun executeAtPosition(position: Long, block: (PlayerListener) -> Unit) {
        exoPlayer.createMessage { _, _ -> notify(block) }
            .setLooper(Looper.getMainLooper())
            .setPosition(position)
            .setDeleteAfterDelivery(true)
            .send()
    }

    suspend fun startPlayback(playbackOrigin: String) {
        playbackConfiguration?.options?.setPlaybackOrigin(playbackOrigin)
        start()
    }

    suspend fun start() = onPlayer { exoPlayer.play() }

    suspend fun pause() = onPlayer { exoPlayer.pause() }

    suspend fun resumeUnblocked() = onPlayer {
        if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
        exoPlayer.play()
    }

    suspend fun restart() = onPlayer {
        exoPlayer.seekToDefaultPosition()
        exoPlayer.prepare()
        exoPlayer.play()
    }

    suspend fun retry(contentId: String?) = onPlayer {
        // Retrying reloads the current item from where it stopped (a playing one too, as a new audio or subtitle
        // choice restarts it): its tracks, known again, are reported as the stream's, and the app applies its choice.
        if (contentId == null || exoPlayer.currentMediaItem?.mediaId == contentId) {
            streamGroups = emptyList()
            exoPlayer.stop()
            exoPlayer.prepare()
        }
    }

    suspend fun stop(error: PlaybackErrorCode? = null, messageError: String = "") =
        onPlayer { with(StopJob(error, this@ExoplayerGVPPlayer, messageError)) { invoke() } }

    suspend fun reportError(error: PlaybackErrorCode?) = stop(error, error?.name.orEmpty())

    fun reportLoadError(message: String) {
        Log2.warn("load error: $message")
        playbackConfiguration?.fireFatalError(PlaybackErrorCode.UNKNOWN.name, message, message)
    }

    suspend fun destroy(closePlayerDispatcherQueue: Boolean = true) {
        onPlayer {
            exoPlayer.removeListener(playerListener)
            exoPlayer.release()
            detachView()
        }
    }

    suspend fun seekTo(timestampMs: Long) {
        seeking = true
        onPlayer { with(SeekToJob(timestampMs, this@ExoplayerGVPPlayer)) { invoke() } }
    }

    suspend fun preloadItems(itemsToPreload: List<VideoSource>) = onPlayer {
        val delay = playbackConfigurationProvider().presentationDelay.toLong()
        itemsToPreload.forEach {
            with(PreloadItemsJob(this@ExoplayerGVPPlayer, it.toMediaItem(delay))) { invoke() }
        }
    }

    suspend fun getPositionTimestampMs(): Long = onPlayer { playbackOffset + playbackPosition }

    suspend fun getDuration(): Long = onPlayer { exoPlayer.duration.takeIf { it != C.TIME_UNSET } ?: 0L }

    suspend fun isBuffering(): Boolean = onPlayer { exoPlayer.playbackState == Player.STATE_BUFFERING }
    suspend fun isPaused(): Boolean = onPlayer { exoPlayer.playbackState == Player.STATE_READY && !exoPlayer.playWhenReady }
    suspend fun isPlaying(): Boolean = onPlayer { exoPlayer.isPlaying }
    suspend fun isReady(): Boolean = onPlayer { exoPlayer.playbackState == Player.STATE_READY }
    suspend fun isSeekable(): Boolean = onPlayer { exoPlayer.isCurrentMediaItemSeekable }
    fun isSeeking(): Boolean = seeking
    fun isLoading(): Boolean = loading

    /** The player plays no ads. */
    fun isAdPlaying(): Boolean = false

    suspend fun setQuality(quality: VideoQuality) =
        onPlayer { with(UpdateQualityJob(quality, this@ExoplayerGVPPlayer)) { invoke() } }

    suspend fun setMaxQualityByConnection(quality: VideoQuality) =
        onPlayer { with(UpdateMaxQualityByConnectionJob(quality, this@ExoplayerGVPPlayer)) { invoke() } }

    /** Caps the video bitrate the track selector may pick; -1 lifts the cap. */
    fun setCurrentBitrate(bitrate: Long) {
        maxBitrate = if (bitrate <= 0) Long.MAX_VALUE else bitrate
        trackSelector.setParameters(
            trackSelector.buildUponParameters().setMaxVideoBitrate(maxBitrate.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
        )
    }

    fun applyMaxQuality(quality: VideoQuality) {
        setCurrentBitrate(playbackConfigurationProvider().bitrateConfig.getMaxBitrate(quality, videoSource?.streamType))
    }

    // audio and subtitles

    private fun tracksOf(type: Int): List<Pair<Tracks.Group, Int>> =
        exoPlayer.currentTracks.groups.filter { it.type == type }.flatMap { group -> (0 until group.length).map { group to it } }

    private fun toTrack(index: Int, group: Tracks.Group, trackIndex: Int, type: TrackType): Track {
        val format = group.getTrackFormat(trackIndex)
        // An audio track's codec as the app tells them apart: Dolby Atmos, Dolby Digital Plus, or the plain (AAC) audio.
        val codecType = when {
            type != TrackType.AUDIO -> null
            format.sampleMimeType == MimeTypes.AUDIO_E_AC3_JOC -> CodecType.AudioCodecType.DolbyAtmos
            format.sampleMimeType == MimeTypes.AUDIO_E_AC3 -> CodecType.AudioCodecType.DolbyDigitalPlus
            else -> CodecType.AudioCodecType.AdvancedAudioCoding
        }
        return Track(trackId = index, bitrate = format.bitrate, codecType = codecType, language = format.language.orEmpty(), trackType = type)
    }

    suspend fun getAudioTracks(): List<Track> = onPlayer {
        tracksOf(C.TRACK_TYPE_AUDIO).mapIndexed { index, (group, trackIndex) -> toTrack(index, group, trackIndex, TrackType.AUDIO) }
    }

    suspend fun getSubtitleTracks(): List<Track> = onPlayer {
        tracksOf(C.TRACK_TYPE_TEXT).mapIndexed { index, (group, trackIndex) -> toTrack(index, group, trackIndex, TrackType.SUBTITLE) }
    }

    private fun selectTrack(type: Int, index: Int) {
        val builder = trackSelector.buildUponParameters()
        val track = tracksOf(type).getOrNull(index)
        if (track == null) {
            // An index past the list turns the kind off (subtitles "off").
            builder.setTrackTypeDisabled(type, true)
        } else {
            builder.setTrackTypeDisabled(type, false)
                .setOverrideForType(TrackSelectionOverride(track.first.mediaTrackGroup, track.second))
        }
        trackSelector.setParameters(builder)
    }

    suspend fun selectAudioTrack(index: Int) = onPlayer { selectTrack(C.TRACK_TYPE_AUDIO, index) }

    suspend fun selectSubtitleTrack(index: Int) = onPlayer { selectTrack(C.TRACK_TYPE_TEXT, index) }

    /** Adds an external SubRip subtitle to the current item and keeps the position. */
    suspend fun addSubtitle(url: String, index: Int, subtitleId: Int) = onPlayer {
        val current = exoPlayer.currentMediaItem ?: return@onPlayer
        val itemIndex = exoPlayer.currentMediaItemIndex
        val subtitle = MediaItem.SubtitleConfiguration.Builder(android.net.Uri.parse(url))
            .setId(subtitleId.toString())
            .setMimeType(MimeTypes.APPLICATION_SUBRIP)
            .setRoleFlags(C.ROLE_FLAG_SUBTITLE)
            .build()
        val subtitles = current.localConfiguration?.subtitleConfigurations.orEmpty().toMutableList()
        subtitles.add(index.coerceIn(0, subtitles.size), subtitle)
        val position = exoPlayer.currentPosition
        exoPlayer.replaceMediaItem(itemIndex, current.buildUpon().setSubtitleConfigurations(subtitles).build())
        exoPlayer.seekTo(itemIndex, position)
    }
}
