package app.thematic

import analytics.browse.AnalyticsTracker
import analytics3.ContentAnalytics
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.analytics2.Breadcrumb
import app.catalog6.ActionType
import app.catalog6.CatalogAdapter
import app.catalog6.LinkListAdapter
import app.thematic.ChannelProvider
import app.channel.store.ChannelCatalogManager
import app.config.ListCallback
import app.error.GVPClientException
import app.live.CoverItemsUseCase
import app.ui.grid.GridListFragment2
import app.upsell.ChannelLoader
import app.upsell.listener.ChannelCallback
import app.usecase.user.GetUserRightsUseCase
import app.util.getUxReferenceSearch
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.Link
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.interfaces.Item
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.quadezo.QuadezoGenericCatalogItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import kotlinx.coroutines.launch
import links.LinkNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import user.usecases.GetLocalUserUseCase
import util.log.PayTvLog

/**
 * Base grid for a thematic channel. Subclasses supply the fetch calls, the click handlers and
 * addItems, and this class runs paging, the related upsell list and analytics.
 */
abstract class ThematicBaseFragment<T : Item> : GridListFragment2<T>(), KoinComponent {

    private val tag = "[${hashCode()}]"

    /**
     * Indicates whether the content was loaded from a filter selection.
     */
    private var fromFilter = false

    private val getLocalUserUseCase: GetLocalUserUseCase by inject()
    private val coverItemsUseCase: CoverItemsUseCase by inject()
    private val getUserRightsUseCase: GetUserRightsUseCase by inject()
    private val channelRepository: ChannelCatalogManager by inject()

    /**
     * Indicates whether the user offer is selected.
     */
    private var offerSelected = false

    /**
     * Holds the total amount of items in items/contents.
     */
    private var totalCount = -1

    /**
     * Holds the channel id used to request the items of this fragment.
     */
    private var channelId: Long = 0

    /**
     * Holds the thematic type read from the fragment arguments.
     */
    var thematicType: ThematicType = ThematicType.ALL
        /**
         * Only onCreate assigns this, from the "thematic_type" argument.
         */
        private set

    /**
     * The action handler for the contents list.
     */
    protected val actionHandler: (type: ActionType) -> Unit = { type ->
        val log = PayTvLog.instance
        when (type) {
            is ActionType.VoDActionType -> onVoDItemClick(type.vodItem, type.position, type.contentType)
            is ActionType.L7DActionType -> onL7DItemClick(type.l7dItem, type.position, type.contentType)
            is ActionType.LiveActionType -> onLiveScheduleClick(type.liveProgram, type.position, type.contentType)
            is ActionType.LiveSeriesActionType -> onLiveSeriesClick(type.liveSeries, type.position, type.contentType)
            // Channel covers have no click handler on these pages.
            is ActionType.LiveChannelActionType -> {}
        }
    }

    companion object {}

    /**
     * Returns the type of content that is being shown as a [AnalyticsContentType].
     */
    abstract val contentType: AnalyticsContentType

    /**
     * Fetches the catalog items of the given channel.
     *
     * @param channelId the channel id to load.
     * @param pRef the layout page reference.
     * @param orderBy the ordering to apply
     * @param callback the callback to return the items to.
     */
    abstract fun fetchChannel(
        channelId: Long,
        pRef: String?,
        orderBy: String?,
        user: User?,
        requestAll: Boolean,
        callback: ListCallback<QuadezoGenericCatalogItem>
    )

    /**
     * The title of the current channel, used as genre filter.
     */
    protected open val channelTitle: String?
        get() = getItemTitle(channelId.toInt())

    /**
     * Loads the items for a specific channel [id], for all the available data
     * or the specified page.
     *
     * @param channelId the id of the channel to request items from.
     * @param requestAll indicates whether it should request for all data or only the specified page.
     */
    protected abstract fun loadItems(channelId: Long, requestAll: Boolean)

    /**
     * Executes a catalog request for this Thematic to be handled by this Fragment.
     *
     * @param id the main channel id to show.
     */
    protected fun executeCatalogRequest(id: Long, orderBy: String, requestAll: Boolean) {
        val log = PayTvLog.instance
        log.d(tag, "executeCatalogRequest($id, $orderBy, $requestAll)")
        lifecycleScope.launch {
            // With no local user, no request is sent and no error callback runs, so the list keeps
            // whatever state it had. The coroutine is tied to the fragment lifecycle and is
            // cancelled with it.
            val user = getLocalUserUseCase.fetchUser() ?: return@launch
            loadCatalog(id, orderBy, user, requestAll)
        }
    }

