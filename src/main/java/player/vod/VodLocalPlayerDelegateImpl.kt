/*
 * Drives local VOD playback for a player session. It turns the session's playable item into a
 * video source, either streamed after fetching media URLs or read from a finished download, and
 * hands it to the base delegate's loader. Each step is reported to the view as PlayerEvent values
 * on playerStateSubject. Control usually enters at awaitReadyForContent and branches on whether
 * the item is downloaded; streamed items go through the resume-time check, media URL loading and
 * initPlayback. Progress events from the event bus update the session position and may show the
 * binge-watching button, whose countdown calls startPlayback2 to move to playerSession.nextItem.
 */
package player.vod

import android.os.CountDownTimer
import app.channel3.toCompactString
import app.download3.ExoplayerDownloadManager
import app.error.GVPClientException
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.format.MediaRepository
import app.player.base.BaseLocalPlayerDelegate
import app.player.usecase.GetMediaUrlsUseCase
import app.player.usecase.GetVodPlayableVideoSourceUseCase
import app.player.usecase.ShouldShowNextEpisodeUseCase
import app.player4.VideoPlayerControls
import app.playback.describe
import app.playback8.DialogController
import app.playback8.PlayerAnalytics
import app.playback8.PlaybackRequestFactory
import app.playback8.PlayerTrackMapper
import app.playback8.VodPlayerUtils
import app.playback8.isDownloadedItem
import app.playback8.prepareItem
import app.catalog5.millisToSeconds
import com.melvero.mca.go.R
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.gvpclient.model.MediaUrl
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.mappers.toDomain
import com.melvero.mca.gvpclient.model.app.resumeTime
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import connection.ConnectionActiveChecker
import app.result.Result
import heartbeat.ErrorDismissedEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import quality.VideoQuality
import settings.network.WarningSetting
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import util.log.PayTvLog

/**
 * Passes the same session, subjects and controls to BaseLocalPlayerDelegate, so both classes read
 * and mutate one shared playerSession. bingeWatchingPopUpDuration is in seconds, because
 * startCountDownTimer multiplies it by 1000.
 */
