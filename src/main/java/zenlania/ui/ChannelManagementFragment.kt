/*
 * Shows the user's channel line-up as a vertical list they can reorder, hide or favourite, with a
 * Compose title bar above it. Two view models share the work: a fragment-scoped one, built from
 * the channel list in the arguments, turns clicks, drags and title-bar taps into ViewState values.
 * An activity-scoped one owns the loading indicator and applies each edit, returning the new list.
 * updateUI renders every state. After an edit it pushes the returned list into the adapter and
 * back into the fragment view model, so both hold the same list.
 */
package zenlania.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel3.makeVisible
import app.channel3.showNavFragment
import androidx.core.content.ContextCompat
import app.format.formatWithArgs
import app.lineup.DraggableLineUpAdapter
import app.lineup2.LineUpSwipeCallback
import app.navigation.NavigationDestination
import app.resources.getString as getAppString
import app.ui.binding.ComposeRecyclerBinding
import app.ui.controls.NavItem
import app.ui.grid.BaseBindingFragment
import channelmanagement.viewmodels.ChannelManagementFragmentViewModel
import channelmanagement.viewmodels.ChannelManagementFragmentViewModel.ViewState
import channelmanagement.viewmodels.ChannelManagementActivityViewModel as ChannelManagementViewModel
import com.melvero.mca.gvpclient.model.app.LineUpItem
import app.collectiontitle.CollectionTitleIcon
import app.collectiontitle.CollectionTitleAction
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.log.PayTvLog
import com.melvero.mca.go.R

class ChannelManagementFragment : BaseBindingFragment<ComposeRecyclerBinding>() {

    /**
     * The factory runs on first access of fragmentViewModel and reads the list stored by
     * newInstance. A fragment created without those arguments passes null as the parameter.
     */
    private val fragmentViewModel: ChannelManagementFragmentViewModel by viewModel {
        val visibleChannelArgument = arguments?.getParcelableArrayList<LineUpItem>(VISIBLE_CHANNELS_ARG_NAME)?.toList()
        parametersOf(visibleChannelArgument)
    }
    /**
     * Scoped to the host activity, so its line-up and loading state outlive this fragment's view.
     * moveChannel, changeItemVisibility and toggleFavorite each return the full updated list.
     */
    private val channelViewModel: ChannelManagementViewModel by activityViewModel()

    /**
     * Re-reads binding on every access, so it is null before onCreateView and after the view is
     * destroyed; callers use safe calls.
     */
    private val recyclerView get() = binding?.recyclerView

