/*
 * Builds the detail screen state for one live program on one channel and publishes it through
 * `detail`. `loadDetail` works in a fixed order. It finds the schedule through three fallbacks,
 * then the channel (local or remote). It works out the page state (live or upselling) from the
 * user's rights, then the recording status and whether the channel is hidden. It then posts a full
 * `LiveDetailUiModel`, and staff and related content are merged into that posted model by copy
 * afterwards. Home zone emissions observed from `init`, and calls to `updateRecStatus`, also patch
 * the current model. Every write to `mutableDetail` runs inside `launchOnMain`, and the copy-based
 * patches do nothing until a full model has been posted.
 */
package app.livedetail

import recording.RecordStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.filterNotNull
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.cast.playback.CastEvent
import app.channel.EpgRepository
import app.detail2.LiveDetailFragment.ViewState as LiveDetailViewState
import app.livechannel.CheckIfChannelIsHiddenUseCase
import app.livestream.LiveStreamRepository
import app.playback.events.PlaybackStateHolder
import app.playback2.CacheLiveChannelIdsUseCase
import app.pvr2.PvrRecordingRepository
import app.schedule.LiveScheduleRepository
import app.subscription.usecase.GetSubscriptionsUseCase
import app.user.UserManager
import app.user.UserRightResult
import app.viewmodel2.BaseViewModel
import analytics.tracking2.LiveScheduleLoadListener
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.HomeZone
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.Subscription
import com.melvero.mca.gvpclient.model.app.computeChannelMode
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.logWithDial
import com.melvero.mca.gvpclient.model.app.toSubscriptions
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.go.usecases.GetGenericItemsUseCase
import app.result.Result
import arrow.core.Either
import staffinfo.GetStaffInfoUseCase
import staffinfo.StaffInfoState
import homezone2.HomeZoneFlowUseCase
import recording2.PvrAvailabilityChecker
import recording2.RecordingAvailabilityChecker
import subscriptions.filterSubscriptions
import user.usecases.GetLocalUserUseCase
import user.usecases.GetUserServicesUseCase
import util.log.PayTvLog

/**
 * The three function parameters are invoked at each use, so the channel map flag, related-content
 * URL and limit are read fresh on every load rather than fixed at construction.
 */
