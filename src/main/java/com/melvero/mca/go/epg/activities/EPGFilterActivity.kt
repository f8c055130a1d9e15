/*
 * Shows one genre's TV guide split into day pages, with a filter card that lists genres to switch
 * to. The view model gets the genre and timestamp from the intent. onCreate starts collecting its
 * uiState into handleUiState, which sets the title, rebuilds the genre list, and either creates
 * the day pager adapter the first time or updates the existing one. A tap in the genre list only
 * stores a pending choice: onLeftAction applies it, while onRightAction puts the list selection
 * back on the current genre. Page changes reach the view model as the selected position.
 */
package com.melvero.mca.go.epg.activities

import thematic.GenreFilterAdapter
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import app.inject.ViewPagerActivity
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import app.security.launchAndCollect
import app.util.FilterUtils.setupCheckBoxFilterList
import app.util.FilterUtils.toCategoryItems
import app.viewmodel3.ViewPagerActivityViewModel
import genre.Genre
import genre.item.GenreItem
import util.log.PayTvLog
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.epg.lineup.EpgDayPagerAdapter
import analytics3.ContentAnalytics
import epg.filter.EpgFilterViewModel
import epg.filter.EpgFilterViewModel.EpgFilterUiState

class EPGFilterActivity : ViewPagerActivity<EpgDayPagerAdapter>(), ContentAnalytics {

    /**
     * The GENRE extra is used as a position in Genre.entries, defaulting to FILMS's id, so it must
     * be a valid index or the lookup throws. A missing timestamp becomes 0.
     */
    private val viewModel: EpgFilterViewModel by viewModel {
        parametersOf(
            this,
            Genre.entries[intent.getIntExtra(
                GENRE,
                Genre.FILMS.id
            )], intent.getLongExtra(SELECTED_TIMESTAMP, 0L)
        )
    }

    protected var genreName: String? = null
    private var selectedOrder: Genre? = null

    /**
     * Prefixes logs with this instance's hash so entries from different instances can be told
     * apart.
     */
    private val logTag = "[${hashCode()}]"

    override val isRootActivity = false

    override fun getViewModel(): ViewPagerActivityViewModel = viewModel

    override fun getScreenTitle() = genreName.orEmpty()

    override fun getFilterLayoutRes() = R.layout.epg_filter

    override fun trackContent(contentType: AnalyticsContentType, size: Int, position: Int?, genreName: String) {
        PayTvLog.i("$logTag Track Content [currentPage=${getCurrentPage()}, position=$position")
        // Only the page currently shown is logged. With page 2 shown, a report for position 1, or
        // a null position, is dropped.
        if (position != null && getCurrentPage() == position) {
            viewModel.logContentSelected(contentType, size, position, genreName)
        }
    }

    private fun initObservers() {
        launchAndCollect(viewModel.uiState) { state ->
            handleUiState(state)
        }
    }

    private fun handleUiState(uiState: EpgFilterUiState) {
        PayTvLog.i("handleUiState ${uiState.selectedPosition} : ${uiState.selectedGenre}")
        // The title is the selected genre's name, as the genre list shows it.
        genreName = GenreItem(uiState.selectedGenre).title
        updateToolbarTitle(getScreenTitle())
        setupOrders(uiState.orders, uiState.selectedGenre)
        // Copied to a local so the null check smart-casts; the getter re-reads the pager adapter
        // each time.
        val currentFilterAdapter = filterAdapter
        if (currentFilterAdapter != null) {
            // Has adapter and can be updated
            currentFilterAdapter.updateGenre(uiState.selectedPosition, uiState.selectedGenre)
        } else {
            // Still without adapter
            createFilterAdapter(uiState)
        }
        // Tabs are refreshed after every state, whether the adapter was created or updated.
        notifyTabsChanged()
    }

    private fun createFilterAdapter(genreEpgDays: EpgFilterUiState): EpgDayPagerAdapter {
        PayTvLog.i("$logTag create")
        val filterPagerAdapter = EpgDayPagerAdapter(supportFragmentManager, genreEpgDays.selectedGenre)

        // A single page is passed as the empty case. The tab strip shows only from two pages up,
        // so one page gives an empty pager and no tabs.
        val isAdapterEmpty = filterPagerAdapter.count == 1

        setPagerAdapter(filterPagerAdapter, isAdapterEmpty)

        val isTabVisible = filterPagerAdapter.count > 1
        setTabStripVisible(isTabVisible)
        setCurrentPage(genreEpgDays.selectedPosition)
        return filterPagerAdapter
    }

    /**
     * Null before the first adapter is set; any other adapter type makes the cast throw.
     */
    private val filterAdapter: EpgDayPagerAdapter?
        get() = getPagerAdapter() as EpgDayPagerAdapter?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initObservers()
    }

    override fun onLeftAction() {
        val order = selectedOrder
        // Cleared before use, so one pending choice is applied at most once; with nothing pending
        // the action does nothing.
        if (order != null) {
            selectedOrder = null
            viewModel.logGenreSelected(order, getCurrentPage())
            viewModel.selectGenre(order)
        }
    }

    override fun onRightAction() {
        // The safe cast skips a null or foreign adapter. Otherwise the selection is reset to the
        // genre in the current state.
        recyclerView?.adapter.let {
            (it as? GenreFilterAdapter)?.updateSelection(
                viewModel.uiState.value.selectedGenre.id.toLong(),
                true
            )
        }
    }

    override fun onOfferSelectionChanged(userOfferSelected: Boolean) {
        setChannelEnabled(userOfferSelected, "")
    }

    override fun onPageSelected(position: Int) {
        viewModel.selectPosition(position)
    }

    private fun setupOrders(orders: List<Genre>, order: Genre) {
        PayTvLog.i("$logTag setupOrders $order, orders $orders")
        // Looked up in the filter card on every state. With no card or no list view this is null
        // and no list is set up.
        recyclerView = filterCard?.findViewById<RecyclerView>(R.id.recycler_view)?.also {
            it.isNestedScrollingEnabled = false
        }

        val filterList = orders.toCategoryItems()
        // A tap turns the id back into a Genre and keeps the filter expanded; the callback's
        // second value is ignored.
        val genreFilterAdapter = GenreFilterAdapter(filterList, order.id.toLong()) { selectedId, _ ->
            selectedOrder = Genre.fromId(selectedId.toInt())
            filterExpanded = true
        }
        recyclerView?.let {
            it.setupCheckBoxFilterList(genreFilterAdapter)
        }
    }

    companion object {
        /**
         * Intent extra keys read when the view model is built.
         */
        const val GENRE = "genreValue"
        const val SELECTED_TIMESTAMP = "selected_timestamp"
    }
}
