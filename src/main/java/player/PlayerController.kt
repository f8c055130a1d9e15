/*
 * Wraps one lazily created ExoplayerGVPPlayer and forwards playback, query, track and view calls
 * to it. playVideo creates and prepares the player on first use, fills in the HBO DRM key ID from
 * the manifest, then hands the source to the player. Until a player exists, and after
 * destroyPlayer clears it, forwarded calls do nothing and queries return null, zero, false or an
 * empty list. The blocked flag only gates resumeUnblocked.
 */
package player

import android.app.Activity
import android.widget.RelativeLayout
import app.playback.PlaybackConfiguration
import app.playback.PlaybackErrorCode
import app.playback.Track
import app.playback.VideoSource
import app.playback3.ManifestUtil
import app.player.ExoplayerUtils
import com.melvero.mca.playerlib.ExoplayerGVPPlayer
import app.errors.ErrorType
import app.player.StreamInfo
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import player3.PlayerLibrary
import quality.VideoQuality

class PlayerController(
    private val activity: Activity,
    private val videoLayout: () -> RelativeLayout,
    private val playbackConfiguration: () -> PlaybackConfiguration,
    private val listener: PlayerListener,
    private val scope: CoroutineScope
) : KoinComponent {
    /**
     * Only resumeUnblocked reads this flag; every other forwarded call ignores it.
     */
    var blocked = false
        private set
    private var player: ExoplayerGVPPlayer? = null

    suspend fun playVideo(videoSource: VideoSource) {
        PlayerLibrary.log("playVideo with $videoSource")
        // A MOVIE source selects VoD data source settings, but only for the first player a
        // controller builds.
        setGvpPlayer(videoSource.playbackType == StreamInfo.MOVIE)
        // Runs after the player is prepared and before it receives the source, so the key ID is
        // already written into the source's DRM data when playback starts.
        prepareDrmData(videoSource)
        PlayerLibrary.log("playVideo player $player")
        player?.playVideo(videoSource)
    }

    /**
     * Sources without HBO DRM data pass through untouched. A found key ID triggers onPlayerReady.
     * A missing one reports a stopping system error with statusCode -1, yet playVideo still passes
     * the source on.
     */
    private suspend fun prepareDrmData(videoSource: VideoSource) {
        videoSource.drmData?.hboDrmData?.let {
            val keyID = ManifestUtil.getKeyId(videoSource.url)
            if (keyID != null) {
                it.keyId = keyID
                listener.onPlayerReady()
            } else {
                listener.onErrorEvent(
                    errorType = ErrorType.ERRORSYSTEM,
                    errorCode = PlaybackErrorCode.UNKNOWN.toString(),
                    stopPlayer = true,
                    extra = "Error fetching keyId for HBO",
                    statusCode = -1
                )
            }
        }
    }

    private suspend fun setGvpPlayer(isVoD: Boolean) {
        // One player per controller: later calls keep the existing instance, whatever the stream
        // type. It is kept once prepared, so queries meanwhile answer as when there is no player.
        if (player != null) return
        player = createGVPPlayer(isVoD).also { it.prepare() }
    }

    private suspend fun createGVPPlayer(isVoD: Boolean): ExoplayerGVPPlayer {
        // The timeout is read once here; the configuration provider itself is also passed on, so
        // the player can read later values.
        val timeout = playbackConfiguration().manifestRequestTimeout
        val dataSourceFactory = ExoplayerUtils.createDataSourceFactory(timeout, isVoD)
        return ExoplayerGVPPlayer(
            activity = activity,
            videoLayout = videoLayout,
            playbackConfigurationProvider = playbackConfiguration,
            dataSourceFactory = dataSourceFactory,
            listener = listener,
            scope = scope
        )
    }

    fun block() {
        blocked = true
    }

    fun unblock() {
        blocked = false
    }

    suspend fun resumeUnblocked() {
        if (!blocked) player?.resumeUnblocked()
    }

    suspend fun reportError(error: PlaybackErrorCode? = null) = player?.reportError(error)

    /**
     * Yields 0 when no player exists, and logs the value either way.
     */
    suspend fun getPositionTimestampMs(): Long =
        (player?.getPositionTimestampMs() ?: 0L).also { PlayerLibrary.log("getPositionTimestampMs $it") }

    suspend fun getDuration(): Long =
        (player?.getDuration() ?: 0L).also { PlayerLibrary.log("getDuration $it") }

    /**
     * Null here means there is no player, which callers can tell apart from false.
     */
    suspend fun isBuffering(): Boolean? = player?.isBuffering()
    suspend fun isPaused(): Boolean? = player?.isPaused()
    suspend fun isPlaying(): Boolean? = player?.isPlaying()
    suspend fun isReady(): Boolean? = player?.isReady()
    suspend fun seekTo(timestampMs: Long) = player?.seekTo(timestampMs)

    // audio and subtitles
    suspend fun getSubtitleTracks(): List<Track> = player?.getSubtitleTracks() ?: emptyList()
    suspend fun getAudioTracks(): List<Track> = player?.getAudioTracks() ?: emptyList()
    suspend fun selectSubtitleTrack(index: Int) = player?.selectSubtitleTrack(index)

    suspend fun selectAudioTrack(index: Int) = player?.selectAudioTrack(index)

    suspend fun addSubtitle(url: String, index: Int, subtitleId: Int) =
        player?.addSubtitle(url, index, subtitleId)

    suspend fun stop() = player?.stop()

    fun attachView() = player?.attachView()

    fun detachView() = player?.detachView()

    /**
     * Unlike most calls this one is not suspending, and it falls back to false without a player.
     */
    fun isAdPlaying(): Boolean = player?.isAdPlaying() ?: false

    suspend fun isSeekable(): Boolean = player?.isSeekable() ?: false

    suspend fun retry(contentId: String?) = player?.retry(contentId)

    suspend fun start() = player?.start()

    suspend fun restart() = player?.restart()

    suspend fun pause() = player?.pause()

    /**
     * Clearing the reference lets the next playVideo build and prepare a fresh player for that
     * source's stream type.
     */
    suspend fun destroyPlayer() {
        player?.destroy()
        player = null
    }

    suspend fun startPlayback(playbackOrigin: String) = player?.startPlayback(playbackOrigin)

    suspend fun setQuality(quality: VideoQuality) = player?.setQuality(quality)

    suspend fun preloadItems(itemsToPreload: List<VideoSource>) = player?.preloadItems(itemsToPreload)
}