    /**
     * Called to fetch the generic catalog items needed for this channel.
     *
     * @param channelId the id of the channel containing the respective items.
     * @param orderBy the ordering type commonly set as `orderBy`.
     * @param listener the listener to deliver the events to.
     */
    protected abstract fun fetchGenericCatalog(
        channelId: Long,
        orderBy: String?,
        user: User?,
        listener: ListCallback<QuadezoGenericCatalogItem>
    )

    /**
     * Builds the breadcrumb holding the page info to be sent with analytics for content tracking.
     *
     * @return the page info item with data for this Thematic
     */
    protected open fun buildRequest(): Breadcrumb {
        val builder = Breadcrumb.Builder()
        // Name and order filter are set only when a header title exists. Otherwise the breadcrumb
        // carries just the page reference, genre and content type.
        getHeaderTitle(false)?.run {
            builder.setName(this).setOrderFilter(getOrderId())
        }
        builder.setUxReference(currentPageReference)
        builder.setGenreFilter(channelTitle)
        // The flag is true when an order is chosen (orderId other than -1) or the channel has a
        // title to use as genre filter.
        builder.setContentType(contentType, getOrderId() != -1 || channelTitle != null)
        return builder.build()
    }

    /**
     * Gets the title of the channel with the given [subChannelId].
     *
     * @param subChannelId an Int representing the child channel.
     */
    private fun getItemTitle(subChannelId: Int): String? {
        return channelRepository.getChannelById(subChannelId.toLong())?.title
    }

    /**
     * Fetches the container's id uxReference where this item can be found.
     */
    protected fun getPageReference(channelId: Long) =
        channelRepository.getChannelById(channelId).getUxReferenceSearch("TA_PAGE")

    /**
     * The related uxReference id used to identify this thematic section.
     */
    protected val currentPageReference: String?
        get() = getPageReference(channelId)

    override fun hasRelatedContent(): Boolean = true

    override fun onVisibilityChanged(visible: Boolean) {
        val log = PayTvLog.instance
        log.d(tag, "onVisibilityChanged($visible)")
    }

    /**
     * Returns the user's subscriptions filter when the user offer is selected and the user can filter
     * subscribed contents, null otherwise.
     */
    protected fun getSubscriptionsFilter(user: User?, useUserCredential: Boolean): String? {
        if (user == null) return null
        // Null unless a user exists, the caller asks for the user's credentials, and that user may
        // filter subscribed contents.
        return if (useUserCredential && user.canFilterSubscribedContents) user.subscriptionsFilter else null
    }

    /**
     * This one flag serves as the "offer selected" state and as the requestAll value that
     * fetchPage and onRetry pass on.
     */
    override fun isEmptyStateEnabled() = offerSelected

