/*
 * Shows search results in a view pager whose pages and sort options follow a SearchViewModel state
 * flow. The view model is built from the query and field in the launching intent, and later search
 * intents pass their values in through onNewIntent. Each state from uiStateFlow goes through
 * renderUiState: states with an empty query are skipped, and the rest update the title and sort
 * list, create the pager adapter on the first pass and post the search to it. A sort picked in the
 * filter list is only kept in sortKey until onLeftAction hands it to the view model, while
 * onRightAction puts the list back to the view model's current sort.
 */
package com.melvero.mca.go.search.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import analytics3.ContentAnalytics
import analytics.browse.PerfTracer
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import app.ui.grid.GridListFragment2
import app.inject.ViewPagerActivity
import app.viewmodel3.ViewPagerActivityViewModel
import util.log.PayTvLog
import app.search.SearchMode
import order.OrderItem
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.search.SearchPagerAdapter
import app.security.launchAndCollect
import thematic.GenreFilterAdapter
import app.util.FilterUtils.setupCheckBoxFilterList
import search.viewmodel.SearchViewModel
import search.viewmodel.SearchViewModel.SearchUiState

class SearchActivity : ViewPagerActivity<SearchPagerAdapter>(), GridListFragment2.LoadListener, ContentAnalytics {

    /**
     * The instance hash in every log line tells apart the output of several activity instances.
     */
    private val logTag = "[${hashCode()}]"

    /**
     * Holds -1 until the user taps an entry in the sort list.
     */
    private var sortKey: Long = -1

    /**
     * Created lazily with the intent seen on first access, so later intents reach it only through
     * updateSearchByQuery.
     */
    private val viewModel: SearchViewModel by viewModel {
        parametersOf(
            this,
            getSearchQuery(intent),
            getSearchField(intent)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Started before super.onCreate so the trace also covers the base activity's setup.
        PerfTracer.startTrace(this, "_load")
        super.onCreate(savedInstanceState)
        observeUiState()
    }

    /**
     * The base onNewIntent is not called, and the annotation keeps lint from flagging that.
     */
    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        // Stored so that later reads of intent, such as the lazy view model's, see the new search.
        setIntent(intent)

        val query = getSearchQuery(intent)
        val searchField = getSearchField(intent)

        PayTvLog.v("$logTag onNewIntent: query=$query, searchedBy=$searchField")

        // A search intent with no query extra gives null here, which is passed on as an empty
        // string.
        viewModel.updateSearchByQuery(query.orEmpty(), searchField)
        clearBackStack()
    }

    override fun getViewModel(): ViewPagerActivityViewModel = viewModel

    /**
     * Called by a GridListFragment2 when its load finishes, so the tab labels are rebuilt.
     */
    override fun onLoadComplete() {
        notifyTabsChanged()
    }

    override fun getScreenTitle(): String = viewModel.getToolbarTitle()

    override val isRootActivity get() = false

    override fun getFilterLayoutRes() = R.layout.filter_locales_container

    private fun createAdapter(uiState: SearchUiState): SearchPagerAdapter {
        PayTvLog.v("$logTag createAdapter: isLiveEnabled=${uiState.isLiveEnabled}, isL7DEnabled=${uiState.isL7DEnabled}")

        val adapter = SearchPagerAdapter(
            supportFragmentManager,
            this,
            uiState.isLiveEnabled,
            uiState.isL7DEnabled
        )

        // A pager with a single page hides the tab strip, for example one where the adapter
        // reports count 1.
        setPagerAdapter(adapter, adapter.count == 1)
        setTabStripVisible(adapter.count > 1)
        setCurrentPage(0)

        return adapter
    }

    override fun onOfferSelectionChanged(isChecked: Boolean) {
        viewModel.updateUserOfferSelected(isChecked, SearchMode.EXACT)
        setChannelEnabled(isChecked, "")
    }

    /**
     * Falls back to "KeyWords" for a null intent, a non-search action or a search intent without
     * the extra.
     */
    private fun getSearchField(intent: Intent?): String {
        val field = if (intent != null && Intent.ACTION_SEARCH == intent.action) {
            intent.getStringExtra("searchField") ?: "KeyWords"
        } else {
            "KeyWords"
        }

        return field
    }

