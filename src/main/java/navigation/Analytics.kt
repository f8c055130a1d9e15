package navigation

import analytics.browse.AnalyticsTracker
import app.analytics2.Breadcrumb
import app.channel.store.ChannelCatalogManager
import app.events.BannerEvent
import app.events.CatchupEvent
import app.events.ChannelDetailEvent
import app.events.LiveScheduleEvent
import app.events.LoadLiveSeriesDetailEvent
import app.events.LoadPlaylistEvent
import app.events.LoadSubscriptionDetailEvent
import app.events.OpenTargetEvent
import app.events.ProductEvent
import app.events.VodDetailEvent
import app.navigation.NavigationDestination
import app.result.OutcomeUtils
import app.schedule.LiveScheduleRepository
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.LiveSeries
import com.melvero.mca.gvpclient.model.interfaces.BannerItem
import com.melvero.mca.gvpclient.model.interfaces.L7DItem
import com.melvero.mca.gvpclient.model.interfaces.VoDItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import util.log.PayTvLog

/**
 * Opens content from a tap (a cover, a banner, a guide programme, a deep link): each call posts the
 * navigation event the screen's ContentNavigator opens, carrying the breadcrumb the analytics of
 * the opened screen report. The track* calls are the same opening, named by the screens that
 * report their own browse event first.
 */
object Analytics {

    private fun post(event: Any) {
        PayTvLog.i("Analytics: $event")
        EventBus.getDefault().post(event)
    }

    // region Live programmes

    @JvmStatic
    fun openSchedule(schedule: LiveSchedule?, breadcrumb: Breadcrumb, scope: CoroutineScope?) =
        openLiveSchedule(schedule, breadcrumb, scope)

    @JvmStatic
    fun openLiveSchedule(liveSchedule: LiveSchedule?, breadcrumb: Breadcrumb, scope: CoroutineScope?) {
        post(
            LiveScheduleEvent(
                schedule = liveSchedule,
                trackId = breadcrumb.trackId,
                uxReference = breadcrumb.uxReference,
                eventType = breadcrumb.eventType,
                position = breadcrumb.itemList?.position ?: -1,
                contentType = breadcrumb.contentType,
                notificationId = breadcrumb.notificationId,
                autoPlay = breadcrumb.autoPlay,
                socialShare = breadcrumb.socialShare
            )
        )
    }

    /** Opens the programme [liveScheduleId]: the guide's copy, else the backend's. */
    @JvmStatic
    fun openLiveSchedule(liveScheduleId: Long, breadcrumb: Breadcrumb, scope: CoroutineScope) {
        scope.launch {
            val repository = ContextHolder.getInstance().get<LiveScheduleRepository>()
            val schedule = repository.getProgram(liveScheduleId)
                ?: OutcomeUtils.valueOrNull(repository.getLiveScheduleById(liveScheduleId))
            if (schedule != null) {
                openLiveSchedule(schedule, breadcrumb, scope)
            } else {
                PayTvLog.error("Analytics: no programme $liveScheduleId")
            }
        }
    }

    /** Opens the programme that airs on [channelId] at [startTime] (a recording's). */
    @JvmStatic
    fun openChannelEpg(channelId: Long, startTime: Long, breadcrumb: Breadcrumb, scope: CoroutineScope) {
        scope.launch {
            val repository = ContextHolder.getInstance().get<LiveScheduleRepository>()
            val schedule = repository.getLiveSchedule(channelId, startTime)
                ?: OutcomeUtils.valueOrNull(repository.getLiveScheduleOnChannelByTime(channelId, startTime))
            openLiveSchedule(schedule, breadcrumb, scope)
        }
    }

    @JvmStatic
    fun trackLiveSchedule(liveSchedule: LiveSchedule?, breadcrumb: Breadcrumb, scope: CoroutineScope?) =
        openLiveSchedule(liveSchedule, breadcrumb, scope)

    @JvmStatic
    fun trackLiveProgramSelected(liveProgram: LiveSchedule, breadcrumb: Breadcrumb, scope: CoroutineScope?) =
        openLiveSchedule(liveProgram, breadcrumb, scope)

    // endregion

    // region VoD, catch-up items and series

    @JvmStatic
    fun openVod(vodItem: VoDItem, breadcrumb: Breadcrumb) = post(VodDetailEvent(vodItem, breadcrumb))

    @JvmStatic
    fun trackVod(vodItem: VoDItem?, breadcrumb: Breadcrumb) {
        vodItem?.let { openVod(it, breadcrumb) }
    }

    @JvmStatic
    fun openL7d(l7dItem: L7DItem, breadcrumb: Breadcrumb) = post(VodDetailEvent(l7dItem, breadcrumb))

    @JvmStatic
    fun trackL7d(l7dItem: L7DItem?, breadcrumb: Breadcrumb) {
        l7dItem?.let { openL7d(it, breadcrumb) }
    }

    @JvmStatic
    fun openLiveSeries(liveSeries: LiveSeries, breadcrumb: Breadcrumb) =
        post(LoadLiveSeriesDetailEvent(liveSeries, breadcrumb))

    @JvmStatic
    fun trackLiveSeries(liveSeries: LiveSeries?, breadcrumb: Breadcrumb) {
        liveSeries?.let { openLiveSeries(it, breadcrumb) }
    }

    /** A live series known only by its id (a deep link). */
    @JvmStatic
    fun openLiveSeries(serieId: Long, breadcrumb: Breadcrumb) =
        openProduct(serieId, ProductType.LIVE_SERIES, breadcrumb)

