/*
 * Gathers playback statistics from a Media3 player by acting as its AnalyticsListener, and passes
 * two kinds of player event on to the adapter it was built with. Counters and the latest values
 * are written in the callbacks and read through the public getters, which only this class can set.
 * Dropped frames and bytes loaded add up across callbacks, while bitrate, load URI and sample mime
 * types keep only the newest value. All of them persist until reset() restores the starting
 * values. The adapter supplies the playback config and receives audio refresh requests and audio
 * sink errors; most other callbacks are empty.
 */
package app.playback7

import com.melvero.mca.playerlib.Log2

import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData

import java.io.IOException

/**
 * Because the class is open and override members stay open, a subclass can replace any of these
 * callbacks, including the empty ones.
 */
internal open class PlaybackStatsCollector(private val adapter: BasePlayerAdapter) : AnalyticsListener {
  /**
   * -1 means no dropped-frame report has arrived yet, which keeps "never reported" apart from a
   * reported total of zero.
   */
  var droppedFrames = -1
    private set

  /**
   * Sum of the byte counts from every bandwidth callback since the last reset, not the count from
   * the latest one alone.
   */
  var totalBytesLoaded: Long = 0
    private set

  /**
   * Only the most recent estimate is kept; earlier estimates are overwritten, not averaged.
   */
  var bitrateEstimate: Long = 0
    private set

  /**
   * Null until a load completes, and again after reset().
   */
  var loadUri: String? = null
    private set

  var videoSampleMimeType: String? = null
    private set

  var audioSampleMimeType: String? = null
    private set

  /**
   * Puts droppedFrames back to the -1 sentinel rather than 0, so the next report starts the count
   * fresh; the listener itself stays registered.
   */
  fun reset() {
    droppedFrames = -1
    totalBytesLoaded = 0L
    bitrateEstimate = 0L
    loadUri = null
    videoSampleMimeType = null
    audioSampleMimeType = null
  }

  /**
   * Called with a batch of events, so refreshAudio runs at most once per batch even if audio was
   * enabled more than once. The config is only asked when EVENT_AUDIO_ENABLED is in the batch,
   * because && stops at the first false test.
   */
  override fun onEvents(player: Player, events: AnalyticsListener.Events) {
    if (events.contains(AnalyticsListener.EVENT_AUDIO_ENABLED) && adapter.playbackConfig().isAudioRefreshEnabled()) {
      Log2.d("onEvents: EVENT_AUDIO_ENABLED")
      adapter.refreshAudio()
    }
  }

  override fun onDroppedVideoFrames(
    eventTime: AnalyticsListener.EventTime,
    droppedFrames: Int,
    elapsedMs: Long
  ) {
    // The first report replaces the sentinel, and later ones add to it. Reports of 4 and then 3
    // give -1 → 4 → 7, and a first report of 0 turns -1 into 0.
    this.droppedFrames = if (this.droppedFrames == -1) droppedFrames else this.droppedFrames + droppedFrames
  }

  override fun onBandwidthEstimate(
    eventTime: AnalyticsListener.EventTime,
    totalLoadTimeMs: Int,
    totalBytesLoaded: Long,
    bitrateEstimate: Long
  ) {
    // Adds to the running total, so callbacks reporting 1000 and then 500 bytes leave 1500.
    this.totalBytesLoaded += totalBytesLoaded
    this.bitrateEstimate = bitrateEstimate
  }

  override fun onLoadCompleted(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData
  ) {
    // Overwritten by each completed load. When several loads run side by side, this holds the URI
    // of whichever finished last.
    loadUri = loadEventInfo.uri.toString()
  }

  /**
   * Like the other empty overrides below, this records nothing; a subclass that needs the event
   * has to override it.
   */
  override fun onPositionDiscontinuity(
    eventTime: AnalyticsListener.EventTime,
    oldPosition: Player.PositionInfo,
    newPosition: Player.PositionInfo,
    reason: Int
  ) {
  }

  override fun onTimelineChanged(
    eventTime: AnalyticsListener.EventTime,
    reason: Int
  ) {
  }

  override fun onPlaybackStateChanged(
    eventTime: AnalyticsListener.EventTime,
    state: Int
  ) {
  }

