/*
 * Runs paged catalog searches for a grid fragment and steps through search modes across repeated
 * calls to showAppropriateState. performSearch cancels earlier requests, resets paging and the
 * stored total, saves the query state and calls executeSearchRequest. That method turns the order
 * id into a name, loads the local user, and may first ask for an unfiltered total before
 * dispatchSearch picks one of three abstract search hooks. Each page goes back through
 * onPageLoaded, and showAppropriateState moves EXACT to GHOST or FUZZY, GHOST to FUZZY, and FUZZY
 * back to EXACT.
 */
package app.search2

import app.search.SearchMode
import analytics.browse.AnalyticsTracker
import analytics3.ContentAnalytics
import android.os.Bundle
import android.view.View
import app.analytics2.Breadcrumb
import app.config.ListCallback
import app.config2.GvpConfigFacade
import app.di3.Qualifiers
import app.error.GVPClientException
import app.resources.getString as localizedString
import app.ui.grid.GridListFragment2
import com.melvero.mca.go.R
import com.melvero.mca.go.search.activities.SearchActivity
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import user.usecases.GetLocalUserUseCase
import coroutine.ext.cancelChildren
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class SearchBaseFragment<T : Item> :
    GridListFragment2<T>(),
    KoinComponent {

    // region Fields
    private val logTag = "[ ${hashCode()} ]"
    /**
     * Every search hook gets this scope, and performSearch cancels its children so requests from
     * the previous search stop.
     */
    private val ioScope: CoroutineScope by inject(Qualifiers.ioScopeQualifier)
    private val getLocalUserUseCase: GetLocalUserUseCase by inject()

    /**
     * -1 means no order was chosen; buildSearchRequest tests getOrderId() against -1.
     */
    private var orderById: Long = -1L
    private var query: String? = null
    private var searchField: String? = null
    private var searchStatus: SearchMode? = null
    /**
     * -1 means the unfiltered total is not yet known. performSearch resets it, and the count
     * request fills it in.
     */
    private var totalCount: Int = -1
    /**
     * Count from the latest page, reported through onSearchResultCount when the mode cascade ends
     * at FUZZY.
     */
    private var lastCount: Int = 0

    companion object {}
    // endregion

    // region Public/Protected API

    abstract val contentTypeForTracking: AnalyticsContentType?

    protected open fun resetSearchState() {
        // searchField and totalCount are kept. Because query becomes null, onRetry does nothing
        // until performSearch runs again.
        query = null
        orderById = -1L
        // The next cascade in showAppropriateState starts from EXACT again.
        searchStatus = SearchMode.EXACT
    }

    /**
     * Always one element; with no field this is a single empty string.
     */
    protected fun getSearchFields(): Array<String> = arrayOf(searchField ?: "")

    /**
     * The Long id is narrowed to Int, and -1 stays -1.
     */
    override fun getOrderId(): Int = orderById.toInt()

    protected fun getFuzzyHint(): String? =
        if (searchStatus == SearchMode.FUZZY) {
            localizedString(R.string.search_fuzzy_search)
        } else {
            null
        }

    protected open fun onSearchResultCount(countFound: Int) {}

    protected fun updateSearchStatus(status: SearchMode?) {
        searchStatus = status
    }

    protected open fun buildSearchRequest(): Breadcrumb {
        return Breadcrumb.Builder().apply {
            // The name and order filter are set only when a header title exists.
            getHeaderTitle(false)?.also { setName(it).setOrderFilter(getOrderId()) }
            // The flag is true only when an order id has been chosen.
            contentTypeForTracking?.also { setContentType(it, getOrderId() != -1) }
            setSearch(getQuery(), searchStatus ?: SearchMode.EXACT)
        }.build()
    }

    fun getQuery(): String = query ?: ""
    // endregion

    private fun executeSearchRequest(
        query: String?,
        orderById: Long,
        field: String?,
        subscriptions: Boolean,
        mode: SearchMode?,
        scope: CoroutineScope
    ) {
        // If the order id has no configured name, an error is reported and no user fetch or
        // request starts.
        val orderByName = GvpConfigFacade.getOrderByName(orderById.toInt())
        if (orderByName == null) {
            onLoadError(GVPClientException("no_orderby_defined_exception"))
            return
        }
        PayTvLog.i(logTag, "search(query=$query, mode=${mode?.name})")

        // If fetchUser returns null, no request is sent and no callback or error follows.
        lifecycleScope.launch {
            getLocalUserUseCase.fetchUser()?.let { user ->
                fetchTotalCountThenSearch(query, orderByName, subscriptions, mode, user, scope)
            }
        }
    }

    private fun fetchTotalCountThenSearch(
        query: String?,
        orderByName: String,
        subscriptions: Boolean,
        mode: SearchMode?,
        user: User,
        scope: CoroutineScope
    ) {
        val callback = object : ListCallback<QuadezoGenericCatalogItem> {
            override fun onSuccess(list: List<QuadezoGenericCatalogItem>, count: Int, offset: Int, limit: Int) {
                PayTvLog.i(logTag, "onContentCallback(list size = ${list.size})")
                PayTvLog.i(logTag, "onContentCallback(isVisible = $isVisible)")
                PayTvLog.i(logTag, "onContentCallback(isDetached = $isDetached)")
                onPageLoaded(list, offset, count, limit)
            }

            override fun onError(exception: GVPClientException) {
                PayTvLog.e(logTag, exception.localizedMessage)
                onLoadError(exception)
            }
        }

        // The total is fetched only for subscription searches and only while it is unknown. After
        // a failed count, totalCount stays -1, so the next page fetch asks again.
        if (totalCount < 0 && subscriptions) {
            val totalCallback = object : ListCallback<QuadezoGenericCatalogItem> {
                override fun onSuccess(list: List<QuadezoGenericCatalogItem>, count: Int, offset: Int, limit: Int) {
                    PayTvLog.i(logTag, "onTotalCallback(list size = ${list.size})")
                    // This total comes from a request with no subscriptions filter;
                    // shouldShowSubscriptionInfo compares it with the loaded count.
                    totalCount = count
                    dispatchSearch(callback, query, orderByName, subscriptions, mode, user, scope)
                }

                // A failed count does not stop the search; the page request still goes out.
                override fun onError(exception: GVPClientException) {
                    PayTvLog.e(logTag, exception.localizedMessage)
                    // fallback: attempt normal search without total count
                    dispatchSearch(callback, query, orderByName, subscriptions, mode, user, scope)
                }
            }
            if (GvpConfigFacade.isOfferSearchEnabled()) {
                // Offset 0 and limit 0 ask only for the count, not for items.
                searchWithUxReference(query, 0, 0, orderByName, false, GvpConfigFacade.getUxReference(), null, totalCallback, scope)
            } else {
                searchPlain(query, getLoadedCount(), 0, orderByName, false, null, totalCallback, scope)
            }
        } else {
            dispatchSearch(callback, query, orderByName, subscriptions, mode, user, scope)
        }
    }

    private fun dispatchSearch(
        callback: ListCallback<QuadezoGenericCatalogItem>,
        query: String?,
        orderByName: String,
        subscriptions: Boolean,
        mode: SearchMode?,
        user: User,
        scope: CoroutineScope
    ) {
        // The offer-search setting decides which path runs, the same test used for the count
        // request.
        if (GvpConfigFacade.isOfferSearchEnabled()) {
            searchWithOfferContext(callback, query, orderByName, subscriptions, mode, user, scope)
        } else {
            searchWithSubscriptions(callback, query, orderByName, subscriptions, mode, user, scope)
        }
    }

    private fun canFilterSubscribedContents(user: User?) = user?.canFilterSubscribedContents == true

    private fun searchWithOfferContext(
        callback: ListCallback<QuadezoGenericCatalogItem>,
        query: String?,
        orderByName: String,
        subscriptions: Boolean,
        mode: SearchMode?,
        user: User,
        scope: CoroutineScope
    ) {
        // The user's filter is applied only when subscriptions are asked for and the user may
        // filter them; otherwise the search is unfiltered.
        val filter = if (subscriptions && canFilterSubscribedContents(user)) user.subscriptionsFilter else null
        // This reads the stored searchStatus, not the mode argument.
        if (searchStatus == SearchMode.GHOST) {
            // Pages hold 100 items from the current loaded count; a missing ghost reference is
            // passed as an empty string.
            searchGhost(query, getLoadedCount(), 100, GvpConfigFacade.getGhostUxReference() ?: "", filter, callback, scope)
        } else {
            searchWithUxReference(query, getLoadedCount(), 100, orderByName, mode == SearchMode.FUZZY, GvpConfigFacade.getUxReference(), filter, callback, scope)
        }
    }

    private fun searchWithSubscriptions(
        callback: ListCallback<QuadezoGenericCatalogItem>,
        query: String?,
        orderByName: String,
        subscriptions: Boolean,
        mode: SearchMode?,
        user: User,
        scope: CoroutineScope
    ) {
        val filter = if (subscriptions && canFilterSubscribedContents(user)) user.subscriptionsFilter else null
        searchPlain(query, getLoadedCount(), 100, orderByName, mode == SearchMode.FUZZY, filter, callback, scope)
    }

    /**
     * Loads the next page with the stored state and, unlike performSearch, does not reset paging
     * or totalCount.
     */
    override fun fetchPage() {
        executeSearchRequest(query, orderById, searchField, isEmptyStateEnabled(), searchStatus, ioScope)
    }

    /**
     * Example: totalCount 250 with 100 loaded and empty state enabled gives true; an unknown total
     * of -1 always gives false.
     */
    override fun shouldShowSubscriptionInfo(countLoaded: Int): Boolean =
        totalCount > countLoaded && isEmptyStateEnabled()

    fun performSearch(
        query: String?,
        orderById: Long,
        field: String?,
        subscriptions: Boolean,
        mode: SearchMode?
    ) {
        PayTvLog.i(logTag, "performSearch(query=$query, mode=${mode?.name})")
        // Running searches are cancelled before paging resets, so late results from the old query
        // do not mix with the new pages.
        ioScope.cancelChildren()
        resetPaging()
        // Forces the total to be fetched again for the new query.
        totalCount = -1
        this.query = query
        this.orderById = orderById
        searchField = field
        setEmptyStateEnabled(subscriptions)
        searchStatus = mode
        hideAllContent()

        executeSearchRequest(query, orderById, field, subscriptions, mode, ioScope)
    }

    override fun refreshAdapter() {
        resetSearchState()
    }

    override fun showAppropriateState() {
        PayTvLog.i(logTag, "showAppropriateState status=$searchStatus")
        // Example with offer and ghost search both enabled: an EXACT search calls this and reruns
        // as GHOST, then FUZZY, and the FUZZY call restores EXACT and shows the base state. With
        // either setting off, EXACT goes straight to FUZZY. A null status does nothing.
        when (searchStatus) {
            SearchMode.EXACT -> {
                searchStatus = if (GvpConfigFacade.isOfferSearchEnabled() && GvpConfigFacade.isGhostSearchEnabled()) {
                    SearchMode.GHOST
                } else {
                    SearchMode.FUZZY
                }
                // performSearch runs again with the same query, order and field; only the mode
                // changes.
                performSearch(query, orderById, searchField, isEmptyStateEnabled(), searchStatus)
            }

            SearchMode.GHOST -> {
                searchStatus = SearchMode.FUZZY
                performSearch(query, orderById, searchField, isEmptyStateEnabled(), searchStatus)
            }

            SearchMode.FUZZY -> {
                searchStatus = SearchMode.EXACT
                // Reports the count from the last page before the base class picks the visible
                // state.
                onSearchResultCount(lastCount)
                super.showAppropriateState()
            }

            null -> {}
        }
    }

    override fun onRetry() {
        // Repeats the search with the current mode, so a retry does not restart the cascade at
        // EXACT.
        query?.let { performSearch(it, orderById, searchField, isEmptyStateEnabled(), searchStatus) }
    }

    // region Private

    private fun trackSearchResults(count: Int) {
        PayTvLog.i(logTag, "trackSearchResults(isFirstLoad=${isFirstLoad()})")
        // Nothing is sent when there is no content type or tracker; tracker is set in
        // onViewCreated.
        contentTypeForTracking?.also { tracker?.trackContent(it, count, null, "") }
    }

    override fun onContentLoaded(count: Int, list: List<*>?, fetchNext: Boolean, showSubscriptionBottom: Boolean) {
        showSearchResults(count, list.orEmpty(), fetchNext, showSubscriptionBottom)
    }

    override fun onPageLoaded(list: List<*>?, offset: Int, count: Int, limit: Int) {
        super.onPageLoaded(list, offset, count, limit)
        // Runs after the base class has handled the page, so lastCount always holds the newest
        // count.
        lastCount = count
        // Results are tracked only when the host is a SearchActivity that reports a sort change.
        if ((activity as? SearchActivity)?.isSortChanged() == true) {
            trackSearchResults(count)
        }
    }
    // endregion

    // region Template hooks
    /** Performs a plain search */
    protected abstract fun searchPlain(
        query: String?,
        offset: Int,
        limit: Int,
        orderById: String,
        fuzzy: Boolean,
        subscriptions: String?,
        callback: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope
    )

    /** Performs search using UxReference configuration */
    protected abstract fun searchWithUxReference(
        query: String?,
        offset: Int,
        limit: Int,
        orderById: String,
        fuzzy: Boolean,
        uxReference: String?,
        subscriptions: String?,
        callback: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope
    )

    /** Performs search using Ghost configuration */
    protected abstract fun searchGhost(
        query: String?,
        offset: Int,
        limit: Int,
        ghostUxReference: String,
        subscriptions: String?,
        callback: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope
    )

    /** Displays the resulting list in the UI */
    protected abstract fun showSearchResults(
        count: Int,
        list: List<*>,
        fetchNext: Boolean,
        showSubscriptionBottom: Boolean
    )
    // endregion

    // region Lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must implement ContentAnalytics or this cast throws; a null activity
        // leaves tracker null.
        tracker = activity as ContentAnalytics?
    }

    override fun onScrollSettled(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // Nothing is sent when the fragment is detached or has no adapter.
        activity?.also {
            getAdapter()?.also {
                // Collects the ids of the adapter items between the first and last visible
                // positions for the scroll event.
                val ids = it.idsInRange(
                    firstVisiblePosition,
                    lastVisiblePosition
                )

                AnalyticsTracker.sendScrollContent(
                    AnalyticsEventType.BROWSE_SEARCH_SCROLL,
                    firstVisiblePosition,
                    ids,
                    contentTypeForTracking
                )
            }
        }
    }
    // endregion
}
