/*
 * Drives live-TV playback on top of BasePlayerViewModelDelegate. It builds and publishes the
 * channel line-up, keeps the current program schedule in step with clock ticks, delays zapping
 * between channels, preloads neighbouring channels and drives the recording button from PVR
 * events. All state is shared through playerSession, and every UI-facing result is pushed as a
 * PlayerEvent on playerStateSubject or as a PlaybackUpdate on progressStateSubject. goLive starts
 * the EPG observer, the tick subscription, the channel refresh in skipForward and the PVR event
 * collection, in that order. onDestroyed cancels or disposes the PVR and EPG jobs and the tick
 * subscription. Seeks are expressed in seconds relative to the current schedule's startTime.
 */
package app.player.live

import app.time.TimeTicker
import com.melvero.mca.go.send2tv.usecases.IsAdvanceTVServiceEnabledUseCase
import com.melvero.mca.go.usecases.GetGenericItemsUseCase
import com.melvero.mca.gvpclient.model.LiveChannelStatus
import com.melvero.mca.gvpclient.model.app.AgeRating
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.findLineUpItemIndex
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.hasPrograms
import com.melvero.mca.gvpclient.model.app.isGuideTVFakeChannel
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isLiveChannelIdAndLineUpItemTypeEqual
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.CommercializationType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import app.config2.GvpConfigFacade
import app.settings.PlayerConfig.PlayerConfigDefaults
import app.live.CoverItemsUseCase
import app.epg2.EpgFilter
import app.epg.lineup2.EpgFlowProvider
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import usecase.playlive.LiveAccessChecker
import app.livechannel.GetLiveChannelByIdUseCase
import player.content.ContentType2
import player.content.isEmbeddedHomeAutoplay
import player.content.isFullScreen
import app.playback8.PlayerAnalytics
import app.playback8.ServerClock
import app.playback8.isNearLive
import app.extensions.PlayerSession
import app.extensions.PlayerEvent
import app.extensions.PlaybackUpdate
import app.extensions.isEnabled
import app.player.base.BasePlayerViewModelDelegate
import app.playerror.PlayError
import app.playerror.isBlackout
import app.playerror.isBlackoutArea
import app.playerror.isMobileNetworkError
import app.playerror.isPlayable
import app.player.usecase.GetCDNStreamVideosUseCase as GetCdnStreamVideosUseCase
import app.player.usecase.GetLineUpForPlaybackUseCase
import app.player.usecase.GetLivePlayableVideoSourceUseCase
import app.player.usecase.GetLiveScheduleAtTimeUseCase
import app.player.usecase.GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.SaveLastPlayedChannelUseCase
import app.player.usecase.UpdateResumeDataUseCase
import app.pvr.PvrCoordinator
import app.pvr.PvrEvent
import recording2.PvrAvailabilityChecker
import recording2.RecordingAvailabilityChecker
import recording2.RecordingScheduleResolver
import app.playback2.CacheLiveChannelIdsUseCase
import app.playback2.FetchLiveStreamUseCase
import app.resources.getString
import user.usecases.GetUserServicesUseCase
import app.util.DeviceUtils.isNotNullOrEmpty
import kotlin.math.max
import kotlin.math.min
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.Subject
import io.reactivex.subjects.BehaviorSubject
import app.result.Result
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.go.R

/**
 * Most shared state and the subjects are passed up to the base delegate. Constructor parameters
 * typed as lambdas, such as lowerChannelsPreloaded or isAutoplayFullLineUpMode, are invoked at
 * each use rather than captured once, so every call sees their current value.
 */
