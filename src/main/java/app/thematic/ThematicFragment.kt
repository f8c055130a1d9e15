/*
 * Shows a paged catalog of thematic items for one ThematicType: VOD, live, L7D or all. Pages are
 * requested through thematicItemsPaginatedUseCase and arrive in addItems. There, live schedules
 * are filtered against the current time, and the items that remain are turned into cover items for
 * the CatalogAdapter. The adapter is kept current by several sources: user-rights callbacks,
 * recording changes, home-zone status while resumed, and time ticks bound in onResume and released
 * in onPause. Item clicks send a browse analytics event and then update and track the single
 * shared breadcrumb.
 */
package app.thematic

import com.melvero.mca.go.thematic.activities.ThematicActivity
import app.thematic.host.ThematicHost
import io.reactivex.disposables.Disposable
import analytics.browse.AnalyticsTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.melvero.mca.go.R
import app.breadcrumb.model.ContentSource
import app.catalog.types.PxFilter
import app.catalog.types.RecommType
import app.analytics2.Breadcrumb
import app.catalog6.CatalogAdapter
import app.channel.store.ChannelCatalogManager
import app.config.ListCallback
import app.config.SingleCallback
import app.config2.GvpConfigFacade
import app.live.CoverItemsUseCase
import app.live.FilterLiveSchedulesUseCase
import app.live.ThematicItemsPaginatedUseCase
import app.pvr2.PvrRecordingRepository
import app.pvr2.RecordingsListener
import app.resources.getStringWithParams
import app.time.TimeTicker
import app.user.UserManager
import cover.GenericCoverItem
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.launch
import navigation.Analytics
import org.koin.core.component.inject
import util.log.PayTvLog

/**
 * Acts as its own listener for recording changes (onRecordingsChanged) and for user-rights results
 * (onSuccess).
 */
class ThematicFragment : ThematicBaseFragment<GenericCoverItem>(), RecordingsListener, SingleCallback<List<UserRight>?> {

    /**
     * Prefix for log lines; the string is built once, when the instance is created.
     */
    private val logTag = "[$thematicType]"
    /**
     * Set from the activity in onViewCreated and cleared in onDestroyView. loadItems does nothing
     * outside that window.
     */
    private var host: ThematicHost? = null

    /*
     * Dependency injection.
     */

    private val filterLiveSchedulesUseCase: FilterLiveSchedulesUseCase by inject()

    /**
     * Turns filtered catalog items into the cover items handed to showContents.
     */
    private val coverItemsUseCase: CoverItemsUseCase by inject()

    /**
     * Source of the periodic ticks that bindCoverAdapter subscribes to.
     */
    private val timeTicker: TimeTicker by inject()

    private val thematicItemsPaginatedUseCase: ThematicItemsPaginatedUseCase by inject()

    private val homeZoneSource: HomeZoneFlowUseCase by inject()

    private val pvrRecordingRepository: PvrRecordingRepository by inject()

    private val channelRepository: ChannelCatalogManager by inject()

    /**
     * Although typed UserManager, it is used here only to register this fragment for user-rights
     * updates.
     */
    private val homeZoneManager: UserManager by inject()


    /*
     * Overridden properties.
     */

    override val contentType: AnalyticsContentType
        get() = when (thematicType) {
            // Maps each thematic type one to one onto an analytics type. The open*Detail methods
            // send this value with thematic-area events.
            ThematicType.VOD -> AnalyticsContentType.VOD
            ThematicType.LIVE -> AnalyticsContentType.LIVE
            ThematicType.L7D -> AnalyticsContentType.L7D
            ThematicType.ALL -> AnalyticsContentType.ALL
        }

    /**
     * Returns an empty string when the fragment has no activity. Otherwise it returns the
     * localized title, with the result-count suffix appended only when showResultsNumber is true.
     */
    public override fun getHeaderTitle(showResultsNumber: Boolean): String? = activity?.let {
        val title = thematicTitle
        if (showResultsNumber) title + getResultCountSuffix() else title
    } ?: ""

    override val channelTitle: String? get() = null