class LiveDetailFragmentViewModel(
    private val liveScheduleRepository: LiveScheduleRepository,
    private val liveChannelRepository: EpgRepository,
    private val liveStreamRepository: LiveStreamRepository,
    private val recordingRepository: PvrRecordingRepository,

    private val userRepository: UserManager,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val updateLiveRedirectedURLUseCase: CacheLiveChannelIdsUseCase,
    private val getGenericItemsUseCase: GetGenericItemsUseCase,
    private val getStaffInfoUseCase: GetStaffInfoUseCase,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val getAllSubscriptionsUseCase: GetSubscriptionsUseCase,
    private val isPVREnabledUseCase: RecordingAvailabilityChecker,
    private val getUserServicesUseCase: GetUserServicesUseCase,
    private val isProgramPVREnabledUseCase: PvrAvailabilityChecker,
    private val checkIfChannelIsHiddenUseCase: CheckIfChannelIsHiddenUseCase,

    private val liveDetailAnalytics: LiveScheduleLoadListener,

    private val isChannelMapsFilterEnabled: () -> Boolean,
    private val uxrSimilar: () -> String,
    private val detailRelatedContentsLimit: () -> Int,
    send2TVEventDispatcher: PlaybackStateHolder,
    ioDispatcher: CoroutineDispatcher
) : BaseViewModel(ioDispatcher) {

    /**
     * Holds the last posted model. It is also the only current state: the schedule and channel
     * getters and every partial update read from it, so they see null until the first post.
     */
    private val mutableDetail = MutableLiveData<LiveDetailUiModel>()
    /**
     * The recordings flow is converted with the view model scope's coroutine context and only
     * exposed through `getRecordingSchedules`. `getRecStatus` looks recordings up through the
     * repository, not through this LiveData.
     */
    private val recordingSchedules = recordingRepository.getRecordingsFlow()
        .asLiveData(viewModelScope.coroutineContext)

    private val tvEvents = send2TVEventDispatcher.events.asLiveData()


    val detail: LiveData<LiveDetailUiModel> = mutableDetail

    /**
     * Cached so that `loadDetail` can put the latest home zone status into a freshly built model,
     * even when the home zone emitted before any detail was posted.
     */
    private var homeZoneStatus: HomeZoneStatus? = null

    init {
        launch {
            // `filterNotNull` drops null emissions, so `onHomeZoneChanged` only ever receives a
            // real `HomeZone`.
            getHomeZoneStateUseCase.observeHomeZone().filterNotNull().collect {
                onHomeZoneChanged(it)
            }
        }
    }

    /**
     * Returns the page state plus the subscriptions the user could buy. If the channel is
     * subscribed, the result is LIVE and rights are not fetched. If it is NON_SUBSCRIBED or NONE,
     * rights are fetched. A rights failure falls back to LIVE rather than upselling. Otherwise, if
     * the channel is still not subscribed after recomputation, the result is UPSELLING with the
     * filtered subscriptions, or UPSELLING_WITHOUT_INFO when none match.
     */
    private suspend fun getDetailType(liveChannel: LiveChannel): Pair<LiveDetailViewState, List<Subscription>> {
        return if (isNotSubscribed(liveChannel)) {
            val userRights = userRepository.getUserRights()
            if (userRights is UserRightResult.Failure) {
                Pair(LiveDetailViewState.LIVE, emptyList())
            } else {
                // Any rights result that is not `Failure` is treated as `Success` here.
                val subscriptions = (userRights as UserRightResult.Success).rights.toSubscriptions()
                PayTvLog.i("getDetailType: channelSubscriptions -> $subscriptions")
                // `isNotSubscribed` is checked again right after this call. The channel mode as it
                // stands after applying the user's rights therefore decides between LIVE and
                // upselling.
                liveChannel.computeChannelMode(subscriptions)

                if (isNotSubscribed(liveChannel)) {
                    val userSubscriptionsIds = subscriptions.map { it.id }
                    val validSubscriptions = getValidSubscriptions(liveChannel, userSubscriptionsIds)

                    if (validSubscriptions.isEmpty())
                        Pair(LiveDetailViewState.UPSELLING_WITHOUT_INFO, emptyList())
                    else
                        Pair(LiveDetailViewState.UPSELLING, validSubscriptions)
                } else {
                    Pair(LiveDetailViewState.LIVE, emptyList())
                }
            }
        } else {
            Pair(LiveDetailViewState.LIVE, emptyList())
        }
    }

    /**
     * Fetches the full subscription catalogue and lets the channel filter it against the user's
     * subscription ids. On a fetch failure it logs and returns an empty list, which
     * `getDetailType` turns into UPSELLING_WITHOUT_INFO.
     */
    private suspend fun getValidSubscriptions(
        liveChannel: LiveChannel,
        userSubscriptionsIds: List<Long>
    ): List<Subscription> {
        val allChannelSubscriptionsResult = getAllSubscriptionsUseCase.fetchSubscriptions()
        return when (allChannelSubscriptionsResult) {
            is Result.Success -> {
                val allSubscriptions = allChannelSubscriptionsResult.value.subscriptionList
                liveChannel.filterSubscriptions(
                    userSubscriptionsIds,
                    allSubscriptions
                )
            }

            is Result.Failure -> {
                PayTvLog.e(allChannelSubscriptionsResult.value, "getValidSubscriptions: ")
                emptyList()
            }
        }
    }

    /**
     * A null model is ignored. This is what makes `copy` on an empty `mutableDetail` a silent
     * no-op for the home zone and recording status updates.
     */
    private fun postValue(model: LiveDetailUiModel?) {
        model?.let {
            launchOnMain {
                mutableDetail.value = it
            }
        }
    }

    /**
     * Posts the error model: everything null, detail type UNKNOWN and `error = true`. Both failure
     * branches of `loadDetail` use it before reporting `onLoadFailed`.
     */
    private fun postEmptyDetail() {
        postValue(
            LiveDetailUiModel(
                user = null,
                liveChannel = null,
                isChannelHidden = false,
                liveSchedule = null,
                recStatus = RecordStatus.UNKNOWN,
                actors = null,
                directors = null,
                relatedContent = null,
                homeZoneStatus = null,
                detailType = LiveDetailViewState.UNKNOWN,
                validSubscriptions = null,
                error = true
            )
        )
    }

    /**
     * Tries three sources in order. First, the channel's schedules list, matched by id. Second,
     * whatever airs on the channel at `timestamp`, which may have a different id than the one
     * requested. Last, a lookup by id. A failure of the time-based lookup is skipped silently;
     * only a failure of the last lookup is logged, and it returns null.
     */
    private suspend fun getLiveSchedule(
        liveScheduleId: Long,
        liveChannelId: Long,
        timestamp: Long
    ): LiveSchedule? {
        liveScheduleRepository.getLiveSchedules(listOf(liveChannelId)).firstOrNull { it.id == liveScheduleId }?.let {
            return it
        }
        (liveScheduleRepository.getLiveScheduleOnChannelByTime(
            channelId = liveChannelId,
            time = timestamp
        ) as? Result.Success)?.value?.let {
            return it
        }

        return when (val scheduleResult = liveScheduleRepository.getLiveScheduleById(liveScheduleId)) {
            is Result.Success -> scheduleResult.value
            is Result.Failure -> {
                PayTvLog.e(scheduleResult.value)
                null
            }
        }

    }

    /**
     * Null until `loadDetail` has posted a model, which makes `updateRecStatus` a no-op before
     * then.
     */
    private fun getCurrentSchedule() = mutableDetail.value?.liveSchedule

    /**
     * Returns null for the -1 id. `loadDetail` first replaces non-positive ids with the schedule's
     * channel id, so -1 only arrives here from the schedule itself. A local channel is used only
     * if it is subscribed or already lists subscriptions; otherwise it is fetched remotely.
     */
    private suspend fun getLiveChannel(channelId: Long): LiveChannel? {
        if (channelId == -1L) return null
        val epgChannel = liveChannelRepository.getChannel(channelId)
        PayTvLog.d(epgChannel.logWithDial())
        return if (
            epgChannel == null ||    // Cannot read the channel, search on remote.
            (
                    (
                            (epgChannel.mode == LiveChannelMode.NON_SUBSCRIBED) ||
                                    (epgChannel.mode == LiveChannelMode.NONE)
                            ) &&
                            // If no subscriptions -> get subscriptions
                            epgChannel.subscriptions.isEmpty()
                    )
        ) {
            // This `return` leaves the function directly, so the remote result is returned as is,
            // without the stream loading done on the local branch.
            return getLiveChannelFromRemote(channelId)
        } else {
            // Channel exists locally and is subscribed or has subscriptions, so get its streams.
            epgChannel.streams = liveStreamRepository.getStreamsForChannel(channelId)
            epgChannel
        }

    }

    /**
     * On success, the channel mode is set to NONE when the channel map filter is on, a local user
     * exists and the channel is outside that user's map. Otherwise the mode is computed from the
     * user's rights, and a rights failure passes null subscriptions. A `Left` result is logged and
     * yields null.
     */
    private suspend fun getLiveChannelFromRemote(channelId: Long): LiveChannel? {
        if (channelId == -1L) return null
        var epgChannel: LiveChannel? = null

        when (val result = liveChannelRepository.fetchLiveChannelRemote(channelId)) {
            is Either.Right -> {
                result.b.let { channel ->
                    val user = getLocalUserUseCase.fetchUser()
                    if (isChannelMapsFilterEnabled.invoke()
                        && user != null
                        && !channel.isValidForUserChannelMap(
                            user.channelMap,
                            user.channelMapFilter
                        )
                    ) {
                        channel.mode = LiveChannelMode.NONE
                    } else {
                        val allSubscriptions = (userRepository.getUserRights() as? UserRightResult.Success)?.rights?.toSubscriptions()
                        channel.computeChannelMode(allSubscriptions)
                    }
                    epgChannel = channel
                }
            }
            is Either.Left -> PayTvLog.e(result.a)
        }
        return epgChannel
    }

    private fun getCurrentChannel(): LiveChannel? {
        return mutableDetail.value?.liveChannel
    }

    /**
     * NONE counts as not subscribed, so a channel filtered out by the channel map goes down the
     * same rights and upselling path as NON_SUBSCRIBED.
     */
    private fun isNotSubscribed(liveChannel: LiveChannel): Boolean {
        return (liveChannel.mode == LiveChannelMode.NON_SUBSCRIBED) ||
                (liveChannel.mode == LiveChannelMode.NONE)
    }

    /**
     * Returns without loading when there is no local user. On success, the items are merged by
     * copy into whatever model is current at that moment on the main thread; if no model exists
     * yet, the result is dropped. A failure is only logged.
     */
    private suspend fun loadRelatedContents(liveSchedule: LiveSchedule) {
        val user = getLocalUserUseCase.fetchUser() ?: return
        val uxrSimilar = uxrSimilar()
        val relatedContentsLimit = detailRelatedContentsLimit()
        val relatedContentResult = getGenericItemsUseCase(
            schedule = liveSchedule,
            url = uxrSimilar,
            maxItems = relatedContentsLimit,
            user = user
        )

        when (relatedContentResult) {
            is Result.Success -> {
                val relatedContent = relatedContentResult.value
                launchOnMain {
                    mutableDetail.value?.copy(
                        relatedContent = relatedContent
                    )?.let { mutableDetail.value = it }
                }
            }

            is Result.Failure -> PayTvLog.e(relatedContentResult.value)
        }
    }

    /**
     * Writes actors and directors onto the schedule object itself as well as into the model, so
     * the schedule held by the posted model carries them too. An `Idle` state clears both to empty
     * lists.
     */
    private suspend fun loadStaff(liveSchedule: LiveSchedule) {
        val staffInfoState = getStaffInfoUseCase(liveSchedule)
        when (staffInfoState) {
            is StaffInfoState.UpdateDataAvailableState -> {
                liveSchedule.actors = staffInfoState.actorsList
                liveSchedule.directors = staffInfoState.directorsList
            }

            StaffInfoState.Idle -> {
                liveSchedule.actors = emptyList()
                liveSchedule.directors = emptyList()
            }
        }
        // The lists are read here, before the main-thread block, so that block patches the model
        // with the values just set.
        val actors = liveSchedule.actors
        val directors = liveSchedule.directors
        launchOnMain {
            mutableDetail.value?.copy(
                actors = actors,
                directors = directors
            )?.let { mutableDetail.value = it }
        }
    }

    fun getRecordingSchedules(): LiveData<List<PVRRecordingSchedule>> = recordingSchedules

    fun getTvEvents(): LiveData<CastEvent> = tvEvents

    /**
     * Each missing schedule or channel ends the load with the error model and a failure event
     * using the fixed code "UNKNOWN_ERROR". Example: with a channel id of 0, the schedule's own
     * `channelId` is used to look up the channel.
     */
    fun loadDetail(liveScheduleId: Long, channelId: Long, timestamp: Long) {
        launch {
            liveDetailAnalytics.onLoadStarted(liveScheduleId)
            PayTvLog.d("loadDetail uncached - Launched")
            val liveSchedule =
                getLiveSchedule(liveScheduleId, channelId, timestamp) ?: run {
                    postEmptyDetail()
                    liveDetailAnalytics.onLoadFailed(
                        liveScheduleId,
                        "UNKNOWN_ERROR",
                        "UNKNOWN_ERROR"
                    )
                    return@launch
                }
            // Without a valid channel id, use the channel of the schedule
            val channelIdLocal = if (channelId <= 0) liveSchedule.channelId else channelId
            val liveChannel = getLiveChannel(channelIdLocal) ?: run {
                postEmptyDetail()
                liveDetailAnalytics.onLoadFailed(
                    liveScheduleId,
                    "UNKNOWN_ERROR",
                    "UNKNOWN_ERROR"
                )
                return@launch
            }

            // May be null; the model keeps whatever is returned.
            val user = getLocalUserUseCase.fetchUser()

            // The second value is the list of purchasable subscriptions, which is empty unless the
            // state is UPSELLING.
            val (pageState, channelError) = getDetailType(liveChannel)
            val recStatus = getRecStatus(liveSchedule, liveChannel)

            val isChannelHiddenResult = checkIfChannelIsHiddenUseCase(liveChannel.pid)
            // If the hidden check fails, it is logged and the channel is treated as visible.
            val isHidden = when (isChannelHiddenResult) {
                is Result.Success -> isChannelHiddenResult.value
                is Result.Failure -> {
                    PayTvLog.e(isChannelHiddenResult.value)
                    false
                }
            }

            // Actors, directors and related content start empty and are merged in later by copy.
            // The full model is posted first so those partial updates have something to copy.
            postValue(
                LiveDetailUiModel(
                    user = user,
                    liveChannel = liveChannel,
                    isChannelHidden = isHidden,
                    liveSchedule = liveSchedule,
                    actors = emptyList(),
                    directors = emptyList(),
                    relatedContent = emptyList(),
                    recStatus = recStatus,
                    homeZoneStatus = homeZoneStatus,
                    detailType = pageState,
                    validSubscriptions = channelError,
                    error = false
                )
            )

            // Success is reported once the main model is posted. Later failures in staff or
            // related content are only logged and do not change this event.
            liveDetailAnalytics.onLoadSucceeded(liveScheduleId)

            // These three steps run one after another in this coroutine, so related content loads
            // only after staff has been merged.
            loadStaff(liveSchedule)
            loadRelatedContents(liveSchedule)
            updateRedirectedUrl(liveChannel)
        }
    }

    /**
     * Maps the recording state to the button state. ON_GOING, SCHEDULED and NOTIFIED give CANCEL.
     * When there is no recording, PVR is available and the program can be recorded, the state
     * becomes NO_STATE and gives REC. Everything else gives UNKNOWN. Example: no recording, PVR
     * available, user services fail → the check still runs with an empty services list.
     */
    private suspend fun getRecStatus(
        liveSchedule: LiveSchedule,
        liveChannel: LiveChannel
    ): RecordStatus {
        val schedule = recordingRepository.toRecordingSchedule(liveSchedule)
        PayTvLog.d("getRecStatus: schedule =$schedule")
        var stateType = schedule?.pvrStateType

        if (stateType == null &&
            isPVREnabledUseCase.isAvailable()
        ) {
            val canRecordProgram =
                when (val userServicesResult = getUserServicesUseCase.fetchUserServices()) {
                    is Result.Success -> {
                        isProgramPVREnabledUseCase.canRecordProgram(
                            program = liveSchedule,
                            liveChannel = liveChannel,
                            userServices = userServicesResult.value
                        )
                    }

                    is Result.Failure -> {
                        PayTvLog.e(userServicesResult.value)
                        isProgramPVREnabledUseCase.canRecordProgram(
                            program = liveSchedule,
                            liveChannel = liveChannel,
                            userServices = emptyList()
                        )
                    }
                }
            stateType = if (canRecordProgram) {
                PVRRecordingStateType.NO_STATE
            } else null
        }

        // Assigned even when null, so a schedule that no longer has a recording loses any earlier
        // `pvrSchedule`.
        liveSchedule.pvrSchedule = schedule
        val recStatus =
            when (stateType) {
                PVRRecordingStateType.ON_GOING, PVRRecordingStateType.SCHEDULED, PVRRecordingStateType.NOTIFIED -> {
                    RecordStatus.CANCEL
                }

                PVRRecordingStateType.NO_STATE -> {
                    RecordStatus.REC
                }

                else -> RecordStatus.UNKNOWN
            }
        PayTvLog.d("RecStatus: recStatus = $recStatus")
        return recStatus
    }

    /**
     * Hands the single channel to the use case together with `viewModelScope`, and does nothing
     * for a null channel.
     */
    private fun updateRedirectedUrl(channel: LiveChannel?) {
        channel?.let {
            updateLiveRedirectedURLUseCase(listOf(it), viewModelScope)
        }
    }

    /**
     * The cached status is updated even when no model has been posted yet, so the next
     * `loadDetail` picks it up. The current model, if any, is patched as well.
     */
    private fun onHomeZoneChanged(homezone: HomeZone) {
        homeZoneStatus = homezone.getHomeZoneStatus()
        PayTvLog.i("Homezone Changed: $homeZoneStatus")

        postValue(
            mutableDetail.value?.copy(
                homeZoneStatus = homezone.getHomeZoneStatus()
            )
        )
    }

    /**
     * Recomputes the status from the schedule and channel already in the posted model, and returns
     * early when either is missing.
     */
    fun updateRecStatus() {
        launch {
            val currentSchedule = getCurrentSchedule() ?: return@launch
            val currentChannel = getCurrentChannel() ?: return@launch
            val recStatus = getRecStatus(currentSchedule, currentChannel)
            postValue(
                mutableDetail.value?.copy(
                    recStatus = recStatus
                )
            )
        }
    }

}
