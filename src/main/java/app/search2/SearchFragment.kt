/*
 * Shows search results for one content category (on demand, live, last seven days or all), turning
 * each page of back-end results into cover items in a catalog adapter. The overridden search
 * methods forward the query to one of three paginated search use cases, and `showSearchResults`
 * receives each page, filters its live schedules, converts it to covers and reports the search to
 * analytics. Adapter clicks go to analytics navigation helpers or to live playback, each with a
 * breadcrumb built from the current search request. `onCreate` reads the content type from the
 * arguments and subscribes to home-zone and recording flows. `onResume` starts a per-tick refresh
 * of visible live covers and `onPause` stops it, so the adapter must exist before the fragment
 * resumes.
 */
package app.search2

import analytics.browse.AnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.analytics2.Breadcrumb
import app.breadcrumb.model.ContentSource
import app.catalog6.ActionType
import app.catalog6.CatalogAdapter
import app.config.ListCallback
import app.config.SingleCallback
import app.live.CoverItemsUseCase
import app.live.FilterLiveSchedulesUseCase
import app.playback9.LivePlayableItemBuilder
import app.pvr2.PvrRecordingRepository
import app.pvr2.RecordingsListener
import app.resources.getStringWithParams
import app.user.UserManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.security.launchAndCollect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import cover.GenericCoverItem
import app.search.SearchMode
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.launch
import navigation.Analytics
import org.koin.core.component.inject
import search.SearchItemsPaginatedUseCase
import search.SearchRecomGhostItemsPaginatedUseCase
import search.SearchRecomItemsPaginatedUseCase
import usecase.playlive.PlayLiveUseCase
import kotlinx.coroutines.CoroutineScope
import app.time.TimeTicker
import java.util.ArrayList
import io.reactivex.disposables.Disposable

/**
 * Implements the user-rights callback so that `onSuccess` receives the rights list, and the
 * recordings listener so that recording updates refresh the list.
 */
open class SearchFragment : SearchBaseFragment<GenericCoverItem>(), RecordingsListener, SingleCallback<List<UserRight>?> {

    // region KoinComponent
    private val playLiveUseCase: PlayLiveUseCase by inject()
    private val userManager: UserManager by inject()
    private val pvrRecordingRepository: PvrRecordingRepository by inject()
    private val timeTicker: TimeTicker by inject()
    private val homeZoneFlowUseCase: HomeZoneFlowUseCase by inject()
    private val filterLiveSchedulesUseCase: FilterLiveSchedulesUseCase by inject()
    private val coverItemsUseCase: CoverItemsUseCase by inject()
    private val analytics: AnalyticsGlobal by inject()
    private val quadezoSearch: SearchItemsPaginatedUseCase by inject()
    private val vodSearch: SearchRecomItemsPaginatedUseCase by inject()
    private val liveSearch: SearchRecomGhostItemsPaginatedUseCase by inject()
    // endregion

    private var userRights: List<UserRight>? = null
    /**
     * Holds the ticker subscription made in `observeCoverUpdates`; it is replaced on every resume
     * and handed to the ticker for disposal on every pause.
     */
    private var coverDisposable: Disposable? = null
    /**
     * Last known total of results, set by `showSearchResults` or `onSearchResultCount`;
     * `runSearch` sends it to analytics with the query.
     */
    private var resultCount = 0
    /**
     * Starts with only the hash code; `onCreate` rewrites it to include the content type once the
     * arguments are read.
     */
    private var logTag = "[${hashCode()}]"

    /**
     * Stays ALL until `onCreate` parses the argument; it is passed to every search use case and
     * selects both the title and the tracking type.
     */
    private var contentType: SearchContentType = SearchContentType.ALL

    // Track what the user sees.
    override val contentTypeForTracking: AnalyticsContentType get() = when (contentType) {
        SearchContentType.VOD -> AnalyticsContentType.VOD
        SearchContentType.LIVE -> AnalyticsContentType.LIVE
        SearchContentType.L7D -> AnalyticsContentType.L7D
        SearchContentType.ALL -> AnalyticsContentType.ALL
    }

    /**
     * Built anew from `buildSearchRequest` on each read; it is read when `onCreateView` creates
     * the adapter. A missing `orderById` key yields -1, which is passed on as -1 after `toInt`.
     */
    private val breadcrumb: Breadcrumb get() {
        val breadcrumb = buildSearchRequest()
        breadcrumb.eventType = AnalyticsEventType.BROWSE_SEARCH_DETAIL
        breadcrumb.originAccess = ContentSource.SEARCH
        if (arguments != null) {
            breadcrumb.withOrderFilter(requireArguments().getLong("orderById", -1).toInt())
        }
        return breadcrumb
    }

