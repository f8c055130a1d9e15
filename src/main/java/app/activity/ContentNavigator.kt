/*
 * Turns navigation events posted on the EventBus into screen changes: detail and catalogue
 * activities, in-app fragments, the system browser or a dialog. attach must run first, because it
 * sets the activity that every handler uses and is the only place that registers this object for
 * events. Most open paths follow the same order: check for an active session, show the PIN-locked
 * alert and stop if there is none, close the player with RESULT_OK, then start the target. Item
 * requests from several events go through openItemByPid, which sends the user to a third-party
 * distributor when one can serve the item and otherwise to the unified detail screen.
 */
package app.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.alert.AlertHelper
import app.amazon.AmazonLinkFragment
import app.breadcrumb.model.ContentSource
import app.catalog2.PlayMode
import app.catalog5.parseIdFromPid
import app.channel.store.ChannelCatalogManager
import app.channel3.getTalteTraActivity
import app.channel3.getLiveDetailActivity
import app.channel3.getSubscriptionDetailActivity
import app.channel3.getUnifiedDetailActivity
import app.channel3.startActivity
import app.detail2.DetailWebFragment
import app.detail2.SubscriptionDetailFragment
import app.events.BannerEvent
import app.events.CatchupEvent
import app.events.ChannelDetailEvent
import app.events.GoToChannelManagementEvent
import app.events.LinkEvent
import app.events.LiveScheduleEvent
import app.events.LoadLiveSeriesDetailEvent
import app.events.LoadPlaylistEvent
import app.events.LoadRecordingDetailEvent
import app.events.LoadSubscriptionDetailEvent
import app.events.LoadUrlWebviewEvent
import app.events.LoginChallengeCodeEvent
import app.events.OpenUrlEvent
import app.events.ProductEvent
import app.events.SectionEvent
import app.events.ShowCowatchingDialogEvent
import app.player.events.ResumeEvent
import app.events.VodDetailEvent
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.resources.getStringWithParams
import app.security.canResolve
import app.util.DeviceUtils.isValidUrl
import app.channel3.openUrl
import analytics.browse.AnalyticsTracker
import com.melvero.mca.go.R
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.channelmanagement.activities.ChannelManagementActivity
import com.melvero.mca.go.login.challengecode.activities.LoginChallengeCodeActivity
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.detail.activities.LiveDetailActivity
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import com.melvero.mca.go.thematic.activities.ThematicActivity
import com.melvero.mca.go.thematic.models.ThematicExtras
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.isEmpty
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.SectionType
import com.melvero.mca.gvpclient.model.type.getPid
import com.melvero.mca.gvpclient.model.type.itemTypeFromCatalogItemType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import com.melvero.mca.gvpclient.model.type.itemTypeFromProductType
import com.melvero.mca.gvpclient.model.type.toProductType
import distributor2.ChannelDistributor
import dratabex.DrataBexDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import util.log.PayTvLog

/**
 * Decides, per item id and distributor name, whether an item opens in a third-party distributor
 * instead of the in-app detail player.
 */
