/*
 * Shows the hidden channels passed in at creation and lets the user swipe a row left to act on it.
 * newInstance stores the list in the arguments bundle, and getHiddenChannelsArgs hands it to the
 * fragment's own view model. onViewCreated wires the list, its divider and the swipe helper, whose
 * actions go to that view model, then observes its state and feeds each state to updateUI. Loading
 * and visibility changes go through a view model shared with the host activity, and each resulting
 * list is pushed back into the fragment's view model.
 */
package zenlania.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel3.makeGone
import app.channel3.makeVisible
import androidx.core.content.ContextCompat
import app.format.formatWithArgs
import app.lineup.HiddenLineUpAdapter
import app.lineup2.LineUpAction
import app.lineup2.LineUpSwipeCallback
import app.resources.getString as localizedString
import app.ui.binding.ComposeRecyclerBinding
import app.ui.grid.BaseBindingFragment
import channelmanagement.viewmodels.ChannelManagementActivityViewModel as ChannelManagementViewModel
import channelmanagement.viewmodels.HiddenChannelManagementFragmentViewModel
import com.melvero.mca.go.common.widgets.layouts.LineUpItemAction
import com.melvero.mca.gvpclient.model.app.LineUpItem
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.log.PayTvLog
import com.melvero.mca.go.R

class HiddenChannelsFragment : BaseBindingFragment<ComposeRecyclerBinding>() {

    /**
     * Koin's viewModel delegate builds this view model once per fragment, with the arguments list
     * as its constructor parameter.
     */
    private val managementViewModel by viewModel<HiddenChannelManagementFragmentViewModel> { getHiddenChannelsArgs() }
    /**
     * sharedViewModel resolves the activity-scoped instance, so the loading indicator and channel
     * visibility live in state shared beyond this fragment.
     */
    private val channelsViewModel by sharedViewModel<ChannelManagementViewModel>()
    /**
     * These getters re-read binding on every access, so they are null before the view exists and
     * after it is destroyed.
     */
    private val contentBinding get() = binding?.header
    private val loadingView get() = contentBinding?.container
    private val emptyMessageView get() = contentBinding?.titleText
    private val recyclerView get() = binding?.recyclerView
    /**
     * Lazy, so one adapter serves the fragment's whole life, including recreated views.
     */
    private val adapter by lazy { createAdapter() }

    private fun createAdapter(): HiddenLineUpAdapter {
        return HiddenLineUpAdapter(
            onClickAction = ::ignoreItemClick
        )
    }

    // Hidden channels do not react to item clicks.
    private fun ignoreItemClick(event: LineUpItemAction?) {
    }

    private fun setupDivider(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        context?.let { context ->
            val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
            // If the drawable is missing, the decoration keeps its default divider.
            val drawable = ContextCompat.getDrawable(context, R.drawable.divider)
            if (drawable != null) {
                dividerItemDecoration.setDrawable(drawable)
            }
            recyclerView.addItemDecoration(dividerItemDecoration)
        }
    }

    /**
     * Each state sets which views show and what list the adapter holds.
     */
    private fun updateUI(uiState: HiddenChannelManagementFragmentViewModel.UiState) {
        with(PayTvLog) {
            when (uiState) {
                is HiddenChannelManagementFragmentViewModel.UiState.ShowContent -> {
                    recyclerView.makeVisible()
                    loadingView.makeGone()
                    adapter.setItems(uiState.hiddenChannels)
                    showSnackBarResource(R.string.empty_hidden_channels, false)
                }

                is HiddenChannelManagementFragmentViewModel.UiState.Loading -> channelsViewModel.showLoadingView()
                is HiddenChannelManagementFragmentViewModel.UiState.ShowSnackBar -> {
                    channelsViewModel.hideLoading()
                    showSnackBarResource(uiState.message, uiState.isError)
                    // Restores the list from before the failed action, so a swiped-away row comes
                    // back, and notifyDataSetChanged redraws every row.
                    adapter.setItems(uiState.hiddenChannelsBeforeFailedAction)
                    adapter.notifyDataSetChanged()
                }

                is HiddenChannelManagementFragmentViewModel.UiState.ChangeChannelVisibilityValue -> {
                    channelsViewModel.hideLoading()
                    showSnackBar(
                        localizedString(R.string.channel_is_now_visible).formatWithArgs(uiState.lineUpItem.liveChannel.name)
                    )
                    // The shared view model works out the list after this item's visibility
                    // changes; the same list goes to the adapter and back to managementViewModel,
                    // so later states start from it.
                    val filteredChanges = channelsViewModel.changeItemVisibility(uiState.lineUpItem)
                    adapter.setItems(filteredChanges)
                    adapter.notifyDataSetChanged()
                    managementViewModel.updateHiddenChannels(filteredChanges)
                }

                is HiddenChannelManagementFragmentViewModel.UiState.Empty -> {
                    recyclerView.makeGone()
                    loadingView.makeVisible()
                }
            }
        }
    }

    private fun handleItemAction(action: LineUpAction) {
        managementViewModel.onDragAction(action)
    }

    private fun onRetryClick(view: View) {
        channelsViewModel.showVisibleChannels()
    }

    /**
     * If the key is absent, the parameter is null; otherwise toList copies the ArrayList into a
     * read-only List.
     */
    private fun getHiddenChannelsArgs() = parametersOf(
        arguments?.getParcelableArrayList<LineUpItem>(ARG_HIDDEN_CHANNELS)?.toList()
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        with(PayTvLog) {
            return onCreateViewBinding(ComposeRecyclerBinding.inflate(layoutInflater))
        }
    }

    override fun onDestroyView() {
        with(PayTvLog) {
            super.onDestroyView()
            // The lazy adapter outlives the view, so detaching it unregisters the destroyed
            // RecyclerView from it.
            recyclerView?.adapter = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(PayTvLog) {
            recyclerView?.let {
                it.layoutManager = LinearLayoutManager(it.context)
                it.adapter = adapter

                // The cast holds because a LinearLayoutManager was assigned just above.
                val layoutManager = it.layoutManager as LinearLayoutManager
                setupDivider(it, layoutManager)
                // Left swipe only and no dragging; each swipe action reaches
                // managementViewModel.onDragAction, whose resulting states come back through the
                // observer below.
                val swipeCallback = LineUpSwipeCallback(
                    adapter = adapter,
                    swipeDirection = LineUpSwipeCallback.SwipeDirection.LEFT,
                    dragEnabled = false,
                    onDragAction = { action -> handleItemAction(action) }
                )
                val itemTouchHelper = ItemTouchHelper(swipeCallback)
                itemTouchHelper.attachToRecyclerView(it)
            }

            // Tapping this text asks the shared view model to show the visible channels.
            emptyMessageView?.setOnClickListener {
                onRetryClick(it)
            }

            // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
            // updateUI never runs against a destroyed binding.
            managementViewModel.state.observe(viewLifecycleOwner) { uiState ->
                updateUI(uiState)
            }
        }
    }

    companion object {
        /**
         * Bundle key written by newInstance and read by getHiddenChannelsArgs.
         */
        private const val ARG_HIDDEN_CHANNELS = "hiddenChannels"

        @JvmStatic
        fun newInstance(
            hiddenChannels: List<LineUpItem>
        ): HiddenChannelsFragment {
            return HiddenChannelsFragment().apply {
                arguments = android.os.Bundle().apply {
                    // putParcelableArrayList takes an ArrayList, so any List is copied into one.
                    putParcelableArrayList(ARG_HIDDEN_CHANNELS, ArrayList(hiddenChannels))
                }
            }
        }
    }
}