  override fun onPlayWhenReadyChanged(
    eventTime: AnalyticsListener.EventTime,
    playWhenReady: Boolean,
    reason: Int
  ) {
  }

  override fun onPlaybackSuppressionReasonChanged(
    eventTime: AnalyticsListener.EventTime,
    playbackSuppressionReason: Int
  ) {
  }

  override fun onIsPlayingChanged(
    eventTime: AnalyticsListener.EventTime,
    isPlaying: Boolean
  ) {
  }

  /**
   * This overload and the one with old and new positions are separate overrides, and neither does
   * anything here.
   */
  override fun onPositionDiscontinuity(eventTime: AnalyticsListener.EventTime, reason: Int) {
  }

  override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
  }

  override fun onPlayerErrorChanged(
    eventTime: AnalyticsListener.EventTime,
    error: PlaybackException?
  ) {
  }

  override fun onTracksChanged(
    eventTime: AnalyticsListener.EventTime,
    tracks: Tracks
  ) {
  }

  override fun onMediaMetadataChanged(
    eventTime: AnalyticsListener.EventTime,
    mediaMetadata: MediaMetadata
  ) {
  }

  override fun onMediaItemTransition(
    eventTime: AnalyticsListener.EventTime,
    mediaItem: MediaItem?,
    reason: Int
  ) {
  }

  override fun onIsLoadingChanged(
    eventTime: AnalyticsListener.EventTime,
    isLoading: Boolean
  ) {
  }

  /**
   * Empty, like onIsLoadingChanged above, so loading changes do not reach the statistics.
   */
  override fun onLoadingChanged(
    eventTime: AnalyticsListener.EventTime,
    isLoading: Boolean
  ) {
  }

  override fun onAvailableCommandsChanged(
    eventTime: AnalyticsListener.EventTime,
    availableCommands: Player.Commands
  ) {
  }

  override fun onPlaybackParametersChanged(
    eventTime: AnalyticsListener.EventTime,
    playbackParameters: PlaybackParameters
  ) {
  }

  override fun onSeekStarted(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onMetadata(eventTime: AnalyticsListener.EventTime, metadata: Metadata) {
  }

  override fun onVolumeChanged(
    eventTime: AnalyticsListener.EventTime,
    volume: Float
  ) {
  }

  override fun onAudioSessionIdChanged(eventTime: AnalyticsListener.EventTime, audioSessionId: Int) {
  }

  override fun onAudioAttributesChanged(
    eventTime: AnalyticsListener.EventTime,
    audioAttributes: AudioAttributes
  ) {
  }

  override fun onDeviceInfoChanged(
    eventTime: AnalyticsListener.EventTime,
    deviceInfo: DeviceInfo
  ) {
  }

  override fun onDeviceVolumeChanged(
    eventTime: AnalyticsListener.EventTime,
    volume: Int,
    muted: Boolean
  ) {
  }

  override fun onSkipSilenceEnabledChanged(
    eventTime: AnalyticsListener.EventTime,
    skipSilenceEnabled: Boolean
  ) {
  }

  override fun onRenderedFirstFrame(
    eventTime: AnalyticsListener.EventTime,
    output: Any,
    renderTimeMs: Long
  ) {}

  override fun onVideoSizeChanged(
    eventTime: AnalyticsListener.EventTime,
    videoSize: VideoSize
  ) {
  }

  override fun onSurfaceSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int) {
  }

  /**
   * Both onCues overloads are empty, so subtitle cues are not collected.
   */
  override fun onCues(
    eventTime: AnalyticsListener.EventTime,
    cues: MutableList<Cue>
  ) {
  }

  override fun onCues(eventTime: AnalyticsListener.EventTime, cueGroup: CueGroup) {
  }

  override fun onDownstreamFormatChanged(
    eventTime: AnalyticsListener.EventTime,
    mediaLoadData: MediaLoadData
  ) {
  }

  override fun onUpstreamDiscarded(
    eventTime: AnalyticsListener.EventTime,
    mediaLoadData: MediaLoadData
  ) {
  }

  /**
   * DRM errors are not sent to the adapter; only audio sink errors are reported.
   */
  override fun onDrmSessionManagerError(eventTime: AnalyticsListener.EventTime, error: Exception) {
  }

  override fun onDrmKeysLoaded(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onDrmKeysRestored(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onDrmKeysRemoved(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime) {
  }

  override fun onLoadStarted(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData
  ) {
  }

  /**
   * Failed loads leave loadUri unchanged, since only onLoadCompleted sets it.
   */
  override fun onLoadError(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData,
    error: IOException,
    wasCanceled: Boolean
  ) {
  }

  /**
   * Cancelled loads also leave loadUri and the byte total unchanged.
   */
  override fun onLoadCanceled(
    eventTime: AnalyticsListener.EventTime,
    loadEventInfo: LoadEventInfo,
    mediaLoadData: MediaLoadData
  ) {
  }

  /**
   * Does nothing. The audio-enabled refresh happens in onEvents, where the config check is made.
   */
  override fun onAudioEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
  }

  override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
  }

  override fun onAudioDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long) {
  }

  override fun onAudioInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
    // Replaced on every call with the format's sampleMimeType. It may be null, because the
    // property is nullable.
    audioSampleMimeType = format.sampleMimeType
  }

  override fun onAudioPositionAdvancing(eventTime: AnalyticsListener.EventTime, playoutStartSystemTimeMs: Long) {
  }

  override fun onAudioUnderrun(eventTime: AnalyticsListener.EventTime, bufferSize: Int, bufferSizeMs: Long, elapsedSinceLastFeedMs: Long) {
  }

  override fun onAudioDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
  }

  /**
   * Passes on the exception's message and the class name of its cause, and either may be null. An
   * error whose cause is an IllegalStateException reports "java.lang.IllegalStateException", and
   * one with no cause reports null.
   */
  override fun onAudioSinkError(eventTime: AnalyticsListener.EventTime, audioSinkError: Exception) {
    adapter.reportError(
      message = audioSinkError.message,
      errorCause = audioSinkError.cause?.javaClass?.name
    )
  }

  /**
   * Codec errors are not sent to the adapter, unlike the audio sink error above.
   */
  override fun onAudioCodecError(eventTime: AnalyticsListener.EventTime, audioCodecError: Exception) {
  }

  override fun onVideoEnabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
  }

  /**
   * Decoder names and setup times are not recorded; only the sample mime type is kept, in
   * onVideoInputFormatChanged.
   */
  override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializedTimestampMs: Long, initializationDurationMs: Long) {
  }

  override fun onVideoInputFormatChanged(eventTime: AnalyticsListener.EventTime, format: Format, decoderReuseEvaluation: DecoderReuseEvaluation?) {
    // Replaced on every call with the format's sampleMimeType. It works the same way as
    // the audio value set in onAudioInputFormatChanged.
    videoSampleMimeType = format.sampleMimeType
  }

  override fun onVideoDisabled(eventTime: AnalyticsListener.EventTime, decoderCounters: DecoderCounters) {
  }

  /**
   * This older overload with separate width, height and rotation values is empty, like the
   * VideoSize overload.
   */
  override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
  }

  override fun onDrmSessionAcquired(eventTime: AnalyticsListener.EventTime, state: Int) {
  }

  override fun onPlayerStateChanged(eventTime: AnalyticsListener.EventTime, playWhenReady: Boolean, playbackState: Int) {
  }

  override fun onVideoFrameProcessingOffset(eventTime: AnalyticsListener.EventTime, totalProcessingOffsetUs: Long, frameCount: Int) {
  }

  /**
   * Video codec errors are ignored, just as audio codec errors are.
   */
  override fun onVideoCodecError(eventTime: AnalyticsListener.EventTime, videoCodecError: Exception) {
  }

  override fun onVideoDecoderInitialized(eventTime: AnalyticsListener.EventTime, decoderName: String, initializationDurationMs: Long) {
  }

  override fun onAudioDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
  }

  override fun onVideoDecoderReleased(eventTime: AnalyticsListener.EventTime, decoderName: String) {
  }

  /**
   * Release clears nothing, so the collected values stay readable afterwards until reset() is
   * called.
   */
  override fun onPlayerReleased(eventTime: AnalyticsListener.EventTime) {
  }
}
