/*
 * Drives the home screen by fetching category sections, deriving a live line-up and an autoplay
 * decision from them, and following the EPG flow to decide when to emit the play signal. Results
 * reach the view through LiveData for content, overlay and clock ticks, and through StateFlow for
 * parental-control and storage state. load() emits Loading first, may start the EPG observer, and
 * then fetches sections. Sections with live channels publish the line-up and restart the observer,
 * and EPG states then trigger playback at most once per arming of autoplayPending. It also routes
 * clicks and paces notification prompts through shared preferences.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.Breadcrumb
import app.catalog5.LoadState
import app.catalog5.isNotNull
import app.channel.store.ChannelCatalogManager
import app.cover2.CoverContentOpener
import app.config.limits.BFFHomeAnalytics
import app.config2.GvpConfigFacade
import app.epg.LiveChannelsState
import app.epg.lineup2.EpgFlowProvider
import app.home2.HomeCategoriesFetcher
import app.home2.StorageInfoFetcher
import app.home3.SectionAction
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.SubscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase as SubscribedChannelsUseCase
import app.pvr.PvrCoordinator
import app.result.Result
import app.session4.AppPreferences
import app.time.TimeTicker
import app.viewmodel2.BaseViewModel
import banner.LiveScheduleRouter
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.isFirstUse
import com.melvero.mca.gvpclient.model.app.CategorySection
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.filterSchedulesNowAndNext
import com.melvero.mca.gvpclient.model.app.hasLiveChannelsInLiveSection
import com.melvero.mca.gvpclient.model.app.hasLiveSection
import com.melvero.mca.gvpclient.model.app.isPlaylist
import com.melvero.mca.gvpclient.model.app.isRecording
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toLineUpItemList
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.gvpclient.model.type.SectionType
import contentdetail.CoverListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import navigation.Analytics
import navigation.HomeEpgNavigator
import ui.state.ClockState
import ui.state.ContentState
import ui.state.PlaybackState
import ui.state.StorageState
import ui.state.TodayState
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog
import io.reactivex.disposables.Disposable

/**
 * The function-typed constructor parameters are invoked at each check, so a flag such as
 * isAutoplayFullLineUpMode is re-read on every call rather than fixed when the object is built.
 * coroutineScope runs the EPG, storage, user and capabilities jobs, while playback uses
 * viewModelScope.
 */
