/*
 * Backs the programme guide screen: it loads the live channels in the user's personal order,
 * attaches each channel's schedules and PVR recordings, and publishes the result as an EpgUiState
 * flow, along with the selected time, grid state, guide layout, home zone and genre-filter events.
 * Loading starts from the repository's state observer, which marks the view model initialized and
 * calls updateEPGChannelsSuspend. That fetches the order, then getEpgChannelsByPersonalOrder
 * replaces the channels and starts following EPG versions so schedules can be fetched. channels,
 * liveSchedules and pvrRecordings are shared by these paths and are rewritten under schedulesMutex
 * before each screen update. onResume starts the minute ticker and reloads, while onPause stops
 * the ticker and the version collection.
 */
package epg.filter

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.Breadcrumb
import app.analytics5.formatDuration
import app.cast.playback.CastEvent
import app.playback8.ServerClock
import app.content2.HomeZoneState
import io.reactivex.disposables.Disposable
import app.epg.EPGRepository as EpgRepository
import app.epg.LiveChannelsState
import app.epg.lineup3.GetEPGChannelsUseCase as GetEpgChannelsUseCase
import app.epg.lineup3.GetLiveScheduleUseCase
import homezone2.HomeZoneFlowUseCase
import app.format.LiveEvent
import app.livechannel.GetAndUpdateLiveChannelsOrderUseCase
import app.login.viewmodel.NavigationEvent
import app.login.viewmodel.NavigationEventSource
import app.login.viewmodel.StartupNavigator
import app.playback2.RefreshLiveChannelsUseCase
import app.playback.events.PlaybackStateHolder
import app.pvr2.PvrRecordingRepository
import app.result.Result
import app.catalog5.LoadState
import app.time.TimeTicker
import app.usecase.LoadProfilePreferencesUseCase
import app.util.DeviceUtils
import app.viewmodel2.BaseViewModel
import com.melvero.mca.go.R
import app.playback9.LivePlayableItemBuilder
import app.playerror.isPlayable
import androidx.lifecycle.viewModelScope
import arrow.core.Either
import navigation.Analytics
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isEmpty
import epg.ItemEpg
import epg.LiveChannelItemEpg
import epg.getChannelAt
import epg.copyItems
import epg.findLastPlayed
import epg.findLastPlayedHeader
import genre.Genre
import epg.getIdsInRange
import app.epg4.BroadcastTiming
import epg.indexOfItem
import epg2.EpgEvent
import epg2.EpgUiState
import epg2.FilterGenreEvent
import epg2.UpdateChannelsByTimestamp
import beldeza.BeldeZa
import beldeza.EpgTimeUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.getKoin
import usecase.playlive.LiveAccessChecker
import usecase.playlive.PlayLiveUseCase
import user.usecases.GetLocalUserUseCase

/**
 * isFavoriteChannelsEnabled and epgMemoryThreshold are invoked only while the instance is
 * constructed, so later changes to what they return are not seen.
 */
