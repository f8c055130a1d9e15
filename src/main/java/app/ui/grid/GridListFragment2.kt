/*
 * Runs a paged grid of items and decides which of its views is visible: the main grid, a
 * related-content grid, a loading spinner, an error or no-results message, or the footer.
 * createContentView must run first, because it inflates the layout and sets the lateinit grids
 * that most other methods use. A scroll listener on the main grid calls loadNextPage when the last
 * item comes into view, and the subclass's fetchPage reports back through onPageLoaded or
 * onLoadError. The isLoading, loadedCount and hasMore fields are shared by that listener and those
 * callbacks, so only one page request is in flight at a time. Completion, error, empty and content
 * states notify an optional LoadListener.
 */
package app.ui.grid

import analytics.browse.PerfTracer
import analytics3.ContentAnalytics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog6.CoverListAdapter
import app.channel3.isVisible
import app.channel3.makeGone
import app.channel3.makeVisible
import app.error.GVPClientException
import app.resources.getStringWithParams
import com.melvero.mca.go.common.widgets.recyclerViews.GridRecyclerView
import com.melvero.mca.gvpclient.model.interfaces.Item
import ui.display.DisplayState
import ui.display.isPhone
import com.melvero.mca.go.R

abstract class GridListFragment2<T : Item> : BaseFragment() {
    companion object {
        const val SPAN_COUNT = 8
    }

    private lateinit var fragmentView: View
    private lateinit var recyclerView: GridRecyclerView
    private lateinit var relatedRecyclerView: GridRecyclerView

    private var adapter: CoverListAdapter<T>? = null
    private var errorView: View? = null
    private var loadingView: View? = null
    private var footerView: View? = null
    protected var tracker: ContentAnalytics? = null
    protected var initialized = false

    /**
     * Stays true until onPageLoaded sees a non-zero loadedCount. showContentsWithHeader uses it to
     * decide whether to clear the adapter and scroll back to the top.
     */
    private var isFirstPage = true
    private var errorMessageRes = 0
    private var retryMessageRes = 0

    interface LoadListener {
        fun onLoadComplete()
    }

    private var loadListener: LoadListener? = null

    protected abstract fun fetchPage()
    abstract fun onRetry()
    protected abstract fun getHeaderTitle(showResultsNumber: Boolean): String?
    protected abstract fun onContentLoaded(total: Int, items: List<*>?, hasMore: Boolean, showSubscriptionInfo: Boolean)
    protected abstract fun onScrollSettled(firstVisibleItem: Int, visibleItemCount: Int)

    protected open fun onEmptyStateShown() {}
    protected open fun hasRelatedContent() = false
    protected open fun shouldShowSubscriptionInfo(count: Int): Boolean = false

    /**
     * loadedCount is the offset where the next page starts. A resultCount of -1 means the count is
     * unknown.
     */
    private var loadedCount = 0
    private var hasMore = false
    private var resultCount = -1

    /**
     * The scroll listener sets this flag and the load callbacks clear it. While it is set,
     * loadNextPage does nothing.
     */
    private var isLoading = false
    private var emptyStateEnabled = false

