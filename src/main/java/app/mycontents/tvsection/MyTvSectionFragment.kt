/*
 * Shows one section of recordings as a cover grid, with the section type taken from the fragment
 * arguments and a multi-step bulk-delete flow. Three view models cooperate: the section view model
 * drives edit state, storage state and one-off delete effects; the activity-scoped recording view
 * model performs actions and deletions and reports reload, protection and home-zone changes; and a
 * fragment-local footer view model holds the delete sheet. observeViewModel, started from
 * onViewCreated, routes every flow to a render or handle method. Content is cleared and reloaded
 * on each resume and whenever the fragment becomes visible again.
 */
package app.mycontents.tvsection

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import app.activity.FooterStickyViewModel
import app.alert.AlertHelper
import app.content2.HomeZoneState
import app.cover3.CoverEvent
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.resources.getString as localizedString
import app.screen.PVRAction
import app.security.launchAndCollect
import app.sections.CoverSectionAdapter
import app.ui.grid.GridListFragment
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.type.SectionType
import compose.button.ButtonType
import mytv.sections.BulkDeleteEffect
import mytv.sections.EditUiState
import mytv.sections.MyTVSectionViewModel
import mytv.sections.StorageUiState
import mytv.viewmodel.MyTvViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import ui.button.ButtonData
import ui.button.ButtonRowType
import util.log.PayTvLog
import com.melvero.mca.go.R

class MyTvSectionFragment : GridListFragment<Item>() {

    /**
     * Scoped to this fragment, so the footer sheet title and buttons set here do not leak to other
     * fragments.
     */
    private val sheetViewModel: FooterStickyViewModel by viewModels()

    /**
     * Koin builds this with the section type from the arguments as its only parameter, so the
     * arguments must be set before first access.
     */
    private val sectionViewModel: MyTVSectionViewModel by viewModel { buildSectionParams() }
    /**
     * Activity-scoped, so the same instance is shared by every fragment of the hosting activity
     * that requests it this way.
     */
    private val recordingViewModel: MyTvViewModel by activityViewModel()

    override val viewModel: MyTVSectionViewModel
        get() = sectionViewModel

    // Built once on first access; null while the fragment has no context or section type
    private val adapter: CoverSectionAdapter? by lazy {
        context?.let { ctx ->
            arguments?.let { args ->
                val sectionType =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // Both paths yield null when the key is missing or holds something that is
                        // not a SectionType, and in that case no adapter is built.
                        args.getParcelable("sectionType", SectionType::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        args.getParcelable("sectionType") as? SectionType
                    }

                sectionType?.let {
                    CoverSectionAdapter(
                        context = ctx,
                        sectionType = it,
                    ).apply {
                        // Every cover event from the adapter goes through onClickItemActions.
                        setOnSectionListener(this@MyTvSectionFragment::onClickItemActions)
                    }
                }
            }
        }
    }

    /**
     * May return null, and every later adapter?. call then does nothing.
     */
    override fun createAdapter(): CoverSectionAdapter? {
        return adapter
    }

    /**
     * Each state sets the adapter's display mode and relabels the single footer button, whose
     * click asks the view model for the next step; the view model's next emission comes back
     * through this method.
     */
    private fun renderUiState(uiState: EditUiState) {
        PayTvLog.d(uiState.toString())

        when (uiState) {
            // Hides the footer button; the adapter is not touched.
            EditUiState.NoEditable -> {
                hideRetryButton()
                return
            }

            EditUiState.Edit -> {
                adapter?.notifyShowOptionAction()
                showRetryButton(R.string.my_tv_dashboard_screen_edit) {
                    onRetryLoad()
                }
                return
            }

            EditUiState.EditOnGoing -> {
                adapter?.notifyShowDeleteAction()
                showRetryButton(R.string.my_tv_dashboard_screen_delete) {
                    onRetryRefresh()
                }
                return
            }

            // Calls notifyHostUpdate and scrolls to the top before the adapter clears its
            // selection, then relabels the button as cancel.
            EditUiState.Delete -> {
                notifyHostUpdate()
                scrollToTop()
                adapter?.notifyShowOptionAndUnselect()
                showRetryButton(R.string.my_tv_dashboard_screen_cancel) {
                    onRetryAction()
                }
                return
            }

            is EditUiState.DeleteOnGoing -> {
                // With, say, three items selected, the sheet title becomes the delete_action
                // string formatted with "3", and button 0, the primary button that
                // showActionsSheet creates disabled, is enabled.
                if (uiState.itemsToBeDeleted.isNotEmpty()) {
                    adapter?.updateSelection(uiState.itemsToBeDeleted)
                    sheetViewModel.setTitle(
                        localizedString(R.string.delete_action).formatWithArgs(
                            uiState.itemsToBeDeleted.size.toString()
                        )
                    )
                    sheetViewModel.setButtonEnabled(0, true)
                } else {
                    // An empty selection rebuilds the sheet with the primary button disabled
                    // again, so it cannot fire with nothing selected.
                    showActionsSheet()
                    adapter?.notifyHideActionAndUnselect()
                    disableRetryButton()
                }
                return
            }
        }
    }

