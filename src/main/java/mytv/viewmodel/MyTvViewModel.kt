/*
 * Drives the My TV library screen: it chooses a starting section, turns cover clicks and deep
 * links into navigation actions, and passes recording operations to the PVR coordinator.
 * Navigation leaves as one-shot LiveEvent values posted on the main thread through navigateTo.
 * Recording results come back as PvrEvent values, which become loading-dialog actions and
 * PVRAction view effects. Home zone status is collected into a StateFlow from construction onward.
 * Between onStart and onStop, a time ticker resets the bulk-delete state to Dismiss on every tick.
 */
package mytv.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.analytics2.Breadcrumb
import app.catalog2.DeepLinkParser
import app.catalog2.LibraryTab
import app.catalog4.ConfirmableAction
import app.content2.HomeZoneState
import app.cover3.CoverEvent
import app.format.LiveEvent
import app.pvr.PvrCoordinator
import app.pvr.PvrEvent
import app.screen.NavigationAction
import app.screen.PVRAction
import app.screen.SingleAction
import app.ui.mytv.MyTvTracker
import app.ui.mytv.toLabelRes
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.app.toGenericCatalogItem
import com.melvero.mca.gvpclient.model.app.toMyTVSectionType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType
import com.melvero.mca.gvpclient.model.type.SectionType
import contentdetail.CoverListener
import homezone2.HomeZoneFlowUseCase
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.HomeEpgNavigator
import navigation.PlaybackLauncher
import app.time.TimeTicker
import util.log.PayTvLog

/**
 * sectionType is only the starting section used by loadSection. recordingsBulkDeletionEnabled is a
 * function rather than a value, so the flag is read again for each recording action.
 */