class LivePlayerViewModelDelegateImpl(
    private val playerSession: PlayerSession,
    private val playerAnalytics: PlayerAnalytics,
    private val timeTicker: TimeTicker,
    private val getLineUpForPlaybackWithNowAndUpcomingProgramsUseCase: GetLineUpForPlaybackUseCase,
    localPlayer: ChannelGuideListener,
    private val remotePlayer: ScheduleContract,
    private val ageRatingFunction: (Long?) -> AgeRating?,
    private val detailRelatedContentsLimit: () -> Int,
    private val isEnabledContentWise: Boolean,
    private val isPlayerLiveRelatedEnabled: Boolean,
    progressStateSubject: Subject<PlaybackUpdate>,
    private val playerStateSubject: BehaviorSubject<PlayerEvent>,
    private val getEPGStateUseCase: EpgFlowProvider,
    private val getLiveScheduleOnChannelByTimeUseCase: GetLiveScheduleAtTimeUseCase,
    private val getLiveScheduleOnChannelByTimeUseWithFallbackToOnNowUseCase: GetLiveScheduleOnChannelByTimeWithFallbackToOnNowUseCase,
    private val saveLastPlayedChannelUseCase: SaveLastPlayedChannelUseCase,
    private val isAdvanceTVServiceEnabledUseCase: IsAdvanceTVServiceEnabledUseCase,
    private val canPlayLiveUseCase: LiveAccessChecker,
    private val getGenericItemsUseCase: GetGenericItemsUseCase,
    private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    private val cacheLiveChannelIdsUseCase: CacheLiveChannelIdsUseCase,
    private val getCoverItemsUseCase: CoverItemsUseCase,
    isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val getCDNStreamVideosUseCase: GetCdnStreamVideosUseCase,
    private val deleteLiveRedirectedURLUseCase: FetchLiveStreamUseCase,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val updateResumeDataUseCase: UpdateResumeDataUseCase,
    private val getLivePlayableVideoSourceUseCase: GetLivePlayableVideoSourceUseCase,
    rxScheduler: Scheduler,
    isThumbnailsInTimeshiftEnabled: () -> Boolean,
    private val isMultiplePlayersEnabled: () -> Boolean,
    private val lowerChannelsPreloaded: () -> Int,
    private val upperChannelsPreloaded: () -> Int,
    private val pvrViewModelDelegate: PvrCoordinator,
    private val isProgramPVREnabledUseCase: PvrAvailabilityChecker,
    private val getRecordingForScheduleUseCase: RecordingScheduleResolver,
    private val isAutoplayFullLineUpMode: () -> Boolean,
    private val getUserServicesUseCase: GetUserServicesUseCase,
    private val isPVREnabledUseCase: RecordingAvailabilityChecker,
    private val scope: CoroutineScope,
) : BasePlayerViewModelDelegate(
    playerSession,
    playerAnalytics,
    localPlayer,
    remotePlayer,
    progressStateSubject,
    playerStateSubject,
    isThumbnailsInTimeshiftEnabled,
    isHomeAutoPlayOnUseCase,
    rxScheduler,
    scope
),
    ChannelGuideContract {

    // Created in onTimeTickObserver and handed to timeTicker.dispose in onDestroyed; each tick
    // runs onTimeTick.
    private var timeTickSubscription: Disposable? = null
    // Holds the delayed navigation started by onChannelSelected. Cancelling it on each new
    // selection means only the last channel picked within the zapping delay is actually navigated
    // to.
    private var zappingJob: Job? = null
    // Delayed save of the last played channel; replaced by startJobSaveLastPlayedChannel and
    // cancelled by cancelSaveLastPlayedChannelJob.
    private var saveLastPlayedChannelJob: Job? = null
    // Collection of pvrViewModelDelegate.events; initPVRFlow cancels the old one before starting a
    // new one, so there is at most one collector.
    private var pvrFlowJob: Job? = null
    // Keeps the EPG flow collected while it is active; restarted by initEPGObserver and cancelled
    // in onDestroyed.
    private var epgObserverJob: Job? = null

    // Returns without emitting anything unless the channel, schedule, pending flag and user
    // services are all present, the flag is true, the services list is non-empty and the program
    // can be recorded. It then resolves the recording for the schedule. NO_STATE shows the record
    // icon and ON_GOING shows the ongoing icon, both enabled; any other state leaves the button as
    // it was.
    private fun updatePvrRecordingIcon() {
        val channel = playerSession.liveChannel
        val schedule = playerSession.liveSchedule
        val isPendingPvrFlag = playerSession.pendingFlag
        val userServices = playerSession.userServices

        if (
            channel == null ||
            schedule == null ||
            isPendingPvrFlag == null ||
            userServices == null ||
            !isPendingPvrFlag ||
            userServices.isEmpty() ||
            !isProgramPVREnabledUseCase.canRecordProgram(schedule, channel, userServices)
        ) return

        // The resolved recording is stored on the session schedule. loadSchedule and
        // handlePvrRecordingState later read its state from there.
        playerSession.liveSchedule?.pvrSchedule = getRecordingForScheduleUseCase.getRecordingScheduleOrDefault(schedule)
        // Read back from the session schedule, so the branch below reflects the recording that was
        // just stored.
        val recordingStateType = playerSession.liveSchedule?.pvrSchedule?.pvrStateType

        when (recordingStateType) {
            PVRRecordingStateType.NO_STATE -> {
                playerStateSubject.onNext(PlayerEvent.SetRecordingButton(R.drawable.ic_recording_record, true))
            }

            PVRRecordingStateType.ON_GOING -> {
                playerStateSubject.onNext(PlayerEvent.SetRecordingButton(R.drawable.ic_recording_ongoing, true))
            }

            else -> {
                //nothing
            }
        }
    }

    // Fetches the CDN video list only when the session has none, so repeated errors do not refetch
    // an existing list.
    private suspend fun onPvrFlowLoad() {
        if (playerSession.videoList.isEmpty()) {
            getCDNVideos()
        }
    }

    // Converts the resume timestamp into a position relative to the schedule start, then applies
    // the offset. With startTime 1000, resumeTimestamp 1300 and offset 30 it returns 330, and
    // seekTo adds startTime back to get 1330. It returns null, and no seek happens, when there is
    // no schedule.
    private fun getScheduleOffsetSeconds(offset: Long): Long? = playerSession.liveSchedule?.run {
        playerSession.resumeTimestamp - startTime + offset
    }

    // Events are dropped until isLoaded() is true. An Error shows its exception message, or the
    // generic PVR error string when the message is null, and then refreshes the icon, the same way
    // a completed recording or cancellation does.
    private fun initPVRFlow() {
        pvrFlowJob?.cancel()

        pvrFlowJob = pvrViewModelDelegate.events.onEach {
            if (!isLoaded()) return@onEach
            when (it) {
                is PvrEvent.Error,
                is PvrEvent.RecordingCompleted,
                is PvrEvent.CancelCompleted -> {
                    if (it is PvrEvent.Error) {
                        val message = it.exception.message ?: getString(R.string.pvr_error_generic)
                        playerStateSubject.onNext(PlayerEvent.ShowRecordingError(message))
                    }
                    updatePvrRecordingIcon()
                }

                // These events, and a null event, leave the button unchanged.
                PvrEvent.Loading,
                is PvrEvent.DeleteCompleted,
                is PvrEvent.ProtectCompleted,
                is PvrEvent.BulkDeletionCompleted,
                null -> {
                }
            }
        }.launchIn(scope)
    }

    // The pending flag is resolved from isPVREnabledUseCase only once and cached on the session;
    // later calls reuse it. When the flag is true, a disabled record button is shown first. User
    // services are then taken from the session cache or fetched, and updatePvrRecordingIcon
    // replaces the button once recordability is known.
    private suspend fun initRecordingButton() {
        var isPendingPvrFlag = playerSession.pendingFlag

        if (isPendingPvrFlag == null) {
            isPendingPvrFlag = isPVREnabledUseCase.isAvailable()
            playerSession.pendingFlag = isPendingPvrFlag
        }

        // The flag is false here, so updatePvrRecordingIcon returns at once; the call only ends
        // this method.
        if (playerSession.pendingFlag != true) return updatePvrRecordingIcon()

        playerStateSubject.onNext(PlayerEvent.SetRecordingButton(R.drawable.ic_recording_record, false))

        val cacheUserServices = playerSession.userServices

        if (cacheUserServices != null) return updatePvrRecordingIcon()

        // A failure caches an empty list, so the fetch is not repeated.
        // updatePvrRecordingIcon then returns early on the empty list.
        playerSession.userServices = when (val result = getUserServicesUseCase.fetchUserServices()) {
            is Result.Success -> result.value
            is Result.Failure -> emptyList()
        }
        updatePvrRecordingIcon()
    }

    // True only while casting, as long as content is not stopped and the session is not in
    // playlist mode; setMuted uses it to decide whether to show the loading cover.
    private suspend fun isRunningOnLocalAndIsNotPlaybackOrPlayableItemLoading(): Boolean =
        isCasting() && !isPlaybackOrPlayableItemLoading()

    private suspend fun isPlaybackOrPlayableItemLoading(): Boolean =
        isContentStopped() || playerSession.playlistMode

    // The stop event is sent before clearSession so it is recorded against the previous session.
    // OnNewContent is emitted last, after the old players are stopped and the session flags are
    // reset.
    private suspend fun loadLiveChannel(item: PlayableItem) {
        item.lineUpItem?.log()
        playerStateSubject.onNext(PlayerEvent.UpdateSelectedLineUpItem(item.lineUpItem))
        playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(item))
        playerStateSubject.onNext(PlayerEvent.OnLoading(false))
        stopPlayback(false, false, false, false)
        playerSession.playableItem = item
        playerSession.chromecastActive = false
        playerSession.prepared = false
        playerAnalytics.addEvent(AnalyticsEventType.PLAYER_STOP)
        playerAnalytics.clearState()
        playerAnalytics.resetStarted()
        playerStateSubject.onNext(PlayerEvent.OnNewContent(item))
    }

    // Builds the line-up from the embedded original line-up and the playback origin, and clears
    // any pinned selection when entering a new screen mode. A pinned selectedLineUpItem is placed
    // at index 0 ahead of the use-case items. The list is published unless the session is an
    // embedded playlist. Neighbours are preloaded when multiple players are enabled. When called
    // from onLineUpUpdated and the playing item is no longer in the list, the first item is
    // played.
    private suspend fun loadLiveChannelList(
        fromOnUpdateLiveChannel: Boolean = false,
        fromNewScreenMode: Boolean = false
    ) {
        val playbackOrigin = playerSession.playbackOrigin
        if (fromNewScreenMode) {
            playerSession.selectedLineUpItem = null
        }
        val embeddedLineUp = playerSession.embeddedOriginalLineUp
        val lineUp = getLineUpForPlaybackWithNowAndUpcomingProgramsUseCase.getLineUpForPlayback(
            embeddedLineUp, playbackOrigin, !isAutoplayFullLineUpMode()
        ).toMutableList()
        val currentLineUpItem = playerSession.playableItem?.lineUpItem
        currentLineUpItem.log()

        // Keep the current item when it follows the home autoplay but is not found in the line-up
        if (currentLineUpItem != null &&
            playbackOrigin.isEmbeddedHomeAutoplay() &&
            !currentLineUpItem.liveChannel.isGuideTVFakeChannel() &&
            lineUp.findLineUpItemIndex(currentLineUpItem) == -1
        ) {
            playerSession.selectedLineUpItem = currentLineUpItem
            playerSession.selectedLineUpItem.log()
        }

        // Add the selected item at the top if it exists
        playerSession.selectedLineUpItem?.let { lineUp.add(0, it) }

        if (!playerSession.isEmbeddedPlaylist) {
            playerStateSubject.onNext(PlayerEvent.OnUpdateLineUp(lineUp, playbackOrigin))
        }
        lineUp.size
        if (isMultiplePlayersEnabled()) preloadLineUpItems(lineUp)

        if (fromOnUpdateLiveChannel && lineUp.findLineUpItemIndex(currentLineUpItem) == -1) {
            // The current item is not in the updated line-up: play the first item
            playFirstLineUpItem(lineUp)
        }
    }

    // An empty line-up navigates nowhere.
    private suspend fun playFirstLineUpItem(lineUp: List<LineUpItem>) {
        val firstLineUpItem = lineUp.firstOrNull()
        firstLineUpItem?.let {
            val nextPlayableItem = it.toPlayableItem()
            onPlayableNavigate(nextPlayableItem)
        }
    }

    // Preloads a window of channels around the current one. With current index 5, lower 2, upper 3
    // and 20 items, subList(3, 9) covers indexes 3 to 8, and removing the current channel leaves
    // up to 5 candidates. If the current channel is not found the index is -1, so with upper 3 the
    // window is subList(0, 2). Bounds are clamped to 0 and the list size. The secondary list uses
    // NETWORK_CATCHUP commercialization, otherwise UNKNOWN.
    private suspend fun preloadLineUpItems(liveChannelList: List<LineUpItem>) {
        val currentChannelIndex = liveChannelList
            .indexOfFirst { it.id == playerSession.liveChannel?.id }

        val commercializationType = if (playerSession.useSecondaryList) {
            CommercializationType.NETWORK_CATCHUP
        } else {
            CommercializationType.UNKNOWN
        }
        val unpreloadedItems = liveChannelList.subList(
            max(0, currentChannelIndex - lowerChannelsPreloaded.invoke()),
            min(liveChannelList.size, currentChannelIndex + 1 + upperChannelsPreloaded.invoke())
        ).filter {
            // Skip the current channel
            it.id != playerSession.liveChannel?.id
        }.mapNotNull {
            // Channels whose source lookup fails, or that come back with no videos,
            // are not preloaded.
            when (
                val result = getLivePlayableVideoSourceUseCase(
                    getCDNStreamVideosUseCase(it.id),
                    it.liveChannel,
                    playerSession.maxQuality,
                    commercializationType,
                    playerSession.user,
                    playerSession.playbackOriginName,
                )
            ) {
                is Result.Success -> result.value.second
                is Result.Failure -> null
            }
        }.filter {
            // Only sources that resolved to a non-empty URL are handed to the base player for
            // preloading.
            isNotNullOrEmpty(it.url)
        }

        // The base delegate receives the chosen sources, and a countdown is then (re)started to
        // clear them.
        super.preloadItems(unpreloadedItems)
        unpreloadAllAfterDelay()
    }

    // Refilled on every preload; the running job reads it on each loop, so a new preload postpones
    // the clearing instead of starting a second job.
    private var unpreloadCountdownSeconds: Int = 0
    private var unpreloadJob: Job? = null

    // Counts down in steps of 1000 and then clears the preloaded sources
    private fun unpreloadAllAfterDelay() {
        unpreloadCountdownSeconds = PlayerConfigDefaults.getTimeToFinishChannelsPreload(GvpConfigFacade)
        // Only one countdown job exists at a time. With a configured value of 3000, the loop waits
        // 1000 ms three times before clearing; a refill partway through lengthens the wait.
        if (unpreloadJob == null) unpreloadJob = scope.launch(Dispatchers.Main) {
            while (unpreloadCountdownSeconds > 0) {
                delay(1000)
                unpreloadCountdownSeconds -= 1000
            }
            // An empty list clears the preloaded sources; nulling the job lets the next preload
            // launch a fresh countdown.
            super.preloadItems(emptyList())
            unpreloadJob = null
        }
    }

    // Resolves the schedule for the current channel, falling back to the on-now program, and
    // reports a generic error when none is found. Unless the update is forced, it stops early when
    // the schedule id is unchanged. Otherwise it stores the schedule on the playable item, checks
    // the home zone, re-runs permissions, the advanced TV mode and error handling, and on a
    // natural program change also runs onResumeApplication.
    private suspend fun updatePlayerSessionLiveSchedule(forceUpdated: Boolean) {
        val liveChannel = playerSession.liveChannel ?: return
        val isPlayingContentWise = isContentStopped()

        val liveSchedule = getLiveScheduleOnChannelByTimeUseWithFallbackToOnNowUseCase(
            liveChannel, playerSession, isPlayingContentWise
        )
        if (liveSchedule == null) {
            playerStateSubject.onNext(PlayerEvent.OnLiveGenericError(R.string.error_generic_message))
            return
        }

        val resumeTimestamp = playerSession.resumeTimestamp
        // The end is exclusive: for a schedule from 1000 to 2000, a resume of 2000 or of 999 is
        // moved to ServerClock.now().
        if (liveSchedule.startTime > resumeTimestamp || resumeTimestamp >= liveSchedule.endTime) {
            // The resume position is outside the schedule: move it to now
            playerSession.resumeTimestamp = ServerClock.now()
            playerSession.syncPlayableTimestamp()
        }
        val previousSchedule = playerSession.liveSchedule
        val isSameSchedule = previousSchedule != null && liveSchedule.id == previousSchedule.id

        // A locked schedule keeps its started flag across a program change.
        if (!isSameSchedule && !playerSession.isScheduleLocked) {
            playerSession.scheduleStarted = false
        }

        // A forced update with the same schedule continues, so permissions and player mode are
        // checked again.
        if (!forceUpdated && isSameSchedule) return

        // Same channel with a new on-now program: store the resume data of the item
        if (previousSchedule != null && liveSchedule.channelId == previousSchedule.channelId) {
            playerSession.playableItem?.let { playableItem ->
                if (playerSession.prepared &&
                    !isSameSchedule &&
                    liveSchedule.getAiringState() == LiveSchedule.LiveProgramAiringState.ON_NOW
                ) {
                    val itemType = itemTypeFromPid(playableItem.pid)
                    updateResumeDataUseCase(
                        playableItem.id,
                        itemType,
                        playerSession.playbackTracks,
                        liveSchedule.startTime
                    )
                }
            }
        }

        playerSession.playableItem?.liveSchedule = liveSchedule
        // Only the first home-zone value is read; a null value or null status counts as AT_HOME.
        // When that status blocks the item, the permission and mode updates below are skipped.
        val currentHomeZoneStatus =
            getHomeZoneStateUseCase.observeHomeZone().first()?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME

        if (playerSession.playableItem.isHomeBlockingByHomeZoneStatus(currentHomeZoneStatus)) {
            return
        }
        checkPermissions()
        enableAdvancedTV(liveChannel, liveSchedule)
        onError()

        // Only a natural change of program, not a forced one, reassigns the item and reruns
        // onResumeApplication, which also reinitialises the recording button.
        if (!forceUpdated && !isSameSchedule) {
            playerSession.playableItem = playerSession.playableItem
            onResumeApplication()
        }
    }

    // Used when embedded with home autoplay off. It looks up the program airing at
    // ServerClock.now() without the on-now fallback. The item's schedule is replaced when forced,
    // which may set it to null, or when a non-null schedule with a different id is found. Two null
    // ids count as the same schedule.
    private suspend fun updatePlayerSessionLiveScheduleEmbeddedAutoplayOff(forceUpdated: Boolean) {
        playerSession.liveChannel.log()
        val liveChannel = playerSession.liveChannel ?: return

        val liveSchedule = getLiveScheduleOnChannelByTimeUseCase.getLiveScheduleAtTime(
            liveChannel,
            ServerClock.now()
        )
        val previousSchedule = playerSession.liveSchedule
        val isSameSchedule = liveSchedule?.id == previousSchedule?.id
        liveSchedule?.name
        previousSchedule?.name

        if (forceUpdated || liveSchedule != null && !isSameSchedule) {
            playerSession.playableItem?.liveSchedule = liveSchedule
        }
    }

    // Reloads the current playable item from scratch; does nothing when the session has none.
    override suspend fun onResume3() {
        val playableItem = playerSession.playableItem
        if (playableItem != null) loadLiveChannel(playableItem)
        playableItem?.lineUpItem?.log()
    }

    // Cancels only a pending zapping navigation with the given cause.
    override suspend fun onCancelled(cancelException: CancellationException) {
        zappingJob?.cancel(cancelException)
    }

    // Hands the loaded channels and this delegate's scope to the id cache use case.
    override suspend fun onChannelsLoaded(liveChannels: List<LiveChannel>) {
        liveChannels.size
        cacheLiveChannelIdsUseCase(liveChannels, scope)
    }

    override suspend fun onNavigate(playableItem: PlayableItem, direction: String) {
        onPlayableNavigate(playableItem, direction)
    }

    // The recording button is rebuilt after the base resume logic has run.
    override suspend fun onResumeApplication() {
        super.onResumeApplication()
        initRecordingButton()
    }

    // Shows the option dialog when starting a recording of a program with a non-zero series id, or
    // when cancelling an ongoing whole-series recording. Otherwise it records or cancels directly
    // as a single program. A null state takes the cancel path with isRecordingStateTypeNoState
    // false. Nothing happens without a session schedule.
    suspend fun handlePvrRecordingState(pvrRecordingStateType: PVRRecordingStateType?) {
        val vod = playerSession.liveSchedule ?: return
        val isRecordingStateTypeNoState = pvrRecordingStateType == PVRRecordingStateType.NO_STATE
        val pvrSchedule = vod.pvrSchedule

        if (
            (pvrRecordingStateType == PVRRecordingStateType.NO_STATE && vod.epgSeriesId != 0L) ||
            (pvrRecordingStateType == PVRRecordingStateType.ON_GOING && pvrSchedule != null && pvrSchedule.isEntireSeries)
        ) {
            playerStateSubject.onNext(PlayerEvent.ShowRecordingOptionDialog(isRecordingStateTypeNoState))
        } else {
            onRecordingStateChanged(isRecordingStateTypeNoState, false)
        }
    }

    // Sets the session player type to LIVE_ADVANCED_TV when the service is enabled for this
    // channel and schedule, otherwise LIVE, and tells the UI the same mode.
    suspend fun enableAdvancedTV(liveChannel: LiveChannel, liveSchedule: LiveSchedule?) {
        val isAdvancedTVServiceEnabled =
            isAdvanceTVServiceEnabledUseCase(liveChannel, liveSchedule)
        val playerType =
            if (isAdvancedTVServiceEnabled) ContentType2.LIVE_ADVANCED_TV else ContentType2.LIVE

        playerSession.playerType = playerType
        playerStateSubject.onNext(PlayerEvent.SetPlayerMode(playerType))
    }

    // Moves the resume point to one second before now: with startTime 4000 and now 5000, the
    // difference is 999 and resumeTimestamp becomes 4999. The item position is set to match before
    // the base seek; without a schedule nothing happens.
    override suspend fun onRefresh() {
        playerSession.liveSchedule?.run {
            val startTimeDifference = (ServerClock.now() - startTime - 1)
            playerSession.resumeTimestamp = startTime + startTimeDifference

            playerSession.playableItem?.positionTimestampSeconds = playerSession.resumeTimestamp
            super.onSeekToCurrentPlayedPosition()
        }
    }

    // Without a playable item the session video list is left untouched.
    suspend fun getCDNVideos() {
        val id = playerSession.playableItem?.id ?: return

        val videos = getCDNStreamVideosUseCase(id)
        playerSession.videoList = videos
    }

    // Order matters: the EPG observer and tick subscription start before skipForward refreshes the
    // channel and schedule, and the PVR events are collected last.
    override suspend fun goLive() {
        super.goLive()
        initEPGObserver()
        onTimeTickObserver()
        skipForward()
        initPVRFlow()
    }

    // getScheduleOffsetSeconds adds the offset to the current position relative to startTime;
    // seekTo then adds startTime back.
    override suspend fun seekRelative(offsetFromCurrentPositionInSeconds: Long) {
        getScheduleOffsetSeconds(offsetFromCurrentPositionInSeconds)?.let { seekTo(it) }
    }

    override suspend fun refresh(forceUpdate: Boolean) {
        updateSchedule(forceUpdate)
    }

    // The session item changes at once, but navigation waits for the configured zapping time. A
    // newer selection cancels the pending one, and onCancelled can cancel it too.
    override suspend fun onChannelSelected(
        itemToBePlayed: PlayableItem,
        source: String?
    ) {
        playerSession.playableItem = itemToBePlayed
        zappingJob?.cancel()
        zappingJob = scope.launch {
            val timeOut = PlayerConfigDefaults.getZappingTime(GvpConfigFacade)
            delay(timeOut)
            onPlayableNavigate(itemToBePlayed, source)
        }
    }

    // Runs setAutoplay and then collects the EPG flow with an empty body, keeping the flow active
    // until the job is cancelled or replaced.
    fun initEPGObserver() {
        epgObserverJob?.cancel()

        epgObserverJob = scope.launch {
            setAutoplay()
            getEPGStateUseCase.epgFlow.collect { }
        }
    }

    // Replaces the line-up channel with the repository copy loaded with now and upcoming programs.
    // When both have the same id, the copy takes the line-up status (NONE when missing) and, if it
    // has no programs, the line-up programs. The schedule is then resolved with the on-now
    // fallback outside embedded mode, or exactly at ServerClock.now() in embedded mode. A null
    // result keeps the item's previous schedule.
    override suspend fun skipForward() {
        val playableItem = playerSession.playableItem ?: return
        val liveChannelFromRepo =
            getLiveChannelByIdUseCase(playableItem.id, EpgFilter.NOW_AND_UPCOMING)
        val lineUpItem = playableItem.lineUpItem

        if (lineUpItem != null && liveChannelFromRepo != null && lineUpItem.liveChannel?.id == liveChannelFromRepo.id) {
            liveChannelFromRepo.status = lineUpItem.liveChannel?.status ?: LiveChannelStatus.NONE
            if (!liveChannelFromRepo.hasPrograms()) {
                liveChannelFromRepo.programs = lineUpItem.liveChannel?.programs ?: emptyList()
            }
        }
        liveChannelFromRepo?.let { playableItem.lineUpItem?.liveChannel = it }
        playableItem.lineUpItem.log()

        val item = playableItem.lineUpItem ?: return
        val liveChannel = item.liveChannel ?: return

        val liveSchedule = liveChannel.run {
            if (!playerSession.isEmbeddedMode) {
                getLiveScheduleOnChannelByTimeUseWithFallbackToOnNowUseCase(this, playerSession)
            } else {
                getLiveScheduleOnChannelByTimeUseCase.getLiveScheduleAtTime(this, ServerClock.now())
            }
        }

        if (liveSchedule != null) playableItem.liveSchedule = liveSchedule
        playableItem.liveSchedule.log()
    }

    // Loads the item only when the session already has a line-up item and the target differs in
    // channel id or line-up item type; with no session line-up item nothing happens. Analytics
    // zapping is sent only when a direction is given.
    override suspend fun onPlayableNavigate(playableItem: PlayableItem, direction: String?) {
        playerSession.lineUpItem?.log()
        playableItem.lineUpItem.log()
        playerSession.lineUpItem?.let {
            if (
                !it.isLiveChannelIdAndLineUpItemTypeEqual(
                    playableItem.lineUpItem
                )
            ) {
                playableItem.lineUpItem?.liveChannel?.id
                playableItem.positionTimestampSeconds

                playerSession.breadcrumb.playbackOrigin = PlaybackOrigin.ZAPPING_IN_PLAYER
                if (direction != null) playerAnalytics.sendZapping(
                    playableItem,
                    direction
                )

                loadLiveChannel(playableItem)
            }
        }
    }

    fun onTimeTickObserver() {
        // A new subscription is made only when there is none or it has been disposed. Otherwise the
        // existing one is kept, so ticks are not delivered twice.
        if (timeTickSubscription == null || timeTickSubscription?.isDisposed == true) {
            timeTickSubscription = timeTicker.ticks().subscribe { onTimeTick() }
        }
    }

    // With skipIntro, a pin request is sent and loading is cleared. An unprepared fullscreen
    // player that needs a pin gets the full pin screen, with an empty name when there is no
    // rating. Any other case sends a pin request only.
    override suspend fun requestPin(needToShowpin: Boolean) {
        val ageRating = ageRatingFunction(playerSession.liveSchedule?.ageRatingId)
        ageRating?.age
        when {
            playerSession.skipIntro -> {
                playerStateSubject.onNext(PlayerEvent.ParentalPinRequest(needToShowpin, ageRating))
                playerStateSubject.onNext(PlayerEvent.OnLoading(false))
            }

            needToShowpin && !playerSession.prepared && remotePlayer.isFullscreen() -> {
                playerStateSubject.onNext(PlayerEvent.ShowParentalPinScreen(ageRating?.name ?: ""))
            }

            else -> {
                playerStateSubject.onNext(
                    PlayerEvent.ParentalPinRequest(
                        needToShowpin,
                        ageRating
                    )
                )
            }
        }
    }

    // A blackout area is stored on the session and stops here, before any pin request. The pin is
    // asked for only while the player is not yet prepared. An unplayable result shows its error
    // after the pin request.
    override suspend fun checkPermissions() {
        val playResult = canPlayLiveUseCase.canPlay(
            playerSession.liveSchedule,
            playerSession.liveChannel,
            playerSession.user
        )

        val isBlackout = playResult.isBlackoutArea()
        playerSession.isBlackout = isBlackout

        if (isBlackout) {
            return
        }
        val askForPin = !playerSession.prepared
        requestPin(askForPin)
        if (!playResult.isPlayable()) showPlaybackError(playResult)
    }

    // Each tick launches its own coroutine: the schedule is updated only when an item is playing,
    // and setAutoplay runs either way.
    fun onTimeTick() {
        scope.launch {
            playerSession.playableItem?.let {
                it.log()
                updateSchedule()
            }
            setAutoplay()
        }
    }

    // Blackout takes precedence over a mobile network restriction; any other result gets the
    // generic live error texts.
    fun showPlaybackError(result: PlayError) {
        val liveSchedule = playerSession.liveSchedule
        liveSchedule?.id
        playerSession.liveSchedule

        when {
            result.isBlackout() -> {
                playerStateSubject.onNext(
                    PlayerEvent.OnNetworkError(
                        R.string.live_playback_restricted_title,
                        R.string.live_playback_blackout_message
                    )
                )
            }
            result.isMobileNetworkError() -> {
                playerStateSubject.onNext(
                    PlayerEvent.OnNetworkError(
                        R.string.live_playback_restricted_title,
                        R.string.live_playback_mobile_network_message
                    )
                )
            }
            else -> {
                playerStateSubject.onNext(
                    PlayerEvent.OnNetworkError(
                        R.string.live_playback_error_title,
                        R.string.live_playback_error_message
                    )
                )
            }
        }
    }

    // Returns without action when the session is not enabled. While content is playing and
    // recording is available, the record button is shown disabled; missing CDN videos are fetched
    // before the base error handling.
    override suspend fun onError() {
        if (!playerSession.isEnabled()) return
        playerSession.playableItem.log()
        val isPendingPvrFlag = playerSession.pendingFlag

        if (isPendingPvrFlag == true) {
            if (!isContentStopped()) playerStateSubject.onNext(PlayerEvent.SetRecordingButton(R.drawable.ic_recording_record, false))
        }

        onPvrFlowLoad()
        super.onError()
    }

    // A live session resumes from now afterwards. The guide fake channel is just stopped; any
    // other item gets a forced schedule update.
    override suspend fun onPlayerDisposed() {
        playerAnalytics.resetStarted()

        if (playerSession.isLive) {
            playerSession.resumeTimestamp = ServerClock.now()
        }

        val playableItem = playerSession.playableItem ?: return

        playableItem.log()

        if (playableItem.isGuideTVFakeChannel()) {
            stopPlayback(
                false,
                false,
                false,
                false
            )
        } else updateSchedule(true)
    }

    // Converts a position relative to startTime into an absolute timestamp, never earlier than
    // startTime: with startTime 1000, -50 gives 950, which becomes 1000. Progress updates stop
    // before the resume position and item position change.
    override suspend fun seekTo(progressFromStartTimeInSeconds: Long) {
        val liveSchedule = playerSession.liveSchedule ?: return
        val startTime = liveSchedule.startTime
        val seekTimestamp = (progressFromStartTimeInSeconds + startTime).coerceAtLeast(startTime)
        stopProgress()
        playerSession.resumeTimestamp = seekTimestamp
        playerSession.playableItem?.positionTimestampSeconds = playerSession.resumeTimestamp
        super.onSeekToCurrentPlayedPosition()
    }

    // Timestamps before the schedule start are raised to startTime, and an unchanged value returns
    // early. While live, the seek bar is given ServerClock.now() instead of the timestamp. While
    // casting, the forward button is disabled when live or near live.
    override suspend fun updateSeekBarProgressByTimestamp(timestampSeconds: Long) {
        val startTime = playerSession.liveSchedule?.startTime
        var seekTimestamp = timestampSeconds
        if (startTime != null && seekTimestamp < startTime) seekTimestamp = startTime

        if (seekTimestamp == playerSession.resumeTimestamp) {
            return
        }

        playerSession.resumeTimestamp = seekTimestamp
        val position =
            if (playerSession.isLive) ServerClock.now() else seekTimestamp
        progressStateSubject.onNext(
            PlaybackUpdate.UpdateSeekBarTimestampProgress(
                playerSession.liveSchedule,
                position
            )
        )

        if (isCasting()) {
            val isAvailable =
                !(playerSession.isLive || timestampSeconds.isNearLive())
            playerStateSubject.onNext(PlayerEvent.SetForwardButtonEnabled(isAvailable))
        }
    }

    // Stops the PVR and EPG collection and the tick subscription before the base teardown.
    override suspend fun onDestroyed() {
        pvrFlowJob?.cancel()
        epgObserverJob?.cancel()
        timeTicker.dispose(timeTickSubscription)
        super.onDestroyed()
    }

    // Cancels the pending last-channel save and plays when the session should autoplay. The
    // loading cover is shown when home autoplay is off or the casting check holds. The mode,
    // line-up and live info are then republished for the new screen.
    override suspend fun setMuted() {
        super.setMuted()
        playerSession.chromecastActive = false
        cancelSaveLastPlayedChannelJob()
        if (playerSession.shouldAutoPlay()) play()

        if (!isHomeAutoPlayOnUseCase.isHomeAutoPlayOn() ||
            isRunningOnLocalAndIsNotPlaybackOrPlayableItemLoading()
        ) {
            playerStateSubject.onNext(PlayerEvent.ShowLoadingCoverView(playerSession.playableItem))
        }
        playerStateSubject.onNext(PlayerEvent.SetPlayerMode(playerSession.playerType ?: ContentType2.LIVE))
        loadLiveChannelList(fromNewScreenMode = true)
        playerStateSubject.onNext(PlayerEvent.UpdateLiveInfo(playerSession.liveSchedule, playerSession.lineUpItem))
    }

    // When casting and playing, the current playback is kept: only the last-channel save and
    // related content start. Otherwise the current item is reloaded.
    override suspend fun enterFullscreenMode() {
        playerSession.playableItem.log()
        super.enterFullscreenMode()
        playerStateSubject.onNext(PlayerEvent.SetPlayerMode(playerSession.playerType ?: ContentType2.LIVE))
        setAutoplay()
        loadLiveChannelList(fromNewScreenMode = true)

        if (isCasting() && isPlaying()) {
            startJobSaveLastPlayedChannel(playerSession.playableItem?.lineUpItem)
            loadRelatedContent()
            return
        }
        playerSession.playableItem?.let { loadLiveChannel(it) }
    }

    // With skipIntro the player is not disposed on leaving fullscreen.
    override suspend fun exitFullscreenMode() {
        super.exitFullscreenMode()
        if (playerSession.skipIntro) return
        onPlayerDisposed()
    }

    // Only NO_STATE and ON_GOING recordings lead to an action; other states and a missing
    // recording do nothing.
    override suspend fun loadSchedule() {
        val liveSchedule = playerSession.liveSchedule ?: return
        val pvrStateType = liveSchedule.pvrSchedule?.pvrStateType
        when (pvrStateType) {
            PVRRecordingStateType.NO_STATE,
            PVRRecordingStateType.ON_GOING -> handlePvrRecordingState(pvrStateType)

            else -> {
            }
        }
    }

    // Runs the stream use case in its own coroutine, so this method returns without waiting;
    // nothing happens without a session live stream.
    override suspend fun setSpeed() {
        playerSession.liveStream?.let { liveStream ->
            scope.launch {
                deleteLiveRedirectedURLUseCase(liveStream)
            }
        }
    }

    // Publishes the line-up and then starts the delayed save of the current channel.
    override suspend fun onAttached() {
        loadLiveChannelList()
        startJobSaveLastPlayedChannel(playerSession.playableItem?.lineUpItem)
    }

    // The guide fake channel never gets schedule updates; otherwise the update path depends on
    // embedded mode with home autoplay off.
    override suspend fun updateSchedule(forceUpdated: Boolean) {
        val channel = playerSession.liveChannel
        if (channel != null && channel.isGuideTVFakeChannel()) {
            return
        }
        if (isPlayerEmbeddedAndIsHomeAutoplayOff()) {
            updatePlayerSessionLiveScheduleEmbeddedAutoplayOff(forceUpdated)
        } else {
            updatePlayerSessionLiveSchedule(forceUpdated)
        }
    }

    // Related content is hidden for embedded playlists, when either feature flag is off, or when
    // the channel has no uxReference or the fetch fails. Without a schedule it returns without
    // hiding anything. On success, the items are mapped to cover items and shown with the user
    // rights, or an empty list when there are none.
    override suspend fun loadRelatedContent() {
        val session = playerSession
        if (session.isEmbeddedPlaylist || !isEnabledContentWise || !isPlayerLiveRelatedEnabled) {
            playerStateSubject.onNext(PlayerEvent.HideSecondRelatedContent)
            return
        }
        val channel = session.liveChannel
        if (channel == null || channel.uxReference.isNullOrEmpty()) {
            playerStateSubject.onNext(PlayerEvent.HideSecondRelatedContent)
            return
        }
        val liveSchedule = session.liveSchedule ?: return
        val uxReference = session.liveChannel?.uxReference ?: ""

        when (
            val result = getGenericItemsUseCase(
                liveSchedule,
                uxReference,
                detailRelatedContentsLimit(),
                playerSession.user
            )
        ) {
            is Result.Success -> {
                val coverItems = getCoverItemsUseCase.getGenericCoverItems(result.value)
                playerStateSubject.onNext(
                    PlayerEvent.ShowRelatedContent(
                        coverItems,
                        session.userRights ?: emptyList(),
                        session.liveSchedule
                    )
                )
            }

            is Result.Failure -> playerStateSubject.onNext(PlayerEvent.HideSecondRelatedContent)
        }
    }

    // Ignored outside embedded mode; otherwise the new line-up replaces the stored original and is
    // rebuilt, which may switch to its first item.
    override suspend fun onLineUpUpdated(lineUp: List<LineUpItem>) {
        lineUp.size
        if (!playerSession.isEmbeddedMode) return
        playerSession.embeddedOriginalLineUp = lineUp
        loadLiveChannelList(fromOnUpdateLiveChannel = true)
    }

    // The offset is negated: with startTime 1000, resume 1300 and offset 30, the relative position
    // is 270, and seekTo moves to 1270.
    override suspend fun setPosition(offsetFromCurrentPositionInSeconds: Long) {
        getScheduleOffsetSeconds(-offsetFromCurrentPositionInSeconds)?.let { seekTo(it) }
    }

    override suspend fun onLoad() {
        loadLiveChannelList()
    }

    // Starts a recording of the session schedule when the state is NO_STATE; otherwise cancels the
    // existing recording, if there is one. Nothing happens without a session schedule.
    override suspend fun onRecordingStateChanged(
        isRecordingStateTypeNoState: Boolean,
        isSeries: Boolean
    ) {
        playerSession.liveSchedule?.also { liveSchedule ->
            if (isRecordingStateTypeNoState) {
                val channel = playerSession.liveChannel
                pvrViewModelDelegate.recordLive(
                    liveSchedule,
                    channel,
                    isSeries
                )
            } else {
                // The recording is filled from the schedule before cancelling; a missing channel
                // name becomes an empty string.
                liveSchedule.pvrSchedule?.apply {
                    programId = liveSchedule.epgProgramId
                    programName = liveSchedule.name
                    seriesId = liveSchedule.epgSeriesId
                    channelName = playerSession.liveChannel?.name.orEmpty()
                    pvrViewModelDelegate.cancelRecording(
                        this,
                        isSeries,
                        false
                    )
                }
            }
        }
    }

    // Any pending save is cancelled first; a new one is scheduled only for fullscreen origins. It
    // saves the given item after the configured timeout multiplied by 1000 ms, unless it is
    // cancelled earlier.
    private fun startJobSaveLastPlayedChannel(lineUpItem: LineUpItem?) {
        cancelSaveLastPlayedChannelJob()
        if (playerSession.playbackOrigin.isFullScreen()) {
            saveLastPlayedChannelJob = scope.launch {
                val timeout =
                    GvpConfigFacade.getLastViewedChannelTimeout() * 1000L
                delay(timeout)
                saveLastPlayedChannelUseCase(lineUpItem)
            }
        }
    }

    private fun cancelSaveLastPlayedChannelJob() {
        saveLastPlayedChannelJob?.cancel()
    }
}
