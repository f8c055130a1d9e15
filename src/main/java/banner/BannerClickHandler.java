/*
 * Sends a clicked banner item to the screen, player, browser or NetflixSession flow that fits it.
 * handleClick ignores a null item and sends live-series pids to Analytics.openLiveSeries. For
 * other items it switches on the catalog item type. Every branch sends a catalog-detail event
 * through AnalyticsTracker when the breadcrumb has an item list, and only then navigates. Several
 * branches set the breadcrumb's content type before handing it to navigation, so the opened screen
 * receives that value. All methods are static and the class holds no state.
 */
package banner;

import app.analytics2.Breadcrumb;

import kotlinx.coroutines.CoroutineScope;

import app.util.DeviceUtils;

import analytics.browse.AnalyticsTracker;

import app.resources.StringResourcesKt;

import navigation.Analytics;

import navigation.ExternalBrowser;

import app.netflix.NetflixSession;

import app.breadcrumb.model.ContentSource;

import editorial.EditorialRegistry;

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType;
import com.melvero.mca.gvpclient.model.app.Channel;
import com.melvero.mca.gvpclient.model.interfaces.BannerItem;
import com.melvero.mca.gvpclient.model.interfaces.BannerItemKt;
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType;
import com.melvero.mca.gvpclient.model.type.CatalogItemType;
import com.melvero.mca.gvpclient.model.type.ItemType;
import com.melvero.mca.gvpclient.model.type.ItemTypeKt;

import java.util.Objects;
import java.util.regex.Pattern;
import com.melvero.mca.go.R;

/**
 * Routes clicks on banner items by their catalog item type.
 */
public final class BannerClickHandler {

    /**
     * Handle click on a banner item.
     * Routes to appropriate handler based on banner type.
     * 
     * @param bannerItem The banner item that was clicked
     * @param breadcrumb Breadcrumb for analytics navigation tracking
     * @param coroutineScope Scope for async operations
     */
    public static void handleClick(BannerItem bannerItem, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        Objects.toString(bannerItem);
        // A null item returns at once, so nothing below has to guard bannerItem itself.
        if (bannerItem == null) {
            return;
        }

        // Live series are routed before the catalog type is looked at.
        if (ItemTypeKt.itemTypeFromPid(bannerItem.getCatalogItemPid()) == ItemType.LSR) {
            Analytics.openLiveSeries(BannerItemKt.toLiveSeries(bannerItem), breadcrumb);
            return;
        }

        // Java throws NullPointerException when switching on a null enum, and a type with no case
        // below leaves the switch with no event and no navigation.
        CatalogItemType type = bannerItem.getCatalogItemType();

        switch (type) {
            case BANNER:
                handleBanner(bannerItem, type, breadcrumb);
                break;

            case SUBSCRIPTION:
                handleSubscription(bannerItem, type, breadcrumb);
                break;

            // Unlike the groups below, this branch leaves the breadcrumb's name and content type
            // unchanged before sending the event.
            case VOD_CHANNEL:
                // Position and channel come from the breadcrumb's item list, so without one no
                // analytics event is sent, but navigation still happens.
                if (breadcrumb.getItemList() != null) {
                    int position = breadcrumb.getItemList().getPosition();
                    Channel channel = breadcrumb.getItemList().getChannel();
                    AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type, 
                        bannerItem.getUrl(), bannerItem.getName(), 
                        breadcrumb.getEventType(), position, channel);
                }
                // Editorial ids are only registered with EDITORIALS as their source. Every id,
                // editorial or not, reaches the live router.
                if (EditorialRegistry.isEditorial(bannerItem.getBannerId())) {
                    EditorialRegistry.register(bannerItem.getBannerId(), ContentSource.EDITORIALS);
                }
                // handleLiveBanner starts the NetflixSession flow with type VOD_CHANNEL when the
                // URL passes isNetflixUrl; otherwise it opens the channel whose id is the banner
                // id.
                LiveScheduleRouter.handleLiveBanner(bannerItem);
                break;

            // Catalog content types - open by id
            case PLAYLIST:
            case PERSON:
            case GENRE:
            case VOD_SUBSCRIPTION:
            case BUNDLE:
            case LIVEPROGRAM:
                // For every type in this group the content type becomes LIVE. When the item list
                // has a channel, the breadcrumb also gets that channel's section name before the
                // event is sent.
                if (breadcrumb.getItemList() != null) {
                    int position = breadcrumb.getItemList().getPosition();
                    Channel channel = breadcrumb.getItemList().getChannel();
                    if (channel != null) {
                        breadcrumb.withName(channel.sectionName);
                    }
                    breadcrumb.setContentType(AnalyticsContentType.LIVE);
                    AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                            bannerItem.getUrl(), bannerItem.getName(),
                            breadcrumb.getEventType(), position, channel);
                }
                // Opening by id runs whether or not an event was sent; the breadcrumb and
                // coroutine scope are passed along with the id.
                Analytics.openContentById(bannerItem.getBannerId(), breadcrumb, coroutineScope);
                break;