class MyTvViewModel(
    private val sectionType: SectionType?,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val detailPopUps: CoverListener,
    private val analyticsMyTv: MyTvTracker,
    private val pvrViewModelDelegate: PvrCoordinator,
    private val recordingsBulkDeletionEnabled: () -> Boolean,
    private val timeTicker: TimeTicker,
    coroutineScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher,
) : BaseViewModel(ioDispatcher, coroutineScope) {

    /**
     * Stays null until the first navigation is posted, and observeNavigationEvents relies on that
     * null to decide whether the starting section still has to be loaded.
     */
    private val navigationEvents = MutableLiveData<LiveEvent<NavigationAction>>()

    /**
     * A default MutableSharedFlow has no replay and no buffer. An effect emitted while nothing
     * collects viewEffects is dropped, and with collectors present, emit suspends until each has
     * received it.
     */
    private val mutableViewEffects = MutableSharedFlow<PVRAction>()

    val viewEffects: SharedFlow<PVRAction> = mutableViewEffects

    private var timeTickDisposable: Disposable? = null

    private val mutableHomeZoneState = MutableStateFlow<HomeZoneState?>(null)

    private val mutableBulkDeleteState = MutableStateFlow<SingleAction?>(null)

    /**
     * Collection starts during construction because of also, so the state fills in even before
     * anyone reads it. Null tabs are skipped, which keeps the value null until the first real tab
     * arrives.
     */
    val homeZoneState: StateFlow<HomeZoneState?> = mutableHomeZoneState.also {
        launch {
            getHomeZoneStateUseCase.observeHomeZone().filterNotNull().collect { homeZoneTab ->
                mutableHomeZoneState.value = HomeZoneState(homeZoneTab.getHomeZoneStatus())
            }
        }
    }

    /**
     * Null until the first time tick. After that every tick writes Dismiss, and StateFlow ignores
     * a write equal to the current value, so repeated ticks do not notify collectors again.
     */
    val bulkDeleteState: StateFlow<SingleAction?> = mutableBulkDeleteState


    fun goToCatalog() {
        launch {
            PayTvLog.d("MyTVViewModel", "goToCatalog")
            navigateTo(NavigationAction.GoToHome)
        }
    }

    /**
     * Shared by user section picks, deep links and the starting recording sections, so each of
     * these paths also reports the section to analytics.
     */
    fun navigateToSection(
        sectionType: SectionType,
        title: String,
    ) {
        PayTvLog.d("MyTVViewModel", "navigateToSection: $sectionType")
        navigateTo(NavigationAction.GoToSection(sectionType, title))
        analyticsMyTv.onSectionSelected(sectionType)
    }

    /**
     * LiveData.value may only be set on the main thread, hence launchOnMain. The LiveEvent wrapper
     * lets the observer consume each action once.
     */
    private fun navigateTo(navigationAction: NavigationAction) {
        launchOnMain {
            navigationEvents.value = LiveEvent(navigationAction)
        }
    }

    fun observeNavigationEvents(): LiveData<LiveEvent<NavigationAction>> {
        // The initial section is loaded when the events are first observed.
        if (navigationEvents.value == null) {
            // loadSection also starts listening to PVR events, so coordinator results are handled
            // only after the screen first observes navigation.
            loadSection(sectionType)
        }
        return navigationEvents
    }

    /**
     * Maps the tab parsed from the URI to a section and its label. LibraryTab.Other navigates
     * nowhere. The URI is parsed twice, once for the log and once for the decision.
     */
    private fun handleDeeplink(deeplinkUri: Uri) {
        PayTvLog.d(TAG, "handleDeeplink: ${DeepLinkParser.parseMyRecordingsTab(deeplinkUri)}")
        when (DeepLinkParser.parseMyRecordingsTab(deeplinkUri)) {
            LibraryTab.Favorite -> navigateToSection(SectionType.FAVORITE, SectionType.FAVORITE.toLabelRes())
            LibraryTab.Watching -> navigateToSection(SectionType.WATCHING, SectionType.WATCHING.toLabelRes())
            LibraryTab.Completed -> navigateToSection(SectionType.COMPLETED, SectionType.COMPLETED.toLabelRes())
            LibraryTab.Rentals -> navigateToSection(SectionType.RENTALS, SectionType.RENTALS.toLabelRes())
            LibraryTab.AvailableRecordings -> navigateToSection(
                SectionType.AVAILABLE_RECORDINGS,
                SectionType.AVAILABLE_RECORDINGS.toLabelRes(),
            )
            LibraryTab.ScheduledRecordings -> navigateToSection(
                SectionType.SCHEDULED_RECORDINGS,
                SectionType.SCHEDULED_RECORDINGS.toLabelRes(),
            )
            LibraryTab.SharedWithMe -> navigateToSection(
                SectionType.SHARED_WITH_ME,
                SectionType.SHARED_WITH_ME.toLabelRes(),
            )
            LibraryTab.SharedByMe -> navigateToSection(
                SectionType.MY_SHARES,
                SectionType.MY_SHARES.toLabelRes(),
            )
            LibraryTab.Other -> Unit
        }
    }

    /**
     * Available and scheduled recordings open straight into their section, which tracks a section
     * selection. Every other value, including null, shows the GoToBelsaNor view and tracks the
     * screen as opened. Both branches then start the PVR flow.
     */
    private fun loadSection(sectionType: SectionType?) {
        when (sectionType) {
            SectionType.AVAILABLE_RECORDINGS, SectionType.SCHEDULED_RECORDINGS -> navigateToSection(
                sectionType,
                title = sectionType.toLabelRes(),
            )
            else -> {
                navigateTo(NavigationAction.GoToBelsaNor)
                trackScreen()
            }
        }
        startPvrFlow()
    }

    /**
     * Collects coordinator events in viewModelScope for as long as the view model lives, and each
     * call adds another collector. Every outcome dismisses the loading dialog except Loading,
     * which shows it. Protection changes update one recording in its section, while deletes,
     * cancels and bulk deletions ask the view to reload.
     */
    private fun startPvrFlow() {
        pvrViewModelDelegate.events.onEach {
            PayTvLog.d("MyTVViewModel", "pvrEvent: $it")
            when (it) {
                is PvrEvent.ProtectCompleted -> {
                    navigateTo(NavigationAction.DismissLoadingDialog)
                    updateRecordingProtection(it.recordingSchedule, it.protected)
                }
                is PvrEvent.DeleteCompleted,
                is PvrEvent.CancelCompleted,
                is PvrEvent.BulkDeletionCompleted,
                -> {
                    navigateTo(NavigationAction.DismissLoadingDialog)
                    // Suspends until every viewEffects collector has the effect. The attached
                    // lambda opens the EPG home screen when the view runs it.
                    mutableViewEffects.emit(PVRAction.ReloadData { HomeEpgNavigator.openHome() })
                }
                PvrEvent.Loading -> navigateTo(NavigationAction.ShowLoadingDialog)
                is PvrEvent.Error -> navigateTo(NavigationAction.DismissLoadingDialog)
                is PvrEvent.RecordingCompleted,
                null,
                -> navigateTo(NavigationAction.DismissLoadingDialog)
            }
        }.launchIn(viewModelScope)
    }

    private suspend fun updateRecordingProtection(recording: PVRRecordingSchedule, protect: Boolean) {
        PayTvLog.d("MyTVViewModel", "updateRecordingProtection: ${recording.programName}")
        // The recording's state chooses the section to update. A state with no My TV section
        // returns early, and no effect is emitted.
        val mediaTypeAction = recording.pvrStateType.toMyTVSectionType() ?: return
        mutableViewEffects.emit(
            PVRAction.UpdateRecordingInSection(
                type = mediaTypeAction,
                recording = recording,
                protect = protect,
            ),
        )
    }

    /**
     * The ids go to the coordinator unchanged. Result and progress come back through the events
     * handled in startPvrFlow.
     */
    fun deleteRecordings(recordingPids: List<String>) {
        launch {
            pvrViewModelDelegate.deleteRecordings(recordingPids)
        }
    }


    private fun startTimeTicks() {
        // The disposable is kept so stopTimeTicks can hand it back to the ticker.
        timeTickDisposable = timeTicker.ticks().subscribe { onTimeTick() }
    }

    private fun onTimeTick() {
        // The tick callback is not a coroutine, and emitting into the StateFlow goes through a
        // suspend function, so a coroutine is launched for each tick.
        launch {
            resetBulkDeleteState()
        }
    }

    private fun stopTimeTicks() {
        timeTicker.dispose(timeTickDisposable)
    }

    private suspend fun resetBulkDeleteState() {
        PayTvLog.d(TAG, "resetBulkDeleteState")
        mutableBulkDeleteState.emit(SingleAction.Dismiss)
    }

    fun consumePendingDeeplink() {
        // A null or empty URL is ignored. The session is reset before the link is handled, so the
        // same deep link is not consumed on a later call.
        DeepLinkParser.getCurrentUrl()?.takeIf { it.isNotEmpty() }?.let(Uri::parse)?.let { deeplinkUri ->
            DeepLinkParser.resetSession()
            handleDeeplink(deeplinkUri)
        }
    }

    fun handleAction(actions: CoverEvent) {
        when (actions) {
            is CoverEvent.OnActionsClicked -> {
                PayTvLog.d(TAG, "ActionsClicked: ${actions.coverContent}")
                handleCoverClick(actions.coverContent, actions.sectionType)
                analyticsMyTv.onOptionsSelected(actionsMyTV = actions)
            }
            is CoverEvent.OnItemClicked -> {
                PayTvLog.d(TAG, "ItemClicked: ${actions.coverContent}")
                playOrOpenContent(
                    actions.sectionType,
                    actions.coverContent,
                    actions.playIsEnabled,
                    breadcrumb = actions.breadcrumb,
                )
            }
            is CoverEvent.OnDeletedClicked -> {
                PayTvLog.d(TAG, "DeletedClicked: ${actions.coverContent}")
                // Upcoming, running and notified recordings map to ConfirmedAction(true), while
                // finished or cancelled ones map to Delete. With NO_STATE the section decides:
                // available gives Delete, scheduled gives ConfirmedAction(true). Any other section
                // gives null, for example a NO_STATE cover in FAVORITE, and then nothing is sent.
                val action = when (actions.coverContent.recordingState) {
                    PVRRecordingStateType.SCHEDULED,
                    PVRRecordingStateType.ON_GOING,
                    PVRRecordingStateType.NOTIFIED,
                    -> ConfirmableAction.ConfirmedAction(true)
                    PVRRecordingStateType.FINISHED,
                    PVRRecordingStateType.CANCELLED,
                    -> ConfirmableAction.Delete
                    PVRRecordingStateType.NO_STATE -> when (actions.sectionType) {
                        SectionType.AVAILABLE_RECORDINGS -> ConfirmableAction.Delete
                        SectionType.SCHEDULED_RECORDINGS -> ConfirmableAction.ConfirmedAction(true)
                        else -> null
                    }
                }
                if (action != null) {
                    PayTvLog.d(TAG, "acting on confirmable action: $action, for cover: ${actions.coverContent}. Section: ${actions.sectionType}")
                    applyRecordingAction(
                        action,
                        actions.coverContent,
                        actions.sectionType,
                    )
                }
            }
        }
    }

    /**
     * Public as well as used by the delete path, so the view can pass an action straight through.
     * The bulk-deletion flag is evaluated at this moment.
     */
    fun applyRecordingAction(
        actionType: ConfirmableAction,
        coverContent: CoverContent,
        sectionType: SectionType,
    ) {
        pvrViewModelDelegate
            .handlePvrAction(actionType, coverContent, sectionType, recordingsBulkDeletionEnabled())
    }

    private fun handleCoverClick(coverContent: CoverContent, sectionType: SectionType) {
        PayTvLog.d(TAG, "handleCoverClick: ${coverContent.id}")
        // Recordings and recording series open in the coordinator's section view. Every other
        // cover goes to the detail pop-up instead.
        if (coverContent.isRecordingSeriesType || coverContent.isRecordingType) {
            pvrViewModelDelegate.openCoverSection(coverContent, sectionType)
        } else {
            detailPopUps.onCoverSelected(coverContent)
        }
    }

    private fun playOrOpenContent(
        sectionType: SectionType,
        coverContent: CoverContent,
        playIsEnabled: Boolean,
        breadcrumb: Breadcrumb,
    ) {
        // Recording sections hand the click to the coordinator. Library sections play directly
        // when play is enabled and visible, and open details otherwise. Any other section is only
        // logged.
        when (sectionType) {
            SectionType.AVAILABLE_RECORDINGS, SectionType.SCHEDULED_RECORDINGS -> {
                pvrViewModelDelegate.createPvrAction(
                    coverContent,
                    sectionType,
                    playIsEnabled,
                    breadcrumb,
                )
            }
            SectionType.FAVORITE,
            SectionType.WATCHING,
            SectionType.COMPLETED,
            SectionType.RENTALS,
            SectionType.SHARED_WITH_ME,
            SectionType.MY_SHARES,
            -> {
                if (playIsEnabled && coverContent.isPlayVisible) {
                    // If play is allowed but the cover has no playable item, nothing happens:
                    // neither playback nor details.
                    coverContent.playableItem?.let {
                        // Every library section launches with MediaType.MOVIE, whatever the cover
                        // holds.
                        PlaybackLauncher.launch(
                            item = it,
                            mediaType = MediaType.MOVIE,
                            disableLaunch = false,
                            breadcrumb = breadcrumb,
                        )
                    }
                } else {
                    openDetails(coverContent, breadcrumb = breadcrumb)
                }
            }
            else -> {
                PayTvLog.d(TAG, "Section $sectionType not supported")
            }
        }
    }

    /**
     * The caller's breadcrumb is changed in place before navigation, gaining track and provider
     * ids. Its title is replaced only for live series items.
     */
    private fun openDetails(coverContent: CoverContent, breadcrumb: Breadcrumb) {
        PayTvLog.d(TAG, "openDetails: ${coverContent.id}")
        val genericCatalogItem = coverContent.toGenericCatalogItem()
        breadcrumb.trackId = genericCatalogItem.trackID
        breadcrumb.providerId = genericCatalogItem.playableItem?.providerId
        if (genericCatalogItem.isLiveSeriesType()) {
            breadcrumb.title = genericCatalogItem.title
        }
        navigateTo(NavigationAction.GoToGenericDetail(genericCatalogItem, breadcrumb))
    }

    /**
     * Pairs with onStart, so ticks, and with them bulk-delete resets, only arrive while the screen
     * is started.
     */
    fun onStop() {
        stopTimeTicks()
    }

    fun onStart() {
        startTimeTicks()
    }

    private fun trackScreen() {
        analyticsMyTv.onOpened()
    }

    companion object {
        private const val TAG = "MyTvViewModel"
    }
}
