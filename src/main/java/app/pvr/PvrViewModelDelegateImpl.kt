/*
 * Turns user actions on recording covers (record, delete, cancel, protect, play, open details,
 * bulk delete) into use-case calls, dialogs, navigation and analytics for a view model. Most
 * operations follow one pattern: emit Loading on the shared event flow, call a use case, then emit
 * a completion event or route the failure through onGVPException, which emits Error and shows an
 * error popup. handlePvrAction is the main dispatcher: it runs in a coroutine from launch,
 * enriches the recording with live-channel data, then picks a handler by action type. Confirmation
 * dialogs come from the optional view, and their callbacks start new coroutines through the same
 * launch helper.
 */
package app.pvr

import app.analytics2.Breadcrumb
import app.analytics5.sendPvrRecordingClick
import app.catalog4.ConfirmableAction
import app.catalog4.ConfirmableAction.Block
import app.catalog4.ConfirmableAction.ConfirmedAction
import app.catalog4.ConfirmableAction.Delete
import app.catalog4.ConfirmableAction.DeleteEpisode
import app.catalog4.ConfirmableAction.DeleteSeries
import app.catalog4.ConfirmableAction.PendingAction
import app.catalog4.ConfirmableAction.Play
import app.catalog4.ConfirmableAction.Rec
import app.catalog4.ConfirmableAction.RecEpisode
import app.catalog4.ConfirmableAction.RecSeries
import app.catalog4.ConfirmableAction.RecordingDetail
import app.catalog4.ConfirmableAction.SilentAction
import app.catalog4.ConfirmableAction.UnBlock
import app.catalog4.ConfirmableAction.UnblockHomeZone
import app.config2.GvpConfigFacade
import app.error.GVPClientException
import app.livechannel.GetLiveChannelByIdUseCase
import app.player.usecase.GetPlayableItemFromPVRRecordingUseCase as PlayableItemFromPvrRecordingUseCase
import app.pvr2.PvrRecordingRepository
import recording.AddRecordingUseCase
import recording.BulkDeleteRecordingsUseCase
import recording.CancelRecordingUseCase
import recording.DeleteRecordingUseCase
import recording.ProtectRecordingUseCase
import app.result.Result
import app.session4.AppPreferences
import util.log.PayTvLog
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.isRecordingCancelable
import com.melvero.mca.gvpclient.model.app.isRecordingRemovable
import com.melvero.mca.gvpclient.model.app.isRecordingSeasonType
import com.melvero.mca.gvpclient.model.app.isRecordingSeriesType
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.app.toLiveSchedule
import com.melvero.mca.gvpclient.model.app.toPVRRecording
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.CANCELLED
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.FINISHED
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.NOTIFIED
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.NO_STATE
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.ON_GOING
import com.melvero.mca.gvpclient.model.type.PVRRecordingStateType.SCHEDULED
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.gvpclient.model.type.SectionType
import com.melvero.mca.gvpclient.model.type.isCancelled
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import navigation.Analytics
import navigation.PlaybackLauncher
import navigation.SectionNavigator
import org.koin.core.component.KoinComponent
import com.melvero.mca.go.R

/**
 * The incoming MutableSharedFlow is the only event sink; every emit below suspends on it. popups
 * and analytics are nullable, so each dialog or tracking call is skipped when they are absent.
 * scope and dispatcher are used only by launch.
 */
