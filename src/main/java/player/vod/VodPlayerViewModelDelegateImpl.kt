/*
 * Drives video-on-demand playback on top of a base player delegate, keeping its state in the
 * shared player session and publishing progress and player events through the two subjects it is
 * given. Resume data comes in through getMovieResumeData and resumeItem, which set the session's
 * resume timestamp before play is launched in the coroutine scope. On stop, the position is
 * written back through the startPlayback overload that calls the resume-update use case. For
 * series, skipForward rebuilds the season's episode list in the session and picks the next
 * episode, preferring its copy in the download queue. setAutoplay compares progress with the end,
 * finishing the player near it and tagging a movie as watched past the license threshold.
 */
package player.vod

import app.playback8.PlayerAnalytics
import app.catalog5.millisToSeconds
import app.catalog5.parseIdFromPid
import app.config2.GvpConfigFacade
import app.downloads.DownloadRepository
import app.error.GVPClientException
import app.extensions.PlaybackTracks
import app.extensions.PlaybackUpdate
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.license.LicenseConfig
import app.live.CoverItemsUseCase
import app.playback4.BFFDetailItem
import app.player.usecase.GetResumeDataUseCase
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.ShouldShowNextEpisodeUseCase
import app.player.usecase.UpdateResumeDataUseCase
import app.session4.AppPreferences
import io.reactivex.Scheduler as RxScheduler
import app.security.isNotNull
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import app.usecase.user.CurrentEpisodeCache
import com.melvero.mca.go.R
import com.melvero.mca.go.usecases.GetGenericItemsUseCase
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Resume
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.bff.isPlayVisible
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.type.itemTypeFromProductType
import connection.ConnectedChecker
import detail.GetDetailFromPidUseCase
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.player.base.BasePlayerViewModelDelegate
import app.result.Result
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import player.content.ContentType2 as ContentType
import util.log.PayTvLog

/**
 * Both the local controller delegate and the remote player go to the base class, and the overrides
 * here pass separate remote and local lambdas to executeOn. The two related-content flags gate
 * loadRelatedContent, uxrPlayerVoDSimilar is the URL it requests, and the limit lambda is read
 * again on every request.
 */