    /**
     * Picks one localized title resource per thematic type; ALL has its own title rather than
     * falling back to another type.
     */
    private val thematicTitle
        get() = when (thematicType) {
            ThematicType.VOD -> R.string.thematics_title_vod.getStringWithParams()
            ThematicType.LIVE -> R.string.thematics_title_live.getStringWithParams()
            ThematicType.L7D -> R.string.thematics_title_l7d.getStringWithParams()
            ThematicType.ALL -> R.string.thematics_title_all.getStringWithParams()
        }

    /*
     * Overridden methods.
     */

    override fun fetchChannel(channelId: Long, uxReferenceLayout: String?, orderBy: String?, user: User?, userOfferSelected: Boolean, listener: ListCallback<QuadezoGenericCatalogItem>) {
        // Requests nothing unless the view is attached. Compared with fetchGenericCatalog, it
        // passes a subscriptions filter where that method passes null, and the loaded count and
        // 100 where it passes 0 and 0. The layout reference comes from the caller.
        if (isViewAttached()) {
            thematicItemsPaginatedUseCase.loadThematicItems(thematicType, RecommType.REC_SEARCH, channelId, getSubscriptionsFilter(user, userOfferSelected), orderBy, getLoadedCount(), 100, uxReferenceLayout, thematicType.toFilterType(), getLifecycleScope(), listener)
        }
    }

    override fun fetchGenericCatalog(channelId: Long, orderBy: String?, user: User?, listener: ListCallback<QuadezoGenericCatalogItem>) {
        // Unlike fetchChannel, this has no view-attached check, and the layout reference comes
        // from getPageReference(channelId).
        thematicItemsPaginatedUseCase.loadThematicItems(thematicType, RecommType.REC_SEARCH, channelId, null, orderBy, 0, 0, getPageReference(channelId), thematicType.toFilterType(), getLifecycleScope(), listener)
    }

    override fun loadItems(channelId: Long, userOfferSelected: Boolean) {
        PayTvLog.e("loadvods ${host}")
        // With no host (before onViewCreated or after onDestroyView) nothing is requested. A null
        // selected offer becomes an empty child filter.
        host?.let {
            val childFilterType = it.selectedOffer ?: ""
            executeCatalogRequest(channelId, childFilterType, userOfferSelected)
        }
    }

    override fun addItems(items: List<QuadezoGenericCatalogItem>, clean: Boolean, hasMore: Boolean) {
        // Results that arrive after the fragment left its activity are dropped without touching
        // the UI.
        if (activity == null) {
            return
        }
        // Works on its own shallow copy, so the coroutine below is not affected by later changes
        // to the caller's list.
        val evaluating = ArrayList(items)
        // An empty batch on the first load shows the no-results state at once, without running the
        // live-schedule filter.
        if (evaluating.isEmpty() && isFirstLoad()) {
            PayTvLog.w { "<contents> no contents found: refreshing" }
            showNoResults()
        } else {
            lifecycleScope.launch {
                // Filters the batch against the configured current time. A null result ends the
                // coroutine and leaves the screen unchanged.
                val filter = filterLiveSchedulesUseCase.filter(evaluating, GvpConfigFacade.currentTime())
                if (filter == null) {
                    return@launch
                }

                // Every item was filtered out. A clean (replacing) batch triggers the next page,
                // which can repeat while each page filters to nothing. An appended batch shows
                // no-results only if the adapter is still empty; otherwise only the header is
                // hidden.
                if (filter.isEmpty()) {
                    PayTvLog.w { "$logTag no contents found: refreshing" }

                    if (clean) {
                        PayTvLog.w { "$logTag no contents found: recursive refresh" }
                        loadNextPage()
                    } else {
                        if (getAdapter()?.itemCount == 0) {
                            PayTvLog.w { "$logTag no contents found: showing no results" }
                            showNoResults()
                        } else {
                            getAdapter()?.hideHeader()
                        }
                    }
                } else {

                    PayTvLog.i { "<contents>: $logTag $thematicType" }

                    // Only items that survived the filter are converted; clean and hasMore are
                    // passed through unchanged.
                    val coverItems = coverItemsUseCase.getGenericCoverItems(filter)
                    showContents(coverItems, clean, hasMore)
                }
            }
        }
    }