    private fun onRetryLoad() {
        viewModel.setEditingInProgress()
    }

    private fun onRetryRefresh() {
        viewModel.startEdit()
    }

    private fun onRetryAction() {
        viewModel.startDelete()
    }

    /**
     * The button order matters: index 0 is the primary button that the DeleteOnGoing branch
     * enables by position.
     */
    private fun showActionsSheet() {
        val buttons = listOf(
            ButtonRowType.Button(
                buttonData = ButtonData(
                    type = ButtonType.PRIMARY,
                    onClick = ::onPrimaryAction,
                    text = localizedString(R.string.reset_password_form_btn_reset),
                    enabled = false,
                )
            ),
            ButtonRowType.Button(
                buttonData = ButtonData(
                    type = ButtonType.SECONDARY,
                    onClick = ::onSecondaryAction,
                    text = localizedString(R.string.cancel_dialog),
                )
            )
        )
        sheetViewModel.setTitle(localizedString(R.string.my_tv_dashboard_title_delete))
        sheetViewModel.setButtons(buttons)

        // Binding happens on every call, once the title and buttons are set.
        bindViewModel(sheetViewModel)
    }

    /**
     * Only asks for the confirmation pop-up; nothing is deleted until the dialog's positive button
     * is pressed.
     */
    private fun onPrimaryAction() {
        viewModel.showBulkDeleteConfirmationPopUp()
    }

    private fun onSecondaryAction() {
        viewModel.clearSelection()
    }

    /**
     * Maps one-off delete effects to UI. The dialog needs an attached activity and the loading
     * calls need a BaseActivity, otherwise those effects are silently dropped.
     */
    private fun handleEvent(event: BulkDeleteEffect) {
        when (event) {
            is BulkDeleteEffect.ShowBulkDeleteConfirmationPopUp -> {
                activity?.let { activity ->
                    AlertHelper.showThreeButtonDialog(
                        activity = activity,
                        message = localizedString(
                            R.string.my_dashboard_recordings_page_confirm_lock_dialog_description
                        ).formatWithArgs(event.numberOfRecordingsToDelete),
                        title = localizedString(R.string.reminder_edit_dialog_delete_reminder),
                        positiveButton = R.string.reset_password_form_btn_reset,
                        onPositiveButtonClick = { onConfirmDelete(activity) },
                        negativeButton = R.string.cancel_dialog,
                        onNegativeButtonClick = { onCancelDelete(activity) },
                        cancelable = true,
                        onCancelClick = {}
                    )
                }
            }
            is BulkDeleteEffect.ShowBulkDeleteWaitingLoading -> {
                (activity as? BaseActivity)
                    ?.showFullscreenLoadingDialog(localizedString(R.string.recordings_delete_loading), true, true)
            }
            BulkDeleteEffect.DismissBulkDeleteWaitingLoading -> {
                (activity as? BaseActivity)?.onDialogCancelled()
            }
            is BulkDeleteEffect.ShowSnackBar -> {
                showSnackBarResource(event.resId, event.isError)
            }
        }
    }

    /**
     * The selected ids are copied before clearSelection runs, so the recording view model receives
     * the ids as they were when the user confirmed. The waiting loading is requested first, then
     * the dialog is dismissed.
     */
    private fun onConfirmDelete(activity: FragmentActivity) {
        viewModel.showBulkDeleteWaitingLoading()
        recordingViewModel.deleteRecordings(viewModel.getSelectedIdsCopy())
        viewModel.clearSelection()
        AlertHelper.dismissIfOwnedBy(activity)
    }

    /**
     * Cancelling only clears the selection; no delete is issued.
     */
    private fun onCancelDelete(activity: FragmentActivity) {
        viewModel.clearSelection()
        AlertHelper.dismissIfOwnedBy(activity)
    }

    /**
     * A null state is ignored and leaves the adapter's zone status unchanged.
     */
    private fun applyBannerState(uiState: HomeZoneState?) {
        uiState?.let {
            PayTvLog.d(it.toString())
            adapter?.setZoneStatus(it.homeZoneStatus)
        }
    }

    /**
     * Asks the adapter to refresh only the range between the first and last visible positions.
     */
    private fun refreshList() {
        adapter?.apply {
            notifyRecordingRange(
                firstVisiblePosition = getFirstVisibleItemPosition(),
                lastVisiblePosition = getLastVisibleItemPosition()
            )
        }
    }