            // Live channel - open player or live schedule
            case LIVECHANNEL:
                // Analytics handling matches the catalog group above; only the navigation step
                // differs.
                if (breadcrumb.getItemList() != null) {
                    int position = breadcrumb.getItemList().getPosition();
                    Channel channel = breadcrumb.getItemList().getChannel();
                    if (channel != null) {
                        breadcrumb.withName(channel.sectionName);
                    }
                    breadcrumb.setContentType(AnalyticsContentType.LIVE);
                    AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                            bannerItem.getUrl(), bannerItem.getName(),
                            breadcrumb.getEventType(), position, channel);
                }
                handleLiveChannel(bannerItem, breadcrumb, coroutineScope);
                break;

            // VOD items
            case SERIE:
            case MOVIE:
            case SEASON:
            case EPISODE:
                // VOD types set content type VOD without renaming the breadcrumb, and openVodItem
                // receives the whole banner item rather than its id.
                if (breadcrumb.getItemList() != null) {
                    int position = breadcrumb.getItemList().getPosition();
                    Channel channel = breadcrumb.getItemList().getChannel();
                    breadcrumb.setContentType(AnalyticsContentType.VOD);
                    AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                            bannerItem.getUrl(), bannerItem.getName(),
                            breadcrumb.getEventType(), position, channel);
                }
                Analytics.openVodItem(bannerItem, breadcrumb);
                break;
        }
    }

    /**
     * Handles CatalogItemType.BANNER items: Netflix redirect, opening a valid URL, or an error fallback.
     */
    private static void handleBanner(BannerItem bannerItem, CatalogItemType type, Breadcrumb breadcrumb) {
        // The URL is first tested with NetflixSession; the null-or-empty test further down applies
        // only when that test fails.
        String url = bannerItem.getUrl();

        if (NetflixSession.isNetflixUrl(url)) {
            // This path reports the fixed event type BROWSE_NETFLIX_REGISTRATION_HOME_EDITORIAL
            // instead of the breadcrumb's own, and passes no channel.
            if (breadcrumb.getItemList() != null) {
                AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                        bannerItem.getUrl(), bannerItem.getName(),
                        AnalyticsEventType.BROWSE_NETFLIX_REGISTRATION_HOME_EDITORIAL,
                        breadcrumb.getItemList().getPosition(), null);
            }
            NetflixSession.startFlow(bannerItem.getUrl(), type);
        } else {
            Pattern urlPattern = DeviceUtils.getUrlPattern();

            // The catalog-detail event is sent before the URL is validated, so an invalid URL
            // produces it as well as the invalid-url event below.
            if (breadcrumb.getItemList() != null) {
                AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                        bannerItem.getUrl(), bannerItem.getName(),
                        breadcrumb.getEventType(), breadcrumb.getItemList().getPosition(), null);
            }

            // The null-or-empty test comes first because Pattern.matcher throws on null; matches()
            // requires the whole URL to fit the pattern, not just part of it.
            if (!DeviceUtils.isNullOrEmpty(url) && urlPattern.matcher(url).matches()) {
                ExternalBrowser.openInBrowser(url);
            } else {
                // An invalid URL opens nothing: the user sees the dialog, and an invalid-url event
                // records the raw URL.
                showInvalidUrlError(bannerItem, type);
                AnalyticsTracker.sendInvalidUrl(bannerItem.getBannerId(), type,
                        bannerItem.getUrl(), "Banner with invalid url");
            }
        }
    }

    /**
     * Open live channel, using the item's start date as schedule id.
     */
    private static void handleLiveChannel(BannerItem bannerItem, Breadcrumb breadcrumb, CoroutineScope coroutineScope) {
        // The item's start date is passed as the schedule id. openLiveForItem treats 0 as a
        // request for the channel's current schedule, which it observes, falling back to a lookup
        // at the current server time when none exists. Any other value fetches that specific
        // schedule first.
        long scheduleId = bannerItem.getStartDate();
        LiveScheduleRouter.openLiveForItem(bannerItem.getBannerId(), scheduleId, breadcrumb, coroutineScope);
    }

    /**
     * Handles subscription navigation: Netflix registration flow or subscription screen.
     */
    private static void handleSubscription(BannerItem bannerItem, CatalogItemType type, Breadcrumb breadcrumb) {
        // Here the NetflixSession test uses the banner id, whereas handleBanner tests the URL; the
        // analytics calls on each path mirror those in handleBanner.
        if (NetflixSession.matchesNetflixId(bannerItem.getBannerId())) {
            if (breadcrumb.getItemList() != null) {
                AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                        bannerItem.getUrl(), bannerItem.getName(),
                        AnalyticsEventType.BROWSE_NETFLIX_REGISTRATION_HOME_EDITORIAL,
                        breadcrumb.getItemList().getPosition(), null);
            }
            NetflixSession.startFlow(bannerItem.getUrl(), type);
        } else {
            if (breadcrumb.getItemList() != null) {
                AnalyticsTracker.sendCatalogDetailEvent(bannerItem.getBannerId(), type,
                        bannerItem.getUrl(), bannerItem.getName(),
                        breadcrumb.getEventType(), breadcrumb.getItemList().getPosition(), null);
            }
            // A subscription that does not match opens the subscription screen by banner id; on
            // this path the URL is used only for analytics.
            Analytics.openSubscription(bannerItem.getBannerId());
        }
    }

    /**
     * Displays an error dialog for invalid banner URLs.
     */
    private static void showInvalidUrlError(BannerItem bannerItem, CatalogItemType type) {
        // string resource ids
        String desc = !DeviceUtils.isNullOrEmpty(bannerItem.getDescription()) ? bannerItem.getDescription() : StringResourcesKt.getString(R.string.banner_invalid_url_message);
        // For a BANNER type the title falls back to the banner-specific string; for any other type
        // it falls back to the catalog-item string.
        int titleResId = (type == CatalogItemType.BANNER) ? R.string.banner_invalid_url_title : R.string.catalog_item_invalid_url_title;
        // The item's own name and description are shown when non-empty, so the string resources
        // serve only as fallbacks.
        ExternalBrowser.showErrorDialog(
            !DeviceUtils.isNullOrEmpty(bannerItem.getName()) ? bannerItem.getName() : StringResourcesKt.getString(titleResId),
            desc
        );
    }
}