class VodLocalPlayerDelegateImpl(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    playerDialogs: DialogController,
    private val bingeWatchingPopUpDuration: Int,
    private val progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    private val playerControllerDelegate: VideoPlayerControls,
    private val getVodPlayableVideoSourceUseCase: GetVodPlayableVideoSourceUseCase,
    private val getMediaUrlsUseCase: GetMediaUrlsUseCase,
    private val isBingeWatchingUseCase: ShouldShowNextEpisodeUseCase,
    getOn3GNetworkWarningEnabledUseCase: WarningSetting,
    private val voDPlayerUtils: VodPlayerUtils,
    private val isConnectedToMobileUseCase: ConnectionActiveChecker,
    private val videoInfoProvider: MediaRepository,
    private val exoplayerDownloadManager: ExoplayerDownloadManager,
    private val scope: CoroutineScope
) : BaseLocalPlayerDelegate(
    playerSession,
    playerAnalytics,
    playerDialogs,
    progressStateSubject,
    playerStateSubject,
    playerControllerDelegate,
    getOn3GNetworkWarningEnabledUseCase,
    isConnectedToMobileUseCase,
    scope,
), VodPlayerControllerDelegate {

    /**
     * Holds the running binge-watching countdown, or null. stopPlayback cancels and clears it, and
     * startCountDownTimer always clears it before creating a new one, so at most one countdown
     * from this class runs at a time.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Runs the base start first, then pushes the current item's VOD info to the view. Nothing
     * extra is emitted when the session has no playable item.
     */
    override suspend fun startPlayback() {
        PayTvLog.i("startPlayback VodLocalPlayerDelegateImpl")
        super.startPlayback()
        playerSession.playableItem?.let { playableItem ->
            playerStateSubject.onNext(PlayerEvent.UpdateVodInfo(playableItem))
        }
    }

    /**
     * Checkes if the binge watching pop up should be displayed.
     */
    suspend fun checkActivateBingeWatching() {
        val duration = playerControllerDelegate.getDurationMs()
        // The closing-credits start is derived from the full duration in milliseconds; the checks
        // below compare the session's resumeTimestamp against it.
        val resumeEndTime = playerSession.getClosingCreditsStartTime(duration)

        PayTvLog.v(
            "checkActivateBingeWatching(): " +
                    "resumeTimestamp - %d " +
                    "resumeEndTime - %d",
            playerSession.resumeTimestamp,
            resumeEndTime
        )

        // Once the position is back before the credits, the casting flag is cleared, so a later
        // pass over the credits can show the button again.
        if (playerSession.resumeTimestamp < resumeEndTime) {
            playerSession.casting = false
        }

        // Past the credits and not casting, the session is marked inBackground. The progress
        // handler checks that flag, so it stops calling this method until the flag is reset
        // elsewhere.
        if (playerSession.resumeTimestamp > resumeEndTime && !playerSession.casting) {
            playerSession.inBackground = true
            val showAboutToStart = playerSession.minimized

            // The countdown only runs while the player is minimized; otherwise the button is shown
            // with the full duration and no timer. Example: with a duration of 10, a minimized
            // player starts a 10 s timer and the button is first told 10.
            if (showAboutToStart) {
                startCountDownTimer(bingeWatchingPopUpDuration)
            }

            playerStateSubject.onNext(PlayerEvent.ShowBingeWatchingButton(showAboutToStart, bingeWatchingPopUpDuration))
        }
    }

    /**
     * Also called from the countdown's onFinish. startOver and the binge-watching origin are set
     * after startPlayback but before OnNewContent is emitted, so whatever handles that event
     * already sees them.
     */
    override suspend fun startPlayback2() {
        PayTvLog.d("startPlayback")

        playerSession.nextItem?.also { nextPlayableItem ->

            // 1. stops current playback
            stopPlayback()

            // 2. hides button
            playerStateSubject.onNext(PlayerEvent.HideBingeWatchingButton)

            // 3. resumes content
            resumeContent()

            // 4. Updates playback information
            if (!playerSession.isTrailer) {
                playerSession.playableItem?.let { playableItem ->
                    val tracks = playerSession.playbackTracks
                    playerStateSubject.onNext(
                        PlayerEvent.UpdateResumeData(
                            playableItem,
                            tracks,
                            -1L
                        )
                    )
                }
            }

            // 5. track analytics
            playerAnalytics.resetStarted()

            // 6. updates the view
            startPlayback()

            playerSession.startOver = true

            playerSession.breadcrumb.playbackOrigin = PlaybackOrigin.BINGE_WATCHING

            // 7. prepares the view
            playerStateSubject.onNext(PlayerEvent.SetControlsEnabled(false))

            // 8. notifies the view
            playerStateSubject.onNext(PlayerEvent.OnNewContent(nextPlayableItem))

        } ?: run {
            // No next episode: stops playback and closes the player
            playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_STOP)
            playerStateSubject.onNext(PlayerEvent.ClosePlayer)
        }
    }

    /**
     * Only cancels and clears the binge-watching timer and does not touch the player. That is why
     * stop() calls it before the base stop and startPlayback2 calls it first.
     */
    override fun stopPlayback() {
        PayTvLog.v("stopPlayback")
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Builds a video source for the session's item and loads it; nothing happens when there is no
     * playable item.
     */
    suspend fun initPlayback() {
        PayTvLog.d("initPlayback()")

        // The start time is the session's running resumeTimestamp once the session is ready,
        // otherwise the item's stored resume time.
        playerSession.playableItem?.let { playableItem ->

            val playableVideoSourceResult = getVodPlayableVideoSourceUseCase.getPlayableVideoSource(
                videos = playerSession.resolveMediaList(true),
                playableItem = playableItem,
                startTime = if (playerSession.ready) playerSession.resumeTimestamp else playableItem.resumeTime,
                user = playerSession.user,
                sessionId = playerSession.playbackOriginName,
                videoQuality = playerSession.maxQuality
            )

            // On success, the pair holds the source for the controller and the source media passed
            // to loadVideoSource. On failure, a no-playable-media error is shown.
            when (playableVideoSourceResult) {
                is Result.Success -> {
                    playableVideoSourceResult.value.let { (videoSource, sourceMedia) ->

                        sourceMedia.describe()

                        // For a live stream only the selected quality is reapplied and no new
                        // source is loaded.
                        if (playerControllerDelegate.isLiveStream()) {
                            val quality = videoInfoProvider.getSelectedQuality()
                            PayTvLog.v("Request quality switch - Live changeQuality($quality)")
                            playerControllerDelegate.setQuality(quality)
                        } else {
                            // Loading and cover events go out first. Language orders are copied
                            // from the item onto the tracks before the controller receives the
                            // source, and OnResume is emitted before the base class loads the
                            // media.
                            playerStateSubject.onNext(PlayerEvent.OnLoading(true))
                            playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
                            playerSession.playbackTracks.languageOrders = playerSession.playableItem?.defaultLanguageOrders
                            playerControllerDelegate.updateCurrentVideo(videoSource)
                            playerStateSubject.onNext(PlayerEvent.OnResume())
                            loadVideoSource(sourceMedia)
                        }
                    }
                }
                is Result.Failure -> {
                    playableVideoSourceResult.exception.let { exception ->
                        playerStateSubject.onNext(PlayerEvent.ShowError(R.string.player_error_no_playable_media_url))
                    }
                }
            }
        }
    }


    // Media Urls


    override suspend fun unmute() {
        onStopRequested()
    }

    /**
     * Fetches media URLs for the session's media ids. On success it attaches them to the item and
     * applies the Widevine license URLs before calling block with the list. It returns without
     * calling block when there is no playable item or no media ids; on failure onMediaUrlsError
     * runs instead of block.
     */
    suspend fun loadMediaUrls(block: suspend (List<MediaUrl>) -> Unit) {
        val mediaIds = playerSession.resolveMediaList(true).map { it.id }
        PayTvLog.i("mediaids: $mediaIds")
        val playableItem: PlayableItem = playerSession.playableItem ?: return
        playableItem.log()

        if (mediaIds.isEmpty()) {
            return
        }

        // Start and end performance events bracket the request; on failure, onMediaUrlsError
        // records the end event together with the error code.
        playerAnalytics.addEvent(PlayerPerformanceEventType.GET_MEDIA_URL_START)
        when (val useCaseResult = getMediaUrlsUseCase(mediaIds, playableItem.id)) {
            is Result.Failure -> onMediaUrlsError(useCaseResult.exception)
            is Result.Success -> {
                val mediaUrlsList = useCaseResult.value
                PayTvLog.i("mediaUrls: $mediaUrlsList")
                playerAnalytics.addEvent(PlayerPerformanceEventType.GET_MEDIA_URL_END)
                playableItem.addMediaUrlsToMediaIdS(mediaUrlsList, mediaIds)
                with(PlayerTrackMapper) { playableItem.medias.applyWidevineLicenseUrl() }
                block(mediaUrlsList)
            }
        }
    }

    /**
     * Starts the view first, then decides from the URL list. A non-empty list hands only the first
     * URL's resume data to the view as ProcessResume, and an empty list goes straight to
     * initPlayback. If loadMediaUrls returns early, neither happens.
     */
    suspend fun loadMediaUrlsAndPlay() {
        PayTvLog.d("loadMediaUrlsAndPlay")
        startPlayback()
        loadMediaUrls { urlList ->
            PayTvLog.v("loadMediaUrlsAndPlay(): onMediaUrlsLoaded - $urlList")
            if (urlList.isNotEmpty()) {
                playerStateSubject.onNext(PlayerEvent.ProcessResume(urlList[0].resumeData?.toDomain()))
            } else {
                initPlayback()
            }
        }
    }

    suspend fun startPlaybackIfAvailable() {
        PayTvLog.d("startPlaybackIfAvailable")
        playerSession.playableItem?.let { playableContent ->
            val resumeTime = videoInfoProvider.getResumeTime(playableContent)
            // -2 is an error, a non-negative value is a known resume time, anything else still has to be loaded
            when {
                // Example: 0 or 120 loads media URLs at once, while -1 asks the view to load movie
                // resume data first.
                resumeTime == -2L -> playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
                resumeTime >= 0 -> loadMediaUrlsAndPlay()
                else -> playerStateSubject.onNext(PlayerEvent.LoadMovieResumeDataIfNeeded)
            }
        }
    }

    /**
     * Reports the failure twice. The global analytics error carries the decimal code, and the
     * performance end event carries the same code in hex plus requestName:message. The player is
     * then stopped with an error. Example: code 404 is sent as "404" and as "194"; a negative code
     * appears in hex as its 32-bit two's complement.
     */
    fun onMediaUrlsError(exception: GVPClientException) {
        PayTvLog.d("onMediaUrlsError() - %s", exception)

        val errorCode = exception.throwableCode
        val errorCodeString = errorCode.toString()

        playerAnalytics.sendAnalyticsEvent(AnalyticsGlobalEventType.PLAYER_ERROR, exception.message, errorCodeString)

        val errorDetail = "${exception.requestName}:${exception.message}"

        playerAnalytics.addEvent(
            PlayerPerformanceEventType.GET_MEDIA_URL_END,
            Integer.toHexString(errorCode),
            errorDetail
        )

        playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
    }

    /**
     * Plays a downloaded item from the ExoPlayer download index. A missing downloaded-media
     * record, a failed source mapping or no download under the request's contentId each stop the
     * player with an error. A live stream returns without any event.
     */
    suspend fun playLocalFromDownloadedContent(playableItem: PlayableItem) {
        PayTvLog.d("playLocalFromDownloadedContent")
        if (playerControllerDelegate.isLiveStream()) return

        val downloadedMedia = videoInfoProvider.getDownloadedMedia(playableItem) ?: run {
            playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
            return
        }

        // A missing user becomes id -1 and missing or empty groups an empty string, so the request
        // can always be built.
        val userId: Long = playerSession.user?.id ?: -1L
        val userGroups: String = playerSession.user?.userGroups?.takeIf { it.isNotEmpty() }
            ?.toCompactString() ?: ""

        val playback = PlaybackRequestFactory.createVodRequest(
            playableItem = playableItem,
            userId = userId,
            qualityType = downloadedMedia.qualityType,
            playThroughMobileNetwork = isConnectedToMobileUseCase.isConnectionActive(),
            userGroups = userGroups,
            playbackOrigin = playerSession.playbackOriginName
        )

        // The mapping receives VideoQuality.UNKNOWN and the item's stored resume time, not the
        // session's running timestamp.
        when (val videoToSource = voDPlayerUtils.videoToVideoSource(
            downloadedMedia,
            playerSession.maxQuality,
            VideoQuality.UNKNOWN,
            playback,
            playableItem = playableItem,
            resumeTime = playableItem.resumeTime
        )) {
            is Result.Failure -> {
                playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
            }
            is Result.Success -> {
                (videoToSource.value).let { videoSource ->
                    val downloadManager = exoplayerDownloadManager.getDownloadManager()
                    val download = downloadManager.downloadIndex.getDownload(playback.contentId) ?: run {
                        playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
                        return
                    }
                    // Keeps the mapped source but swaps its URL for the download request's URI and
                    // flags it as a download, so the base loader plays the stored copy.
                    val offlineSource = videoSource.copy(
                        url = download.request.uri.toString(),
                        isDownload = true,
                    )
                    PayTvLog.d("Playing offline source $offlineSource")
                    playerSession.paused = true
                    loadVideoSource(offlineSource)
                }
            }
        }
    }

    /**
     * Replaces any earlier countdown through stopPlayback, then ticks once per second and emits
     * the remaining whole seconds to the button. When it finishes, it launches startPlayback2 in
     * scope. Integer division truncates, so 9500 ms remaining shows as 9.
     */
    fun startCountDownTimer(countDown: Int) {
        stopPlayback()
        PayTvLog.v("!!!!!!startCountDownTimer()!!!!!")

        // Int times Long yields a Long, so the total in milliseconds is computed as a Long.
        countDownTimer = object : CountDownTimer(countDown * 1000.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                PayTvLog.v("Milliseconds to end $millisUntilFinished seconds $seconds")
                playerStateSubject.onNext(PlayerEvent.ShowBingeWatchingButton(true, seconds.toInt()))
            }

            override fun onFinish() {
                PayTvLog.v("onFinish startPlayback = with countDownTime")
                scope.launch {
                    startPlayback2()
                }
            }
        }.start()
    }

    /**
     * Returns early when casting is active and the local controller is paused. Otherwise the item
     * is prepared and routed: downloaded items play from local storage, and others go through the
     * resume-time check.
     */
    override suspend fun awaitReadyForContent() {
        PayTvLog.v(
            "Chromecast active ${playerSession.chromecastActive} and video player controller is paused ${
                playerControllerDelegate.isPaused()
            }"
        )

        if (playerSession.chromecastActive && playerControllerDelegate.isPaused()) {
            return
        }

        playerSession.playableItem?.let { playableItem ->
            playableItem.prepareItem()
            if (playableItem.isDownloadedItem) {
                PayTvLog.d("Downloaded content. Requesting remote content for download")
                playLocalFromDownloadedContent(playableItem)
            } else {
                startPlaybackIfAvailable()
            }
        }
    }

    /**
     * After the base play, a player that is not paused gets a fresh source through initPlayback. A
     * paused one resumes the existing source and records a resume event.
     */
    override suspend fun play() {
        PayTvLog.d("play")
        super.play()

        if (!isPaused()) {
            PayTvLog.d("play(): initPlayback")
            initPlayback()
        } else {
            PayTvLog.d("play(): resumePlayback")
            resumePlayback()
            playerAnalytics.addEvent(
                AnalyticsEventType.PLAYER_RESUME
            )
        }
    }

    /**
     * Runs on the main thread for each ErrorDismissedEvent posted on the event bus. The event
     * itself is ignored, and the work moves into a coroutine in scope.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlaybackControlsProgressEvent(@Suppress("UNUSED_PARAMETER") event: ErrorDismissedEvent) {
        scope.launch {
            // Both values are converted from milliseconds to seconds before being stored: the
            // position as resumeTimestamp, the duration as currentPosition, as the session reads them.
            val position = getPositionMs().millisToSeconds()
            // The ticks are every player's (home's embedded player's too). While this player's ticks are stopped, a seek's
            // target is in the session until the controller seeks there, so no tick writes the old position over it.
            if (!playerControllerDelegate.isProgressRunning()) return@launch
            playerSession.resumeTimestamp = position

            playerSession.currentPosition = getCurrentPosition().millisToSeconds()

            PayTvLog.v("Resume Timestamp ${playerSession.resumeTimestamp}")
            updatePlaybackControlsProgress()


            // The next-episode check runs in its own coroutine, after the position has been stored
            // and the controls updated. Both branches emit UpdatePlaybackPosition. The
            // binge-watching check runs only when the session is not inBackground, the use case
            // says to show the next episode, and the player is playing.
            scope.launch {
                val bingeWatchingVisibility =
                    isBingeWatchingUseCase.shouldShowNextEpisode(playerSession)
                if (!playerSession.inBackground && bingeWatchingVisibility) {
                    if (isPlaying()) {
                        checkActivateBingeWatching()
                    }
                    progressStateSubject.onNext(PlaybackUpdate.UpdatePlaybackPosition)
                } else {
                    progressStateSubject.onNext(PlaybackUpdate.UpdatePlaybackPosition)

                }
            }
        }
    }

    /**
     * Cancels the countdown before the base stop, so a pending onFinish cannot start the next
     * episode once the player has been stopped.
     */
    override suspend fun stop(
        stopRemoteContent: Boolean,
        destroyLocalPlayer: Boolean,
        hasToClosePlayerView: Boolean
    ) {
        stopPlayback()
        super.stop(stopRemoteContent, destroyLocalPlayer, hasToClosePlayerView)
    }
}
