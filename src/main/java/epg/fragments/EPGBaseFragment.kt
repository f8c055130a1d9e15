/*
 * Base fragment for an EPG channel grid: it inflates a loading layout, attaches the filter
 * controller to the layout's content view and sets up the subclass's channel RecyclerView with an
 * adapter, sticky headers and spacing. setupGrid runs before initViewModelObservers, so the
 * adapter exists when screen state first arrives; otherwise the first list would be dropped by the
 * null-safe adapter call. View model flows then drive list updates, time highlighting, UI events
 * and loading visibility. Lists that arrive during a scroll are held back and applied once the
 * adapter reports an idle state. Subclasses supply the EPG type, the channel view and handling of
 * grid state and the favorite filter switch.
 */
package epg.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.alert.AlertHelper
import app.analytics2.Breadcrumb
import app.channel3.formatTimestamp
import app.channel3.setVisibleOrGone
import app.dialog2.LiveChannelDetailDialog
import app.epg.filter.EpgFilterController
import app.epg.lineup.EpgChannelAdapter
import app.epg4.BroadcastTiming
import app.epg4.StickyHeaderDecoration
import app.epg4.StickyHeaderTouchListener
import app.content2.HomeZoneState
import app.live2.LiveChannelCallback
import app.live2.LiveScheduleCallback
import app.live2.ScrollProgressCallback
import app.security.launchAndCollect
import app.ui.binding.LoadingLayoutBinding
import app.player.ui.SpacingItemDecoration
import app.util.DeviceUtils
import app.ui.grid.BaseBindingFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvero.mca.go.R
import com.melvero.mca.go.epg.activities.EPGActivity
import com.melvero.mca.go.epg.widgets.EPGChannelsRecyclerView
import com.melvero.mca.gvpclient.model.app.EPGType
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.log
import epg.ItemEpg
import epg.filter.EPGActivityViewModel
import epg2.EpgEvent
import epg2.FilterGenreEvent
import epg2.UpdateChannelsByTimestamp
import navigation.Analytics
import navigation.HomeEpgNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import util.log.PayTvLog

internal abstract class EPGBaseFragment : BaseBindingFragment<LoadingLayoutBinding>() {

    /**
     * Scoped to the host activity, so every fragment of that activity shares this instance and its
     * selected time, grid state and screen state.
     */
    protected val epgViewModel: EPGActivityViewModel by activityViewModel()

    abstract val epgType: EPGType

    /**
     * When null, every grid operation in this class is skipped through safe calls, while the
     * filter can still be attached.
     */
    abstract val channelsView: EPGChannelsRecyclerView?

