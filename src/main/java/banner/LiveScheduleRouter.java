package banner;

import app.alert.AlertHelper;

import app.analytics2.Breadcrumb;

import app.catalog5.AppContext;

import app.config.ResultCallback;

import app.config2.GvpConfigFacade;

import app.error.GVPClientException;

import app.channel.store.ChannelCatalogManager;

import services.ServiceLocator;

import kotlinx.coroutines.CoroutineScope;

import navigation.Analytics;

import app.netflix.NetflixSession;

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel;
import com.melvero.mca.gvpclient.model.app.LiveSchedule;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.go.R;

/**
 * Opens live channels and live schedules.
 */
public final class LiveScheduleRouter {

    static void openSchedule(LiveSchedule liveSchedule, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        openScheduleContent(liveSchedule, breadcrumb, coroutineScope);
    }

    static void showScheduleError() {
        showScheduleUnavailable();
    }

    /**
     * Attempt to open live content for a channel without a known schedule.
     *
     * @param channelId Channel id.
     * @param scheduleId Fallback id, tried when channelId is -1.
     * @return True if a channel was opened, false otherwise.
     */
    public static boolean tryOpenLive(long channelId, long scheduleId) {
        // -1 means no id. channelId wins over scheduleId, and either one is opened as a channel
        // id. The result is false only when both are -1.
        if (channelId != -1L) {
            openChannel(channelId);
            return true;
        }
        if (scheduleId != -1L) {
            openChannel(scheduleId);
            return true;
        }
        return false;
    }

    /**
     * Attempt to open live content for a channel, at a given schedule or the current one.
     * 
     * @param channelId Channel id.
     * @param scheduleId Schedule id, 0 to use the current schedule.
     * @param breadcrumb Breadcrumb for analytics and navigation.
     * @param coroutineScope Scope for async operations
     */
    public static void openLiveForItem(long channelId, long scheduleId, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        // Zero selects the current schedule, and a -1 channel then shows an error without
        // fetching. A -1 channel with a non-zero scheduleId is still fetched below.
        if (scheduleId == 0L) {
            if (channelId == -1L) {
                showScheduleUnavailable();
                return;
            }
            AppContext.getScheduleRepository().observeChannel(channelId, liveSchedule -> {
                if (liveSchedule != null) {
                    openScheduleContent(liveSchedule, breadcrumb, coroutineScope);
                } else {
                    // With no current schedule, the lookup is retried through the callback API
                    // at the current server time.
                    loadScheduleFallback(channelId, GvpConfigFacade.INSTANCE.getCurrentTime(), breadcrumb, coroutineScope);
                }
            }, coroutineScope);
            return;
        }

        // A null result falls back to the callback API with the same ids.
        AppContext.getScheduleRepository().fetchLiveScheduleAsync(channelId, scheduleId, liveSchedule -> {
            if (liveSchedule != null) {
                openScheduleContent(liveSchedule, breadcrumb, coroutineScope);
            } else {
                loadScheduleFallback(channelId, scheduleId, breadcrumb, coroutineScope);
            }
        }, coroutineScope);
    }

    /**
     * Open live content for a channel without a schedule.
     *
     * @param channelId Channel id to open.
     */
    public static void openChannel(long channelId) {
        // -1 marks that there is no currently playing item.
        openLiveChannel(channelId, -1L);
    }

    /**
     * Open the preferred live player for a channel.
     *
     * @param channelId Target channel.
     * @param scheduleId Optional id looked up as the currently playing item, -1 for none.
     */
    public static void openLiveChannel(long channelId, long scheduleId) {
        ChannelCatalogManager channelCatalogManager = ServiceLocator.getChannelCatalogManager();

        // The current channel is reopened by id. Any other channel is resolved from the catalog
        // and opened in the live player with a fresh Breadcrumb, so the caller's analytics context
        // is not carried over.
        if (channelId == channelCatalogManager.getCurrentChannelId()) {
            Analytics.openChannelById(channelId, true);
        } else {
            QuadezoChannel item = channelCatalogManager.getChannelById(channelId);
            QuadezoChannel currentPlayingItem = (scheduleId != -1L) ? channelCatalogManager.getChannelById(scheduleId) : null;
            Analytics.openLivePlayer(item, currentPlayingItem, true, new Breadcrumb());
        }
    }

    /**
     * Handle banner items that represent channels or live programs.
     *
     * @param bannerItem Banner item being opened.
     */
    public static void handleLiveBanner(BannerItem bannerItem) {
        long id = bannerItem.getBannerId();

        // Netflix URLs start the flow tagged VOD_CHANNEL. Anything else opens the banner id as a
        // channel id.
        if (NetflixSession.isNetflixUrl(bannerItem.getUrl())) {
            NetflixSession.startFlow(bannerItem.getUrl(), CatalogItemType.VOD_CHANNEL);
        } else {
            openChannel(id);
        }
    }

    /**
     * Loads the schedule through the callback API when the first lookup found none.
     */
    private static void loadScheduleFallback(long scheduleId, long channelId, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        AppContext.getScheduleRepository().observeLiveScheduleOnChannelByTime(scheduleId, channelId, new ResultCallback<LiveSchedule>() {
            @Override
            public void onError(final GVPClientException exception) {
                showScheduleError();
            }

            @Override
            public void onSuccess(LiveSchedule liveSchedule) {
                openSchedule(liveSchedule, breadcrumb, coroutineScope);
            }
        }, coroutineScope);
    }

    private static void openScheduleContent(LiveSchedule liveSchedule, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        // The track id and LIVE type are set before navigation, which receives this same
        // breadcrumb.
        breadcrumb.setTrackId(liveSchedule.getTrackID());
        breadcrumb.setContentType(AnalyticsContentType.LIVE);
        Analytics.openLiveSchedule(liveSchedule, breadcrumb, coroutineScope);
    }

    private static void showScheduleUnavailable() {
        // string resource id
        AlertHelper.showErrorMessage(ServiceLocator.getActivityProvider().getCurrentActivity(), R.string.schedule_unavailable_message);
    }
}