class VodPlayerViewModelDelegateImpl(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val localDelegate: VodPlayerControllerDelegate,
    remotePlayer: VodPlayerListener,
    private val downloadRepository: DownloadRepository,
    private val detailRelatedContentsLimit: () -> Int,
    private val isEnabledContentWise: Boolean,
    private val isPlayerVoDRelatedEnabled: Boolean,
    private val uxrPlayerVoDSimilar: String,
    progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    private val isBingeWatchingUseCase: ShouldShowNextEpisodeUseCase,
    private val tagItemUseCase: TagItemUseCase,
    private val untagItemUseCase: UnTagItemUseCase,
    private val getResumeDataUseCase: GetResumeDataUseCase,
    private val getGenericItemsUseCase: GetGenericItemsUseCase,
    private val updateResumeDataUseCase: UpdateResumeDataUseCase,
    private val getCoverItemsUseCase: CoverItemsUseCase,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val getDetailFromIdUseCase: GetDetailFromPidUseCase,
    rxScheduler: RxScheduler,
    private val ioDispatcher: CoroutineDispatcher,
    private val isConnectedToNetworkUseCase: ConnectedChecker,
    isThumbnailsEnabledForVod: () -> Boolean,
    isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val scope: CoroutineScope
) : BasePlayerViewModelDelegate(
    playerSession,
    playerAnalytics,
    localDelegate,
    remotePlayer,
    progressStateSubject,
    playerStateSubject,
    isThumbnailsEnabledForVod,
    isHomeAutoPlayOnUseCase,
    rxScheduler,
    scope
), VodPlayerControllerContract {

    companion object

    // Runs only after a tag or untag call succeeds, resetting the timestamp held by
    // CurrentEpisodeCache.
    private fun onTagUpdated() = CurrentEpisodeCache.resetTimestamp()

    // Converts the pid to a numeric id with parseIdFromPid, then returns that downloaded item's
    // info, or null when it is not among the downloads or downloads are off.
    private fun getDownloadItemInfo(pid: String): DownloadItemInfo? =
        findDownloadedItemById(parseIdFromPid(pid))?.downloadItemInfo

    // The repository is consulted only when downloads are enabled in config or the D2P preference
    // is active; otherwise the result is null without any lookup. If several items share the id,
    // the first one wins.
    private fun findDownloadedItemById(itemId: Long): PlayableItem? {
        return if (GvpConfigFacade.isDownloadEnabled() || AppPreferences.isD2pActive) {
            downloadRepository.items.firstOrNull { downloadItem -> downloadItem.id == itemId }
        } else {
            null
        }
    }

    // Same gate and first-match rule as findDownloadedItemById, but it searches the items still
    // downloading rather than the finished ones.
    private fun findQueuedItemById(itemId: Long): PlayableItem? = if (GvpConfigFacade.isDownloadEnabled() || AppPreferences.isD2pActive) {
        downloadRepository.downloadingItems.firstOrNull { downloadItem -> downloadItem.id == itemId }
    } else {
        null
    }

    // An item that already carries a resume is used as is. Only when it has none is the item
    // tracked in analytics and the use case asked by item id. A failure is sent as a GVP error
    // event with the code in hex (255 becomes "ff") and leaves the result null. With no playable
    // item in the session, the result is also null.
    private suspend fun getMovieResumeData(): Resume? {
        var resumeData: Resume? = null
        PayTvLog.i("getResumeData: " + playerSession.playableItem?.resume?.toString())
        playerSession.playableItem?.also { playableItem ->
            if (null != playableItem.resume) {
                resumeData = playableItem.resume
            } else {
                playerAnalytics.trackItem(playableItem)

                when (val result = getResumeDataUseCase(playableItem.id)) {
                    is Result.Success -> resumeData = result.data
                    is Result.Failure -> {
                        val exception: GVPClientException = result.data
                        playerAnalytics.addEvent(
                            AnalyticsEventType.PLAYER_ERROR_GVP,
                            Integer.toHexString(exception.throwableCode),
                            exception.requestName + " : " + exception.message.orEmpty()
                        )
                    }
                }
            }
            PayTvLog.i("getResumeData: $resumeData")
        }

        return resumeData
    }

    private fun findNextEpisode(episodeList: List<BFFDetailItem>, episodeNumber: Int?): BFFDetailItem? {
        // The target is the current number plus one, so episode 3 looks for 4. A null number looks
        // for episode 0.
        val episode = episodeNumber?.plus(1) ?: 0
        val nextEpisode = episodeList.firstOrNull {
            it.bffItem.episodeNumber == episode
        }

        // A matching episode is returned only when its buttons show play. Otherwise the result is
        // null even though an entry was found. Only the first entry with that number is checked.
        nextEpisode?.bffItem?.also {
            if (it.buttons.isPlayVisible()) return nextEpisode
        }
        PayTvLog.i("No related episode found...")
        return null
    }

    // Movies are tagged by the session's playable id, and every other product type by the item's
    // series id. The result is null when there is no item, and both tag calls then return without
    // doing anything.
    private fun getSeriesOrMovieId(productType: ProductType): Long? =
        if (productType == ProductType.MOVIE) {
            playerSession.playableId
        } else {
            playerSession.playableItem?.seriesId
        }

    // Without an argument, playback restarts from the session's stored resumePosition. The seek
    // bar is updated first, with duration 0 when there is no item. In this class, paused is only
    // ever set to true, here, and resumeItem records a resume only while it is false.
    fun startPlayback(resumeTime: Long? = null) {
        PayTvLog.e("Start playback")
        playerSession.resumeTimestamp = resumeTime ?: playerSession.resumePosition
        playerSession.paused = true
        progressStateSubject.onNext(
            PlaybackUpdate.UpdateSeekBarPosition(
                duration = playerSession.playableItem?.duration?.toLong() ?: 0L,
                positionSeconds = playerSession.resumeTimestamp
            )
        )

        resumePlayer()
    }

    // play runs in a new coroutine and is not awaited, so callers return before playback starts.
    private fun resumePlayer() {
        scope.launch { play() }
    }

    // The error code goes out as a decimal string, unlike the hex used elsewhere, and the message
    // is prefixed with the calling method's label, for example "UntagItem: ...".
    private fun reportError(gvpException: GVPClientException, extraMethod: String) {
        val errorCode = gvpException.throwableCode.toString()
        playerAnalytics.addEvent(
            AnalyticsEventType.PLAYER_ERROR_GVP,
            errorCode,
            extraMethod + ": " + gvpException.message
        )
    }

    // Returns silently when no id can be found. Success resets the episode cache timestamp, and
    // failure is reported under the "UntagItem" label.
    suspend fun untagItem(productType: ProductType, tagType: TagType) {
        val videoId = getSeriesOrMovieId(productType) ?: return
        val itemType = itemTypeFromProductType(productType)
        val result = untagItemUseCase(videoId, itemType, tagType)

        when (result) {
            is Result.Success -> {
                PayTvLog.i("Untag item in vod player remove the %s, result = %s", tagType, result.data)
                onTagUpdated()
            }
            is Result.Failure -> {
                PayTvLog.i("Untag item in vod player remove the %s, result = %s", tagType, result.data)
                reportError(result.data, "UntagItem")
            }
        }
    }

    // Only the local branch acts, stopping local playback. The remote branch is empty.
    override suspend fun updateController() {
        executeOn(
            onRemote = { },
            onLocal = { localDelegate.stopPlayback() }
        )
    }

    // After the base call, skipForward refreshes the next-episode data for the current item.
    override suspend fun goLive() {
        super.goLive()
        PayTvLog.e("onStartPlayer")
        skipForward()
    }

    override suspend fun seekRelative(offsetFromCurrentPositionInSeconds: Long) {
        PayTvLog.e("Seek to relative")
        // The offset is added to the last stored position, and seekTo clamps the sum. For example,
        // 100 plus 30 seeks to 130.
        seekTo(playerSession.resumeTimestamp + offsetFromCurrentPositionInSeconds)
    }

    // Non-series items clear the related list and leave nextItem untouched. When no next episode
    // is found, nextItem also keeps whatever value it had before.
    override suspend fun skipForward() {
        val currentItem = playerSession.playableItem ?: return
        PayTvLog.i("initPlayerSession")
        if (!currentItem.isSeries) {
            playerSession.clearRelatedItems()
            return
        }
        // The cached list is reused when both the series id and the season number match its
        // first entry. Otherwise the detail is fetched again and the list rebuilt.
        val isSameSeries = playerSession.relatedItems.isNotEmpty() &&
            (
                currentItem.seriesId == playerSession.relatedItems[0].bffItem.seriesId &&
                    currentItem.seasonNumber == playerSession.relatedItems[0].bffItem.seasonNumber.toLong()
                )
        if (!isSameSeries) {

            PayTvLog.i("--Playable item --seasonNumber: ${currentItem.seasonNumber} episodeNumber: ${currentItem.episodeNumber}")
            log(currentItem)
            val result = getDetailFromIdUseCase(currentItem.pid)
            // A failed detail fetch clears the cached list, so the next call fetches again.
            if (result !is Result.Success) {
                playerSession.clearRelatedItems()
                return
            }
            val detailData = result.data
            // When the detail has no relevant season, an empty list is stored, replacing the old
            // cache.
            val relatedItems: MutableList<BFFDetailItem> = mutableListOf()
            detailData.relevantSeason?.episodes?.forEach {
                PayTvLog.i("Episode title ${it.title} Episode id :  ${it.id}")
                // Episodes that are already downloaded carry their download info into the built
                // playable item. Episodes without a season number get -1 as their season.
                val downloadInfo = getDownloadItemInfo(it.pid)
                relatedItems.add(
                    BFFDetailItem(
                        it,
                        it.toPlayableItem(
                            updateDownloadInfo = downloadInfo,
                            seriesId = it.seriesId,
                            seasonNumber = detailData.relevantSeason?.seasonNumber?.toLong() ?: -1L,
                            seriesTitle = detailData.title
                        )
                    )
                )
            }
            PayTvLog.d("Got ${relatedItems.size} episodes for playback")
            playerSession.relatedItems = relatedItems
        }

        PayTvLog.i("relatedItems size: ${playerSession.relatedItems.size}")
        val nextEpisode: BFFDetailItem? =
            findNextEpisode(playerSession.relatedItems, currentItem.episodeNumber.toInt())
        nextEpisode?.apply {
            PayTvLog.i(
                "Got next episode title ${this.bffItem.title} " +
                    "Episode id : ${this.bffItem.id}"
            )

            // A queued download of the next episode takes priority. The item built from the detail
            // is used only when nothing is queued with that id.
            playerSession.nextItem = findQueuedItemById(this.bffItem.id)

            if (playerSession.nextItem == null) {
                playerSession.nextItem = this.playableItem
            }
            log(playerSession.nextItem)
        }
    }

    override suspend fun resumeItem(resume: Resume?) {
        PayTvLog.i("Resume: ${resume?.toString()}")
        // A resume is recorded only for a non-trailer, unpaused session with a non-negative time.
        // Its own time is used only before the player is ready and when it is above 0: the item
        // carries it, as the player's first source starts from the item's resume time. Every other
        // case starts from the session's stored resume position.
        if (!playerSession.isTrailer && !playerSession.paused &&
            null != resume && resume.time >= 0
        ) {
            // The resume is recorded in the playback tracks even when its time is exactly 0.
            playerSession.playbackTracks.resume = resume
            if (playerSession.ready.not() && resume.time > 0) {
                playerSession.playableItem?.resume = resume
                return startPlayback(resume.time.toLong())
            }
        }
        startPlayback()
    }

    // The age rating is null when the session has no item.
    override suspend fun requestPin(needToShowpin: Boolean) {
        playerStateSubject.onNext(PlayerEvent.ParentalPinRequest(needToShowpin, playerSession.playableItem?.ageRating))
    }

    // UpdateView is always emitted first, and a missing item stops the player with an error. The
    // outcome then depends on the content type: downloaded content qualifies without a connection,
    // and streamed content needs one.
    override suspend fun checkPermissions() {
        PayTvLog.i("setPlayableContentAndPlay")
        playerStateSubject.onNext(PlayerEvent.UpdateView)
        val item = playerSession.playableItem
        if (item == null) {
            playerStateSubject.onNext(PlayerEvent.StopPlayerAndShowError())
            return
        }

        // Downloaded content plays offline; streamed content needs a connection
        val nextContentType = if (item.downloadItemInfo.isNotNull()) {
            ContentType.VOD_DTP
        } else if (isConnectedToNetworkUseCase.isConnected()) {
            ContentType.VOD
        } else {
            null
        }

        if (nextContentType == null) {
            // Without a content type, a session that is playing is left alone, and a paused one
            // gets no message. Only a session that is neither playing nor paused shows the
            // playability error.
            if (isPlaying()) return
            if (!isPaused()) {
                playerStateSubject.onNext(PlayerEvent.OnVodGenericError(errorMessage = R.string.playability_error_code_pi_165))
            }

            return
        }

        if (isPlayerEmbeddedAndIsHomeAutoplayOff()) return

        // Only the first home-zone value is read. A null zone counts as AT_HOME.
        val homeZone = getHomeZoneStateUseCase.observeHomeZone().first()

        // When the item is blocked for the zone, the method returns with no event. Otherwise the
        // player type is stored and announced before the base onError is called.
        if (item.isHomeBlockingByHomeZoneStatus(homeZone?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME)) {
            return
        } else {
            playerSession.playerType = nextContentType
            playerStateSubject.onNext(PlayerEvent.SetPlayerMode(nextContentType))
            onError()
        }
    }

    // Saves resume data rather than playing. A null tracks argument falls back to the session's
    // current tracks. A failure with a request name is logged as a GVP error, and one without a
    // request name as an Android system error, both with the code in hex.
    override suspend fun startPlayback(playableItem: PlayableItem, playbackTracks: PlaybackTracks?, resumeTime: Long) {
        PayTvLog.i("updateResumeData")
        when (val result = updateResumeDataUseCase.invoke(playableItem.id, playableItem.itemType, playbackTracks ?: playerSession.playbackTracks, resumeTime)) {
            is Result.Success -> {
                PayTvLog.i("ResumeData update has been updated with %s", result.data)
            }
            is Result.Failure -> {
                val exception = result.data

                if (exception.requestName != null) {
                    playerAnalytics
                        .addEvent(
                            AnalyticsEventType.PLAYER_ERROR_GVP,
                            Integer.toHexString(exception.throwableCode),
                            exception.localizedMessage
                        )
                } else {
                    playerAnalytics
                        .addEvent(
                            AnalyticsEventType.PLAYER_ERROR_ANDROID_SYSTEM,
                            Integer.toHexString(exception.throwableCode),
                            exception.localizedMessage
                        )
                }
            }
        }
    }

    override suspend fun seekTo(positionInSeconds: Long) {
        PayTvLog.i("onSeek")
        withContext(ioDispatcher) {
            // The film's length in seconds as the player's progress stored it in the session. When
            // that is not positive, the item's duration is used instead, or 0 if there is no item.
            val duration = playerSession.currentPosition.let {
                if (it > 0) it else playerSession.playableItem?.duration?.toLong() ?: 0L
            }

            // This is reached only when the item's own duration is negative, because the other
            // sources give a positive value or 0. The seek is then dropped.
            if (duration < 0) return@withContext

            // Keep the target at least two seconds before the end, never below zero
            val destPositionInSeconds = with(positionInSeconds) {
                when {
                    // For a duration of 600, a target of 599 becomes 598, 300 stays 300, and -5
                    // becomes 0. For a duration of 1, any target becomes 0.
                    this >= duration - 2L -> maxOf(duration - 2L, 0L)
                    this > 0L -> this
                    else -> 0L
                }
            }

            // The progress tick stops until the player completes the seek, so that it writes no old position over it.
            stopProgress()
            PayTvLog.d("Duration: $duration, Dest position: $destPositionInSeconds")

            // The clamped target is stored before the base seek runs, all on the IO dispatcher.
            playerSession.resumeTimestamp = destPositionInSeconds
            super.onSeekToCurrentPlayedPosition()
        }
    }

    // Launched without waiting. The local branch calls startPlayback2 on the controller delegate,
    // and the remote branch does nothing.
    override fun release() {
        scope.launch {
            executeOn(
                onRemote = { },
                onLocal = { localDelegate.startPlayback2() }
            )
        }
    }

    override suspend fun onStop() {
        PayTvLog.i("onPauseApplication")
        // Launched in GlobalScope, so saving resume data is not tied to this delegate's scope and
        // is not awaited before super.onStop(). Trailers are never saved. The session is read here,
        // at the stop: the screen's clearing (onCleared) empties it before a late launch would run.
        with(playerSession) {
            val item = playableItem.takeUnless { isTrailer }
            val tracks = playbackTracks
            val position = resumePosition
            GlobalScope.launch {
                // This overload sends the captured item, tracks and position to the resume-update
                // use case.
                item?.also { startPlayback(it, tracks, position) }
            }
        }

        super.onStop()
    }

    // Does nothing for VOD.
    override suspend fun setMuted() {}

    // Does nothing for VOD.
    override suspend fun enterFullscreenMode() {}

    suspend fun finishPlayer() {
        // In the muted state, a cast-stop event is sent and remote content is stopped as well. The
        // binge-watching check is skipped.
        if (isMutedState()) {
            playerAnalytics.addEvent(AnalyticsEventType.BROWSE_CHROMECAST_PLAYER_STOP)
            stopPlayback(stopRemoteContent = true)
        } else {
            playerAnalytics.addEvent(AnalyticsEventType.PLAYER_STOP)
            val isCurrentBingeWatching = isBingeWatchingUseCase.shouldShowNextEpisode(playerSession)
            PayTvLog.i(
                "bingeWatching: %s -- isMinimized: %s -- isCasting: %s",
                isCurrentBingeWatching,
                playerSession.minimized,
                playerSession.casting
            )
            // Binge watching applies only when not casting. A minimized player is released, and
            // otherwise getPlayerStateFlow is called. In every other case the player completes and
            // stops.
            if (isCurrentBingeWatching && !playerSession.casting) {
                if (playerSession.minimized) {
                    release()
                } else {
                    getPlayerStateFlow()
                }
            } else {
                onComplete()
                stopPlayback()
            }
        }
    }

    override suspend fun setAutoplay() {
        // seekTo treats currentPosition as the item's length, and resumeTimestamp is the played
        // position. The method returns when the length is not positive or the position is
        // negative.
        val current = playerSession.currentPosition
        val position = playerSession.resumeTimestamp

        if (current <= 0 || position < 0) return

        PayTvLog.i("Duration: $current")

        // Two seconds or less from the end finishes the player. For example, a length of 600 and a
        // position of 598 trigger finishPlayer, and the seek bar is not updated.
        if (current - position <= 2) {
            finishPlayer()
            return
        }

        progressStateSubject.onNext(
            PlaybackUpdate.UpdateSeekBarPosition(
                duration = current,
                positionSeconds = position
            )
        )
        // The seekable flag guards this block so that it runs once. Only movies set it, so for
        // other media types the check repeats on every call. For a movie past the threshold, it is
        // tagged watched and untagged completed.
        if (position > LicenseConfig.getEndThreshold() && !playerSession.seekable) {
            playerSession.playableItem?.also {
                if (MediaType.MOVIE == it.mediaType) {
                    playerSession.seekable = true
                    tagItem(productType = ProductType.MOVIE, tag = TagType.WATCHED, value = true)
                    untagItem(productType = ProductType.MOVIE, tagType = TagType.COMPLETED)
                }
            }
        }
    }

    // A paused session restarts from its stored position. Otherwise the movie's resume data is
    // fetched and passed to resumeItem.
    override suspend fun onDetached() {
        PayTvLog.i("loadMovieResumeDataIfNeeded")
        if (playerSession.paused) {
            startPlayback()
        } else {
            resumeItem(getMovieResumeData())
        }
    }

    override suspend fun setSpeed() {
        PayTvLog.i(playerSession.playableItem?.medias?.toString())
        // Resets each media's redirected data: url to empty, and both timestamp and cacheTime to
        // 0.
        playerSession.playableItem?.medias?.forEach { media ->
            media.redirectedData.apply {
                url = ""
                timestamp = 0
                cacheTime = 0
            }
        }
    }

    override suspend fun loadRelatedContent() {
        PayTvLog.i("loadRelatedContent")

        val playerSession = playerSession
        // Both flags must be on. A missing item also returns without emitting any event.
        if (!isEnabledContentWise || !isPlayerVoDRelatedEnabled) return

        val item = playerSession.playableItem ?: return

        val useCaseResult = getGenericItemsUseCase(
            item = item,
            url = uxrPlayerVoDSimilar,
            maxItems = detailRelatedContentsLimit.invoke(),
            user = playerSession.user
        )

        // A failed request hides the second related-content area. On success, the items are mapped
        // to cover items, with an empty rights list when the user has none.
        if (useCaseResult !is Result.Success) {
            playerStateSubject.onNext(PlayerEvent.HideSecondRelatedContent)
            return
        }

        val coverItems = getCoverItemsUseCase.getGenericCoverItems(useCaseResult.data)
        playerStateSubject.onNext(
            PlayerEvent.ShowRelatedContent(
                list = coverItems,
                userRights = playerSession.userRights ?: emptyList()
            )
        )
    }

    override suspend fun setPosition(offsetFromCurrentPositionInSeconds: Long) {
        PayTvLog.e("Set position to backward")
        // The offset is subtracted from the stored position, and seekTo clamps the result. For
        // example, 100 minus 10 seeks to 90, and 5 minus 10 seeks to 0.
        seekTo(playerSession.resumeTimestamp - offsetFromCurrentPositionInSeconds)
    }

    // The tag request carries the breadcrumb's trackId as the user id and its uxReference as the
    // user type. It returns silently when no id can be found. Success resets the episode cache
    // timestamp, and failure is reported under the "TagItem" label.
    suspend fun tagItem(productType: ProductType, tag: TagType, value: Boolean) {
        val videoId = getSeriesOrMovieId(productType) ?: return
        val itemType = itemTypeFromProductType(productType)
        val userId = playerSession.breadcrumb.trackId
        val userType = playerSession.breadcrumb.uxReference

        when (val result: Result<GVPClientException, Boolean> = tagItemUseCase(videoId, itemType, tag, value, userId, userType)) {
            is Result.Success -> {
                PayTvLog.i(
                    "Tag <%s> item in vod player add the %s, result = %s",
                    value,
                    tag,
                    result.data
                )
                onTagUpdated()
            }
            is Result.Failure -> {
                PayTvLog.i(
                    "Tag <%s> item in vod player add the %s, result = %s",
                    value,
                    tag,
                    result.data
                )
                reportError(result.data, "TagItem")
            }
        }
    }
}
