/*
 * Turns content models into outgoing shares. Each public share method builds a SharingInfo
 * (subject, message, detail URL, view, id, item type) and an analytics builder, then hands both to
 * dispatchShare. dispatchShare adds tracking query parameters to the URL and either shows the
 * social bottom sheet or opens the system chooser directly. Dismissing the bottom sheet falls back
 * to the same chooser path, and that path is where the share event is recorded. The activity is
 * mutable state: after detach, no dialog or chooser is shown.
 */
package share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.analytics2.AnalyticsGlobal
import app.channel3.showNavFragment
import app.config2.GvpConfigFacade
import app.format.formatDayAndMonth
import app.format.formatStartTime
import app.format.formatWithArgs
import app.ui.messages.MessageListener
import app.navigation.NavigationDestination
import app.profiles2.ProfileRepository
import app.resources.getStringWithParams
import app.session4.AppPreferences
import app.sharing.SharingInfo
import app.share2.ShareBottomSheet
import app.snackbar2.ErrorSnackbar
import analytics2.AnalyticsEventBuilder
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.itemTypeForSocialSharing
import com.melvero.mca.gvpclient.model.app.pid
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.catalogItemType
import com.melvero.mca.gvpclient.model.interfaces.SharedItem
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.melvero.mca.gvpclient.model.type.ItemType
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import com.melvero.mca.gvpclient.model.type.productTypeFromPid
import util.slug.Slugs
import org.koin.core.component.KoinComponent
import com.melvero.mca.go.R