    /**
     * Unlike the field, this gives "" when the intent is not a search, but null when a search
     * intent lacks the extra.
     */
    private fun getSearchQuery(intent: Intent?): String? {
        val query = if (intent != null && Intent.ACTION_SEARCH == intent.action) {
            intent.getStringExtra("query")
        } else {
            ""
        }

        return query
    }

    private fun getAdapter(): SearchPagerAdapter? {

        val adapter = getPagerAdapter() as SearchPagerAdapter?

        return adapter
    }

    private fun observeUiState() {
        launchAndCollect(viewModel.uiStateFlow) { uiState ->
            renderUiState(uiState)
        }
    }

    override fun onPageSelected(position: Int) {

        // The tracked content type is read from the page that getCurrentPage reports, before the
        // new position is stored.
        val adapter = getPagerAdapter() as SearchPagerAdapter?
        val contentType = adapter?.getItem(getCurrentPage())?.contentTypeForTracking

        viewModel.trackContentClick(contentType)
        viewModel.setSelectedPosition(position)

    }


    private fun renderUiState(uiState: SearchUiState) {

        PayTvLog.v("$logTag renderUiState: $uiState")

        // Nothing on screen is set up until a state carries a non-empty query.
        if (uiState.query.isEmpty()) {
            return
        }

        updateToolbarTitle(uiState.viewPagerToolbarTitle)
        updateOrders(uiState.orders, uiState.sort)

        // The adapter is built from the first rendered state only, so later changes to the live or
        // L7D flags do not change the pages.
        val adapter = getAdapter()
            ?: createAdapter(uiState)
        // The pager holds its pages only once it has laid out (a state may come before that, as early as onStart): a
        // page asked for earlier is a new fragment that the pager never shows, so the search waits for the layout.
        findViewById<View>(R.id.view_pager).post { adapter.updateSearch(
            uiState.selectedPosition,
            uiState.query,
            uiState.sort,
            uiState.searchField,
            uiState.userOfferSelected,
            uiState.searchStatus
        ) }
    }


    /**
     * Rebuilds the sort list on every rendered state. Each order id is used as an index into the
     * tab titles, so with three titles, id 2 takes the third title and id 5 gets "".
     */
    private fun updateOrders(orders: List<OrderDefinition>, sort: Long) {
        val ordersTitles = orders.map { orderItem ->
            val (id) = orderItem
            val title = if (id in getTabTitles().indices) getTabTitles()[id] else ""
            OrderItem(title, id)
        }

        val filterList = filterCard?.findViewById<RecyclerView>(R.id.filter_locals_list)
        filterList?.isNestedScrollingEnabled = false
        setRecyclerView(filterList)

        // A tap only stores the id and marks the filter expanded, and the sort changes only when
        // onLeftAction runs.
        val adapter = GenreFilterAdapter(ordersTitles, sort) { id, _ ->
            sortKey = id
            filterExpanded = true
        }

        recyclerView?.let { it.setupCheckBoxFilterList(adapter) }
    }

    override fun refreshScreen() {
        super.refreshScreen()

        // Reloads just the page at the selected position of the latest state.
        val uiState = viewModel.uiStateFlow.value
        getAdapter()?.refreshFragment(uiState.selectedPosition)
    }

    override fun onRightAction() {
        // Puts the checked entry back to the view model's sort and drops any pick still held in
        // sortKey.
        val adapter = recyclerView?.adapter as? GenreFilterAdapter
        adapter?.updateSelection(viewModel.uiStateFlow.value.sort, true)
    }

    override fun onLeftAction() {
        // Applies the last tapped sort id, or -1 if none was tapped since the activity was
        // created.
        viewModel.updateSort(sortKey, SearchMode.EXACT)
    }

    override fun trackContent(
        contentType: AnalyticsContentType,
        contentCount: Int,
        pageId: Int?,
        discriminator: String) {

        PayTvLog.v("$logTag trackContent: contentType=$contentType, contentCount=$contentCount, pageId=$pageId, discriminator=$discriminator")

        viewModel.trackContentView(contentType, contentCount, pageId, discriminator)
    }

    fun isFilterExpanded(): Boolean = filterExpanded

    /**
     * Reports the fromFilter flag of the current state.
     */
    fun isSortChanged(): Boolean = viewModel.uiStateFlow.value.fromFilter

    companion object
}