    /** Content known only by its id: its detail, as the breadcrumb's product type says. */
    @JvmStatic
    fun openList(contentId: Long, breadcrumb: Breadcrumb) =
        openProduct(contentId, breadcrumb.productType, breadcrumb)

    @JvmStatic
    fun openContentById(contentId: Long, breadcrumb: Breadcrumb, scope: CoroutineScope?) =
        openList(contentId, breadcrumb)

    @JvmStatic
    fun openItem(contentId: Long, breadcrumb: Breadcrumb) = openList(contentId, breadcrumb)

    /**
     * A VoD detail ([breadcrumb] given, as the downloads give it) or, with none, the detail of the
     * subscription [id].
     */
    @JvmStatic
    @JvmOverloads
    fun openDetail(id: Long, breadcrumb: Breadcrumb? = null) {
        if (breadcrumb == null) {
            openSubscription(id)
        } else {
            openProduct(id, breadcrumb.productType.takeIf { it != ProductType.UNKNOWN } ?: ProductType.MOVIE, breadcrumb)
        }
    }

    private fun openProduct(id: Long, productType: ProductType, breadcrumb: Breadcrumb) {
        post(
            ProductEvent(
                id = id,
                itemType = productType,
                trackId = breadcrumb.trackId,
                uxReference = breadcrumb.uxReference,
                notificationId = breadcrumb.notificationId,
                eventType = breadcrumb.eventType,
                autoPlay = breadcrumb.autoPlay,
                voucher = breadcrumb.voucher,
                socialShare = breadcrumb.socialShare
            )
        )
    }

    /**
     * A catalogue item of a carousel or a list (a film, a series, an episode): its own detail. Its banner form is a
     * link's (toBannerItem reads the pid the link points to), so an item that is no link opens as the VoD it is.
     */
    @JvmStatic
    fun openItem(genericCatalogItem: GenericCatalogItem, breadcrumb: Breadcrumb, scope: CoroutineScope?) =
        openVod(genericCatalogItem, breadcrumb)

    @JvmStatic
    fun openVodItem(bannerItem: BannerItem, breadcrumb: Breadcrumb) = post(BannerEvent(bannerItem, breadcrumb))

    // endregion

    // region Channels

    @JvmStatic
    fun openThematic(channel: QuadezoChannel?, subChannel: QuadezoChannel?, isDetail: Boolean, breadcrumb: Breadcrumb?) {
        if (channel == null) {
            PayTvLog.error("Analytics: no channel to open")
            return
        }
        post(ChannelDetailEvent(channel, subChannel, isDetail, breadcrumb))
    }

    @JvmStatic
    fun openTalteTra(channel: QuadezoChannel?, isDetail: Boolean, breadcrumb: Breadcrumb?) =
        openThematic(channel, null, isDetail, breadcrumb)

    /** A deep link's channel opens over the current screen. */
    @JvmStatic
    fun openChannelDetails(channel: QuadezoChannel?, isDeepLinking: Boolean, breadcrumb: Breadcrumb?) =
        openThematic(channel, null, isDeepLinking, breadcrumb)

    @JvmStatic
    fun openChannelById(channelId: Long, isDetail: Boolean) {
        val channel = ContextHolder.getInstance().get<ChannelCatalogManager>().getChannelById(channelId)
        openThematic(channel, null, isDetail, null)
    }

    /** A channel opened from a live banner, with the channel it plays now if known. */
    @JvmStatic
    fun openLivePlayer(channel: QuadezoChannel?, currentPlayingItem: QuadezoChannel?, isDetail: Boolean, breadcrumb: Breadcrumb?) =
        openThematic(channel, currentPlayingItem, isDetail, breadcrumb)

    @JvmStatic
    fun openCatchup(channelId: Long, isDetail: Boolean) = post(CatchupEvent(channelId, isDetail))

    @JvmStatic
    fun openPlaylist(channelPid: String, isDetail: Boolean, breadcrumb: Breadcrumb) =
        post(LoadPlaylistEvent(channelPid, isDetail, breadcrumb))

    @JvmStatic
    fun openVideoPlaylist(channelPid: String, isDeepLinking: Boolean, breadcrumb: Breadcrumb) =
        openPlaylist(channelPid, isDeepLinking, breadcrumb)

    // endregion

    // region Subscriptions and settings

    @JvmStatic
    fun openSubscription(subscriptionId: Long) = post(LoadSubscriptionDetailEvent(subscriptionId))

    @JvmStatic
    fun navigateToSubscription(subscriptionId: Long) = openSubscription(subscriptionId)

    @JvmStatic
    fun activateSubscription(subscriptionId: Long) = openSubscription(subscriptionId)

    @JvmStatic
    fun openSubscriptionOffers() = post(OpenTargetEvent(NavigationDestination.SUBSCRIPTION_LIST))

    /** The home zone is set in the account settings. */
    @JvmStatic
    fun openHomeZoneSettings() = post(OpenTargetEvent(NavigationDestination.MY_ACCOUNT))

    // endregion

    // region Plain analytics

    /** A detail was closed: the log notes it; there is no browse event for it. */
    @JvmStatic
    fun navigateBack() {
        PayTvLog.i("Analytics: navigate back")
    }

    @JvmStatic
    fun trackRemoval() = AnalyticsTracker.sendSimpleEvent(AnalyticsEventType.BROWSE_DELETE_RECORDING)

    // endregion
}