class EPGActivityViewModel(
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val analytics: BeldeZa,
    private val recordingRepository: PvrRecordingRepository,
    private val epgRepository: EpgRepository,
    private val getEPGChannelsUseCase: GetEpgChannelsUseCase,
    private val updateLiveScheduleAtStartTimeUseCase: GetLiveScheduleUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val loadProfilePreferencesUseCase: LoadProfilePreferencesUseCase,
    private val updatePersonalLiveChannelsRedirectedURLUseCase: RefreshLiveChannelsUseCase,
    private val getAndUpdateLiveChannelsOrderUseCase: GetAndUpdateLiveChannelsOrderUseCase,
    private val canPlayLiveUseCase: LiveAccessChecker,
    val playLiveUseCase: PlayLiveUseCase,
    val send2TVPlay: Send2TVPlay,
    private val navigator : StartupNavigator,
    private val timeTicker: TimeTicker,
    isFavoriteChannelsEnabled: () -> Boolean,
    epgMemoryThreshold: () -> Int,
    private val send2TVEventDispatcher: PlaybackStateHolder,
    private val ioDispatcher: CoroutineDispatcher
) : BaseViewModel(ioDispatcher), NavigationEventSource {

    // INTERNAL STATE

    private var filterShown = false
    /**
     * Stays null until initUser completes inside the init coroutine, so a click before then passes
     * a null user to canPlay.
     */
    private var user: User? = null
    /**
     * Gates updateEPGChannelsSuspend: set by the EPG state observer, and cleared through
     * resetScrollState whenever a channel update begins without reaching its END event.
     */
    private var isInitialized: Boolean = false
    /**
     * Written by onVisibleItemsChanged, and overwritten with the last-played index when the
     * last-played channel changes after a reload.
     */
    private var firstVisiblePosition: Int = 0
    private var timeTickSubscription: Disposable? = null
    /**
     * Ensures trackNonOtt is sent at most once for this view model.
     */
    private var hasReportedNonPlayable: Boolean = false
    /**
     * Collects EPG version changes for the current channel ids; it is replaced by each
     * selectLiveSchedulesForChannels call and cancelled in onPause and onCleared.
     */
    private var schedulesJob: Job? = null
    /**
     * Last EPG version acted on. It is reset to 0 on each new selection so that the first nonzero
     * version seen triggers a fetch.
     */
    private var scheduleTimestamp: Long = 0
    /**
     * The schedule fetch currently running. It is cancelled whenever a newer EPG version arrives,
     * so results from an older version cannot overwrite those from a newer one.
     */
    private var selectedSchedulesJob: Job? = null

    /**
     * Computed once when the instance is built, from the Koin-provided Context and the threshold
     * lambda.
     */
    val isEpgMemoryLow: Boolean = EpgTimeUtils.isLowMemory(
        getKoin().get<Context>(),
        epgMemoryThreshold()
    )
    private val uiEvents = MutableLiveData<FilterGenreEvent>()
    val uiEventsLive: LiveData<FilterGenreEvent> = uiEvents

    private var channels: List<ItemEpg> = emptyList()

    /**
     * With a capacity of 3 and DROP_OLDEST, send never suspends; a fourth undelivered event
     * discards the oldest one. receiveAsFlow delivers each event to a single collector only.
     */
    private val actions = Channel<EpgEvent>(3, BufferOverflow.DROP_OLDEST)
    val events: Flow<EpgEvent> = actions.receiveAsFlow()

    /**
     * Starts at the current half-hour slot, not from the filter, with position 0.
     */
    private val _selectedTime = MutableStateFlow(UpdateChannelsByTimestamp(getNowTimestamp(), false, 0))
    val selectedTime: StateFlow<UpdateChannelsByTimestamp> = _selectedTime.asStateFlow()

    /**
     * Upper bound for setSelectedTime, 24 hours past the current slot; it is computed once at
     * construction and never reassigned.
     */
    private val _maxSelectableTime = MutableStateFlow(EpgTimeUtils.addHoursRounded(getNowTimestamp(), 24L))
    val maxSelectableTimeFlow: StateFlow<Long> = _maxSelectableTime.asStateFlow()

    private val _gridState = MutableStateFlow(BroadcastTiming.ON_NOW)
    val gridStateFlow: StateFlow<BroadcastTiming> = _gridState.asStateFlow()
    val gridState: BroadcastTiming get() = _gridState.value

    private val mutableHomeZone = MutableLiveData<HomeZoneState>()
    val homeZone: LiveData<HomeZoneState> = mutableHomeZone

    private val _epgType: MutableLiveData<EPGType> = MutableLiveData(loadEpgType())
    val epgType: LiveData<EPGType> = _epgType

    /**
     * -1 means no last visible row has been reported yet, and also marks the scroll state as
     * reset.
     */
    private var lastVisiblePosition: Int = -1
    /**
     * End index of the first window that getVisibleIndices returns when asked for the top of the
     * list.
     */
    private val pageSize: Int = if (DeviceUtils.isTablet()) 20 else 10

    // schedules loaded so far, by channel id
    private val liveSchedules: MutableMap<Long, List<LiveSchedule>> = LinkedHashMap()
    /**
     * Serializes every path that writes liveSchedules or pvrRecordings, applies them to the
     * channel items and publishes the screen state, so a tick, a recording change and a schedule
     * fetch cannot interleave.
     */
    private val schedulesMutex = Mutex()

    // recordings by (channel id, start time)
    private var pvrRecordings: Map<Pair<Long, Long>, PVRRecordingSchedule> = emptyMap()

    /**
     * Starts as loading with no items; isVisibleFavoriteChannel is fixed here, since every later
     * update copies the state and leaves that field unchanged.
     */
    private val _screenState = MutableStateFlow(EpgUiState(
        loading = true,
        itemEpgList = emptyList(),
        isSwipeEnabled = false,
        isVisibleFavoriteChannel = isFavoriteChannelsEnabled(),
        updateTimeStamp = System.currentTimeMillis()
    ))
    val screenState: StateFlow<EpgUiState> = _screenState

    /**
     * Changed only through setSelectedTime and the clamp in currentSelectedTimestamp.
     */
    var selectedTimestamp: Long = getNowTimestamp()
        private set
    /**
     * Visible channel ids last sent to analytics, kept so that unchanged scroll windows are not
     * reported again.
     */
    private var liveChannelIds: List<Long> = emptyList()

    /**
     * The suspend setup runs in this one coroutine in the order written, so the user is fetched
     * before the EPG state observer is started; cast, home zone and view analytics are started
     * directly in the constructor.
     */
    init {
        launch {
            initUser()
            initEPGState()
            initPVR()
            loadProfilePreferences()
            updatePersonalLiveChannelsRedirectedURL()
        }
        initCastState()
        initHomeZoneState()
        showInitialAnalytics()
    }

    override fun navigationEvents(): LiveData<LiveEvent<NavigationEvent>> = navigator.navigationEvents()

    fun trackEpgInfoClicked() {
        analytics.trackFilterOpen()
    }

    private fun showInitialAnalytics() {
        analytics.trackEpgView(loadEpgType())
    }

    private fun resetScrollState() {
        isInitialized = false
        firstVisiblePosition = 0
        lastVisiblePosition = -1
    }

    fun sendSelectedTimestampAnalytics() {
        launch {
            analytics.trackBrowse(selectedTimestamp)
        }
    }

    /**
     * Example: a timestamp earlier than now becomes the current slot; one after the maximum
     * normalizes to -1 and shows ShowNoSelectedTimeAvailable with the raw timestamp; otherwise it
     * is rounded, stored and emitted with the current first visible position.
     */
    fun setSelectedTime(timestamp: Long, fromFilter: Boolean = false) {
        val normalized = normalizeTimestamp(timestamp)

        if (normalized != -1L) {
            // An unchanged time returns early, so it produces neither a new selectedTime value nor
            // calendar analytics.
            if (normalized == selectedTimestamp) return
            selectedTimestamp = normalized
            if (fromFilter) {
                // The interaction label is the offset of the new time from the current slot,
                // formatted as a duration.
                analytics.trackInteraction("calendar", (normalized - getNowTimestamp()).formatDuration())
                sendSelectedTimestampAnalytics()
            }
            emitSelectedTime(selectedTimestamp, fromFilter, firstVisiblePosition)
            return
        }
        launch {
            emitAction(EpgEvent.ShowNoSelectedTimeAvailable(timestamp))
        }
    }

    private fun loadEpgType(): EPGType {
        return epgRepository.resolveEpgType()
    }

    private fun saveEpgType(value: EPGType) {
        epgRepository.saveEpgType(value)
    }

    fun onFilterGenre(genre: Genre) {
        launch {
            navigator.goToGenre(selectedTimestamp, genre)
            analytics.trackGenreSelected(genre, selectedTimestamp)
        }
    }

    /**
     * The first request to show the filter yields the floating button; once markFilterShown has
     * run, later requests yield the footer bar. This assigns value directly, so it must be called
     * on the main thread.
     */
    fun onShowFilterChanged(showFilter: Boolean) {
        uiEvents.value = when {
            showFilter && !filterShown -> FilterGenreEvent.ShowFabFilterGenre
            showFilter && filterShown -> FilterGenreEvent.ShowFootBarFilterGenre
            else -> FilterGenreEvent.HideFootBarAndFabFilterGenre
        }
    }

    fun markFilterShown() {
        // Posted asynchronously, whereas filterShown changes at once, so the flag can be ahead of
        // the LiveData value.
        uiEvents.postValue(FilterGenreEvent.ChangeToFabButton)
        filterShown = true
    }

    fun onVisibleItemsChanged(firstPos: Int, lastPos: Int) {
        // Both positions -1 means there are no laid-out rows, so neither the state nor analytics
        // change.
        if (firstPos == -1 && lastPos == -1) return

        // The footer is shown on scroll unless the filter was last hidden; this reads the current
        // value, which may not yet include a pending postValue.
        if (uiEventsLive.value != FilterGenreEvent.HideFootBarAndFabFilterGenre) {
            uiEvents.postValue(FilterGenreEvent.ShowFootBarFilterGenre)
        }

        firstVisiblePosition = firstPos
        lastVisiblePosition = lastPos
        sendPaginateScrolledAnalytics()
    }

    fun getFirstVisibleItemPosition(): Int = firstVisiblePosition

    fun toggleEpgType() {
        val currentValue = loadEpgType()
        // Any type other than GRID switches to GRID.
        val newValue = when (currentValue) {
            EPGType.GRID -> EPGType.LIST
            else -> EPGType.GRID
        }
        saveEpgType(newValue)
        _epgType.value = newValue
        showInitialAnalytics()
        // The label is read back from the repository after saving, so it reports "grid" or "onnow"
        // for the stored type.
        analytics.trackInteraction(
            "epg_view", if (loadEpgType() == EPGType.GRID) {
                "grid"
            } else {
                "onnow"
            }
        )
    }

    fun updateGridState(gridState: BroadcastTiming) {
        _gridState.value = gridState
    }

    fun getNowTimestamp(): Long {
        // The half-hour slot that holds now: rounded down, as the nearest slot may lie ahead (at 10:20, 10:30),
        // and the guide would open past the programme on air.
        return ServerClock.now().let { it - it % 1800 }
    }

    /**
     * Moves a selection that has fallen into the past up to the current slot. It updates
     * selectedTimestamp without emitting a selectedTime value.
     */
    fun currentSelectedTimestamp(): Long {
        if (selectedTimestamp < getNowTimestamp()) {
            selectedTimestamp = getNowTimestamp()
        }
        return selectedTimestamp
    }

    fun resetUiEvent() {
        uiEvents.value = FilterGenreEvent.InitGenreFilterGenre
    }

    /**
     * Analytics fire only when the visible id window differs from the one last reported; only then
     * is the last visible row checked for a non-playable channel.
     */
    private fun sendPaginateScrolledAnalytics() {
        launch {
            val visibleChannelIds = getCurrentVisibleChannelIds(fromTop = false)
            if (!DeviceUtils.areEqual(liveChannelIds, visibleChannelIds)) {
                analytics.trackVisibleChannels(visibleChannelIds)
                liveChannelIds = visibleChannelIds
                trackNonPlayableChannelAt(lastVisiblePosition)
            }
        }
    }

    // reported only once per view model
    private fun trackNonPlayableChannelAt(lastVisiblePosition: Int) {
        // When the list yields a channel at that position and it is subscribed but not playable,
        // trackNonOtt is sent the first time only.
        channels.getChannelAt(lastVisiblePosition)?.let { channel ->
            val isNonPlayable = channel.mode == LiveChannelMode.SUBSCRIBED_NON_PLAYABLE
            if (!hasReportedNonPlayable && isNonPlayable) {
                analytics.trackNonOtt()
                hasReportedNonPlayable = true
            }
        }
    }

    /**
     * selectedSchedulesJob is left running; collection of version changes resumes only when a
     * later channel load succeeds and calls selectLiveSchedulesForChannels.
     */
    fun onPause() {
        disposeTimeTick()
        schedulesJob?.cancel()
    }

    fun onResume() {
        // Pairs with trackLoadComplete, which updateScreenState sends once a channel has a real
        // first programme.
        analytics.markLoadStart()
        startTimeTicker()
        launch {
            // Channels are reloaded first; the start-time schedule refresh runs after that, and
            // only when the grid is enabled.
            updateEPGChannelsSuspend()
            updateLiveScheduleAtStartTime()
        }
    }

    fun onItemClicked(itemType: LineUpItemType, liveChannel: LiveChannel, liveProgram: LiveSchedule, breadcrumb: Breadcrumb?) {
        launch {
            // A playable programme starts live playback of its channel; otherwise the schedule
            // detail is opened, with an empty Breadcrumb when none was given.
            if (canPlayLiveUseCase.canPlay(liveProgram, liveChannel, user).isPlayable()) {
                playLive(liveChannel)
            } else {
                Analytics.openLiveSchedule(liveProgram, breadcrumb ?: Breadcrumb(), viewModelScope)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the channel items, schedules and recordings held by the view model and stops
        // version collection.
        channels = emptyList()
        liveSchedules.clear()
        pvrRecordings = emptyMap()
        schedulesJob?.cancel()
    }

    private fun emitSelectedTime(selectedTimestamp: Long,fromFilter: Boolean , firstVisiblePosition: Int) {
        _selectedTime.value = UpdateChannelsByTimestamp(selectedTimestamp, fromFilter, firstVisiblePosition)
    }

    private suspend fun updateLiveScheduleAtStartTime() {
        if (epgRepository.isGridEnabled()) {
            updateLiveScheduleAtStartTimeUseCase.refreshSchedule()
        }
    }

    private fun startTimeTicker() {
        // Each tick reapplies the stored schedules and republishes the screen state under the
        // mutex, then emits UpdateTimeTick after the lock has been released.
        timeTickSubscription = timeTicker.ticks().subscribe { updateTimeTick() }
    }

    private fun disposeTimeTick() {
        timeTicker.dispose(timeTickSubscription)
    }

    private fun updateTimeTick() {
        launch {
            schedulesMutex.withLock {
                updateChannelSchedules(channels.filterIsInstance<LiveChannelItemEpg>(), liveSchedules)
                updateScreenState()
            }
            emitAction(EpgEvent.UpdateTimeTick)
        }
    }

    fun updateEPGChannels() {
        launch {
            updateEPGChannelsSuspend()
        }
    }

    // does nothing until the EPG state reported the channels as loaded
    private suspend fun updateEPGChannelsSuspend() {
        withContext(ioDispatcher) {
            // Before the EPG state observer reports the channels as loaded, reloads from onResume
            // or updateEPGChannels end here.
            if (!isInitialized) return@withContext
            // A failed order lookup still loads the channels, with an empty order list.
            when (val orderResponse = getAndUpdateLiveChannelsOrderUseCase()) {
                is Result.Success -> getEpgChannelsByPersonalOrder(orderResponse.data)
                is Result.Failure -> getEpgChannelsByPersonalOrder(emptyList())
            }
        }
    }

    private suspend fun updatePersonalLiveChannelsRedirectedURL() {
        updatePersonalLiveChannelsRedirectedURLUseCase()
    }

    private suspend fun getCurrentVisibleChannelIds(fromTop: Boolean): List<Long> {
        return withContext(ioDispatcher) {
            // getIdsInRange receives the raw indices, including lastVisiblePosition -1 when no
            // visible range has been reported.
            val (first, last) = getVisibleIndices(fromTop)
            channels.getIdsInRange(first, last)
        }
    }

    private suspend fun getVisibleIndices(fromTop: Boolean): Pair<Int, Int> {
        return withContext(ioDispatcher) {
            when {
                fromTop -> 0 to pageSize
                else -> firstVisiblePosition to lastVisiblePosition
            }
        }
    }

    private fun updateScreenState() {
        // Swiping is enabled, and load completion is tracked on every such call, only when some
        // live channel's first programme exists and is not empty.
        val hasLiveSchedules = channels.filterIsInstance<LiveChannelItemEpg>().any { item ->
            val schedule = item.liveChannel.programs.firstOrNull()
            schedule != null && !schedule.isEmpty()
        }
        if (hasLiveSchedules) {
            analytics.trackLoadComplete(loadEpgType())
        }
        // loading stays true while the channel list is empty; the favourite flag carries over
        // through copy.
        _screenState.value = _screenState.value.copy(
            loading = channels.isEmpty(),
            itemEpgList = channels.copyItems(),
            isSwipeEnabled = hasLiveSchedules,
            updateTimeStamp = System.currentTimeMillis()
        )
    }

    /**
     * Only channels with an entry in the given map are updated, so a partial map leaves the other
     * channels' schedules as they were; recordings are always taken from the current
     * pvrRecordings.
     */
    private suspend fun updateChannelSchedules(channels: List<LiveChannelItemEpg>, liveSchedulesByChannel: Map<Long, List<LiveSchedule>>) {
        withContext(ioDispatcher) {
            channels.forEach { item ->
                val schedules = liveSchedulesByChannel[item.id] ?: return@forEach
                item.setSchedules(schedules, pvrRecordings)
            }
        }
    }

    private suspend fun emitAction(action: EpgEvent) {
        actions.send(action)
    }

    /**
     * Reloads the channels, restores the last-played position and schedules. Example: if the
     * last-played id was 5 and is now 7 at index 12 with its header at 11, both positions reset,
     * with firstVisiblePosition set to 11, and ScrollToPosition(11) is sent once schedule
     * selection has started.
     */
    private suspend fun getEpgChannelsByPersonalOrder(list: List<String>) {
        withContext(ioDispatcher) {
            when (val newChannelsResponse = getEPGChannelsUseCase(list)) {
                is Either.Left -> {
                    // On failure, the current channels and screen state stay as they were, and an
                    // error snackbar is shown.
                    showErrorLoadingData()
                }
                is Either.Right -> {
                    val newChannels = newChannelsResponse.b
                    // Captured before the list is replaced, so it can be compared with the new
                    // list's last-played channel.
                    val previousLastPlayed = channels.findLastPlayed()
                    channels = newChannels.toMutableList()
                    // channels without schedules get a single empty placeholder program
                    for (item in channels) {
                        if (item is LiveChannelItemEpg && item.liveChannel.programs.isEmpty()) {
                            // Every live channel has at least one programme afterwards, so its row
                            // can still lay out its programme cells.
                            item.liveChannel.programs = listOf(LiveSchedule())
                        }
                    }
                    val lastPlayed = channels.findLastPlayed()
                    // The last-played header is preferred as the scroll target; the last-played
                    // item itself is used only when there is no header.
                    var lastPlayedIndex = channels.indexOfItem(channels.findLastPlayedHeader())
                    if (lastPlayedIndex == -1) {
                        lastPlayedIndex = channels.indexOfItem(lastPlayed)
                    }
                    val lastPlayedChanged = previousLastPlayed?.id != lastPlayed?.id
                    if (lastPlayedChanged) {
                        firstVisiblePosition = lastPlayedIndex
                        lastVisiblePosition = -1
                    }
                    val ids = newChannels.map { it.id }

                    // When favourite channels are shown, the list is published at once and then
                    // filled from cached schedules between the current slot and the maximum
                    // selectable time. Otherwise the first filled screen comes from
                    // getLiveSchedulesAndUpdateUi.
                    if (isFavoriteChannelsVisible()) {
                        updateScreenState()
                        val cachedSchedules = epgRepository.getSchedules(ids, getNowTimestamp(), maxSelectableTimeFlow.value)
                        schedulesMutex.withLock {
                            liveSchedules.putAll(cachedSchedules)
                            updateChannelSchedules(channels.filterIsInstance<LiveChannelItemEpg>(), cachedSchedules)
                            updateScreenState()
                        }
                    }

                    selectLiveSchedulesForChannels(ids)

                    // Sent after the new list and any cached schedules have been published, so the
                    // position refers to the current list.
                    if (lastPlayedChanged) {
                        emitAction(EpgEvent.ScrollToPosition(lastPlayedIndex))
                    }
                }
            }
        }
    }

    private suspend fun playLive(liveChannel: LiveChannel) {
        withContext(ioDispatcher) {
            playLiveUseCase.playLive(LivePlayableItemBuilder().setChannel(liveChannel.id, liveChannel).build())
        }
    }

    private fun showErrorLoadingData() {
        launch {
            emitAction(EpgEvent.ShowSnackBar(R.string.generic_error, true))
        }
    }

    // -1 means the timestamp is after the last selectable time
    private fun normalizeTimestamp(timestamp: Long): Long {
        return when {
            timestamp == -1L || _maxSelectableTime.value == -1L || timestamp < getNowTimestamp() -> getNowTimestamp()
            timestamp > _maxSelectableTime.value -> -1L
            else -> EpgTimeUtils.addHoursRounded(timestamp, 0)
        }
    }

    /**
     * Only the Ready, Disconnect2, Idle and Error cast events refresh the send-to-TV info; other
     * events are ignored.
     */
    private fun initCastState() {
        launchAndCollect(send2TVEventDispatcher.events) { event ->
            if (event is CastEvent.Ready || event is CastEvent.Disconnect2 || event is CastEvent.Idle ||
                event is CastEvent.Error
            ) {
                emitAction(EpgEvent.UpdateSend2TVInfo)
            }
        }
    }

    /**
     * An UpdatingLiveChannels event with END marks the view model initialized and loads the
     * channels. Any other phase of that update resets the scroll state and blocks reloads until
     * END or a later state arrives.
     */
    private fun initEPGState() {
        launchAndCollect(epgRepository.observeState()) { state ->
            when (state) {
                LiveChannelsState.Idle -> Unit
                is LiveChannelsState.UpdatingLiveChannels -> {
                    if (state.event == LoadState.END) {
                        isInitialized = true
                        updateEPGChannelsSuspend()
                    } else {
                        resetScrollState()
                    }
                }
                is LiveChannelsState.UpdatingLiveStreams,
                is LiveChannelsState.UpdatingLiveSchedulesAtStartTime,
                is LiveChannelsState.Updated,
                is LiveChannelsState.UpdatingLiveSchedulesToday -> {
                    // This initializes once when no UpdatingLiveChannels END was seen first, so the
                    // channel load still happens.
                    if (!isInitialized) {
                        isInitialized = true
                        updateEPGChannelsSuspend()
                    }
                    // When today's schedules finish loading, the start-time schedule is refreshed
                    // whether or not the grid is enabled.
                    if (state is LiveChannelsState.UpdatingLiveSchedulesToday && state.event == LoadState.END) {
                        updateLiveScheduleAtStartTimeUseCase.refreshSchedule()
                    }
                }
            }
        }
    }

    private fun initHomeZoneState() {
        // Null zones are skipped; otherwise the status is posted, so this collector can run off
        // the main thread.
        launchAndCollect(getHomeZoneStateUseCase.observeHomeZone()) { zone ->
            zone ?: return@launchAndCollect
            mutableHomeZone.postValue(HomeZoneState(zone.getHomeZoneStatus()))
        }
    }

    /**
     * Recordings are keyed by channel id and start time; if two recordings share a key,
     * associateBy keeps the later one. Each emission reapplies all stored schedules, so recording
     * markers follow the latest list.
     */
    private fun initPVR() {
        launchAndCollect(recordingRepository.getRecordingsFlow()) { recordings ->
            schedulesMutex.withLock {
                pvrRecordings = recordings.associateBy { it.channelId to it.startTime }
                updateChannelSchedules(channels.filterIsInstance<LiveChannelItemEpg>(), liveSchedules)
                updateScreenState()
            }
        }
    }

    private suspend fun initUser() {
        user = getLocalUserUseCase.fetchUser()
    }

    /**
     * Reflects the flag read at construction, because later screen states copy it unchanged.
     */
    private fun isFavoriteChannelsVisible(): Boolean {
        return _screenState.value.isVisibleFavoriteChannel
    }

    private suspend fun loadProfilePreferences() {
        loadProfilePreferencesUseCase.loadProfilePreferences()
    }

    /**
     * Starts following EPG versions for the given channels. Example: versions 100, 100, 101 fetch
     * on the first 100, skip the repeat, then cancel that fetch and fetch again on 101.
     */
    private fun selectLiveSchedulesForChannels(channelIds: List<Long>) {
        schedulesJob?.cancel()
        scheduleTimestamp = 0

        // The running fetch is cancelled explicitly, alongside cancelling the collector above.
        selectedSchedulesJob?.cancel()
        selectedSchedulesJob = null

        schedulesJob = launch {
            epgRepository.observeEpgVersion().collect { updateTimestamp: Long ->
                if (updateTimestamp != scheduleTimestamp) {
                    scheduleTimestamp = updateTimestamp
                    selectedSchedulesJob?.cancel()
                    selectedSchedulesJob = launch { getLiveSchedulesAndUpdateUi(channelIds) }
                }
            }
        }
    }

    /**
     * Schedules are fetched before the lock is taken, then merged: putAll replaces the entries for
     * the fetched channels and keeps the others, and only those channels are updated.
     */
    private suspend fun getLiveSchedulesAndUpdateUi(channelIds: List<Long>) {
        withContext(ioDispatcher) {
            val schedules = epgRepository.getSchedulesByChannel(channelIds)
            schedulesMutex.withLock {
                liveSchedules.putAll(schedules)
                updateChannelSchedules(channels.filterIsInstance<LiveChannelItemEpg>(), schedules)
                updateScreenState()
            }
        }
    }

    companion object
}