    // Dispatches the clicks of the adapter to the matching handler.
    private val actionListener: (ActionType) -> Unit = { actionType ->
        when (actionType) {
            is ActionType.VoDActionType -> trackVodClick(actionType.vodItem, actionType.position, actionType.contentType)
            is ActionType.L7DActionType -> trackL7dClick(actionType.l7dItem, actionType.position, actionType.contentType)
            is ActionType.LiveActionType -> trackScheduleClick(actionType.liveProgram, actionType.position, actionType.contentType)
            is ActionType.LiveSeriesActionType -> trackSeriesClick(actionType.liveSeries, actionType.position, actionType.contentType)
            is ActionType.LiveChannelActionType -> onLineUpItemClick(actionType.lineUpItem, actionType.position, actionType.contentType)
        }
    }

    /**
     * Stores a copy of the list, keeping null as null, and pushes it to the adapter when one
     * exists; before the view is created, the stored value is handed to the adapter constructor in
     * `onCreateView`.
     */
    override fun onSuccess(result: List<UserRight>?) {
        userRights = result?.let { ArrayList(it) }
        (getAdapter() as CatalogAdapter?)?.setUserRights(userRights)
    }

    private fun trackVodClick(vodItem: VoDItem, position: Int, analyticsContentType: AnalyticsContentType) {
        Analytics.openVod(vodItem, buildBreadcrumb(position, analyticsContentType, vodItem.trackID))
    }

    private fun trackScheduleClick(liveSchedule: LiveSchedule, position: Int, contentType: AnalyticsContentType) {
        // Opens the schedule only while the fragment is attached to an activity, because the call
        // also takes the fragment's lifecycle scope.
        if(activity != null) {
            Analytics.openLiveSchedule(liveSchedule, buildBreadcrumb(position, contentType, liveSchedule.trackID), lifecycleScope)
        }
    }

    private fun trackSeriesClick(liveSeries: LiveSeries, position: Int, contentType: AnalyticsContentType) {
        Analytics.openLiveSeries(liveSeries, buildBreadcrumb(position, contentType, liveSeries.trackID))
    }

    private fun trackL7dClick(l7dItem: L7DItem, position: Int, contentType: AnalyticsContentType){
        Analytics.openL7d(l7dItem, buildBreadcrumb(position, contentType, l7dItem.trackID))
    }

    /**
     * Every click breadcrumb starts from the current search request, then records the tapped
     * position, content type and tracking id. Live channel clicks pass no id, so they get
     * `UNSET_TAG`.
     */
    private fun buildBreadcrumb(
        position: Int,
        contentType: AnalyticsContentType,
        trackingId: String? = AnalyticsTracker.UNSET_TAG,
    ): Breadcrumb {
        return buildSearchRequest().apply {
            setUxReference(trackingId)
            withPosition(position)
            this.contentType = contentType
            originAccess = ContentSource.SEARCH
        }
    }

    /**
     * Picks the localized title that matches the content type read in `onCreate`, for example the
     * on-demand title when the type is VOD.
     */
    private fun getSearchTitle(): String {
        return when (contentType) {
            SearchContentType.VOD -> getStringWithParams(R.string.search_on_demand_title)
            SearchContentType.LIVE -> getStringWithParams(R.string.search_live_title)
            SearchContentType.L7D -> getStringWithParams(R.string.search_see_seven_days_title)
            SearchContentType.ALL -> getStringWithParams(R.string.search_title)
        }
    }

    /**
     * Tracks the search and listens for user rights changes.
     */
    fun startSearch() {
        // `restartSearch` only reports the search to analytics; this also registers the fragment
        // for user-rights updates, as `onCreate` does.
        restartSearch()
        userManager.addUserRightsListener(this)
    }

    /**
     * Returns the content type this search is filtered by.
     */
    fun getContentType(): SearchContentType = contentType

    /**
     * Call when the results are not satisfactory enough and a new search should be done.
     *
     * @param tryAnotherSearch When false, the search status is set to fuzzy before searching again.
     */
    fun retrySearch(tryAnotherSearch: Boolean) {
        // Passing false switches the status to fuzzy before retrying, and passing true retries in
        // the current mode. `showSearchResults` always passes true.
        if (!tryAnotherSearch) updateSearchStatus(SearchMode.FUZZY)
        onRetry()
    }