    private fun handleContentState(uiState: PVRAction) {
        PayTvLog.d(uiState.toString())
        when (uiState) {
            is PVRAction.ReloadData -> {
                // ReloadData performs the same clear-and-reload as a resume, passing the fallback
                // through to the view model.
                onFatalError(uiState.onErrorFallback)
            }

            is PVRAction.UpdateRecordingInSection -> {
                // Updates protection for the given recording in place instead of reloading the
                // list.
                applyRecordingProtection(uiState.recording, uiState.protect)
            }
        }
    }

    private fun handleNavigationState(uiState: StorageUiState) {
        PayTvLog.d(uiState.toString())
        when (uiState) {
            is StorageUiState.ShowStorage -> {
                // ShowStorage passes the available amount and state through; HideStorage hides the
                // content layout.
                showStorageStatus(uiState.available, uiState.state)
            }

            StorageUiState.HideStorage -> {
                hideContentLayout()
            }
        }
    }

    /**
     * Starts six collections, three from the shared recording view model and three from the
     * section view model; it is called once per view creation from onViewCreated.
     */
    private fun observeViewModel() {
        launchAndCollect(recordingViewModel.viewEffects) { uiState ->
            PayTvLog.d(uiState.toString())
            handleContentState(uiState)
        }

        launchAndCollect(recordingViewModel.homeZoneState) { uiState ->
            PayTvLog.d(uiState.toString())
            applyBannerState(uiState)
        }

        launchAndCollect(recordingViewModel.bulkDeleteState) { uiState ->
            PayTvLog.d(uiState.toString())
            // The emitted bulk-delete value is only logged; any emission triggers the
            // visible-range refresh.
            refreshList()
        }

        launchAndCollect(viewModel.storageState) { uiState ->
            PayTvLog.d(uiState.toString())
            handleNavigationState(uiState)
        }

        launchAndCollect(viewModel.editState) { uiState ->
            PayTvLog.d(uiState.toString())
            renderUiState(uiState)
        }

        launchAndCollect(viewModel.effects) { uiState ->
            PayTvLog.d(uiState.toString())
            handleEvent(uiState)
        }
    }

    /**
     * While a delete is in progress, an item click toggles that item's selection instead of
     * running its normal action; every other event type always goes to the recording view model.
     */
    private fun onClickItemActions(coverEvent: CoverEvent) {
        PayTvLog.d("isDeleteOngoing: ${viewModel.isDeleteOngoing()}, event: $coverEvent", )
        when (coverEvent) {
            is CoverEvent.OnItemClicked -> {
                if (viewModel.isDeleteOngoing()) {
                    viewModel.toggleRecordingSelection(coverEvent.coverContent)
                } else {
                    recordingViewModel.handleAction(coverEvent)
                }
            }

            else -> {
                recordingViewModel.handleAction(coverEvent)
            }
        }
    }

    /**
     * Clears the adapter's items before asking the view model to reload, so the grid shows no
     * items from before the reload; the fallback defaults to null.
     */
    private fun onFatalError(onErrorFallback: (() -> Unit)? = null) {
        PayTvLog.d("MyTvSectionFragment.onFatalError")
        adapter?.clearItems()

        viewModel.reloadContent(onErrorFallback)
    }

    private fun applyRecordingProtection(
        recording: PVRRecordingSchedule,
        protect: Boolean
    ) {
        adapter?.updateRecordingProtection(recording, protect)
    }


    /**
     * Reads the same "sectionType" key as a plain Parcelable rather than a SectionType; a missing
     * key or missing arguments yields a single null parameter.
     */
    private fun buildSectionParams(): ParametersHolder {
        val sectionType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("sectionType", Parcelable::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("sectionType")
            }
        }
        return parametersOf(sectionType)
    }

    /**
     * Returns whatever cancelDeleteIfOngoing reports; calling it may also cancel an ongoing
     * delete.
     */
    fun hasNextPage(): Boolean {
        return viewModel.cancelDeleteIfOngoing()
    }

    /**
     * Becoming visible again triggers a full clear and reload; hiding does nothing.
     */
    override fun onVisibilityChanged(hidden: Boolean) {
        PayTvLog.d("hidden: $hidden")
        if (!hidden) {
            onFatalError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    override fun onResume() {
        PayTvLog.d()
        super.onResume()
        // Runs after super.onResume, so content is reloaded on every resume, not only the first.
        onFatalError()
    }

    /**
     * Stores the section type under the "sectionType" key that both the adapter and
     * buildSectionParams read back.
     */
    companion object Factory {
        @JvmStatic
        fun newInstance(sectionType: SectionType): MyTvSectionFragment {
            val bundle = Bundle()
            bundle.putParcelable("sectionType", sectionType)
            val fragment = MyTvSectionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