internal class ContentNavigator(
    private val thirdPartyInfoProvider: ChannelDistributor
) : ChannelLoader, KoinComponent {
    /**
     * Looked up lazily through Koin on first use; loadChannel uses it to pick both the analytics
     * event and the activity to launch.
     */
    private val cache: ChannelCatalogManager by inject()

    /**
     * Set only by attach; handlers cannot run before it is set, because registration with the
     * EventBus also happens only in attach.
     */
    private lateinit var activity: BaseActivity

    /**
     * Commits the fragment through the host activity, with the destination's name as the
     * transaction tag. Unless a caller passes one, the fragment id is the destination's level, so
     * two destinations with the same level get the same id.
     */
    private fun showFragment(
        fragment: Fragment,
        title: String,
        fragmentNavigation: NavigationDestination,
        idFragment: Long = fragmentNavigation.level.toLong()
    ) {
        activity.createFragmentTransactionAndCommit(
            fragment, idFragment, title, fragmentNavigation.name, true
        )
    }

    /**
     * Gate used by the open paths: when it returns false they show the PIN-locked alert and return
     * before touching the player.
     */
    private fun isActivityActive(): Boolean = activity.hasActiveSession()

    private fun openAmazonActivation(amazonUrl: String) {
        if (!isActivityActive()) {
            AlertHelper.showPinLocked(activity)
            return
        }

        // The player is closed before the fragment is added, so both do not stay on screen
        // together.
        setActivityResult(Activity.RESULT_OK)

        val destination = NavigationDestination.AMAZON_ACTIVATION_PAGE
        val title = getStringWithParams(R.string.menu_amazon)

        val fragment = AmazonLinkFragment.newInstance(amazonUrl)

        showFragment(fragment, title, destination)
    }

    private fun openUnifiedDetail(pid: String, relevantPid: String, scheduled: Boolean) {
        PayTvLog.i("openUnifiedDetail ($pid, $relevantPid)")
        if (!isActivityActive()) {
            AlertHelper.showPinLocked(activity)
            return
        }

        setActivityResult(Activity.RESULT_OK)

        // scheduled is true only when the event came from the scheduled-recordings section.
        val bundle = UnifiedDetailActivity.buildRecordingBundle(pid, relevantPid, scheduled)

        activity.startActivity(getUnifiedDetailActivity(), bundle, true)
    }

    private fun openSubscriptionWebview(url: String, headerTitle: String) {
        if (!isActivityActive()) {
            AlertHelper.showPinLocked(activity)
            return
        }

        setActivityResult(Activity.RESULT_OK)

        val destination = NavigationDestination.SUBSCRIPTION_WEBVIEW_DETAIL

        showFragment(DetailWebFragment.newInstance(url), headerTitle, destination)
    }

    /**
     * Every caller passes RESULT_OK except the ResumeEvent handler; the code goes to the activity
     * together with the request to close the player.
     */
    private fun setActivityResult(resultCode: Int) {
        activity.closePlayer(true, resultCode)
    }

    /**
     * Has no session gate and does not close the player, unlike the other open paths.
     */
    private fun openExternalUrl(externalUrl: String, fallbackUrl: String) {
        PayTvLog.i("openDefaultBrowser ($externalUrl,$fallbackUrl)")
        // An invalid externalUrl falls back to fallbackUrl without checking it; the OpenUrlEvent
        // handler turns null for either into an empty string.
        val url = if (isValidUrl(externalUrl)) externalUrl else fallbackUrl
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets the external app open in its own task instead of on top of this activity's
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // If no installed app can handle the intent, the URL opens through the activity's own
        // openUrl instead of failing.
        if (activity.canResolve(intent)) {
            activity.startActivity(intent)
        } else {
            activity.openUrl(url)
        }
    }

    override fun loadChannel(channel: QuadezoChannel?,
                             subChannel: QuadezoChannel?,
                             isDetail: Boolean,
                             eventType: AnalyticsEventType?,
                             position: Int) {
        // A null channel stops here, before the player is closed, so a bad event leaves playback
        // running.
        if (channel == null) {
            PayTvLog.error("Invalid channel!")
            return
        }
        setActivityResult(Activity.RESULT_OK)

        val id = channel.id
        // -1 stands for "no sub-channel" in the ThematicExtras built below.
        val subChannelId = subChannel?.id ?: -1L

        PayTvLog.d("Loading channel:$id $eventType")

        // The analytics event follows channel availability in the cache: available channels are
        // reported as catch-up genre events, the rest as thematic events.
        if (cache.isChannelAvailable(id)) {
            AnalyticsTracker.sendCatchupGenreEvent(channel, subChannel, eventType, position)
        } else {
            AnalyticsTracker.sendThematicEvent(channel, subChannel, eventType)
        }

        // This second cache check, separate from the one above, decides the screen: with no
        // channels the thematic screen gets both ids, otherwise the other screen gets only the
        // channel id.
        val hasChannels = cache.hasChannels(channel.id)

        val bundle = Bundle()

        if (!hasChannels) {
            bundle.putParcelable("extraTA", ThematicExtras.create(subChannelId, id))
            activity.startActivity(ThematicActivity::class.java, bundle, isDetail)
        } else {
            bundle.putLong("channelId", channel.id)
            activity.startActivity(getTalteTraActivity(), bundle, isDetail)
        }
    }

    /**
     * Calling attach again with another activity redirects all later events to it, and the
     * registration check keeps the object registered only once.
     */
    fun attach(activity: BaseActivity) {
        this.activity = activity
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    internal fun openCatchup(channelId: Long, isDetail: Boolean) {
        // Only negative ids are rejected; 0 is accepted and passed on.
        if (channelId < 0) {
            PayTvLog.error("Invalid catchup channel $channelId")
            return
        }

        PayTvLog.d("Loading catchup channel:$channelId")
        setActivityResult(Activity.RESULT_OK)

        val bundle = Bundle()
        bundle.putLong("channelId", channelId)
        activity.startActivity(CatchupActivity::class.java, bundle, isDetail)
    }

    // -----------------------------------
    // Player Open Functions
    // -----------------------------------

    fun openItemByPid(
        pid: String,
        itemType: ItemType,
        distributor: String?,
        distributorUrl: String?,
        trackId: String?,
        uxReference: String?,
        autoPlay: PlayMode,
        voucher: String?,
        originAccess: ContentSource,
        socialShare: Boolean
    ) {
        // Rebuilds the pid from the parsed id and the item type, so the distributor check and the
        // detail screen both get the same normalized id no matter how the caller formatted pid.
        val fullId = itemType.getPid(parseIdFromPid(pid))

        // When the distributor check passes but distributor is null, neither branch runs and
        // nothing opens.
        if (thirdPartyInfoProvider.isAvailable(fullId, distributor)) {
            if (distributor != null)
                thirdPartyInfoProvider.openDistributor(activity, fullId, distributor, distributorUrl, originAccess)
        } else {
            openDetailPlayer(fullId, trackId, uxReference, autoPlay, voucher, socialShare)
        }
    }

    fun openDetailPlayer(
        pid: String,
        trackId: String?,
        uxReference: String?,
        autoPlay: PlayMode,
        voucher: String?,
        isSocialShare: Boolean
    ) {
        PayTvLog.i("openDetailPlayer ($pid, $trackId, $uxReference, $autoPlay)")
        if (!isActivityActive()) {
            AlertHelper.showPinLocked(activity)
            return
        }

        setActivityResult(Activity.RESULT_OK)

        // autoPlay goes into the bundle as its enum ordinal, so reordering PlayMode constants
        // changes what the detail screen receives.
        val bundle = UnifiedDetailActivity.buildDetailBundle(pid, trackId, uxReference, autoPlay.ordinal, voucher, isSocialShare)

        activity.startActivity(getUnifiedDetailActivity(), bundle, true)
    }

    internal fun openLiveSchedule(
        liveSchedule: LiveSchedule,
        trackId: String?,
        uxReference: String?,
        analyticsEventType: AnalyticsEventType?,
        position: Int,
        contentType: AnalyticsContentType?,
        notificationId: Int,
        autoPlay: PlayMode,
        socialShare: Boolean
    ) {
        // An empty schedule returns silently, with no alert and with the player left open.
        if (!liveSchedule.isEmpty()) {
            if (!isActivityActive()) {
                AlertHelper.showPinLocked(activity)
                return
            }

            setActivityResult(Activity.RESULT_OK)

            // The schedule's start time travels as timeStamp, and autoPlay is again passed as its
            // ordinal.
            val bundle = LiveDetailActivity.buildLiveBundle(
                liveScheduleId = liveSchedule.id,
                liveChannelId = liveSchedule.channelId,
                timeStamp = liveSchedule.startTime,
                trackId = trackId,
                uxReference = uxReference,
                analyticsEventType = analyticsEventType,
                position = position,
                contentType = contentType,
                notificationId = notificationId,
                autoPlay = autoPlay.ordinal,
                socialShare = socialShare
            )

            activity.startActivity(getLiveDetailActivity(), bundle, true)
        }
    }

    /**
     * Takes a subscription id and opens the subscription detail activity, with arguments built by
     * the subscription fragment.
     */
    fun openDetail(detailId: Long) {
        if (!isActivityActive()) {
            AlertHelper.showPinLocked(activity)
            return
        }

        setActivityResult(Activity.RESULT_OK)
        val bundle = SubscriptionDetailFragment.newArguments(detailId)
        activity.startActivity(getSubscriptionDetailActivity(), bundle, true)
    }

    internal fun openCatalogItem(
        detailId: Long,
        type: CatalogItemType?,
        distributor: String?,
        distributorUrl: String?,
        trackId: String?,
        uxReference: String?,
        eventType: AnalyticsEventType?,
        originAccess: ContentSource,
        socialShare: Boolean
    ) {
        // The analytics event is sent before the session check in openDetailPlayer, so it is
        // recorded even when the PIN-locked alert stops the navigation.
        AnalyticsTracker.sendCatalogEvent(detailId, type, eventType)

        // The raw id is passed as a string, and openItemByPid rebuilds the full pid from it using
        // the type mapped from the catalogue type.
        openItemByPid(
            pid = detailId.toString(),
            itemType = itemTypeFromCatalogItemType(type),
            distributor = distributor,
            distributorUrl = distributorUrl,
            trackId = trackId,
            uxReference = uxReference,
            autoPlay = PlayMode.NONE,
            voucher = null,
            originAccess = originAccess,
            socialShare = socialShare
        )
    }

    internal fun openItemDetail(
        detailId: Long,
        type: ItemType?,
        trackId: String?,
        uxReference: String?,
        notificationId: Int,
        eventType: AnalyticsEventType?,
        autoPlay: PlayMode,
        voucher: String?,
        isSocialShare: Boolean
    ) {
        // Sent before openDetailPlayer runs its session check, so the notification event is
        // tracked even when navigation is blocked.
        AnalyticsTracker.sendNotificationEvent(detailId, type?.toProductType(), notificationId, eventType)

        // The pid is the type name followed by the id, e.g. a type named T with id 42 gives "T42";
        // a null type or ItemType.NONE gives just "42". Unlike the catalogue and title paths, this
        // skips the distributor check and always targets the detail player.
        openDetailPlayer(
            pid = (type?.takeIf { it != ItemType.NONE }?.let { "${type.name}$detailId" }) ?: detailId.toString(),
            trackId = trackId,
            uxReference = uxReference,
            autoPlay = autoPlay,
            voucher = voucher,
            isSocialShare = isSocialShare
        )
    }

    fun openItemWithTitle(
        detailId: Long,
        title: String?,
        itemType: ItemType,
        distributor: String?,
        distributorUrl: String?,
        trackId: String?,
        uxReference: String?,
        eventType: AnalyticsEventType?,
        position: Int,
        contentType: AnalyticsContentType?,
        originAccess: ContentSource,
        socialShare: Boolean
    ) {
        // Content analytics are sent before the distributor or detail decision, so they are
        // recorded whichever way the item opens.
        AnalyticsTracker.sendContentEvent(detailId, title, itemType.toProductType(), eventType, position, contentType)
        openItemByPid(
            pid = detailId.toString(),
            itemType = itemType,
            distributor = distributor,
            distributorUrl = distributorUrl,
            trackId = trackId,
            uxReference = uxReference,
            autoPlay = PlayMode.NONE,
            voucher = null,
            originAccess = originAccess,
            socialShare = socialShare
        )
    }

    /**
     * Does nothing when not registered, or when [from] is no longer the screen it serves (the one in front took
     * it over), so it can follow attach or be called twice.
     */
    fun unregister(from: BaseActivity) {
        // isInitialized guards against calls made before any attach, where reading the lateinit
        // property would throw.
        if (::activity.isInitialized && activity === from && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    //region Events


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChannelDetailEvent) {
        PayTvLog.d(event.toString())
        with(event) {
            // position is not passed here, so loadChannel's own default for it applies.
            loadChannel(channel, subChannel, isDetail, eventType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LiveScheduleEvent) {
        PayTvLog.i("event: $event")
        with(event) {
            PayTvLog.i("schedule: $schedule")
            // A null schedule is dropped without logging beyond the line above.
            schedule?.let {
                openLiveSchedule(
                    liveSchedule = it,
                    trackId = trackId,
                    uxReference = uxReference,
                    analyticsEventType = eventType,
                    position = position,
                    contentType = contentType,
                    notificationId = notificationId,
                    autoPlay = autoPlay,
                    socialShare = socialShare
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: VodDetailEvent) {
        PayTvLog.d("id:${event.id} name:${event.title}")
        with(event) {
            // Fields are handed over by name as shown; openItemWithTitle only tracks them and
            // forwards them to openItemByPid.
            openItemWithTitle(
                detailId = id,
                title = title,
                itemType = itemType,
                distributor = distributor,
                distributorUrl = detailTitle,
                trackId = section,
                uxReference = page,
                eventType = eventType,
                position = position,
                contentType = contentType,
                originAccess = status,
                socialShare = isLoaded
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ProductEvent) {
        PayTvLog.i("event:$event")
        with(event) {
            // The event's product type is converted to an ItemType before it reaches
            // openItemDetail, which builds the pid prefix from that type.
            openItemDetail(id, itemTypeFromProductType(itemType), trackId, uxReference, notificationId, eventType, autoPlay, voucher, socialShare)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BannerEvent) {
        PayTvLog.i("bannerEvent: $event")
        with(event) {
            // Banner items open with unset analytics tags and the editorial content source, and
            // never as a social share.
            bannerItem?.let { item ->
                openCatalogItem(
                    detailId = item.bannerId,
                    type = item.catalogItemType,
                    distributor = item.distributor,
                    distributorUrl = null,
                    trackId = AnalyticsTracker.UNSET_TAG,
                    uxReference = AnalyticsTracker.UNSET_TAG,
                    eventType = eventType,
                    originAccess = ContentSource.EDITORIALS,
                    socialShare = false
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadSubscriptionDetailEvent) {
        PayTvLog.i("LoadSubscriptionDetailEvent $event")
        with(event) {
            // Ids of 0 or below are ignored without an alert.
            if (subscriptionId > 0) {
                openDetail(subscriptionId)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LinkEvent) {
        PayTvLog.i("LinkEvent $event")
        with(event) {
            // Any non-empty URL is handed to the activation fragment; there is no URL format check
            // at this point.
            if (url.isNotEmpty()) {
                openAmazonActivation(url)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadUrlWebviewEvent) {
        PayTvLog.i("LoadUrlWebviewEvent $event")
        with(event) {
            // Both the URL and the header title must be non-empty, otherwise the event is ignored.
            if (url.isNotEmpty() && headerTitle.isNotEmpty()) {
                openSubscriptionWebview(url, headerTitle)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadLiveSeriesDetailEvent) {
        PayTvLog.i("LoadLiveSeriesDetailEvent $event")
        with(event) {
            val pid = liveSeries.pid
            openItemByPid(
                pid = pid,
                itemType = itemTypeFromPid(pid),
                distributor = liveSeries.distributor,
                distributorUrl = null,
                trackId = breadcrumb.trackId,
                uxReference = breadcrumb.uxReference,
                autoPlay = PlayMode.NONE,
                voucher = null,
                originAccess = breadcrumb.originAccess,
                socialShare = breadcrumb.socialShare
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CatchupEvent) {
        PayTvLog.i("CatchupEvent $event")
        with(event) {
            openCatchup(channelId, isDetail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OpenUrlEvent) {
        PayTvLog.i("$event")
        with(event) {
            // Nulls become empty strings here, so openExternalUrl always gets non-null values to
            // validate.
            openExternalUrl(url.orEmpty(), defaultUrl.orEmpty())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResumeEvent) {
        PayTvLog.i("$event resultCode: ${ResumeEvent.hashCode()}")
        with(event) {
            setActivityResult(ResumeEvent.hashCode())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadPlaylistEvent) {
        PayTvLog.i("$event")
        with(event) {
            // Unlike the other open paths, this one runs without the session gate.
            setActivityResult(Activity.RESULT_OK)
            val bundle = Bundle()
            bundle.putString("channelPid", event.channelPid)
            activity.startActivity(PlaylistActivity::class.java, bundle, isDetail)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoadRecordingDetailEvent) {
        PayTvLog.i("$event")
        with(event) {
            // The scheduled flag is true only for events from the scheduled-recordings section.
            openUnifiedDetail(pid, relevantPid, event.sectionType == SectionType.SCHEDULED_RECORDINGS)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GoToChannelManagementEvent) {
        PayTvLog.i("$event")
        // Starts the screen without closing the player or checking the session, and passes false
        // where detail paths pass true.
        activity.startActivity(ChannelManagementActivity::class.java, ChannelManagementActivity.createArguments(event.showHiddenChannels), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginChallengeCodeEvent) {
        PayTvLog.i("$event")
        // Carries the challenge code and device name as arguments; like channel management it
        // neither closes the player nor checks the session.
        activity.startActivity(LoginChallengeCodeActivity::class.java, LoginChallengeCodeActivity.createArguments(event.challengeCode, event.deviceName), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SectionEvent) {
        PayTvLog.i("SectionEvent ${event.sectionType}")
        // Opens the section screen for the event's section type, passing false and leaving the
        // player as it is.
        activity.startActivity(MyTVActivity::class.java, MyTVActivity.createArguments(event.sectionType), false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowCowatchingDialogEvent) {
        PayTvLog.i("$event")
        // Shown on the current activity's fragment manager with a fixed tag, and without any
        // session check.
        DrataBexDialogFragment.newInstance(event.pid, event.cwid).show(activity.supportFragmentManager, DrataBexDialogFragment.tag)
    }

    //endregion
}