class PvrViewModelDelegateImpl(
    private val _pvrState: MutableSharedFlow<PvrEvent>,
    private val recordingRepository: PvrRecordingRepository,
    private val addRecordingUseCase: AddRecordingUseCase,
    private val protectRecordingUseCase: ProtectRecordingUseCase,
    private val getPlayableItemFromPVRRecordingUseCase: PlayableItemFromPvrRecordingUseCase,
    private val deleteRecordingUseCase: DeleteRecordingUseCase,
    private val bulkDeleteRecordingsUseCase: BulkDeleteRecordingsUseCase,
    private val cancelRecordingUseCase: CancelRecordingUseCase,
    private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    private val popups: PvrView?,
    private val analytics: PvrActionListener?,
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher,
) : PvrCoordinator, KoinComponent {

    /**
     * Read-only view of the same flow, handed out through events so callers cannot emit.
     */
    private val pvrStateFlow: SharedFlow<PvrEvent> = _pvrState

    companion object {}

    /**
     * Returns which action was taken so the caller can react, and performs it as a side effect.
     * Play is chosen only when the caller allows playback and the cover shows a play option; any
     * other case navigates to details.
     */
    override fun createPvrAction(
        coverContent: CoverContent,
        sectionType: SectionType,
        playIsEnabled: Boolean,
        breadcrumb: Breadcrumb,
    ): ConfirmableAction {
        val pvrActionType = if (playIsEnabled && coverContent.isPlayVisible) {
            // Play goes through handlePvrAction, so it runs asynchronously and also fills in the
            // channel data before playing.
            ConfirmableAction.Play
                .also { handlePvrAction(it, coverContent, sectionType, false) }
        } else {
            PayTvLog.pvr { "handleCoverClick ${coverContent.log()} with $sectionType breadcrumb $breadcrumb" }
            navigateToRecordingDetails(coverContent, sectionType, breadcrumb)
            ConfirmableAction.RecordingDetail
        }
        // The click is reported in both branches, but only when the cover converts to a recording
        // schedule.
        coverContent.toPVRRecording()?.run {
            sendPvrRecordingClick(this, breadcrumb)
        }
        return pvrActionType
    }

    private suspend fun startDeleteRecording(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
    ) {
        PayTvLog.pvr {
            "startDeleteRecording isEntireSeries ${recordingSchedule.isEntireSeries} " +
                "recordingSeriesPid ${recordingSchedule.recordingSeriesPid} recordingSchedule $recordingSchedule"
        }

        // A series delete targets the series pid, and a missing series pid is passed as an empty
        // string; an episode delete uses the recording's own id.
        val id = if (isSeries) recordingSchedule.recordingSeriesPid ?: "" else recordingSchedule.idString
        // This action type is used only for tracking on success and for error logging on failure.
        val actionType = if (isSeries) ConfirmableAction.DeleteSeries else ConfirmableAction.DeleteEpisode

        // Loading is emitted before the use-case call, so observers see Loading followed by either
        // DeleteCompleted or Error.
        _pvrState.emit(PvrEvent.Loading)
        when (val result = deleteRecordingUseCase.deleteRecording(id)) {
            is Result.Failure -> {
                PayTvLog.error { result.value.toString() }
                onGVPException(result.value, actionType, recordingSchedule)
            }

            is Result.Success -> {
                PayTvLog.pvr { result.value.toString() }
                _pvrState.emit(PvrEvent.DeleteCompleted(recordingSchedule, isSeries))
                trackPvrAction(actionType, recordingSchedule)
            }
        }
    }

    private suspend fun startCancelRecording(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
    ) {
        PayTvLog.pvr {
            "startCancelRecording isEntireSeries ${recordingSchedule.isEntireSeries} " +
                "recordingSeriesPid ${recordingSchedule.recordingSeriesPid} recordingSchedule $recordingSchedule"
        }

        val id = if (isSeries) recordingSchedule.recordingSeriesPid ?: "" else recordingSchedule.idString
        // For cancel, a series maps to SilentAction and an episode to PendingAction; these
        // instances are used only for tracking and error logging.
        val actionType = if (isSeries) ConfirmableAction.SilentAction() else ConfirmableAction.PendingAction()

        _pvrState.emit(PvrEvent.Loading)
        // Same Loading, then CancelCompleted or Error sequence as delete, but through the cancel
        // use case.
        when (val result = cancelRecordingUseCase.cancelRecording(id)) {
            is Result.Failure -> {
                PayTvLog.error { result.value.toString() }
                onGVPException(result.value, actionType, recordingSchedule)
            }

            is Result.Success -> {
                PayTvLog.pvr { result.value.toString() }
                _pvrState.emit(PvrEvent.CancelCompleted(recordingSchedule, isSeries))
                trackPvrAction(actionType, recordingSchedule = recordingSchedule)
            }
        }
    }

    override suspend fun playRecording(
        recordingSchedule: PVRRecordingSchedule,
    ) {
        val programName = recordingSchedule.programName
        PayTvLog.pvr { "playRecording $programName" }
        playRecordingInternal(recordingSchedule)
    }

    /**
     * Returns immediately; all work happens in a coroutine started by launch, so callers cannot
     * await the outcome.
     */
    override fun handlePvrAction(
        actionType: ConfirmableAction,
        coverContent: CoverContent,
        sectionType: SectionType,
        recordingsBulkDeletionEnabled: Boolean,
    ) {
        launch {
            // Fill in channel name and provider channel from the live channel of the recording
            val recordingSchedule = coverContent.toPVRRecording()
            // The schedule is mutated in place: channelName and providerChannel become empty
            // strings when the live channel is not found. providerChannel is later read by
            // trackPvrAction and logActionError.
            if (recordingSchedule != null) {
                val liveChannelResult = getLiveChannelByIdUseCase(recordingSchedule.channelId)
                recordingSchedule.channelName = liveChannelResult?.name ?: ""
                recordingSchedule.providerChannel = liveChannelResult?.providerChannel ?: ""
            }

            PayTvLog.pvr { "handlePvrAction $actionType with ${coverContent.log()} ${recordingSchedule.log()} with $sectionType" }
            // Most branches need a recording schedule and silently do nothing when the cover does
            // not convert to one.
            when (actionType) {
                Rec, RecEpisode -> handleLiveRecording(coverContent = coverContent, isSeries = false)
                RecSeries -> handleLiveRecording(coverContent = coverContent, isSeries = true)
                Delete, DeleteEpisode -> {
                    // An episode delete is offered only when the cover says the recording is
                    // removable; otherwise the default error is shown instead of a delete dialog.
                    if (coverContent.isRecordingRemovable) recordingSchedule?.let { deleteRecordingWithAnalytics(it, recordingsBulkDeletionEnabled, false) } else {
                        hidePopup()
                    }
                }
                DeleteSeries -> {
                    if (coverContent.isRecordingRemovable) recordingSchedule?.let { deleteRecordingWithAnalytics(it, recordingsBulkDeletionEnabled, true) } else {
                        hidePopup()
                    }
                }
                is ConfirmedAction, is PendingAction, is SilentAction -> {
                    // SilentAction means the whole series is cancelled, and the action's own
                    // showConfirmationPopUp decides whether a dialog is shown first.
                    if (coverContent.isRecordingCancelable) recordingSchedule?.let {
                        cancelRecording(
                            it,
                            actionType is SilentAction,
                            actionType.showConfirmationPopUp,
                        )
                    }
                    else {
                        hidePopup()
                    }
                }
                Block -> recordingSchedule?.let { protectRecordingWithAnalytics(it) }
                UnBlock -> recordingSchedule?.let { unprotectRecording(it) }
                Play -> recordingSchedule?.let { playRecording(it) }
                // Navigation from this path uses an empty breadcrumb, unlike createPvrAction,
                // which passes the caller's.
                RecordingDetail -> navigateToRecordingDetails(coverContent, sectionType, Breadcrumb())
                // Only tracks the removal; no repository or use case is called.
                UnblockHomeZone -> recordingSchedule?.let { onRecordingRemoved(it) }
            }
        }
    }

    override fun openCoverSection(coverContent: CoverContent, sectionType: SectionType) {
        popups?.showCoverDialog(coverContent, sectionType)
    }

    /**
     * Loading, then RecordingCompleted keyed by the schedule pid or Error. The analytics call runs
     * after either outcome, and only when a live channel was supplied.
     */
    override suspend fun recordLive(liveSchedule: LiveSchedule, liveChannel: LiveChannel?, isSeries: Boolean) {
        _pvrState.emit(PvrEvent.Loading)

        when (val result = addRecordingUseCase.addRecording(liveSchedule, isSeries)) {
            is Result.Success -> {
                _pvrState.emit(PvrEvent.RecordingCompleted(liveSchedule.pid, isSeries))
                // The list returned by the add use case decides which follow-up dialog, if any,
                // appears.
                processAddedRecordings(result.value)
            }

            is Result.Failure -> onGVPException(result.value)
        }
        liveChannel?.also {
            analytics?.onLiveRecordingAdded(liveSchedule, it, isSeries, scope)
        }
    }

    private suspend fun protectRecording(
        recordingSchedule: PVRRecordingSchedule,
        protect: Boolean,
    ) {
        PayTvLog.pvr { "protectRecording ${recordingSchedule.programName} protect $protect" }
        _pvrState.emit(PvrEvent.Loading)
        // Block and UnBlock are used only for tracking and error logging.
        val actionType = if (protect) Block else UnBlock

        when (val result = protectRecordingUseCase.protectRecording(recordingSchedule, protect)) {
            is Result.Success -> {
                PayTvLog.pvr { "protectRecording ${recordingSchedule.programName} isProtected ${result.value}" }
                _pvrState.emit(PvrEvent.ProtectCompleted(recordingSchedule, result.value))
                trackPvrAction(actionType, recordingSchedule)
                // The warning appears only when the stored flag is set and the recording is now
                // protected. The flag is cleared first, so the warning shows at most once until
                // the flag is set again.
                with(AppPreferences) {
                    if (isBlockedPvrContent && result.value) {
                        setBlockedPvrContent(false)
                        popups?.showRecordingWarning()
                    }
                }
            }

            is Result.Failure -> {
                PayTvLog.error { "exception ${result.value}" }
                onGVPException(result.value, actionType, recordingSchedule)
            }
        }
    }

    private suspend fun unprotectRecording(recordingSchedule: PVRRecordingSchedule) {
        protectRecording(recordingSchedule, false)
    }

    private fun deleteRecording(
        recordingSchedule: PVRRecordingSchedule,
        isBulkDeleteEnabled: Boolean,
        isSeries: Boolean,
    ) {
        PayTvLog.pvr { "deleteRecording ${recordingSchedule.programName}" }
        // Cancelled recordings get an error dialog and no delete; other states get a confirmation
        // dialog.
        if (recordingSchedule.pvrStateType.isCancelled()) {
            popups?.showErrorDialog(R.string.pvr_cancelled_delete_title, R.string.pvr_cancelled_delete_message)
        } else {
            // The dialog callback is not a suspend function, so the delete runs in a new coroutine
            // once the user confirms.
            popups?.showDeleteRecordingDialog(recordingSchedule, isBulkDeleteEnabled, isSeries) { _, _ ->
                launch { startDeleteRecording(recordingSchedule, isSeries) }
            }
        }
    }

    override suspend fun cancelRecording(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        showConfirmationPopUp: Boolean,
    ) {
        // The cancel request is tracked before any dialog, so it is reported even if the user
        // dismisses the dialog.
        analytics?.onCancelRecordingRequested(recordingSchedule, isSeries, scope)
        PayTvLog.pvr { "cancelRecording ${recordingSchedule.programName}" }
        if (showConfirmationPopUp) {
            // When popups is null, the safe call yields null and the elvis branch starts the
            // cancel at once, without asking.
            popups?.showCancelRecordingDialog(recordingSchedule, isSeries) { _, _ ->
                launch { startCancelRecording(recordingSchedule, isSeries) }
            } ?: run {
                launch { startCancelRecording(recordingSchedule, isSeries) }
            }
        } else {
            // Without a popup, the cancel is awaited in the caller's coroutine rather than
            // launched.
            startCancelRecording(recordingSchedule, isSeries)
        }
    }

    override val events: SharedFlow<PvrEvent>
        get() = pvrStateFlow

    /**
     * Emits Error first, logs analytics only when both the action and the schedule are given, then
     * shows the popup. recordLive passes neither and playRecordingInternal passes no action, so
     * those failures are not logged as action errors.
     */
    private suspend fun onGVPException(exception: GVPClientException, pvrActionType: ConfirmableAction? = null, recordingSchedule: PVRRecordingSchedule? = null) {
        PayTvLog.pvr { "handleExceptionWithErrorDialog ${exception.localizedMessage}" }
        _pvrState.emit(PvrEvent.Error(exception))
        if (pvrActionType != null && recordingSchedule != null) {
            logActionError(exception, pvrActionType, recordingSchedule)
        }
        popups?.showError(exception)
    }

    /**
     * A cover that does not convert to a live schedule is ignored, with no Loading or Error event.
     */
    private suspend fun handleLiveRecording(coverContent: CoverContent, isSeries: Boolean) {
        val liveSchedule = coverContent.toLiveSchedule()
        PayTvLog.pvr { "handleLiveRecording ${liveSchedule.log()}" }
        liveSchedule?.run { recordLive(this, coverContent.liveChannel, isSeries) }
    }

    private fun deleteRecordingWithAnalytics(recordingSchedule: PVRRecordingSchedule, isBulkDeleteEnabled: Boolean, isSeries: Boolean) {
        analytics?.onRecordingDeleted(recordingSchedule, isSeries, scope)
        deleteRecording(recordingSchedule, isBulkDeleteEnabled, isSeries)
    }

    private suspend fun protectRecordingWithAnalytics(recordingSchedule: PVRRecordingSchedule) {
        analytics?.onRecordingCancelled(recordingSchedule, scope)
        protectRecording(recordingSchedule, true)
    }

    /**
     * Only the first matching branch runs: the info dialog wins when the repository already holds
     * the returned recordings, otherwise the don't-show-again dialog appears only when PVR is
     * disabled in config, and otherwise nothing is shown.
     */
    private suspend fun processAddedRecordings(recordings: List<PVRRecordingSchedule>) {
        when {
            recordingRepository.containsRecordings(recordings) -> popups?.showInfoDialog()
            !GvpConfigFacade.isPvrEnabled() -> popups?.showDontShowAgainDialog()
        }
    }

    private suspend fun playRecordingInternal(
        recordingSchedule: PVRRecordingSchedule,
    ) {
        PayTvLog.pvr { " playRecordingInternal ${recordingSchedule.log()}" }
        // Unlike the other operations, playback emits no Loading or completion event; only a
        // failure reaches the flow, as Error.
        when (val result = getPlayableItemFromPVRRecordingUseCase(recordingSchedule)) {
            is Result.Success -> {
                PayTvLog.pvr { result.value.log() }
                // Playback always starts with a fresh DIRECT_PLAY breadcrumb rather than the
                // caller's.
                val originNavigation = Breadcrumb(
                    playbackOrigin = PlaybackOrigin.DIRECT_PLAY,
                )
                // Recordings are always launched with the MOVIE media type.
                PlaybackLauncher.launch(result.value, mediaType = MediaType.MOVIE, disableLaunch = false, breadcrumb = originNavigation)
                trackPvrAction(Play, recordingSchedule)
            }

            is Result.Failure -> {
                PayTvLog.error { result.value.toString() }
                onGVPException(result.value, recordingSchedule = recordingSchedule)
            }
        }
    }

    /**
     * Series covers open their own pid, season covers open their series pid, and other covers are
     * routed by recording state.
     */
    private fun navigateToRecordingDetails(coverContent: CoverContent, sectionType: SectionType, breadcrumb: Breadcrumb) {
        PayTvLog.pvr { "handleCoverClick ${coverContent.log()} with $sectionType" }
        PayTvLog.pvr { "coverContent pid: ${coverContent.pid} recordingSeriesPid: ${coverContent.recordingSeriesPid}" }
        if (coverContent.isRecordingSeriesType) {
            SectionNavigator.navigateToSection(coverContent.pid, breadcrumb = breadcrumb, sectionType = sectionType)
        } else if (coverContent.isRecordingSeasonType) {
            SectionNavigator.navigateToSection(coverContent.recordingSeriesPid, breadcrumb = breadcrumb, sectionType = sectionType)
        } else {
            coverContent.toPVRRecording()?.let { recordingSchedule ->
                when (recordingSchedule.pvrStateType) {
                    // Recordings with no state produce no navigation.
                    NO_STATE -> Unit
                    // Recordings that are not yet finished open the channel's guide at the
                    // recording start time.
                    SCHEDULED, ON_GOING, NOTIFIED -> Analytics.openChannelEpg(recordingSchedule.channelId, recordingSchedule.startTime, breadcrumb, scope)
                    FINISHED, CANCELLED -> {
                        // A finished or cancelled recording that belongs to a series opens the
                        // series section with this recording as the relevant item; otherwise it
                        // opens the recording itself.
                        if (recordingSchedule.isEntireSeries) {
                            SectionNavigator.navigateToSection(
                                pid = recordingSchedule.recordingSeriesPid,
                                relevantPid = recordingSchedule.idString,
                                breadcrumb = breadcrumb,
                            )
                        } else {
                            SectionNavigator.navigateToSection(pid = recordingSchedule.idString, breadcrumb = breadcrumb)
                        }
                    }
                }
            }
        }
    }

    /**
     * The removal is reported before the deletion, regardless of its outcome.
     */
    override suspend fun deleteRecordings(recordingPids: List<String>) {
        analytics?.onRecordingsRemoved(recordingPids)
        startBulkDeleteRecordings(recordingPids)
    }

    /**
     * The success value is treated as the list of pids that could not be deleted.
     */
    private suspend fun startBulkDeleteRecordings(recordingPids: List<String>) {
        _pvrState.emit(PvrEvent.Loading)
        when (val result = bulkDeleteRecordingsUseCase.bulkDeleteRecordings(recordingPids)) {
            is Result.Success -> {
                PayTvLog.pvr { "Recordings that could not be deleted: ${result.value.size}" }

                // Uses the singular message when exactly one pid was requested, otherwise the
                // plural one.
                fun showFallbackError() {
                    if (recordingPids.size == 1) {
                        popups?.showSnackbarRes(R.string.pvr_delete_recording_error, false)
                    } else {
                        popups?.showSnackbarRes(R.string.pvr_delete_recordings_error, false)
                    }
                }

                if (result.value.isEmpty()) {
                    showFallbackError()
                } else {
                    popups?.showSnackbarRes(
                        R.string.pvr_delete_partial_error,
                        isError = true,
                    )
                }

                // Success flow
                val deletedRecordings = recordingPids.filterNot { it in result.value }
                // Everything requested minus the undeleted pids counts as deleted; for example,
                // requesting a, b and c with b returned emits a and c.
                _pvrState.emit(PvrEvent.BulkDeletionCompleted(deletedRecordings))
            }

            is Result.Failure -> {
                PayTvLog.error { result.value.toString() }
                // A failure without a message shows no snackbar, but an empty
                // BulkDeletionCompleted is still emitted, so observers always get a completion
                // event.
                result.value.message?.let { popups?.showSnackbar(it, isError = true) }
                _pvrState.emit(PvrEvent.BulkDeletionCompleted(emptyList()))
            }
        }
    }

    private fun logActionError(exception: GVPClientException, pvrActionType: ConfirmableAction, recordingSchedule: PVRRecordingSchedule) {
        // providerChannel is whatever the schedule holds; schedules that came through
        // handlePvrAction have it filled from the live channel.
        analytics?.onPvrActionError(exception, pvrActionType, recordingSchedule, recordingSchedule.providerChannel)
    }

    private fun trackPvrAction(pvrActionType: ConfirmableAction, recordingSchedule: PVRRecordingSchedule) {
        // Shares the providerChannel source described above and is skipped when no listener is
        // set.
        analytics?.onPvrActionTracked(pvrActionType, recordingSchedule, recordingSchedule.providerChannel)
    }

    /**
     * Every coroutine in this class is started here, in the given scope on the given dispatcher,
     * so cancelling the scope stops pending operations, including those started from dialog
     * callbacks.
     */
    fun launch(block: suspend () -> Unit): Job = scope.launch(dispatcher) { block() }

    private fun hidePopup() {
        // Despite the method name, this shows the view's default error dialog.
        popups?.showDefaultError()
    }

    private fun onRecordingRemoved(recordingSchedule: PVRRecordingSchedule) {
        // Reports the removal through Analytics and then as a tracked UnblockHomeZone action on
        // the same schedule.
        Analytics.trackRemoval()
        trackPvrAction(ConfirmableAction.UnblockHomeZone, recordingSchedule)
    }
}