class BFFHomeActivityViewModel(
    private val analytics: BFFHomeAnalytics,
    private val getHomeSectionsUseCase: HomeCategoriesFetcher,
    private val getEPGStateUseCase: EpgFlowProvider,
    private val isHomeAutoPlayOnUseCase: IsHomeAutoPlayOnUseCase,
    private val handleContentItemSelectedUseCase: CoverContentOpener,
    val slideShowFocusMovementTimeout: () -> Long,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getStorageInfoUseCase: StorageInfoFetcher,
    private val detailPopups: CoverListener,
    private val pvrViewModelDelegate: PvrCoordinator,
    private val timeTicker: TimeTicker,
    changeOrientationActive: MutableStateFlow<Boolean>,
    private val getIsHome2fsByTiltingScreenEnabled: () -> Boolean,
    private val isAutoplayFullLineUpMode: () -> Boolean,
    private val subscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase: SubscribedChannelsUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    private val coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    companion object {}

    /**
     * Holds the subscription created in startTimeTicker, which stopBackgroundJobs hands back to
     * timeTicker.dispose.
     */
    private var timerDisposable: Disposable? = null
    /**
     * Handle to the current EPG collector, kept so initEPGObserver and stopBackgroundJobs can
     * cancel it and keep a single collector running.
     */
    private var epgJob: Job? = null

    /**
     * Several writers set this in sequence. With live content, for example, UpdateLiveChannels is
     * set and then ShowSections, so the last value alone does not show every update.
     */
    private val mutableHomeState = MutableLiveData<ContentState>()
    val homeState: LiveData<ContentState> = mutableHomeState

    private val mutableOverlayState = MutableLiveData<TodayState>()
    val overlayState: LiveData<TodayState> = mutableOverlayState

    /**
     * Receives UpdateTimeTick on every tick from timeTicker.
     */
    private val mutablePlayerState = MutableLiveData<ClockState>()
    val playerState: LiveData<ClockState> = mutablePlayerState

    /**
     * Starts Idle, becomes Show only through getPinFirstUseData, and returns to Idle through
     * clearParentalControlState.
     */
    private val mutableParentalControlState = MutableStateFlow<PlaybackState>(PlaybackState.Idle)
    val parentalControlState = mutableParentalControlState.asStateFlow()

    /**
     * Stays NoStorage until updateStorageInfo gets a result.
     */
    private val mutableStorageState = MutableStateFlow<StorageState>(StorageState.NoStorage)
    val storageState = mutableStorageState.asStateFlow()

    /**
     * Read-only view of the injected flow; whoever injected it keeps write access.
     */
    val changeOrientationActive = changeOrientationActive.asStateFlow()

    /**
     * Starts true so the first complete EPG update can trigger playback.
     * playCurrentChannelSelectedIfNeeded clears it, and enableAutoplay, onHomePlayerStateChanged
     * and onRepaintAfterClosingDetail set it again.
     */
    private var autoplayPending: Boolean = true

    // --- Helper Methods ---

    private fun setLoadingState() {
        PayTvLog.instance.d("setLoadingState")
        // Emits PlayCurrentChannelSelected, not Loading; load() sets Loading itself.
        mutableHomeState.value = ContentState.PlayCurrentChannelSelected
    }

    /**
     * Checks if autoplay is pending and home autoplay is enabled to trigger playback.
     */
    private suspend fun playCurrentChannelSelectedIfNeeded() {
        PayTvLog.instance.d("playCurrentChannelSelectedIfNeeded: autoplayPending=$autoplayPending, on=${isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()}")
        // The flag is cleared even when home autoplay is off. With pending true and autoplay off,
        // nothing is emitted, and later EPG updates do not play until something sets the flag
        // again.
        if (autoplayPending) {
            if (isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()) {
                setLoadingState()
            }
        }
        autoplayPending = false
    }

    private fun updateHomeSections(homeSections: List<CategorySection>) {
        PayTvLog.instance.d("updateHomeSections()")

        // Both checks must pass. A LIVE_NOW section with no live channels gives false, so no
        // line-up is published and no observer is started from here.
        val isAutoplayEnabled = homeSections.hasLiveSection() && homeSections.hasLiveChannelsInLiveSection()

        // In full line-up mode the line-up comes from subscribed channels through
        // setAutoplayFullLineUpMode, and load() has already started the observer.
        if (isAutoplayEnabled && !isAutoplayFullLineUpMode()) {
            updateLineUpFromSections(homeSections)
            initEPGObserver()
        }

        // LIVE_NOW is dropped from the displayed sections because its contents feed the line-up,
        // while the autoplay flag is still reported.
        mutableHomeState.value = ContentState.ShowSections(
            homeSections.withoutLiveNowSection(),
            isAutoplayEnabled
        )
    }

    private suspend fun updateAutoplayWhenEpgIsAvailable(epgUpdateTodayCompleted: Boolean) {
        PayTvLog.instance.d("EPGCAT: UpdateAutoplayWhenEpgIsAvailable: $epgUpdateTodayCompleted")

        // In full mode the subscribed-channel line-up is refreshed on every EPG state handled
        // here, partial ones included, before completeness is checked.
        if (isAutoplayFullLineUpMode()) {
            setAutoplayFullLineUpMode()
        }
        // A partial update of today's schedules leaves autoplay pending for a later state.
        if (!epgUpdateTodayCompleted) return

        playCurrentChannelSelectedIfNeeded()
    }

    private fun emitHomeActionState() {
        PayTvLog.instance.d("emitHomeActionState()")
        mutablePlayerState.value = ClockState.UpdateTimeTick
    }

    // --- Data Mappers / Helpers ---

    private fun List<CategorySection>.withoutLiveNowSection(): List<CategorySection> {
        // Keeps the order of the other sections and removes every LIVE_NOW entry, not just the
        // first.
        return this.filter { it.type != SectionType.LIVE_NOW }
    }

    private fun List<CategorySection>.getLiveNowLineUp(): List<LineUpItem> {
        // Only the first LIVE_NOW section is used. A missing section or null contents gives an
        // empty line-up.
        return this.find { it.type == SectionType.LIVE_NOW }?.contents?.toLineUpItemList().orEmpty()
    }

    // --- Actions & Navigation ---

    private fun openDetailPopup(item: CoverContent) {
        detailPopups.onCoverSelected(item)
    }

    private suspend fun playContent(
        coverContent: CoverContent,
        sectionType: SectionType,
        playIsEnabled: Boolean,
        breadcrumb: Breadcrumb
    ) {
        PayTvLog.instance.d("playContent()")
        coverContent.log()
        sectionType.toString()

        // Recordings go through the PVR coordinator, and cover analytics are sent only when the
        // resulting action reports the home zone ready. Everything else goes to the content
        // opener.
        if (coverContent.isRecording) {
            // PVR/Recording specific logic
            val pvrActionState = pvrViewModelDelegate.createPvrAction(coverContent, sectionType, playIsEnabled, breadcrumb)
            if (pvrActionState.isHomeZoneReady()) {
                analytics.trackCoverContent(coverContent, breadcrumb, coroutineScope)
            }
        } else {
            // Standard Cover Content
            handleContentItemSelectedUseCase.openCoverContent(
                coverContent, playIsEnabled, breadcrumb, viewModelScope
            )
        }
    }

    // --- EPG & Updates Logic ---

    fun initEPGObserver() = launch {
        PayTvLog.instance.d("initEPGObserver()")
        // Cancelling first keeps repeated calls from load() or a section refresh from stacking
        // collectors that would each emit play signals.
        epgJob?.cancel()

        epgJob = coroutineScope.launch {
            getEPGStateUseCase.epgFlow.collect { state ->
                PayTvLog.instance.d("getEPGStateUseCase.epgFlow: $state")

                when (state) {
                    is LiveChannelsState.UpdatingLiveSchedulesToday -> {
                        mutableOverlayState.value = TodayState.LiveSchedulesAvailable
                        // If processStatus is anything but END, the overlay is still marked
                        // available but autoplay stays pending; END lets
                        // playCurrentChannelSelectedIfNeeded run.
                        val isComplete = state.processStatus == LoadState.END
                        updateAutoplayWhenEpgIsAvailable(isComplete)
                    }

                    is LiveChannelsState.Updated,
                    is LiveChannelsState.UpdatingLiveSchedulesAtStartTime -> {
                        mutableOverlayState.value = TodayState.LiveSchedulesAvailable
                        updateAutoplayWhenEpgIsAvailable(true)
                    }

                    else -> {
                        // Ignore intermediate state
                        PayTvLog.instance.d("getEPGStateUseCase.epgFlow: Ignore: ${state::class.java}")
                    }
                }
            }
        }
    }

    /**
     * Each call tracks a load start, then emits either Error or the section states, plus the
     * matching success or error analytics.
     */
    private fun getHomeSections() = launchOnMain {
        PayTvLog.instance.d("getHomeSections()")
        analytics.trackLoadStart()

        when (val result = getHomeSectionsUseCase.fetchCategories()) {
            is Result.Success -> {
                val sections = result.data
                sections.log()
                // An empty success is shown as Error, which also means sections[0] is read only
                // from a non-empty list.
                if (sections.isEmpty()) {
                    mutableHomeState.value = ContentState.Error
                } else {
                    updateHomeSections(sections)
                    analytics.trackLoadSuccess(sections[0].requestId)
                }
            }
            is Result.Failure -> {
                mutableHomeState.value = ContentState.Error
                // The failure payload's message, code as text and throwable message are passed to
                // analytics unchanged.
                result.data.let {
                    analytics.trackLoadError(it.message, it.throwableCode.toString(), it.throwableMessage)
                }
            }
        }
    }

    // --- Public Interface ---

    fun updateLineUpFromSections(homeSections: List<CategorySection>) {
        PayTvLog.instance.d("updateLineUpFromSections()")

        // The LIVE_NOW contents are narrowed by filterSchedulesNowAndNext before being published.
        val lineUp = homeSections.getLiveNowLineUp().filterSchedulesNowAndNext()
        mutableHomeState.value = ContentState.UpdateLiveChannels(lineUp)
    }

    /**
     * Suspends while the subscribed channels are fetched, then replaces the line-up with that full
     * list.
     */
    suspend fun setAutoplayFullLineUpMode() {
        PayTvLog.instance.d("setAutoplayFullLineUpMode()")
        val liveSubscribedChannelsList = subscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase.fetchSubscribedChannels()
        mutableHomeState.value = ContentState.UpdateLiveChannels(liveSubscribedChannelsList)
    }

    fun enableAutoplay() {
        PayTvLog.instance.d("enableAutoplay()")
        autoplayPending = true
    }

    fun startTimeTicker() {
        PayTvLog.instance.d("startTimeTicker()")
        // Each tick emits UpdateTimeTick through emitHomeActionState.
        timerDisposable = timeTicker.ticks().subscribe {
            emitHomeActionState()
        }
    }

    fun sendAnalytics(isFromNotification: Boolean, isDetailVisible: Boolean) {
        PayTvLog.instance.d("sendAnalytics()")
        analytics.trackHomeEntry(isFromNotification)
        analytics.trackSwrveRefresh()

        // The capabilities event runs in its own coroutine; the other tracking calls run inline.
        // trackHomeScreen is skipped while a detail view is visible.
        coroutineScope.launch { analytics.sendCapabilitiesEvent() }

        if (!isDetailVisible) {
            analytics.trackHomeScreen()
        }
    }

    /**
     * The first call in the risk state always returns true and counts 1. After that, it returns
     * true only once more than a day has passed and the counter is below the configured limit.
     * With a limit of 3 and a counter of 3, it stays false until shouldShowReminder resets the
     * counter.
     */
    fun shouldShowRatingPrompt(): Boolean {
        val currentTime = System.currentTimeMillis()
        val prefs = AppPreferences.instance
        val notificationCounter = prefs.riskNotificationCounter

        return if (prefs.isFirstTimeInRisk) {
            prefs.isFirstTimeInRisk = false
            prefs.lastNotificationTimestamp = currentTime
            prefs.riskNotificationCounter = notificationCounter + 1
            true
        } else if (currentTime - prefs.lastNotificationTimestamp > 86400000) { // 24 hours
            if (notificationCounter < GvpConfigFacade.riskNotificationLimit()) {
                prefs.lastNotificationTimestamp = currentTime
                prefs.riskNotificationCounter = notificationCounter + 1
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Every call zeroes the risk counter before deciding. It shares lastNotificationTimestamp with
     * shouldShowRatingPrompt, so showing either one pushes the other back by a day.
     * isUnderstoodPushed suppresses every reminder after the first.
     */
    fun shouldShowReminder(): Boolean {
        val prefs = AppPreferences.instance
        prefs.riskNotificationCounter = 0 // Resetting counter
        val currentTime = System.currentTimeMillis()

        return if (prefs.isFirstTimeInWarning) {
            prefs.isFirstTimeInWarning = false
            prefs.lastNotificationTimestamp = currentTime
            true
        } else {
            if (prefs.isUnderstoodPushed) {
                false
            } else {
                if (currentTime - prefs.lastNotificationTimestamp > 86400000) { // 24 hours
                    prefs.lastNotificationTimestamp = currentTime
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * Stops only the tick subscription and the EPG collector; storage and user jobs are not
     * touched. startTimeTicker and load restart them.
     */
    fun stopBackgroundJobs() {
        PayTvLog.instance.d("stopBackgroundJobs()")
        timeTicker.dispose(timerDisposable)
        epgJob?.cancel()
    }

    /**
     * Unlike load(), it emits no Loading state and starts no observer in full line-up mode.
     */
    fun refreshHome() = getHomeSections()

    fun updateStorageInfo() {
        PayTvLog.instance.d("updateStorageInfo()")
        coroutineScope.launch {
            val storageInfo = getStorageInfoUseCase.fetchStorageInfo()
            PayTvLog.instance.d("updateStorageInfo: $storageInfo")

            // StorageAvailable is emitted only when isNotNull reports a value; otherwise the state
            // goes back to NoStorage.
            if (storageInfo.isNotNull()) {
                mutableStorageState.value = StorageState.StorageAvailable(storageInfo)
            } else {
                mutableStorageState.value = StorageState.NoStorage
            }
        }
    }

    /**
     * autoplayPending is not changed here, so a reload plays only if the flag was set again
     * earlier.
     */
    fun load() {
        PayTvLog.instance.d("load()")
        // Loading is emitted before any fetch. In full line-up mode the EPG observer starts
        // before the sections arrive.
        mutableHomeState.value = ContentState.Loading

        if (isAutoplayFullLineUpMode()) {
            initEPGObserver()
        }
        getHomeSections()
    }

    /**
     * Only ever moves the state to Show. A missing user, or a user past first use of the
     * parental-control PIN, leaves it as it was.
     */
    fun getPinFirstUseData() {
        PayTvLog.instance.d("getPinFirstUseData()")
        coroutineScope.launch {
            val localUser: User? = getLocalUserUseCase.fetchUser()

            localUser?.let { user ->
                if (user.isFirstUse(PinType.PARENTALCONTROL)) {
                    mutableParentalControlState.value = PlaybackState.Show
                }
            }
        }
    }

    fun isHome2fsByTiltingEnabled(): Boolean = getIsHome2fsByTiltingScreenEnabled.invoke()

    /**
     * Both branches cast item with as, so a non-CoverContent item throws ClassCastException.
     */
    fun onClickItemActions(actions: SectionAction) {
        when (actions) {
            is SectionAction.OnActionsClicked -> {
                PayTvLog.instance.d("onClickItemActions: OnActionsClicked: ${actions.item}")
                openDetailPopup(actions.item as CoverContent)
            }
            is SectionAction.PlayableAction -> {
                PayTvLog.instance.d("onClickItemActions: PlayableAction: ${actions.item}")
                // playContent suspends, so it is launched on viewModelScope.
                viewModelScope.launch {
                    playContent(
                        coverContent = actions.item as CoverContent,
                        sectionType = actions.sectionType,
                        playIsEnabled = actions.playIsEnabled,
                        breadcrumb = actions.breadcrumb
                    )
                }
            }
        }
    }

    /**
     * A CATEGORY section opens a playlist or a channel schedule. A pid with no matching channel
     * does nothing, and unlisted section types are only logged.
     */
    fun onSectionClicked(section: CategorySection) {
        PayTvLog.instance.d("onSectionClicked()")
        section.log()
        when (section.type) {
            SectionType.LIVE_NOW -> {
                analytics.trackEpgAccess()
                HomeEpgNavigator.openEpg()
            }
            SectionType.CATEGORY -> {
                if (section.isPlaylist()) {
                    Analytics.openPlaylist(section.pid, true, Breadcrumb())
                } else {
                    // Logic: Find channel by ID, track access, and open live schedule
                    val channel = getCatalogInfoUseCase.getChannelByStringId(section.pid)
                    if (channel != null) {
                        analytics.trackChannelAccess(channel, getCatalogInfoUseCase.isParentChannelAvailable(channel))
                        LiveScheduleRouter.openChannel(channel.id)
                    }
                }
            }
            SectionType.AVAILABLE_RECORDINGS, SectionType.SCHEDULED_RECORDINGS -> {
                HomeEpgNavigator.openRecordings(section.type)
            }
            else -> PayTvLog.instance.d("onSectionClicked: ${section.type}")
        }
    }

    fun clearParentalControlState() {
        PayTvLog.instance.d("onPinNextDaySuccessfullyUpdated()")
        mutableParentalControlState.value = PlaybackState.Idle
    }

    /**
     * After an Error the flag is set again so the next successful load can autoplay. Otherwise, an
     * absent player disarms it and a present player leaves it unchanged.
     */
    fun onHomePlayerStateChanged(homePlayerExists: Boolean) {
        PayTvLog.instance.d("onHomePlayerStateChanged($homePlayerExists)")
        if (mutableHomeState.value is ContentState.Error) {
            autoplayPending = true
        } else {
            if (!homePlayerExists) {
                autoplayPending = false
            }
        }
    }

    /**
     * With no player, autoplay is re-armed and waits for the next complete EPG state. With a
     * player and autoplay on, the play signal is sent at once and the flag is left alone.
     */
    fun onRepaintAfterClosingDetail(homePlayerExists: Boolean) = launchOnMain {
        PayTvLog.instance.d("onRepaintAfterClosingDetail($homePlayerExists)")

        if (!homePlayerExists) {
            autoplayPending = true
        } else {
            if (isHomeAutoPlayOnUseCase.isHomeAutoPlayOn()) {
                setLoadingState()
            }
        }
    }
}