    private fun onLineUpItemClick(lineUpItem: LineUpItem, position: Int, contentType: AnalyticsContentType) {
        lineUpItem.log()

        // Built before the hidden check, with the default tracking id, so hidden channels also
        // create a breadcrumb that is never used.
        val breadcrumb = buildBreadcrumb(position, contentType)
        val liveChannel = lineUpItem.liveChannel
        // A hidden channel always shows the PIN message and stops here, whatever its subscription
        // mode.
        if (lineUpItem.hidden) {
            showSnackBarResource(R.string.messagePinRequired, false)
            return
        }
        when (liveChannel.mode) {
            LiveChannelMode.SUBSCRIBED_PLAYABLE -> {
                // Only the subscribed-and-playable mode starts playback, and its breadcrumb is
                // marked as direct play.
                breadcrumb.playbackOrigin = PlaybackOrigin.DIRECT_PLAY
                playLiveUseCase.playLive(LivePlayableItemBuilder()
                        .setChannel(liveChannel.id, liveChannel)
                        .setBreadcrumb(breadcrumb)
                        .build(), lifecycleScope)
            }
            LiveChannelMode.NON_SUBSCRIBED -> showSnackBarResource(R.string.messageNoSubscription, false)
            LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> showSnackBarResource(R.string.messageNotPlayableSubscription, false)
            // These modes give no feedback and do nothing.
            LiveChannelMode.SUBSCRIBED_PLAYABLE_NON_ACTIVE, LiveChannelMode.SUBSCRIBED_NON_PLAYABLE_NON_ACTIVE, LiveChannelMode.NONE -> {}
        }
    }

    /**
     * Update the results adapter data.
     */
    override fun showSearchResults(
        resultCount: Int,
        items: List<*>,
        hasBeenReset: Boolean,
        receivedAllContent: Boolean,
    ) {
        // Ignores pages that arrive when the fragment is detached or has no view attached.
        if (activity != null && isViewAttached()) {
            this.resultCount = resultCount

            @Suppress("UNCHECKED_CAST")
            val itemsList = ArrayList(items as List<QuadezoGenericCatalogItem>)
            // An empty first page triggers a retry in the current mode rather than a no-results
            // screen.
            if (itemsList.isEmpty() && isFirstLoad()) {
                retrySearch(true)
                return
            }
            // Runs in the fragment's lifecycle scope, so the work is cancelled when the fragment
            // is destroyed; the view is checked again after each step that may suspend.
            lifecycleScope.launch {
                val itemsResponse = filterLiveSchedulesUseCase.filter(itemsList, -1)

                // If the view is no longer active, do not continue.
                if (!isViewAttached()) {
                    return@launch
                }

                // When nothing is left after filtering: a reset page shows the no-results state,
                // an empty adapter triggers a retry, and otherwise an empty page is appended,
                // which leaves the current items as they are.
                if (itemsResponse.isNullOrEmpty()) {
                    if (hasBeenReset) {
                        showNoResults()
                        return@launch
                    }

                    if (getAdapter()?.itemCount == 0) {
                        retrySearch(true)
                        return@launch
                    }

                    getAdapter()?.appendItems(emptyList(), false)
                    return@launch
                }

                // Only filtered, non-empty results reach this point. The view is checked again
                // after the covers are built, because it may have detached while they were built.
                val result = coverItemsUseCase.getGenericCoverItems(itemsResponse)
                if (isViewAttached()) {
                    showContentsWithHeader(result, getFuzzyHint(), hasBeenReset, receivedAllContent)
                    // Reports the search only after results are shown, so analytics receives the
                    // count stored at the start of this method.
                    runSearch()
                }
            }
        }
    }

    /**
     * The non-null cast requires the adapter from `onCreateView`, which is why this runs from
     * `onResume`. Each tick refreshes only the visible range of live items.
     */
    private fun observeCoverUpdates() {
        val catalogAdapter = getAdapter() as CatalogAdapter
        coverDisposable = timeTicker.ticks().subscribe {
            catalogAdapter.notifyVisibleLiveItems(getFirstVisiblePosition(), getLastVisiblePosition())
        }
        // Early load the covers.
        catalogAdapter.notifyVisibleLiveItems(getFirstVisiblePosition(), getLastVisiblePosition())
    }