class SharePresenter(
    private var activity: Activity?,
    private val profileRepository: ProfileRepository,
    private val isContentSharingTrackingEnabled: () -> Boolean,
    private val isSocialSharingEnabled: () -> Boolean,
    private val analyticsGlobal: AnalyticsGlobal
) : ShareHandler, KoinComponent {

    /**
     * Path pieces joined as base + "/details/" + type prefix + "{slug}-{id}" by liveScheduleUrl
     * and itemUrl.
     */
    private val detailsPrefix = "/details/"
    private val livePrefix = "live/"
    private val liveSeriePrefix = "live-serie/"
    private val seriePrefix = "serie/"
    private val moviePrefix = "movie/"

    /**
     * With tracking off, the URL is only parsed. With tracking on, "ref" is always added; "refp",
     * "dt" and "view" are added only when device info sharing is also enabled, e.g.
     * "{base}/details/movie/{slug}-12?ref=U&refp=P&dt=D&view=detail".
     */
    private fun buildShareUrl(url: String, detailView: String?): Uri {
        var uri = Uri.parse(url)
        if (isContentSharingTrackingEnabled()) {
            val externalUserId = AppPreferences.instance.getExternalUserId()
            uri = uri
                    .buildUpon()
                    .appendQueryParameter(
                            "ref", externalUserId)
                    .build()
            // takeIf yields the config object only when device info sharing is on; otherwise the
            // also block is skipped.
            GvpConfigFacade.takeIf { it.isShareDeviceInfoEnabled() }
                    ?.also {
                        uri = uri
                                .buildUpon()
                                .appendQueryParameter("refp",
                                        profileRepository.getUserId())
                                .build()
                                .buildUpon()
                                .appendQueryParameter("dt",
                                        it.getDeviceTypeId())
                                .build()
                                .buildUpon()
                                .appendQueryParameter("view",
                                        detailView)
                                .build()
                    }
        }

        return uri
    }

    /**
     * A null channel name becomes "" in the message; the item type comes from the schedule's pid,
     * not from a SharedItem.
     */
    private fun liveSharingInfo(liveSchedule: LiveSchedule, channelName: String?,
                                detailView: String): SharingInfo {
        return SharingInfo(
                subject = liveSchedule.name,
                message = liveShareText(liveSchedule, channelName ?: ""),
                url = liveScheduleUrl(liveSchedule),
                detailView = detailView,
                id = liveSchedule.id,
                itemType = itemTypeFromPid(liveSchedule.pid).value
        )
    }

    /**
     * itemType is passed in because each caller derives it differently (from the pid, or from
     * itemTypeForSocialSharing).
     */
    private fun itemSharingInfo(item: SharedItem, itemType: ItemType, detailView: String): SharingInfo {
        return SharingInfo(
                subject = item.title,
                message = itemDescription(item),
                url = itemUrl(item),
                detailView = detailView,
                id = item.id,
                itemType = itemType.value
        )
    }

    /**
     * EXTRA_REFERRER carries the untracked URL that the Facebook workaround later sends as text;
     * startChooser replaces EXTRA_TEXT with the tracked URI.
     */
    private fun buildShareIntent(subject: String, text: String,
                                 shareUrl: String): Intent {
        val uri = Uri.parse(shareUrl)
        return Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, "$text $shareUrl")
            putExtra(Intent.EXTRA_REFERRER, uri)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            type = "text/plain"
        }
    }

    /**
     * {ServerUrl}/details/live/{contentName}-{contentId}
     */
    private fun liveScheduleUrl(schedule: LiveSchedule): String {
        // Unlike itemUrl there is no empty-base check, so an empty base yields
        // "/details/live/{slug}-{id}".
        return "${GvpConfigFacade.getShareBaseUrl()}" +
                "$detailsPrefix" +
                "$livePrefix${Slugs.slugify(schedule.name)}-${schedule.id}"
    }

    /**
     * Prefix precedence: LIVE_SERIES product type, then LIVECHANNEL catalog type, then movie type.
     * SERIES, EPISODE and SEASON map to "serie/", and any other or null movie type maps to
     * "movie/". For example, an episode with id 7 gives "{base}/details/serie/{slug}-7". An empty
     * base URL returns "" with no path.
     */
    private fun itemUrl(item: SharedItem): String {
        val baseUrl = GvpConfigFacade.getShareBaseUrl()

        if (baseUrl.isNotEmpty()) {
            val urlBuilder = StringBuilder(baseUrl).append(detailsPrefix)
            if (item.productType == ProductType.LIVE_SERIES) {
                urlBuilder.append("$liveSeriePrefix")
            } else {
                if (item.catalogItemType == CatalogItemType.LIVECHANNEL) {
                    urlBuilder.append("$livePrefix")
                } else {
                    when (item.movieType) {
                        MovieType.MOVIE -> urlBuilder.append("$moviePrefix")
                        MovieType.SERIES, MovieType.EPISODE, MovieType.SEASON -> urlBuilder.append("$seriePrefix")
                        else -> urlBuilder.append("$moviePrefix")
                    }
                }
            }
            urlBuilder.append("${Slugs.slugify(item.title)}-${item.id}")

            return urlBuilder.toString()
        }

        return baseUrl
    }

    private fun liveShareText(schedule: LiveSchedule, channelName: String): String {
        // Arguments fill share_text_live in this order: schedule name, channel name, day and month
        // of the start, start time.
        return formatWithArgs(getStringWithParams(R.string.share_text_live), schedule.name, channelName,
                schedule.startTime.formatDayAndMonth(), schedule.formatStartTime())
    }

    private fun itemDescription(item: SharedItem): String {
        // For SERIES the series name is prepended with a space, so a missing description leaves a
        // trailing space.
        return if (MovieType.SERIES == item.movieType) {
            "${item.serieName} ${item.shortDescription.orEmpty()}"
        } else {
            item.shortDescription.orEmpty()
        }
    }

    /**
     * The event is always tracked; view and the QR flag are added only when social sharing is on
     * and the built event has content.
     */
    private fun trackShare(analyticsEventBuilder: AnalyticsEventBuilder, detailView: String?,
                           isSharingWithQR: Boolean) {
        val eventBuilder = analyticsEventBuilder.run {
            setEventType(AnalyticsGlobalEventType.CONTENT_ACTIONS)
                    .setAction(ContentActionType.Share)
                    .build()
        }

        if (isSocialSharingEnabled()) {
            eventBuilder.apply {
                content?.view = detailView ?: ""
                content?.share = isSharingWithQR
            }
        }

        analyticsGlobal.track(eventBuilder)
    }

    /**
     * The tracked URI is built once and passed to both branches, alongside the plain url that goes
     * into the intent's referrer.
     */
    private fun dispatchShare(sharingInfo: SharingInfo, analyticsEventBuilder: AnalyticsEventBuilder,
                              playerAction: (() -> Unit)? = null, isSharingWithQR: Boolean = false) {
        with(sharingInfo) {
            val uri: Uri = buildShareUrl(url, detailView)

            if (isSocialSharingEnabled()) {
                showSocialDialog(subject, message, url, uri, analyticsEventBuilder,
                        playerAction, detailView, id, itemType, isSharingWithQR)
            } else {
                startChooser(subject, message, url, uri, detailView, analyticsEventBuilder,
                        isSharingWithQR)
            }
        }
    }

    /**
     * Tracking runs before the chooser opens, so a share is counted even if the user then cancels,
     * or if the activity is already detached.
     */
    private fun startChooser(subject: String, message: String, url: String, uri: Uri,
                             detailView: String?, analyticsEventBuilder: AnalyticsEventBuilder,
                             isSharingWithQR: Boolean) {
        trackShare(analyticsEventBuilder, detailView, isSharingWithQR)

        val shareIntent = buildShareIntent(subject, message, url).apply {
            // Overrides the untracked "text url" set by buildShareIntent, so the shared text
            // carries the tracking parameters.
            putExtra(Intent.EXTRA_TEXT, "$message $uri")
        }
        val intent = Intent().apply {
            action = Intent.ACTION_CHOOSER
            // The flags are set on the chooser wrapper intent, not on the inner ACTION_SEND
            // intent.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra(Intent.EXTRA_TITLE, getStringWithParams(R.string.title_share_intent))
            putExtra(Intent.EXTRA_INTENT, shareIntent)
        }
        // Request code 3 identifies this result to the activity; with a null activity nothing is
        // launched.
        activity?.startActivityForResult(intent, 3)
    }

    private fun showSocialDialog(subject: String, message: String, url: String, uri: Uri,
                                 analyticsEventBuilder: AnalyticsEventBuilder,
                                 playerAction: (() -> Unit)? = null, detailView: String?,
                                 itemId: Long, itemType: Int, isSharingWithQR: Boolean
    ) {
        // The listener captures this non-null activity, so callbacks from an open dialog still
        // reach it after detach clears the field.
        activity?.also { activity ->
            ShareBottomSheet.newInstance(message, uri, detailView, itemId, itemType)
                    .apply {
                        // A dismiss from the bottom sheet opens the regular chooser with the same
                        // subject, message and URIs.
                        setShareListener(ShareListener(activity, playerAction, {
                            startChooser(subject, message, url, uri, detailView, analyticsEventBuilder,
                                    isSharingWithQR)
                        }))
                    }.also {
                        activity.showNavFragment(it, NavigationDestination.SOCIAL_DIALOG)
                    }
        }
    }

    /**
     * Adapts the bottom sheet's MessageListener callbacks: dismiss runs the chooser fallback,
     * showMessage shows an error snackbar and retry runs the player action.
     */
    private inner class ShareListener(
            private val activity: Activity,
            private val playerAction: (() -> Unit)? = null,
            private val dismissAction: (() -> Unit)? = null
    ) : MessageListener {

        override fun dismiss() {
            dismissAction?.invoke()
        }

        override fun showMessage(messageResId: Int) {
            // The snackbar is anchored to the activity's content root rather than to the dialog's
            // own view.
            val shareDialogRoot: View = activity.findViewById(android.R.id.content)
            ErrorSnackbar.makeFromResId(shareDialogRoot, messageResId)?.trackDismiss()
        }

        override fun retry() {
            playerAction?.invoke()
        }
    }

    /**
     * ShareHandler interface methods implementation
     */
    override fun detach() {
        // After this, the chooser and the social dialog are no-ops, because both go through the
        // nullable activity.
        activity = null
    }

    override fun shareLiveSchedule(liveSchedule: LiveSchedule, liveChannel: LiveChannel?,
                                   isSharingWithQR: Boolean) {
        // Live schedules always share with the "detail" view and no player action.
        val sharingInfo = liveSharingInfo(liveSchedule,
                liveChannel?.channelTitle, "detail")
        val analyticsEventBuilder = AnalyticsEventBuilder()
                .setLiveSchedule(liveSchedule, liveChannel)

        dispatchShare(sharingInfo, analyticsEventBuilder, isSharingWithQR = isSharingWithQR)
    }

    override fun shareBffItem(bffItem: BFFItem, isSocialShareWithQR: Boolean) {
        // BFF items are wrapped so the shared URL and description logic works on them; the item
        // type comes from the pid.
        val sharingInfo = itemSharingInfo(BffSharedItem(bffItem), itemTypeFromPid(bffItem.pid),
                "detail")
        val analyticsEventBuilder = AnalyticsEventBuilder().setBffPriceContent(bffItem)

        dispatchShare(sharingInfo, analyticsEventBuilder, isSharingWithQR = isSocialShareWithQR)
    }

    override fun sharePlayableItem(playableItem: PlayableItem, playerAction: (() -> Unit)?) {
        // The player is the only caller that sends view "player" and a retry action; the QR flag
        // keeps its default of false.
        val sharingInfo = itemSharingInfo(PlayableSharedItem(playableItem), playableItem.itemTypeForSocialSharing,
                "player")
        val analyticsEventBuilder = AnalyticsEventBuilder().setPlayableContent(playableItem)

        dispatchShare(sharingInfo, analyticsEventBuilder, playerAction)
    }

    override fun shareCatalogItem(genericCatalogItem: GenericCatalogItem) {
        // GenericCatalogItem is already a SharedItem, so it is passed without a wrapper; QR
        // sharing is always false here.
        val sharingInfo = itemSharingInfo(genericCatalogItem, itemTypeFromPid(genericCatalogItem.pid),
                "detail")
        val analyticsEventBuilder = AnalyticsEventBuilder().setCatalogItem(genericCatalogItem, null)

        dispatchShare(sharingInfo, analyticsEventBuilder)
    }

    /**
     * Private wrapper for PlayableItem
     */
    private class PlayableSharedItem(private val item: PlayableItem): SharedItem {
        /**
         * The title falls back to the live schedule's name, then to "".
         */
        override fun getTitle(): String =
                item.title ?: item.liveSchedule?.name.orEmpty()

        /**
         * Writes are a no-op: the id is derived from the wrapped item.
         */
        override var id: Long
                get() = item.liveSchedule?.id ?: item.id
                set(value) {}

        override fun getShortDescription(): String =
                item.description.orEmpty()

        /**
         * The movie, catalog and product types are all derived from the item's pid, so they choose
         * the URL prefix in itemUrl.
         */
        override fun getMovieType(): MovieType? =
                MovieType.fromPid(item.pid)

        override fun getCatalogItemType(): CatalogItemType =
                CatalogItemType.fromPid(item.pid)

        override fun getProductType(): ProductType =
                productTypeFromPid(item.pid)

        /**
         * The series name is the title, so a SERIES description reads "{title} {description}".
         */
        override fun getSerieName(): String =
                item.title.orEmpty()

    }

    /**
     * Private wrapper for BFF type
     */
    private class BffSharedItem(private val item: BFFItem): SharedItem {
        override fun getTitle(): String =
                item.title

        /**
         * Writes are a no-op: the id is derived from the wrapped item.
         */
        override var id: Long
                get() = item.id
                set(value) {}

        override fun getShortDescription(): String =
                item.description

        override fun getMovieType(): MovieType? =
                MovieType.fromPid(item.pid)

        /**
         * Unlike the playable wrapper, the catalog type comes from the BFFItem extension rather
         * than from the pid.
         */
        override fun getCatalogItemType(): CatalogItemType =
                item.catalogItemType()

        override fun getProductType(): ProductType =
                productTypeFromPid(item.pid)

        /**
         * As with the playable wrapper, the series name repeats the title.
         */
        override fun getSerieName(): String =
                item.title

    }
}