    /**
     * For example, a resultCount of 42 gives " (42)", and a resultCount of -1 gives an empty
     * string.
     */
    protected fun getResultCountSuffix(): String =
        if (resultCount != -1) " ($resultCount)" else ""
    protected fun loadNextPage() {
        if (hasMore && !isLoading) {
            fetchPage()
        }
    }

    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        // Tablets get every state change, but phones only get portrait states, so on a phone in
        // landscape both grids keep the state they had before.
        if (!state.isPhone() || state.isPortrait) {
            recyclerView.setDisplayState(state)
            relatedRecyclerView.setDisplayState(state)
        }
    }

    fun setLoadListener(listener: LoadListener?) {
        loadListener = listener
    }

    /**
     * The two message resource ids are kept for showError. The view is inflated with attachToRoot
     * false, and the adapter passed in also becomes the one returned by getAdapter.
     */
    protected fun createContentView(inflater: LayoutInflater, container: ViewGroup?, adapter: CoverListAdapter<T>?, errorMessageResId: Int, retryMessageResId: Int): View {
        errorMessageRes = errorMessageResId
        retryMessageRes = retryMessageResId
        fragmentView = inflater.inflate(R.layout.fragment_grid_list, container, false)
        this.adapter = adapter
        recyclerView = fragmentView.findViewById(R.id.recycler)
        recyclerView.setAdapter(adapter)
        // Clearing first stops repeated calls from stacking more than one pagination listener on
        // the same grid.
        recyclerView.clearOnScrollListeners()

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the item count at the time of the last page request. Loading counts as
            // finished once the grid holds more items than this.
            private var lastRequestedCount = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val gridLayoutManager = recyclerView.getLayoutManager() as GridLayoutManager
                        val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()
                        val visibleItemCount = gridLayoutManager.childCount
                        onScrollSettled(firstVisibleItem, visibleItemCount)
                    }

                    // Stopping the grid as soon as it starts settling cancels the fling momentum,
                    // so scrolling ends when the touch ends.
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        this@GridListFragment2.recyclerView.stopScroll()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
                val visibleItemCount = gridLayoutManager.childCount
                val totalItemCount = gridLayoutManager.itemCount
                val firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition()

                // For example, a request made at 20 items stores 20 here. When the adapter reaches
                // 120 items, the flag clears.
                if (isLoading && totalItemCount > lastRequestedCount) {
                    isLoading = false
                }

                // For example, first visible item 12 plus 8 visible items reaches a total of 20,
                // so a page is requested. isLoading is set even when loadNextPage skips the fetch
                // because hasMore is false.
                if (visibleItemCount + firstVisibleItem >= totalItemCount && !isLoading) {
                    loadNextPage()
                    lastRequestedCount = totalItemCount
                    isLoading = true
                }
            }
        })

        relatedRecyclerView = fragmentView.findViewById(R.id.related_content_recycler)
        // The related grid stays hidden until setupRelatedRecycler shows it.
        relatedRecyclerView.makeGone()

        errorView = fragmentView.findViewById(R.id.error_msg)
        loadingView = fragmentView.findViewById(R.id.loading_progress)
        footerView = fragmentView.findViewById(R.id.footer)

        hideAllContent()
        return fragmentView
    }

    protected fun getAdapter(): CoverListAdapter<T>? = adapter
    /**
     * Reads the Long argument "orderById" and converts it to an Int. The result is -1 when there
     * are no arguments or the key is absent.
     */
    protected open fun getOrderId(): Int = if (arguments != null) {
        requireArguments().getLong("orderById", -1).toInt()
    } else -1
    /**
     * Returns -1 when the grid is hidden or its layout manager is not a GridLayoutManager.
     * getLastVisiblePosition below follows the same rule.
     */
    protected fun getFirstVisiblePosition(): Int {
        if (recyclerView.isVisible()) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                return layoutManager.findFirstVisibleItemPosition()
            }
        }
        return -1
    }

    protected fun getLastVisiblePosition(): Int {
        if (recyclerView.isVisible()) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is GridLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            }
        }
        return -1
    }

    protected fun getLoadedCount(): Int = loadedCount
    protected fun isFirstLoad(): Boolean = isFirstPage
    protected open fun isEmptyStateEnabled(): Boolean = emptyStateEnabled
    protected open fun setEmptyStateEnabled(enabled: Boolean) {
        emptyStateEnabled = enabled
    }

    /**
     * If the empty state is enabled and there is related content, the subclass hook runs. If it is
     * enabled with no related content, the spinner is shown. If it is disabled, the no-results
     * message is shown.
     */
    protected open fun showAppropriateState() {
        if (isEmptyStateEnabled()) {
            if (hasRelatedContent()) {
                onEmptyStateShown()
            } else {
                showLoading()
            }
        } else {
            showNoResults()
        }
    }

    /**
     * Does nothing once the view is detached. Otherwise it clears the request flag so scrolling
     * can request again, then shows the error with its retry action.
     */
    protected fun onLoadError(exception: GVPClientException?) {
        if (!isViewAttached()) return

        isLoading = false
        showError()
        notifyLoadComplete()
        PerfTracer.stopTrace(activity, "_load")
    }

    protected open fun onPageLoaded(items: List<*>?, offset: Int, total: Int, limit: Int) {
        if (!isViewAttached()) return

        isLoading = false
        // This is computed from loadedCount before loadedCount is updated, so the first page after
        // resetPaging counts as a first page.
        isFirstPage = (loadedCount == 0)

        if (!items.isNullOrEmpty()) {
            // Paging always advances by a fixed page size of 100
            loadedCount = offset + 100
            // For example, offset 200 gives a loadedCount of 300. With a total of 250, hasMore
            // becomes false and the scroll listener stops fetching.
            hasMore = loadedCount < total

            // Subscription info is only requested on the last page, when no more pages remain.
            onContentLoaded(total, items, hasMore, shouldShowSubscriptionInfo(total) && !hasMore)
        } else if (isFirstPage) {
            showAppropriateState()
        }
        notifyLoadComplete()
        PerfTracer.stopTrace(activity, "_load")
    }

    /**
     * Resets the count and leaves only the footer visible. The isInitialized checks let this run
     * before createContentView has set the grids.
     */
    protected fun hideAllContent() {
        resultCount = -1
        footerView.makeVisible()
        errorView.makeGone()
        loadingView.makeGone()
        if (::recyclerView.isInitialized) {
            recyclerView.makeGone()
        }
        if (::relatedRecyclerView.isInitialized) {
            relatedRecyclerView.makeGone()
        }
        notifyLoadComplete()
    }

    protected fun showLoading() {
        loadingView?.makeVisible()
        errorView?.makeGone()
        footerView?.makeGone()
        recyclerView.makeGone()
        relatedRecyclerView.makeGone()
    }

    /**
     * Returns the result of clearItems, or null when there is no adapter.
     */
    protected open fun refreshAdapter() = adapter?.clearItems()

    /**
     * After this, the next onPageLoaded treats its page as the first one. hasMore is left
     * unchanged.
     */
    protected fun resetPaging() {
        loadedCount = 0
        resultCount = -1
        refreshAdapter()
    }

    /**
     * Puts a loading item and a search-feed message in the related adapter, then shows that grid
     * scrolled to the top and hides every other view. It does not notify the LoadListener.
     */
    protected fun setupRelatedRecycler(adapter: CoverListAdapter<*>) {
        adapter.prependLoadingItem()
        adapter.showMessage(getStringWithParams(R.string.type_search_feed_name),
                R.drawable.empty_search_icon,
                1)

        relatedRecyclerView.ensureDisplayState(uiState)
        relatedRecyclerView.setAdapter(adapter)
        relatedRecyclerView.makeVisible()
        relatedRecyclerView.scrollToPosition(0)
        recyclerView.makeGone()
        footerView?.makeGone()
        errorView?.makeGone()
        loadingView?.makeGone()
    }

    protected fun showContents(items: List<T>, hasMorePages: Boolean, showSubscriptionInfo: Boolean = false) {
        showContentsWithHeader(items, null, hasMorePages, showSubscriptionInfo)
    }

    /**
     * On the first page, or when the adapter is empty, the adapter's contents are replaced and the
     * count starts from this page. Otherwise the items are appended. For example, a first page of
     * 100 items followed by one of 30 gives a resultCount of 130. Nothing is shown or notified
     * when there is no adapter.
     */
    protected fun showContentsWithHeader(items: List<T>, customHeaderTitle: String?,
                                         hasMorePages: Boolean, showSubscriptionInfo: Boolean) {
        // This local copy hides the field of the same name.
        val isFirstPage = isFirstLoad()

        recyclerView.ensureDisplayState(uiState)
        adapter?.let { adapter ->
            if (isFirstPage || adapter.itemCount == 0) {
                adapter.clearItems()
                resultCount = items.size
                adapter.showTextMessage(customHeaderTitle)
            } else {
                resultCount += items.size
            }

            adapter.appendItems(items, hasMorePages)

            // Adds a trailing loading row that marks where subscription info goes.
            if (showSubscriptionInfo) {
                adapter.appendLoadingItem()
            }

            recyclerView.makeVisible()
            if (isFirstPage) {
                recyclerView.scrollToPosition(0)
            }

            // The header is hidden once the last page has been shown.
            if (!hasMorePages) {
                adapter.hideHeader()
            }

            footerView.makeGone()
            errorView.makeGone()
            loadingView.makeGone()
            relatedRecyclerView.makeGone()
            notifyLoadComplete()
        }
    }
    /**
     * The texts come from the resource ids stored by createContentView, and the retry text calls
     * onRetry when tapped. onLoadError notifies the listener after calling this.
     */
    protected fun showError() {
        resultCount = -1
        fragmentView.findViewById<TextView>(R.id.tv_error_title).text =
                getStringWithParams(errorMessageRes)
        fragmentView.findViewById<TextView>(R.id.tv_error_retry).apply {
            text = getStringWithParams(retryMessageRes)
            setOnClickListener { onRetry() }
            makeVisible()
        }
        errorView?.makeVisible()
        loadingView?.makeGone()
        footerView?.makeGone()
        recyclerView.makeGone()
        relatedRecyclerView.makeGone()
    }

    protected fun showNoResults() {
        // A count of 0 makes getResultCountSuffix return " (0)".
        resultCount = 0
        fragmentView.findViewById<TextView>(R.id.tv_error_title).text =
                getStringWithParams(R.string.type_search_no_results_txt)
        fragmentView.findViewById<View>(R.id.tv_error_retry).makeGone()
        errorView?.makeVisible()
        loadingView?.makeGone()
        footerView?.makeGone()
        recyclerView.makeGone()
        relatedRecyclerView.makeGone()
        notifyLoadComplete()
    }

    private fun notifyLoadComplete() {
        loadListener?.onLoadComplete()
    }

    /**
     * Drops the nullable view, adapter, listener and tracker references. The lateinit grids and
     * fragmentView keep their values until createContentView runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        errorView = null
        loadingView = null
        footerView = null
        adapter = null
        loadListener = null
        tracker = null
    }
}