    /**
     * Reports the search to analytics.
     */
    private fun runSearch() {
        // Sends a search event with the current query and `resultCount`; it is called after
        // results are shown, on count updates and from `startSearch`.
        analytics.track(AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.SEARCH)
            .setSearch(getQuery(), resultCount)
            .build())
    }

    /**
     * Only sends the analytics event again; it does not rerun the back-end search.
     */
    private fun restartSearch() {
        runSearch()
    }

    private fun disposeCovers() {
        // Ends the tick subscription so covers stop refreshing while the fragment is paused.
        timeTicker.dispose(coverDisposable)
    }

    override fun onRecordingsChanged(recordings: List<PVRRecordingSchedule>) {
        // This runs from the recordings flow collected in `onCreate`; updates that arrive without
        // a view are dropped.
        if (!isViewAttached()) {
            return
        }
        // Refresh the adapter once the recordings are received.
        (getAdapter() as CatalogAdapter?)?.notifyDataSetChanged()
    }

    // region Back-end interaction with the app.

    override fun searchPlain(
        query: String?,
        offset: Int,
        pageLimit: Int,
        orderBy: String,
        enableSuggestions: Boolean,
        subscriptions: String?,
        listener: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope,
    ) {
        // Clears the adapter's tracking title, because a plain search has no UX reference.
        setUxReference(null)
        quadezoSearch.invoke(
            contentType, query.orEmpty(), getSearchFields(), orderBy,
            enableSuggestions, subscriptions, offset,
            pageLimit, scope, listener
        )
    }

    override fun searchWithUxReference(
        query: String?,
        offset: Int,
        pageLimit: Int,
        orderBy: String,
        enableSuggestions: Boolean,
        uxReference: String?,
        subscriptions: String?,
        listener: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope,
    ) {
        // The adapter's tracking title follows the reference, while the use case gets an empty
        // string in place of null.
        setUxReference(uxReference)
        vodSearch.fetchPageAsync(
            contentType, query.orEmpty(), getSearchFields(), orderBy,
            enableSuggestions, subscriptions, uxReference.orEmpty(), offset,
            pageLimit, scope, listener
        )
    }

    override fun searchGhost(
        query: String?,
        offset: Int,
        pageLimit: Int,
        uxReference: String,
        subscriptions: String?,
        listener: ListCallback<QuadezoGenericCatalogItem>,
        scope: CoroutineScope,
    ) {
        // The reference is non-null here, so it goes to the live search use case unchanged.
        setUxReference(uxReference)
        liveSearch.invoke(
            contentType, query.orEmpty(), uxReference, subscriptions,
            offset, pageLimit, scope, listener
        )
    }

    // endregion

    private fun setUxReference(uxReference: String?) {
        (getAdapter() as CatalogAdapter?)?.setTrackingTitle(uxReference)
    }

    /**
     * A new count immediately sends another search event.
     */
    override fun onSearchResultCount(count: Int) {
        this.resultCount = count
        runSearch()
    }

    /**
     * Returns an empty string while detached, since the string resources need an activity. With a
     * count, the title gets the result suffix appended.
     */
    public override fun getHeaderTitle(showResultsNumber: Boolean): String {
        if (activity == null) {
            return ""
        }
        if (showResultsNumber) {
            return getSearchTitle() + getResultCountSuffix()
        }
        return getSearchTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for user-rights updates, so `onSuccess` can fill `userRights` before the
        // adapter is built.
        userManager.addUserRightsListener(this)
        // Collected from each resume to the next pause.
        launchAndCollect(homeZoneFlowUseCase.observeHomeZone(), Lifecycle.State.RESUMED) {
            // Null zone emissions are ignored; any other zone is converted to a status and passed
            // to the adapter.
            it?.let { zone -> getAdapter()?.setZoneStatus(zone.getHomeZoneStatus()) }
        }
        launchAndCollect(pvrRecordingRepository.getRecordingsFlow(), Lifecycle.State.RESUMED) { onRecordingsChanged(it) }

        // `requireArguments` throws when the fragment has no arguments, and `valueOf` throws for a
        // name that is not a `SearchContentType`. `newInstance` always stores a valid enum name.
        val stringSearchType = requireArguments().getString("search_content_type", "ALL")
        contentType = SearchContentType.valueOf(stringSearchType)
        logTag = "[$contentType|${hashCode()}]"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The adapter is built with the rights and breadcrumb known at this point; later rights
        // arrive through `onSuccess`.
        return createContentView(
            inflater, container, CatalogAdapter(activity, userRights, breadcrumb, actionListener),
            R.string.search_message_retry_search, R.string.search_no_results)
    }

    override fun onPause() {
        super.onPause()
        // Stops the cover ticker that `onResume` started; pause and resume calls keep the two
        // paired.
        disposeCovers()
    }

    override fun onResume() {
        super.onResume()

        observeCoverUpdates()
    }

    companion object {
        /**
         * Stores the enum's name under the key that `onCreate` reads back with `valueOf`.
         */
        fun newInstance(searchContentType: SearchContentType): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putString("search_content_type", searchContentType.name)
            fragment.arguments = args
            return fragment
        }
    }
}
