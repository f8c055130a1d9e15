/*
 * Hosts a pager of thematic pages for one channel, with a filter card that lists sort orders and
 * sub-channels. ThematicActivityViewModel holds the state: observeUiState collects uiStateFlow,
 * and applyUiState rebinds both filter lists and then creates or updates the pager adapter.
 * Ticking a filter only stores a pending value in sortOrder or selectedSubChannelId. onLeftAction
 * sends those values to the view model, and the view model emits the next state. Title, channel,
 * sub-channel and analytics calls are passed through to the view model.
 */
package com.melvero.mca.go.thematic.activities

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import analytics.browse.PerfTracer
import app.inject.ViewPagerActivity
import app.thematic.ChannelProvider
import app.thematic.ToolbarProvider
import app.thematic.host.ThematicHost
import app.config2.GvpConfigFacade
import app.thematic.viewmodel.ThematicActivityViewModel
import app.thematic.viewmodel.ThematicActivityViewModel.ThematicUiState
import app.util.getMaxWidthPx
import app.util.FilterUtils.setupCheckBoxFilterList
import app.util.FilterUtils.toChannelItems
import app.viewmodel3.ViewPagerActivityViewModel
import analytics3.ContentAnalytics
import com.melvero.mca.go.R
import com.melvero.mca.go.thematic.models.ThematicExtras
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import app.ui.grid.GridListFragment2.LoadListener
import order.OrderItem
import thematic.GenreFilterAdapter
import thematic.ThematicPagerAdapter
import ui.display.DisplayState
import app.security.launchAndCollect
import util.log.PayTvLog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class ThematicActivity : ViewPagerActivity<ThematicPagerAdapter>(), LoadListener, ChannelProvider,
    ToolbarProvider, ContentAnalytics, ThematicHost {

    /**
     * Each instance gets its own hashCode in the tag, so log lines from two instances can be told
     * apart.
     */
    private val tag = "[${hashCode()}]"

    private var title: String? = null
    private val viewModel: ThematicActivityViewModel by viewModel<ThematicActivityViewModel>(
        parameters = { createViewModelParams(this) }
    )

    override fun getViewModel(): ViewPagerActivityViewModel = viewModel

    companion object {

        /**
         * Only records a pending sort and marks the filter expanded; fromFilter is ignored, and
         * nothing reaches the view model until onLeftAction.
         */
        private fun onSortChanged( activity: ThematicActivity, selectedOrder: Long, fromFilter: Boolean ) {
            activity.sortOrder = selectedOrder
            activity.filterExpanded = true
        }

        /**
         * When shouldUpdate is false it stores -1L, the value the field starts with, instead of
         * the chosen id.
         */
        private fun onSubChannelChanged( activity: ThematicActivity, selectedChannelId: Long, shouldUpdate: Boolean ) {
            activity.selectedSubChannelId = if (shouldUpdate) selectedChannelId else -1L
            activity.filterExpanded = true
        }

        /**
         * Passes the activity, start and end to the view model in that order; if there are no
         * extras or no ThematicExtras under "extraTA", both start and end are -1.
         */
        private fun createViewModelParams(activity: ThematicActivity): ParametersHolder {
            val extra = activity.intent.extras?.getParcelable<ThematicExtras>("extraTA")
            return parametersOf(
                activity,
                extra?.startValue ?: -1,
                extra?.endValue ?: -1
            )
        }

        private fun handleUiState(
            activity: ThematicActivity,
            state: ThematicUiState
        ) = activity.applyUiState(state)
    }

    /**
     * Takes the selected position from the flow's current value and refreshes that page at once,
     * without waiting for a new emission.
     */
    override fun onInitContent() {
        super.onInitContent()
        loadData()
        viewModel.uiStateFlow.value.let { uiState ->
            getContentAdapter()?.refreshPage(uiState.selectedPosition)
        }
    }

    override fun onLoadComplete() {
        notifyTabsChanged()
    }

    /**
     * Sets the checked item in the order list back to the sort the view model holds; this works
     * only while recyclerView's adapter is a GenreFilterAdapter, as bindOrdersAndChannels sets it.
     */
    override fun onRightAction() {
        (recyclerView?.adapter as? GenreFilterAdapter)
            ?.updateSelection( viewModel.uiStateFlow.value.sort, true )
    }

    /**
     * The call uses a plain let, not ?.let, so a click is tracked even with no adapter or page,
     * with UNKNOWN as the content type.
     */
    override fun onLeftAction() {
        PayTvLog.d(tag, "onLeftAction")
        viewModel.setSortAndFilter(sortOrder, selectedSubChannelId)
        getContentAdapter()
            ?.getItem(getCurrentPage())
            ?.contentType
            .let { viewModel.trackContentClick(it ?: AnalyticsContentType.UNKNOWN) }
    }

    override fun onOfferSelectionChanged(userOfferSelected: Boolean) {
        PayTvLog.d(tag, "onOfferSelectionChanged: $userOfferSelected")
        // With no selected channel, it returns before the view model or the channel's enabled
        // state is touched.
        val channel = getSelectedChannel() ?: return
        viewModel.setUserOfferSelected(userOfferSelected)
        setChannelEnabled(userOfferSelected, channel.id.toString())
    }

    override fun onPageSelected(position: Int) {
        viewModel.setSelectedPosition(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace starts before super.onCreate. The state is observed before loadData is called.
        PerfTracer.startTrace(this, "_load")
        super.onCreate(savedInstanceState)
        observeUiState()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackChannelView()
    }

    override fun getChannel(): QuadezoChannel? {
        return getSelectedChannel()
    }

    fun getSelectedChannel(): QuadezoChannel? {
        return viewModel.getChannel()
    }

    override fun getScreenTitle(): String {
        return title.orEmpty()
    }

    override val isRootActivity: Boolean get() {
        return isSameChannel(getSelectedChannel())
    }

    override fun getFilterLayoutRes(): Int {
        return R.layout.filter_list_layout_chbx_for_thematics
    }

    /**
     * The tab strip shows only when the adapter has more than one page; for example, a count of 1
     * hides it. The pager always starts on page 0.
     */
    private fun createContentAdapter(uiState: ThematicUiState): ThematicPagerAdapter {
        PayTvLog.d ( tag, "createContentAdapter" )
        return ThematicPagerAdapter(
                supportFragmentManager,
                this@ThematicActivity,
                uiState.channelType,
                uiState. isLiveEnabled,
                uiState.isL7DEnabled
        ).also {
            setPagerAdapter(it, false)
            setTabStripVisible(it.count > 1)
            setCurrentPage(0)
        }
    }

    private fun getContentAdapter(): ThematicPagerAdapter? {
        // The nullable cast gives null when no adapter is set, and throws ClassCastException if
        // the adapter is of another type.
        return getPagerAdapter() as ThematicPagerAdapter?
    }

    private fun hideSubChannelRow() {
        filterCard?.findViewById<View>(R.id.checkBoxFilterSubChannelContainer)?.visibility = View.GONE
    }

    override fun trackContent(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String
    ) {
        PayTvLog.d(tag, "trackContent: $contentType, $size, $position, $genreName")
        viewModel.trackContentImpression(
            contentType,
            size,
            position,
            genreName
        )
    }

    override fun getToolbarTitle(): String? {
        return viewModel.getToolbarTitle()
    }

    override fun onUiStateChanged(state: DisplayState) {
        super.onUiStateChanged(state)
        // Each time the display state changes, the filter card's width is reset to getMaxWidthPx.
        filterCard?.layoutParams?.width = getMaxWidthPx()
    }

    /**
     * The name of the sort the view model holds, which the pages request their contents by.
     */
    override val selectedOffer: String?
        get() = GvpConfigFacade.getOrderByName(viewModel.uiStateFlow.value.sort.toInt())

    override fun getSubChannelId(): Long {
        return viewModel.getEffectiveSubChannelId()
    }

    /**
     * Both filter lists are rebound on every state. The pager adapter is built only once, from the
     * first state that has a channel; each later state just updates its page.
     */
    private fun applyUiState(uiState: ThematicUiState) {
        val channelItem = uiState.channel
        PayTvLog.d(tag, "applyUiState: $channelItem")
        val isreload = uiState.isLiveEnabled

        // Until the state carries a channel, nothing is bound and no adapter is created.
        if (channelItem == null) return

        if (!isMainScreen()) {
            title = channelItem.title
            updateToolbarTitle(uiState.viewPagerToolbarTitle)
        }
        bindOrdersAndChannels(uiState.orders, uiState.sort, uiState.subChannels, uiState.filterId)

        (getContentAdapter() ?: createContentAdapter(uiState))
            .updatePage(
                position = uiState.selectedPosition,
                channelId = uiState.filterId,
                fromFilter = uiState.fromFilter,
                userOfferSelected = uiState.userOfferSelected
            )
    }

    /**
     * Passes Lifecycle.State.CREATED to launchAndCollect, and each emitted state goes to
     * applyUiState.
     */
    private fun observeUiState() {
        launchAndCollect(
            viewModel.uiStateFlow,
            Lifecycle.State.CREATED
        ) { uiState -> handleUiState(this, uiState) }
    }

    /**
     * Pending sort id picked in the filter list; it stays -1 until a pick, and onLeftAction sends
     * it to the view model.
     */
    private var sortOrder = -1L

    private var selectedSubChannelId = -1L

    /**
     * The order list is bound first. If there are no sub-channels, the sub-channel row is hidden
     * and the method returns before that list is bound.
     */
    private fun bindOrdersAndChannels(
        orders: List<OrderDefinition>,
        sort: Long,
        subChannels: List<QuadezoChannel>,
        filterId: Long
    ) {
        // Orders
        val orderView = filterCard
            ?.findViewById<RecyclerView>(R.id.checkBoxFilterRCVContent)
            ?.also { it.isNestedScrollingEnabled = false }
        // Kept in the recyclerView field so that onRightAction can reach this list's adapter
        // later.
        recyclerView = orderView

        // Each order's first component indexes the tab titles. With three titles, orderId 5 gets
        // "" as its label.
        val orderItems = orders.map { (orderId) ->
            val title = getTabTitles().getOrElse(orderId) { "" }.run { OrderItem(this, orderId) }
            title
        }

        PayTvLog.d(tag, "bindOrdersAndChannels: $orders, $sort, ${orderView?.id}")
        GenreFilterAdapter(
            elements = orderItems,
            currentOrderId = sort,
            onSelectedChanged = { id, fromFilter -> onSortChanged(this, id, fromFilter) }
        )
            .also { adapter ->
                recyclerView?.let { filterListView ->
                    filterListView.setupCheckBoxFilterList(adapter)
                }
            }

        // Sub Channels
        if (subChannels.isEmpty()) return hideSubChannelRow()

        // This list is checked on filterId, and its picks go to onSubChannelChanged.
        val subChannelView = filterCard
            ?.findViewById<RecyclerView>(R.id.checkBoxFilterSubChannelContent)
            ?.also { it.isNestedScrollingEnabled = false }

        val channelItems = subChannels.toChannelItems()

        GenreFilterAdapter(
            elements = channelItems,
            currentOrderId = filterId,
            onSelectedChanged = { id, fromFilter -> onSubChannelChanged(this, id, fromFilter) }
        )
            .also { adapter ->
                subChannelView?.let { filterListView ->
                    filterListView.setupCheckBoxFilterList(adapter)
                }
            }
    }

    /**
     * Only records the channel-selected event; onCreate and onInitContent both call it.
     */
    private fun loadData() {
        viewModel.trackChannelSelected()
    }
}