    /**
     * Sets the offerSelected flag.
     */
    override fun setEmptyStateEnabled(enabled: Boolean) {
        offerSelected = enabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key falls back to "ALL". requireArguments throws when the fragment has no
        // arguments at all.
        val themeName = requireArguments().getString("thematic_type", "ALL")
        // valueOf throws IllegalArgumentException when the stored name does not match a
        // ThematicType constant exactly.
        thematicType = ThematicType.valueOf(themeName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null activity gives a null tracker, and reportCount then skips tracking. An activity
        // that does not implement ContentAnalytics throws ClassCastException.
        tracker = activity as ContentAnalytics?
    }

    /**
     * Loads the upsell contents of the current channel and shows them in the related list.
     */
    override fun onEmptyStateShown() {
        val log = PayTvLog.instance
        log.d(tag, "showUpsellContents() channelId:$channelId")
        // A negative id means no channel is set, so no request is made. This case, an empty result
        // and a failed load all leave the loading state shown.
        if (channelId < 0) {
            showLoading()
            return
        }
        ChannelLoader.instance.load(channelId, object : ChannelCallback {
            override fun onUpsellGenericSuccess(items: List<QuadezoGenericCatalogItem>) {
                val log = PayTvLog.instance
                log.d(tag, "onUpsellGenericSuccess()")
                if (items.isEmpty()) {
                    showLoading()
                } else {
                    // User rights and cover items are both needed to build the adapter, so they
                    // are fetched before the related list is attached.
                    lifecycleScope.launch {
                        val userRights = getUserRightsUseCase.getUserRights()
                        val genericItems = coverItemsUseCase.getGenericCoverItems(items)
                        val catalogAdapter = CatalogAdapter(activity, userRights, buildRequest(), actionHandler)
                        catalogAdapter.appendItems(genericItems, false)
                        setupRelatedRecycler(catalogAdapter)
                    }
                }
            }

            override fun onLoadFailed() {
                val log = PayTvLog.instance
                log.w(tag, "onLoadFailed()")
                showLoading()
            }

            override fun onChannelLoaded(parent: QuadezoChannel, links: List<Link>) {
                val log = PayTvLog.instance
                log.d(tag, "onChannelLoaded()")
                if (links.isEmpty()) {
                    showLoading()
                } else {
                    val adapter =
                        LinkListAdapter(activity, LinkNavigator(), null, parent, buildRequest(), lifecycleScope)
                    adapter.appendItems(links, false)
                    setupRelatedRecycler(adapter)
                }
            }
        }, lifecycleScope)
    }

    override fun fetchPage() {
        // Paging reuses the current channel and the requestAll mode set by the last reload.
        loadItems(channelId, isEmptyStateEnabled())
    }

    /**
     * Loads the catalog for the specific channel and type for this Fragment.
     *
     * @param id the main channel id to show.
     * @param requestAll indicates whether it should request for all data or only the specified page.
     */
    private fun loadCatalog(id: Long, orderBy: String, user: User, requestAll: Boolean) {
        /* First, load all the available generic catalog ids to get the total count of items. */
        if (totalCount < 0 && requestAll) {
            // The total is fetched only on a full request while it is still unknown (-1). The
            // items load whether this call succeeds or fails. After an error totalCount stays -1,
            // so the next full request tries again.
            fetchGenericCatalog(id, orderBy, user, object : ListCallback<QuadezoGenericCatalogItem> {
                override fun onError(ex: GVPClientException) {
                    val log = PayTvLog.instance
                    log.w(tag, "onError(GVPClientException) ex:${ex.localizedMessage}")
                    loadCatalogItems(id, orderBy, user, requestAll)
                }

                override fun onSuccess(
                    list: List<QuadezoGenericCatalogItem>,
                    total: Int,
                    offset: Int,
                    count: Int
                ) {
                    val log = PayTvLog.instance
                    log.d(tag, "onSuccess($list, $total, $offset, $count)")
                    // shouldShowSubscriptionInfo compares against this server total.
                    totalCount = total
                    loadCatalogItems(id, orderBy, user, requestAll)
                }
            })
        } else {
            loadCatalogItems(id, orderBy, user, requestAll)
        }
    }

    /**
     * Gets the genericItems for a specific channel id passed.
     *
     * @param id the channel id.
     * @param requestAll indicates whether it should request for all data or only the specified page.
     */
    protected fun loadCatalogItems(id: Long, orderBy: String, user: User, requestAll: Boolean) {
        // Stored before the request so that fetchPage, onRetry and the upsell list use this
        // channel.
        channelId = id
        val listener = object : ListCallback<QuadezoGenericCatalogItem> {
            override fun onError(ex: GVPClientException) {
                val log = PayTvLog.instance
                log.w(tag, "onError(GVPClientException) ex:${ex.localizedMessage}")
                onLoadError(ex)
            }

            override fun onSuccess(
                list: List<QuadezoGenericCatalogItem>, total: Int, offset: Int, count: Int
            ) {
                val log = PayTvLog.instance
                log.d(
                    tag, "onSuccess(${list.size}, $total, $offset, $count)"
                )
                // The arguments line up as onPageLoaded(list, offset, count = total, limit =
                // count), so reportCount receives the server total and not the page size.
                onPageLoaded(list, offset, total, count)
            }
        }
        fetchChannel(id, getPageReference(id), orderBy, user, requestAll, listener)
    }

    protected abstract fun onLiveSeriesClick(series: LiveSeries?, position: Int, contentType: AnalyticsContentType?)
    protected abstract fun onL7DItemClick(item: L7DItem?, position: Int, contentType: AnalyticsContentType?)
    protected abstract fun onVoDItemClick(item: VoDItem?, position: Int, contentType: AnalyticsContentType?)
    protected abstract fun onLiveScheduleClick(item: LiveSchedule?, position: Int, contentType: AnalyticsContentType?)

    override fun onScrollSettled(position: Int, visibleItemsCount: Int) {
        if (activity != null && getAdapter() != null) {
            // A channel whose parent is available is reported as a catch-up channel scroll. Any
            // other channel is reported as a thematic area scroll. An activity that is not a
            // ChannelProvider throws here.
            val userTracker = if (channelRepository.isParentChannelAvailable((activity as ChannelProvider?)?.channel))
                AnalyticsEventType.BROWSE_CATCHUPCHANNEL_SCROLL
            else AnalyticsEventType.BROWSE_THEMATICAREA_SCROLL
            AnalyticsTracker.sendScrollContent(
                userTracker, position, getAdapter()?.idsInRange(position, visibleItemsCount), contentType
            )
        }
    }

    /**
     * Appends the items to the GVPItem Adapter to update the list with new items.
     */
    protected abstract fun addItems(
        list: List<QuadezoGenericCatalogItem>, countUpdate: Boolean, addSubscriptionInfoAtBottom: Boolean
    )

    override fun onPageLoaded(list: List<*>?, offset: Int, count: Int, limit: Int) {
        super.onPageLoaded(list, offset, count, limit)
        reportCount(count)
    }

    /**
     * Tracks the content count once, on the first load after a filter selection.
     *
     * @param count the total count of items for this fragment coming from request.
     */
    private fun reportCount(count: Int) {
        val log = PayTvLog.instance
        log.d(
            tag,
            "reportCount(count:$count) isFirstLoad:${isFirstLoad()}, tracker:$tracker, initialized:$initialized"
        )
        val analytics = tracker
        // Content is tracked once per filter selection. It needs a tracker, the first load, a
        // reload marked as filtered, and no earlier report since that reload.
        if (analytics != null && isFirstLoad() && !initialized && fromFilter) {
            analytics.trackContent(contentType, count, null, "")
            initialized = true
        }
    }

    /**
     * Called when it gets the items for the specified channelId set.
     * @param list the list of items loaded.
     * @param totalItems the total items on the server.
     * @param addSubscriptionInfoAtBottom if the subscription info should be added at the bottom of the list.
     */
    override fun onContentLoaded(
        totalItems: Int, list: List<*>?, countUpdate: Boolean, addSubscriptionInfoAtBottom: Boolean
    ) {
        // The pages are the catalog items that loadCatalogItems passed to onPageLoaded.
        @Suppress("UNCHECKED_CAST")
        addItems(list.orEmpty() as List<QuadezoGenericCatalogItem>, countUpdate, addSubscriptionInfoAtBottom)
    }

    /**
     * Resets the list and loads the items of the given channel.
     *
     * @param id the channel id used for this request.
     * @param filter if the data was filtered.
     *
     * @param requestAll indicates whether it should request for all data or only the last page defined.
     */
    fun reload(id: Long, filter: Boolean, requestAll: Boolean) {
        val log = PayTvLog.instance
        log.d(
            tag, "reload() id:$id, filter:$filter, requestAll:$requestAll"
        )
        if (id != channelId) totalCount = -1
        channelId = id
        fromFilter = filter
        // Only a filtered reload rearms the one-time count report. A plain reload leaves the
        // previous state untouched.
        if (fromFilter) initialized = false
        // This must be set before loadItems, because fetchPage, onRetry and
        // shouldShowSubscriptionInfo read it.
        setEmptyStateEnabled(requestAll)
        // Paging is reset and the old content hidden before loading, so the new channel's first
        // page does not get appended to the previous list.
        resetPaging()
        hideAllContent()
        loadItems(id, requestAll)
    }

    override fun onRetry() {
        // Repeats the last reload with the same channel, filter flag and requestAll mode.
        reload(channelId, fromFilter, isEmptyStateEnabled())
    }

    /**
     * Indicates whether the Subscription info message is to be shown.
     */
    override fun shouldShowSubscriptionInfo(count: Int): Boolean {
        // Shown only in full-request mode when the server total from the generic catalog exceeds
        // the given count. While the total is unknown (-1) this is always false.
        return totalCount > count && isEmptyStateEnabled()
    }
}
