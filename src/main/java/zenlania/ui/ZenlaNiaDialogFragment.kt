/*
 * Shows a full-screen dialog that lists channel actions from the detail view model's UI state.
 * Each state is collected only while the view is started, and it animates the views, shows a
 * caption and replaces the adapter's items. Picking an action closes the dialog and hands
 * hidden-channel or reset-sort requests to the activity-scoped view model.
 */
package zenlania.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import app.catalog4.ActionAdapter
import app.catalog4.ListAction
import app.channel3.makeVisible
import app.dialog.FullScreenDialog
import app.resources.getString as localizedString
import app.ui.binding.ChannelBinding
import channelmanagement.viewmodels.ChannelDetailViewModel
import channelmanagement.viewmodels.ChannelManagementActivityViewModel as ChannelManagementViewModel
import channelmanagement.viewmodels.ChannelUiState
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.melvero.mca.go.R

class ZenlaNiaDialogFragment : FullScreenDialog<ChannelBinding>() {

    private val uiStateViewModel by viewModel<ChannelDetailViewModel>()

    override fun getRecyclerView(): RecyclerView =
        binding.recyclerList


    /**
     * Lazy matters here because property initializers run in order, and onActionSelected is
     * declared below. An eager adapter would capture it before it is assigned.
     */
    private val adapter by lazy {
        ActionAdapter(onActionSelected)
    }

    private val itemsView by lazy {
        binding.frameContainer
    }

    override fun getDismissView(): View = itemsView

    /**
     * This is scoped to the activity, so the request still reaches the activity's model after this
     * dialog is dismissed.
     */
    private val actionsViewModel by activityViewModel<ChannelManagementViewModel>()

    private val onActionSelected: (ListAction) -> Unit = { action ->
        handleAction(action)
    }

    private fun handleAction(type: ListAction) {
        // Any other action is ignored and leaves the dialog open.
        when (type) {
            ListAction.HIDDEN_CHANNEL -> {
                dismiss()
                actionsViewModel.showHiddenChannels()
            }

            ListAction.RESET_SORT -> {
                dismiss()
                actionsViewModel.showResetSortView()
            }

            else -> {}
        }
    }

    /**
     * Every emitted state repeats all three steps, so the caption is shown even when the action
     * list is not empty.
     */
    private fun applyUiState(state: ChannelUiState) {
        animateViews()
        showEmptyState()
        submitActions(state.actions)
    }

    private fun submitActions(actions: List<ListAction>) {
        adapter.items = actions
    }

    companion object {

        fun newInstance(): ZenlaNiaDialogFragment {
            return ZenlaNiaDialogFragment()
        }
    }

    private fun showEmptyState() {
        val captionText = binding.captionText
        captionText.makeVisible()
        views.add(captionText)
        captionText.text = localizedString(R.string.zenlania_empty_caption)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, which is the usual rule for fragment views.
        val binding = ChannelBinding.inflate(inflater, container, false)
        return onCreateViewBinding(binding)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collection is tied to the view lifecycle and pauses at STOPPED, so no state is applied
        // to a stopped or destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiStateViewModel.uiState.collect { uiState ->
                    applyUiState(uiState)
                }
            }
        }
        // The collector first runs at STARTED, which comes after this, so the adapter is in place
        // before any items arrive.
        getRecyclerView().adapter = adapter
    }

}