    private val gridHelper: EpgFilterController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get(parameters = { parametersOf(activity) })
    }
    /**
     * Set in setupRecyclerView; until then, list, home zone and favorite updates sent through it
     * are dropped.
     */
    private var adapter: EpgChannelAdapter? = null
    /**
     * Makes the jump to the view model's first visible position happen only for the first screen
     * state emission.
     */
    private var firstLoad = true
    /**
     * Holds the last state reported by the adapter through scrollListener, not by the
     * RecyclerView's own scroll listener.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    /**
     * Set when a list arrives while scrollState is not idle; cleared only after the deferred list
     * has been applied.
     */
    private var needsScrollRefresh = false
    /**
     * Passed to the adapter as its channel listener and also exposed to subclasses through
     * scrollListenerHandle.
     */
    private val scrollListener = object : ScrollProgressCallback {
        override fun onScrollStateChanged(newScrollState: Int) {
            scrollState = newScrollState
            handleScrollState(newScrollState)
            // Selected timestamp analytics are sent only once scrolling settles, not for each
            // intermediate state.
            if (newScrollState.isIdle()) {
                epgViewModel.sendSelectedTimestampAnalytics()
            }
        }

        override fun onProgramTimeSelected(selectedProgramStartTime: Long) {
            epgViewModel.setSelectedTime(selectedProgramStartTime)
        }
    }
    private val gridListener = object : LiveScheduleCallback {
        override fun onProgramSelected(
            liveProgram: LiveSchedule,
            breadcrumb: Breadcrumb,
        ) {
            Analytics.trackLiveProgramSelected(liveProgram, breadcrumb, getLifecycleScope())
        }

        override fun onItemSelected(
            itemType: LineUpItemType,
            liveChannel: LiveChannel,
            liveProgram: LiveSchedule,
            breadcrumb: Breadcrumb,
        ) {
            epgViewModel.onItemClicked(itemType, liveChannel, liveProgram, breadcrumb)
        }
    }
    /**
     * Opens the channel detail dialog; nothing is shown when the fragment is not attached to an
     * activity.
     */
    private val lineUpListener = object : LiveChannelCallback {
        override fun onChannelSelected(liveChannel: LiveChannel, lineUpItemType: LineUpItemType) {
            PayTvLog.d(tag, ::onChannelSelected.name, { "${liveChannel.log()} $lineUpItemType" })
            activity?.let { activity ->
                LiveChannelDetailDialog
                    .newInstance(liveChannel.id, lineUpItemType)
                    .show(activity.supportFragmentManager, "LIVE_CHANNEL_DETAIL_DIALOG")
            }
        }
    }

    /**
     * Hook called for each maxSelectableTimeFlow emission; empty by default.
     */
    protected open fun onMaxProgramTimeChanged(maxProgramTime: Long) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        return onCreateViewBinding(
            LoadingLayoutBinding.inflate(inflater, container, false),
        )
    }

    override fun onResume() {
        PayTvLog.d(tag, ::onResume.name)
        super.onResume()

        // The breadcrumb getter rebuilds the event from the activity on every access, so the
        // adapter gets a fresh one on each resume.
        adapter?.breadcrumb = breadcrumb

        // Reports the current visible range on resume, since no scroll-idle callback fires on
        // return.
        channelsView?.let {
            epgViewModel.onVisibleItemsChanged(
                firstPos = it.firstVisiblePosition,
                lastPos = it.lastVisiblePosition,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.d(tag, ::onViewCreated.name)
        super.onViewCreated(view, savedInstanceState)

        setupGrid()

        initViewModelObservers()
    }

    protected open fun handleEpgState(state: UpdateChannelsByTimestamp) {
        PayTvLog.d(tag, ::handleEpgState.name, {
            "isFromFilter=${state.isFromFilter} firstVisibleItem=${state.firstVisibleItem}" +
            " ${state.selectedTimestamp.formatTimestamp()}"
        })
        // Only filter-triggered states jump vertically to a channel; the selected time is
        // highlighted in every case.
        if (state.isFromFilter) {
            channelsView?.scrollToPosition(state.firstVisibleItem)
        }
        scrollToTimestamp(state.selectedTimestamp)
    }

    protected open fun handleUiEvent(epgUiEvent: EpgEvent) {
        PayTvLog.d(tag, ::handleUiEvent.name, { epgUiEvent.toString() })
        when (epgUiEvent) {
            is EpgEvent.ShowNoSelectedTimeAvailable -> {
                // Re-highlights the time that is still selected before telling the user the
                // requested hour is unavailable.
                scrollToTimestamp(epgViewModel.selectedTimestamp)
                activity?.let {
                    AlertHelper.showResourceDialog(
                        activity = it,
                        titleRes = R.string.time,
                        messageRes = R.string.no_hour_available,
                    )
                }
            }

            is EpgEvent.ScrollToPosition -> channelsView?.scrollToPosition(epgUiEvent.position)

            EpgEvent.UpdateTimeTick -> {
                gridHelper.onResume()
                channelsView?.refreshProgressRange()
            }

            EpgEvent.UpdateSend2TVInfo -> channelsView?.refreshProgramRange()

            is EpgEvent.ShowSnackBar -> getLifecycleScope()?.launch {
                showSnackBarAndHideFootBarFilter(epgUiEvent.message, epgUiEvent.isError)
            }

            // The grid form resets its timeline itself.
            EpgEvent.ResetEpgGrid -> Unit
        }
    }

    /**
     * Wired as the adapter's channel management callback; it passes false to showManageChannels.
     */
    private fun resetFavoriteFilter() {
        PayTvLog.d(tag, ::resetFavoriteFilter.name)
        HomeEpgNavigator.showManageChannels(false)
    }

    private fun setupGrid() {
        PayTvLog.d(tag, ::setupGrid.name)

        // With no binding, the filter is not attached, but the RecyclerView setup below still
        // runs.
        binding?.content?.also { layout ->
            gridHelper.attachFilter(
                wrapperEpgFilter = layout,
                isTablet = DeviceUtils.isTablet(),
                epgType = epgType,
                getEpgGridState = { epgViewModel.gridState },
                getSelectedTimestamp = { epgViewModel.selectedTimestamp },
                onSelectedTimestamp = { epgViewModel.setSelectedTime(it.toLong(), true) },
                onSwapEPGType = { epgViewModel.toggleEpgType() },
                onUpdateEpgGridState = { applyGridState(it) },
                maxProgramTime = { epgViewModel.maxSelectableTimeFlow.value },
            )
        }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        PayTvLog.d(tag, ::setupRecyclerView.name)
        channelsView?.apply {
            // Removing the item animator means adapter updates are applied without item
            // animations.
            itemAnimator = null
            layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            setHasFixedSize(true)

            val adapter = EpgChannelAdapter(
                epgType = epgType,
                breadcrumb = breadcrumb,
                getSelectedTimestamp = { epgViewModel.selectedTimestamp },
                getEpgGridState = { epgViewModel.gridState },
                onChannelListener = scrollListener,
                onChannelManagementListener = { resetFavoriteFilter() },
                liveScheduleListener = gridListener,
                liveChannelListener = lineUpListener,
            )
            // Inside apply, this.adapter is the RecyclerView's adapter; the fragment's own field
            // is assigned separately below.
            this.adapter = adapter

            // The touch listener shares this decoration instance, so it works with the same
            // headers that are drawn.
            val headerDecoration = StickyHeaderDecoration(adapter)
            addItemDecoration(headerDecoration)
            addOnItemTouchListener(StickyHeaderTouchListener(headerDecoration))

            this@EPGBaseFragment.adapter = adapter

            val spacingInPixels = resources.getDimensionPixelSize(R.dimen.item_margin_default)
            addItemDecoration(SpacingItemDecoration(spacingInPixels))

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // This RecyclerView listener reports the visible range when the list itself
                    // stops, independently of the adapter's scrollListener.
                    if (newState.isIdle()) {
                        epgViewModel.onVisibleItemsChanged(
                            firstPos = firstVisiblePosition,
                            lastPos = lastVisiblePosition,
                        )
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Marks the filter as shown only for downward steps of more than 10 pixels
                    // while an item is visible and the filter event is not ChangeToFabButton; for
                    // example dy 5 is ignored and dy 12 triggers it.
                    if (lastVisiblePosition != RecyclerView.NO_POSITION
                        && dy > 10
                        && epgViewModel.uiEventsLive.value != FilterGenreEvent.ChangeToFabButton
                    ) {
                        epgViewModel.markFilterShown()
                    }
                }
            })
        }
    }

    private fun handleScrollState(newState: Int) {
        // Apply the items that arrived while the grid was scrolling.
        if (newState.isIdle() && needsScrollRefresh) {
            // Posting defers the update until the view's current work is done, and it reads the
            // latest screen state rather than the list that set the flag, so intermediate lists
            // are skipped.
            channelsView?.post {
                val adapter = channelsView?.adapter as? EpgChannelAdapter
                // If the adapter is missing or of another type, the flag stays set and the update
                // is retried at the next idle state.
                if (adapter != null) {
                    PayTvLog.d(tag, ::handleScrollState.name)
                    val epgData = epgViewModel.screenState.value.itemEpgList
                    adapter.updateEpgItems(epgData)
                    needsScrollRefresh = false
                }
            }
        }
    }

    private suspend fun showSnackBarAndHideFootBarFilter(message: Int, isError: Boolean) {
        // The filter footer is hidden while the snackbar is visible and shown again after 6000 ms.
        // If the coroutine is cancelled during the delay, the footer is shown again at once.
        epgViewModel.onShowFilterChanged(false)
        showSnackBarResource(message, isError)
        // The delay and the footer restore run on the main dispatcher whichever dispatcher
        // launched the coroutine.
        withContext(Dispatchers.Main) {
            try {
                delay(6000)
            } finally {
                epgViewModel.onShowFilterChanged(true)
            }
        }
    }

    /**
     * Runs on each gridStateFlow emission; it refreshes the channel range and pauses the filter
     * controller.
     */
    private fun clearGrid() {
        PayTvLog.d(tag, ::clearGrid.name)
        channelsView?.refreshChannelRange()
        gridHelper.onPause()
    }

    /**
     * Highlights the time in the grid without moving vertically, and pauses the filter controller
     * as clearGrid does.
     */
    private fun scrollToTimestamp(selectedTimestamp: Long) {
        val formattedTime = selectedTimestamp.formatTimestamp()
        PayTvLog.d(tag, ::scrollToTimestamp.name, { "$selectedTimestamp $formattedTime" })
        channelsView?.highlightSelectedTime(selectedTimestamp)
        gridHelper.onPause()
    }

    /**
     * Lets subclasses report scroll and time changes through the same callback the adapter uses,
     * so scrollState stays consistent.
     */
    protected val scrollListenerHandle: ScrollProgressCallback get() = scrollListener

    private fun initViewModelObservers() {
        PayTvLog.d(tag, ::initViewModelObservers.name)
        epgViewModel.homeZone.observe(viewLifecycleOwner) { handleHomeZoneStatus(it) }
        viewLifecycleOwner.launchAndCollect(epgViewModel.gridStateFlow, body = { clearGrid() })
        // Each selected-time emission goes through handleEpgState, which subclasses may override.
        viewLifecycleOwner.launchAndCollect(epgViewModel.selectedTime, body = { handleEpgState(it) })
        viewLifecycleOwner.launchAndCollect(
            epgViewModel.maxSelectableTimeFlow,
            body = { onMaxProgramTimeChanged(it) },
        )
        viewLifecycleOwner.launchAndCollect(epgViewModel.events, body = { handleUiEvent(it) })
        // Each screen state applies favorites visibility and the filter switch before the channel
        // list, then toggles the loading view.
        viewLifecycleOwner.launchAndCollect(
            epgViewModel.screenState,
            body = { epgUiState ->
                setFavoritesVisible(epgUiState.isVisibleFavoriteChannel)
                setFavoriteFilterEnabled(epgUiState.isSwipeEnabled)
                applyChannelList(epgUiState.itemEpgList)
                setLoadingVisible(epgUiState.loading)
            },
        )
    }

    private fun handleHomeZoneStatus(state: HomeZoneState) {
        PayTvLog.d(tag, ::handleHomeZoneStatus.name, { state.toString() })
        adapter?.setHomeZoneStatus(state.homeZoneStatus)
    }

    private fun applyChannelList(list: List<ItemEpg>) {
        PayTvLog.d(tag, ::applyChannelList.name, { "size=${list.size}" })
        when {
            // For example, a list arriving while the adapter reports dragging is not shown yet;
            // handleScrollState applies the newest list once the state returns to idle.
            scrollState.isIdle() -> adapter?.updateEpgItems(list)
            else -> needsScrollRefresh = true
        }
        // The first-load jump happens even when the list itself was deferred by an active scroll.
        if (firstLoad) {
            firstLoad = false
            epgViewModel.getFirstVisibleItemPosition()
            channelsView?.scrollToPosition(epgViewModel.getFirstVisibleItemPosition())
        }
    }

    private fun setLoadingVisible(loadingVisible: Boolean) {
        PayTvLog.d(tag, ::setLoadingVisible.name, { "$loadingVisible" })
        binding?.loading?.setVisibleOrGone(loadingVisible)
    }

    private fun setFavoritesVisible(isVisibleFavoriteChannel: Boolean) {
        PayTvLog.d(tag, ::setFavoritesVisible.name, { "$isVisibleFavoriteChannel" })
        adapter?.setFavoriteChannelsManaged(isVisibleFavoriteChannel)
    }

    /**
     * Scroll states are compared only against RecyclerView.SCROLL_STATE_IDLE; dragging and
     * settling both count as not idle.
     */
    private fun Int.isIdle(): Boolean = this == RecyclerView.SCROLL_STATE_IDLE

    /**
     * Receives each screen state's isSwipeEnabled value.
     */
    abstract fun setFavoriteFilterEnabled(enabled: Boolean)

    /**
     * Called by the filter controller through onUpdateEpgGridState.
     */
    abstract fun applyGridState(epgGridState: BroadcastTiming)

    /**
     * Built anew on each access; it fails with an exception if the fragment is detached or hosted
     * by an activity other than EPGActivity.
     */
    private val breadcrumb: Breadcrumb get() = (activity as EPGActivity).buildAnalyticsEvent()
}
