/*
 * Loads a section page, shows storage state, tracks the user's recording selection and times bulk
 * deletion. loadContent fetches a page in a coroutine and hands the result to handleLoadedSection
 * on success or to handleLoadError on failure. Both handlers then cancel any pending waiting
 * loading, so a reload that arrives in time stops the timeout. The selection lives in two places
 * that are kept in step: the DeleteOnGoing state list, which the UI observes, and selectedIds,
 * whose size the confirmation and waiting effects report. Effects go through a channel, while
 * storage and edit modes are StateFlows.
 */
package mytv.sections

import app.error.GVPClientException
import app.mytv.sections.MyTVSectionLoader
import app.result.Result
import app.viewmodel2.GridBaseViewModel
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.MyTVSection
import com.melvero.mca.gvpclient.model.app.StorageInfo
import com.melvero.mca.gvpclient.model.app.isRecordingAndCanBeDeleted
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.SectionType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import util.log.PayTvLog

/**
 * MyTV section ViewModel.
 * It loads MyTV section data, exposes storage UI state, controls edit/delete
 * selection mode, and emits bulk-delete side effects such as snackbars and waiting loadings.
 */
class MyTVSectionViewModel(
    private val sectionType: SectionType,
    private val getMyTVSectionPaginatedUseCase: MyTVSectionLoader,
    private val recordingsBulkDeletionEnabled: () -> Boolean,
    private val recordingsBulkDeletionWaitingTime: () -> Int,
    coroutineScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher
) : GridBaseViewModel<Item>(coroutineScope, ioDispatcher) {
    /**
     * The timeout coroutine started by showBulkDeleteWaitingLoading; cancelling it prevents the
     * dismiss and the error snackbar.
     */
    private var bulkDeleteWaitingJob: Job? = null

    /**
     * Hidden until a successful load reports storage info.
     */
    private val mutableStorageState = MutableStateFlow<StorageUiState>(StorageUiState.HideStorage)
    val storageState: StateFlow<StorageUiState> = mutableStorageState.asStateFlow()

    /**
     * Stays NoEditable until the first successful load.
     */
    private val mutableEditState = MutableStateFlow<EditUiState>(EditUiState.NoEditable)
    val editState: StateFlow<EditUiState> = mutableEditState.asStateFlow()

    /**
     * Uses the default rendezvous capacity, so each send suspends in its launched coroutine until
     * a collector takes the effect; receiveAsFlow delivers each effect to only one collector.
     */
    private val effectChannel = Channel<BulkDeleteEffect>()
    val effects: Flow<BulkDeleteEffect> = effectChannel.receiveAsFlow()

    /**
     * Mirror of the DeleteOnGoing list; getSelectedIdsCopy returns a snapshot, so later toggles do
     * not change what a caller received.
     */
    private val selectedIds = mutableListOf<String>()

    /**
     * The success path always passes editable = true, so a loaded section ends in Delete or Edit
     * and never in NoEditable.
     */
    override fun loadContent(page: Int, onErrorFallback: (() -> Unit)?) {
        launch {
            PayTvLog.i(::loadContent, "loading page $page")
            val sectionResult = getMyTVSectionPaginatedUseCase.loadSectionPage(sectionType, page)
            when (sectionResult) {
                is Result.Success -> {
                    handleLoadedSection(sectionResult.value, true)
                }
                is Result.Failure -> {
                    handleLoadError(sectionResult.error, onErrorFallback)
                }
            }
        }
    }

    /**
     * Toggles the selection state of the provided content while a delete is ongoing.
     *
     * @param coverContent The content to be toggled.
     */
    fun toggleRecordingSelection(coverContent: CoverContent) {
        PayTvLog.i(::toggleRecordingSelection, "isDeleteOngoing: ${isDeleteOngoing()} && coverContent: ${coverContent.log()}")
        // Does nothing unless a selection is in progress and the content is a deletable recording;
        // the cast below relies on this check.
        if (isDeleteOngoing() && coverContent.isRecordingAndCanBeDeleted) {
            val content = coverContent.pid
            val currentState = mutableEditState.value as EditUiState.DeleteOnGoing
            // Works on a copy, so the previous state keeps its list; for example, toggling "a"
            // then "b" gives [a, b], and toggling "a" again gives [b].
            val currentSelectedItems = currentState.itemsToBeDeleted.toMutableList()

            if (currentSelectedItems.contains(content)) {
                currentSelectedItems.remove(content)
            } else {
                currentSelectedItems.add(content)
            }

            // Rebuilt from the new list so that the effect counts match what the UI shows.
            selectedIds.clear()
            selectedIds.addAll(currentSelectedItems)
            mutableEditState.value = currentState.copy(itemsToBeDeleted = currentSelectedItems)
        }
    }

    /**
     * Always returns to Delete, with selection mode off and bulk delete still offered, whatever
     * the previous state was.
     */
    fun clearSelection() {
        selectedIds.clear()
        mutableEditState.value = EditUiState.Delete
    }

    fun getSelectedIdsCopy(): List<String> {
        val selectedIdsCopy = selectedIds.toList()
        PayTvLog.i(::getSelectedIdsCopy, "selectedIds: $selectedIdsCopy")
        return selectedIdsCopy
    }

    fun isDeleteOngoing(): Boolean {
        return mutableEditState.value is EditUiState.DeleteOnGoing
    }

    fun startEdit() {
        mutableEditState.value = EditUiState.Edit
    }

    /**
     * Enters selection mode with nothing selected; toggleRecordingSelection only takes effect
     * after this.
     */
    fun startDelete() {
        selectedIds.clear()
        mutableEditState.value = EditUiState.DeleteOnGoing(emptyList())
    }

    fun setEditingInProgress() {
        mutableEditState.value = EditUiState.EditOnGoing
    }

    /**
     * Returns true only when a selection was in progress and has been dropped back to Delete;
     * otherwise the state is left untouched.
     */
    fun cancelDeleteIfOngoing(): Boolean {
        var deleteWasOngoing = false
        if (mutableEditState.value is EditUiState.DeleteOnGoing) {
            clearSelection()
            deleteWasOngoing = true
        }
        PayTvLog.i(::cancelDeleteIfOngoing, "deleteWasOngoing = $deleteWasOngoing")
        return deleteWasOngoing
    }

    /**
     * The count is read when the coroutine runs, from selectedIds rather than from the state.
     */
    fun showBulkDeleteConfirmationPopUp() {
        launch {
            effectChannel.send(BulkDeleteEffect.ShowBulkDeleteConfirmationPopUp(selectedIds.size))
        }
    }

    /**
     * Shows the loading with the selected count, then waits recordingsBulkDeletionWaitingTime
     * seconds (for example, 5 gives 5000 ms). If the job is not cancelled first, it dismisses the
     * loading and shows the error snackbar.
     */
    fun showBulkDeleteWaitingLoading() {
        bulkDeleteWaitingJob = launch {
            effectChannel.send(BulkDeleteEffect.ShowBulkDeleteWaitingLoading(selectedIds.size))
            delay(recordingsBulkDeletionWaitingTime().toLong() * 1000)
            effectChannel.send(BulkDeleteEffect.DismissBulkDeleteWaitingLoading)
            effectChannel.send(BulkDeleteEffect.ShowSnackBar(R.string.bulk_delete_loading_error, true))
        }
    }

    /**
     * Runs after every load result, success or failure, and sends a dismiss even if no waiting
     * loading was shown.
     */
    private fun cancelBulkDeleteWaitingLoading() {
        bulkDeleteWaitingJob?.cancel()
        bulkDeleteWaitingJob = null
        launch {
            PayTvLog.i(::cancelBulkDeleteWaitingLoading, "Cancel waiting loading")
            effectChannel.send(BulkDeleteEffect.DismissBulkDeleteWaitingLoading)
        }
    }

    private fun hideStorage() {
        mutableStorageState.value = StorageUiState.HideStorage
    }

    private fun showStorage(storageInfo: StorageInfo) {
        mutableStorageState.value = StorageUiState.ShowStorage(
            available = storageInfo.available,
            state = storageInfo.state
        )
    }

    /**
     * Both the supplied flag and the section type must allow it.
     */
    private fun isBulkDeletionAvailable(): Boolean = recordingsBulkDeletionEnabled() && sectionType in SUPPORTED_SECTIONS

    /**
     * With a fallback, only the fallback runs and the storage state is kept; without one, storage
     * is hidden and the base class is told of the error.
     */
    private fun handleLoadError(exception: GVPClientException, onErrorFallback: (() -> Unit)?) {
        if (onErrorFallback != null) {
            onErrorFallback.invoke()
        } else {
            hideStorage()
            onLoadError(exception)
        }
        cancelBulkDeleteWaitingLoading()
    }

    private fun handleLoadedSection(
        myTVSection: MyTVSection,
        editable: Boolean,
    ) {
        PayTvLog.i(::handleLoadedSection, "${myTVSection}")
        val storageInfo = myTVSection.storageInfo
        when {
            storageInfo != null -> showStorage(storageInfo)
            else -> hideStorage()
        }
        // Each load drops any selection in progress and resets the edit mode.
        selectedIds.clear()
        mutableEditState.value = if (editable) {
            if (isBulkDeletionAvailable()) EditUiState.Delete else EditUiState.Edit
        } else {
            EditUiState.NoEditable
        }
        // Hands the page's contents and the more-pages flag to the base grid logic.
        onContentLoaded(myTVSection.contents, myTVSection.hasMoreContents)
        cancelBulkDeleteWaitingLoading()
    }

    companion object {
        /**
         * Sections where bulk deletion may be offered.
         */
        private val SUPPORTED_SECTIONS = listOf(
            SectionType.AVAILABLE_RECORDINGS
        )
    }
}