    override fun onRecordingsChanged(recordings: List<PVRRecordingSchedule>) {
        // The hard cast throws if the adapter exists but is not a CatalogAdapter. Every row is
        // rebound, not just the changed ones.
        if (isViewAttached()) {
            PayTvLog.i { "<recordings> loaded: refreshing adapter" }

            (getAdapter() as CatalogAdapter?)?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        PayTvLog.i { "<playability>: user observer registered (thematics)" }
        // Registered before any view exists, so onSuccess must cope with a missing adapter.
        homeZoneManager.addUserRightsListener(this)
        // The recordings and home-zone collectors run from each resume to the next pause.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Receives the fragment and the coroutine scope of the current resumed period. It
                // has to return rather than suspend, or the home-zone collection below would never
                // start.
                pvrRecordingRepository.observeRecordings(this@ThematicFragment, this)
                // Null home-zone values are skipped, so the adapter keeps its last zone status.
                homeZoneSource.observeHomeZone().collect { homezone ->
                    homezone?.let { getAdapter()?.setZoneStatus(it.getHomeZoneStatus()) }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PayTvLog.i { "<lifecycle>: onCreateView" }
        // Passing breadcrumb here creates the lazy breadcrumb. userRights is whatever onSuccess
        // stored so far, possibly still null.
        return createContentView(inflater, container, CatalogAdapter(activity, userRights, breadcrumb, actionHandler), R.string.app_empty_catalog_message, R.string.app_error)
    }

    /**
     * Registers this fragment for user rights updates.
     */

    fun registerHomeZoneListener() {
        PayTvLog.i { "<playability>: user observer registered (after add more)" }
        // Repeats the registration done in onCreate, with this fragment as the listener again.
        homeZoneManager.addUserRightsListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the host stops loadItems from requesting pages for a destroyed view.
        host = null
    }

    override fun onPause() {
        PayTvLog.i { "<lifecycle>: onPause" }
        super.onPause()
        // Releases the tick subscription so no adapter refreshes run while paused.
        disposeCoverSubscription()
    }

    override fun onResume() {
        PayTvLog.i { "<lifecycle>: onResume" }
        super.onResume()
        // Needs the CatalogAdapter built in onCreateView; bindCoverAdapter casts it without a null
        // check.
        bindCoverAdapter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PayTvLog.i { "<lifecycle>: onViewCreated" }
        // Throws if the activity is not a ThematicHost; a null activity leaves host null.
        host = activity as ThematicHost?
    }

    override fun onVoDItemClick(vod: VoDItem?, position: Int, source: AnalyticsContentType?) {
        // openVodDetail runs before the breadcrumb is updated, so the breadcrumb.contentType it
        // reads is the value left by an earlier click or by buildRequest.
        openVodDetail(vod, position)
        breadcrumb.trackId = vod?.trackID
        breadcrumb.withPosition(position)
        // A null source keeps the breadcrumb's previous content type instead of clearing it.
        if (source != null) {
            breadcrumb.contentType = source
        }
        // Of the four click handlers, only the VOD one sets the origin access.
        breadcrumb.originAccess = ContentSource.GRID_CONTENTS
        Analytics.trackVod(vod, breadcrumb)
    }

    override fun onL7DItemClick(l7D: L7DItem?, position: Int, source: AnalyticsContentType?) {
        openL7DDetail(l7D, position)
        breadcrumb.trackId = l7D?.trackID
        breadcrumb.withPosition(position)
        if (source != null) {
            breadcrumb.contentType = source
        }
        Analytics.trackL7d(l7D, breadcrumb)
    }

    override fun onLiveScheduleClick(liveSchedule: LiveSchedule?, position: Int, source: AnalyticsContentType?) {
        // Unlike the other click handlers, this one does nothing at all when the fragment has no
        // activity.
        activity?.let {
            openLiveScheduleDetail(liveSchedule, position)
            breadcrumb.trackId = liveSchedule?.trackID
            breadcrumb.withPosition(position)
            if (source != null) {
                breadcrumb.contentType = source
            }
            Analytics.trackLiveSchedule(liveSchedule, breadcrumb, getLifecycleScope())
        }
    }

    override fun onLiveSeriesClick(liveSeries: LiveSeries?, position: Int, source: AnalyticsContentType?) {
        openLiveSeriesDetail(liveSeries, position)
        breadcrumb.trackId = liveSeries?.trackID
        breadcrumb.withPosition(position)
        if (source != null) {
            breadcrumb.contentType = source
        }
        Analytics.trackLiveSeries(liveSeries, breadcrumb)
    }

    override fun onSuccess(result: List<UserRight>?) {
        // Copies the list into a new ArrayList; a null result stores null.
        userRights = result?.let { ArrayList(it) }
        // The callback can arrive before onCreateView. In that case the rights are only stored and
        // reach the adapter when it is built.
        if (getAdapter() != null) {
            (getAdapter() as CatalogAdapter).setUserRights(userRights)
        }
    }

    /*
     * Private properties
     */

    private var disposable: Disposable? = null

    /**
     * Built once, when onCreateView hands it to the adapter; the click handlers then update this
     * same breadcrumb.
     */
    private val breadcrumb: Breadcrumb by lazy { buildRequest() }



    /*
     * Private methods.
     */
    private fun bindCoverAdapter() {
        // This cast throws if adapter is null or not a CatalogAdapter, so onResume requires
        // the adapter built in onCreateView.
        val coverAdapter = getAdapter() as CatalogAdapter
        // Refreshes the visible live items on every tick.
        disposable = timeTicker.ticks().subscribe {
            // getFirstVisiblePosition and getLastVisiblePosition are read again on each tick, so
            // scrolling between ticks is taken into account.
            coverAdapter.notifyVisibleLiveItems(getFirstVisiblePosition(), getLastVisiblePosition())
        }
        // Refreshes once right away, so live items are current on resume without waiting for the
        // first tick.
        coverAdapter.notifyVisibleLiveItems(getFirstVisiblePosition(), getLastVisiblePosition())
    }

    /**
     * Disconnects from the CoverAdapter.
     */

    private fun disposeCoverSubscription() {
        PayTvLog.i { "<repository>: pausing" }
        // disposable is null if bindCoverAdapter has not run; it is handed to timeTicker as is.
        timeTicker.dispose(disposable)
    }

    private fun ThematicType.toFilterType(): PxFilter {
        return when (this) {
            ThematicType.VOD -> PxFilter.PX_FILTER_VOD
            ThematicType.LIVE -> PxFilter.PX_FILTER_LIVE
            ThematicType.L7D -> PxFilter.PX_FILTER_L7D
            // ALL maps to PX_FILTER_NONE, so no item type is filtered out of the request.
            ThematicType.ALL -> PxFilter.PX_FILTER_NONE
        }
    }


    /**
     * Latest user rights from onSuccess. It is null until the first callback and whenever the
     * callback delivers null.
     */
    private var userRights: List<UserRight>? = null

    /**
     * Sends the browse analytics event for the clicked VOD item.
     * @param clickedVod the clicked VOD item
     * @param itemPosition the position of the clicked VOD item
     */

    private fun openVodDetail(clickedVod: VoDItem?, itemPosition: Int) {
        // Throws if the activity is not a ThematicActivity. A missing activity or sub-channel id
        // makes the lookup use -1.
        val thematicActivity = activity as ThematicActivity?
        val currentChannel = thematicActivity?.channel
        val currentChannelPosition = thematicActivity?.subChannelId ?: -1L
        val channelItem = channelRepository.getChannelById(currentChannelPosition)

        // If the current channel or its parent is available, this sends a catch-up channel event
        // carrying the breadcrumb's content type. Otherwise it sends a thematic-area event
        // carrying this fragment's contentType. For example, a LIVE fragment with neither
        // available sends BROWSE_THEMATICAREA_DETAIL with AnalyticsContentType.LIVE.
        if (channelRepository.isChannelAvailable(currentChannel) || channelRepository.isParentChannelAvailable(currentChannel)) {
            AnalyticsTracker.sendVodEvent(currentChannel, channelItem, clickedVod, AnalyticsEventType.BROWSE_CATCHUPCHANNEL_DETAIL, breadcrumb.contentType, itemPosition)
        } else {
            AnalyticsTracker.sendThematicVodEvent(currentChannel, channelItem, clickedVod, AnalyticsEventType.BROWSE_THEMATICAREA_DETAIL, contentType, itemPosition)
        }
    }

    /**
     * Sends the browse analytics event for the clicked Series item.
     * @param clickedSeries the clicked Series item
     * @param itemPosition the position of the clicked Series item
     */

    private fun openLiveSeriesDetail(clickedSeries: LiveSeries?, itemPosition: Int) {
        // Same channel lookup and branching as openVodDetail, using the series variants of the
        // tracker events.
        val thematicActivity = activity as ThematicActivity?
        val currentChannel = thematicActivity?.channel
        val currentChannelPosition = thematicActivity?.subChannelId ?: -1L
        val channelItem = channelRepository.getChannelById(currentChannelPosition)

        if (channelRepository.isChannelAvailable(currentChannel) || channelRepository.isParentChannelAvailable(currentChannel)) {
            AnalyticsTracker.sendCatchupSeriesEvent(currentChannel, channelItem, clickedSeries, AnalyticsEventType.BROWSE_CATCHUPCHANNEL_DETAIL, breadcrumb.contentType, itemPosition)
        } else {
            AnalyticsTracker.sendThematicSeriesEvent(currentChannel, channelItem, clickedSeries, AnalyticsEventType.BROWSE_THEMATICAREA_DETAIL, contentType, itemPosition)
        }
    }

    /**
     * Sends the browse analytics event for the clicked Live Schedule item.
     * @param liveSchedule the clicked Live Schedule item
     * @param itemPosition the position of the clicked Live Schedule item
     */
    private fun openLiveScheduleDetail(liveSchedule: LiveSchedule?, itemPosition: Int) {
        // A null schedule sends no event. The thematic branch passes an extra -1 that the other
        // item types do not.
        liveSchedule?.let {
            val thematicActivity = activity as ThematicActivity?
            val currentChannel = thematicActivity?.channel
            val currentChannelPosition = thematicActivity?.subChannelId ?: -1L
            val channelItem = channelRepository.getChannelById(currentChannelPosition)
            if (channelRepository.isChannelAvailable(currentChannel) || channelRepository.isParentChannelAvailable(currentChannel)) {
                AnalyticsTracker.sendCatchupLiveEvent(currentChannel, channelItem, it, AnalyticsEventType.BROWSE_CATCHUPCHANNEL_DETAIL, breadcrumb.contentType, itemPosition)
            } else {
                AnalyticsTracker.sendThematicScheduleEvent(currentChannel, channelItem, it, AnalyticsEventType.BROWSE_THEMATICAREA_DETAIL, contentType, itemPosition, -1)
            }
        }
    }

    /**
     * Sends the browse analytics event for the clicked L7D item.
     * @param clickedL7d the clicked L7D item
     * @param itemPosition the position of the clicked L7D item
     */

    private fun openL7DDetail(clickedL7d: L7DItem?, itemPosition: Int) {
        val thematicActivity = activity as ThematicActivity?
        val currentChannel = thematicActivity?.channel
        val currentChannelPosition = thematicActivity?.subChannelId ?: -1L
        val channelItem = channelRepository.getChannelById(currentChannelPosition)

        // Same availability rule as the other open*Detail methods: an available channel or parent
        // channel selects the catch-up event, and anything else the thematic-area event.
        if (channelRepository.isChannelAvailable(currentChannel) || channelRepository.isParentChannelAvailable(currentChannel)) {
            AnalyticsTracker.sendCatchupL7dEvent(currentChannel, channelItem, clickedL7d, AnalyticsEventType.BROWSE_CATCHUPCHANNEL_DETAIL, breadcrumb.contentType, itemPosition)
        } else {
            AnalyticsTracker.sendThematicL7dEvent(currentChannel, channelItem, clickedL7d, AnalyticsEventType.BROWSE_THEMATICAREA_DETAIL, contentType, itemPosition)
        }
    }

    companion object {

        /**
         * Creates a new instance of this fragment.
         *
         * @param thematicType the thematic type
         *
         * @return the new instance
         */
        fun newInstance(thematicType: ThematicType) = ThematicFragment().apply {
            arguments = Bundle().apply {
                // The type is stored under the "thematic_type" key by enum name, so the key must
                // match the ThematicType enum names.
                putString("thematic_type", thematicType.name)
            }
            // The hash code tells fragment instances apart in the lifecycle logs.
            PayTvLog.i { "<lifecycle>: newInstance [w/args] ${hashCode()}" }
        }
    }
}
