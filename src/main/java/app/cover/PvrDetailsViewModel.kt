/*
 * Builds the list of actions offered on a recording's detail screen and exposes it, together with
 * the content, as a nullable state flow. The first observeState call while the state is still null
 * starts loading. Loading publishes actions computed as if the user were at home. For home-blocked
 * content it then keeps collecting home-zone updates and rebuilds only the action list on each
 * update. performAction passes a chosen action to the coordinator, along with the bulk-deletion
 * flag read at that moment.
 */
package app.cover

import app.catalog4.ConfirmableAction
import app.pvr.PvrCoordinator
import app.screen.PVRUiState
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isEpisodeOfRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.isHomeBlockingByHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.isRecordingType
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.SectionType
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

class PvrDetailsViewModel(
    private val coverContent: CoverContent,
    private val sectionType: SectionType,
    private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
    private val pvrViewModelDelegate: PvrCoordinator,
    private val recordingsBulkDeletionEnabled: () -> Boolean,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    companion object {}

    /**
     * Null means nothing has been published yet; observeState uses that to decide whether to start
     * loading.
     */
    private val state = MutableStateFlow<PVRUiState?>(null)

    fun observeState(): StateFlow<PVRUiState?> {
        if (state.value == null) {
            loadRecording()
        }
        return state
    }

    fun performAction(
        pvrActionType: ConfirmableAction,
        coverContent: CoverContent,
        sectionType: SectionType
    ) {
        // The flag is a function rather than a stored value, so each action sees its current
        // value.
        pvrViewModelDelegate.handlePvrAction(pvrActionType, coverContent, sectionType, recordingsBulkDeletionEnabled())
    }

    /**
     * Actions come out in the order of the checks below, one per enabled flag. The detail check
     * uses the class's sectionType field, not a parameter.
     */
    fun buildPvrActions(
        coverContent: CoverContent,
        homeZoneStatus: HomeZoneStatus
    ): List<ConfirmableAction> {
        val actions = mutableListOf<ConfirmableAction>()
        val contentActions = coverContent.actions

        if ((contentActions.detail || contentActions.seriesDetail)
            && sectionType != SectionType.UNDEFINED
        ) {
            actions.add(ConfirmableAction.RecordingDetail)
        }
        // Play is offered only for a recording that is not an episode of a recording series.
        // Example: play is true, the content is a recording and it is blocked for the given
        // homeZoneStatus, so UnblockHomeZone is added in place of Play.
        if (contentActions.play
            && coverContent.isRecordingType
            && !coverContent.isEpisodeOfRecordingSeriesType
        ) {
            if (coverContent.isHomeBlockingByHomeZoneStatus(homeZoneStatus)) {
                actions.add(ConfirmableAction.UnblockHomeZone)
            } else {
                actions.add(ConfirmableAction.Play)
            }
        }
        if (contentActions.rec) {
            actions.add(ConfirmableAction.Rec)
        }
        if (contentActions.recEpisode) {
            actions.add(ConfirmableAction.RecEpisode)
        }
        if (contentActions.recSeries) {
            actions.add(ConfirmableAction.RecSeries)
        }
        if (contentActions.protect) {
            actions.add(ConfirmableAction.Block)
        }
        if (contentActions.unprotect) {
            actions.add(ConfirmableAction.UnBlock)
        }
        if (contentActions.delete) {
            actions.add(ConfirmableAction.Delete)
        }
        if (contentActions.deleteSeries) {
            actions.add(ConfirmableAction.DeleteSeries)
        }
        if (contentActions.deleteEpisode) {
            actions.add(ConfirmableAction.DeleteEpisode)
        }
        // The three cancel flags each add a new action instance on every call.
        if (contentActions.cancel) {
            actions.add(ConfirmableAction.ConfirmedAction())
        }
        if (contentActions.cancelSeries) {
            actions.add(ConfirmableAction.SilentAction())
        }
        if (contentActions.cancelEpisode) {
            actions.add(ConfirmableAction.PendingAction())
        }

        return actions
    }

    private fun loadRecording() {
        // Initial state assumes the user is at home; refined by checkHomeZone when blocked
        launch {
            state.value = PVRUiState(coverContent, buildPvrActions(coverContent, HomeZoneStatus.AT_HOME))
        }
        // Only home-blocked content needs live home-zone updates; other content keeps the actions
        // from the at-home assumption.
        if (coverContent.isHomeBlocked) {
            checkHomeZone()
        }
    }

    private fun checkHomeZone() {
        launch {
            // Null home-zone states are skipped. The collection lasts as long as the launched
            // coroutine.
            getHomeZoneStateUseCase.observeHomeZone().filterNotNull().collect { homeZoneState ->
                val homeZoneStatus = homeZoneState.getHomeZoneStatus()
                // copy keeps the content and replaces only actionList. If state is still null, the
                // safe call leaves it null.
                state.value = state.value?.copy(
                    actionList = buildPvrActions(coverContent, homeZoneStatus)
                )
            }
        }

    }
}