    /**
     * Created once per fragment rather than per view, so the same adapter is reattached when the
     * view is recreated. Null actions from the adapter are dropped before they reach the view
     * model.
     */
    private val adapter by lazy {
        DraggableLineUpAdapter {
            it?.let { action -> fragmentViewModel.onClickAction(action) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(visibleChannels: List<LineUpItem>): ChannelManagementFragment {
            val fragment = ChannelManagementFragment()
            val args = Bundle()
            // putParcelableArrayList needs an ArrayList, so the incoming List is copied into one.
            val list = arrayListOf<LineUpItem>()
            list.addAll(visibleChannels)
            args.putParcelableArrayList(VISIBLE_CHANNELS_ARG_NAME, list)
            fragment.arguments = args
            return fragment
        }

        private const val VISIBLE_CHANNELS_ARG_NAME = "visibleChannels"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        PayTvLog.instance
        return onCreateViewBinding(ComposeRecyclerBinding.inflate(layoutInflater))
    }

    override fun onDestroyView() {
        PayTvLog.instance
        // The adapter lives as long as the fragment, so detaching it here drops its link to the
        // destroyed RecyclerView.
        recyclerView?.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.instance
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = adapter
            // The cast holds because the LinearLayoutManager was assigned two lines above.
            addDivider(it, it.layoutManager as LinearLayoutManager)
        }
        // Bound to viewLifecycleOwner, so updates stop at onDestroyView and the latest state is
        // delivered again to a recreated view.
        fragmentViewModel.viewState.observe(viewLifecycleOwner, ::updateUI)
    }

    private fun addDivider(recyclerView: RecyclerView, layoutManager: LinearLayoutManager) {
        // With no attached context the list is left without a divider.
        val context = context ?: return
        // If the drawable cannot be loaded, DividerItemDecoration keeps its default divider.
        DividerItemDecoration(context, layoutManager.orientation).also { did ->
            ContextCompat.getDrawable(context, R.drawable.divider_listed)?.also { drawableDivider ->
                did.setDrawable(drawableDivider)
            }
            recyclerView.addItemDecoration(did)
        }
    }

    @Suppress("ComplexMethod", "LongMethod")
    private fun updateUI(state: ViewState) {
        PayTvLog.instance
        when (state) {
            ViewState.ShowLoadingView -> {
                channelViewModel.showLoadingView()
            }

            is ViewState.ShowContent -> {

                // The title bar reports its taps through events; only ActionClick leads anywhere.
                binding?.composeView?.apply {
                    // Dispose the Composition when viewLifecycleOwner is destroyed
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                            viewLifecycleOwner
                        )
                    )
                    setContent {
                        CollectionTitleIcon(
                            getAppString(R.string.channel_manage_title),
                            onUiEvent = ::events,
                            showAction = state.showAction,
                            iconWarning = false,
                            action = NavItem.MORE,
                            showEdit = false,
                        )
                    }
                }
                recyclerView.makeVisible()
                // The adapter is seeded with the state's initial list; later edits replace it
                // through updateVisibleChannels.
                adapter.setItems(state.initialVisibleChannels)
                val canReorderChannels = state.isLineUpOrderingEnabled
                val canFavoriteChannel = state.isFavoriteChannelsEnabled

                // Drag results are sent to onDragAction; the two flags tell the callback which
                // gestures to allow.
                val lineUpSwipeCallback = LineUpSwipeCallback(
                    adapter,
                    LineUpSwipeCallback.SwipeDirection.RIGHT,
                    canReorderChannels,
                    canFavoriteChannel
                ) { fragmentViewModel.onDragAction(it) }
                recyclerView?.let { view ->
                    if (canReorderChannels) {
                        // The touch helper is attached only when reordering is enabled, so with it
                        // off no drag or swipe reaches lineUpSwipeCallback, even when favouriting
                        // is enabled.
                        ItemTouchHelper(lineUpSwipeCallback).attachToRecyclerView(view)
                    }
                }
                showSnackBarResource(state.message, false)
            }

            is ViewState.UpdateChannelListOrder -> {
                channelViewModel.hideLoading()
                // The activity view model applies the move between the two positions and returns
                // the reordered list, which becomes the adapter's and the fragment view model's
                // list.
                updateVisibleChannels(
                    channelViewModel.moveChannel(
                        state.fromPosition,
                        state.toPosition
                    )
                )
            }

            is ViewState.ChangeChannelVisibilityValue -> {
                channelViewModel.hideLoading()
                // The confirmation text has the channel's name formatted into it and is shown
                // before the list is updated.
                showSnackBar(
                    getAppString(R.string.channel_hide_confirmation_message).formatWithArgs(
                        state.lineUpItem.liveChannel.name
                    )
                )
                updateVisibleChannels(channelViewModel.changeItemVisibility(state.lineUpItem))
            }

            is ViewState.ChangeChannelFavouriteValue -> {
                channelViewModel.hideLoading()
                updateVisibleChannels(channelViewModel.toggleFavorite(state.lineUpItem))
            }

            is ViewState.ShowSnackBar -> {
                channelViewModel.hideLoading()
                showSnackBarResource(state.message, state.isError)
                // Restores the list saved before the failed action, undoing any reorder the
                // adapter already showed during the drag.
                adapter.setItems(state.visibleChannelsBeforeFailedAction)
                adapter.notifyDataSetChanged()
            }

            is ViewState.ShowOptionsView -> {
                val dialogFragment = ZenlaNiaDialogFragment.newInstance()
                // With no attached activity the options dialog is not shown.
                activity?.let {
                    it.showNavFragment(
                        fragment = dialogFragment,
                        fragmentNavigation = NavigationDestination.CHANNEL_HIDE_DIALOG
                    )
                }
            }
        }
    }

    /**
     * Keeps the adapter and the fragment view model on the same list, so the view model's next
     * decision starts from what the user sees.
     */
    private fun updateVisibleChannels(updatedVisibleChannelList: List<LineUpItem>) {
        adapter.setItems(updatedVisibleChannelList)
        adapter.notifyDataSetChanged()
        fragmentViewModel.setVisibleChannels(updatedVisibleChannelList)
    }

    /**
     * Public so it can be passed as a function reference to the title bar; any event other than
     * ActionClick is ignored.
     */
    fun events(event: CollectionTitleAction) {
        PayTvLog.instance
        event.toString()
        when (event) {
            is CollectionTitleAction.ActionClick -> fragmentViewModel.showOptionsView()
            else -> Unit
        }
    }

    override fun onVisibilityChanged(hidden: Boolean) {
        PayTvLog.instance
        // Each time the fragment becomes visible again, the list returns to its first channel.
        if (!hidden) {
            recyclerView?.scrollToPosition(0)
        }
    }
}
