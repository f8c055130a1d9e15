/*
 * Turns content-detail loading and user actions into analytics, through two channels: static
 * AnalyticsTracker calls, and events assembled with AnalyticsEventBuilder and handed to
 * AnalyticsGlobal. Load timing is stateful. onContentViewed stamps loadStartTime, and the first
 * later onContentRequested or onContentError for a positive content id closes it: it sends the end
 * or error report plus a DETAIL_LOAD_TIME event with the elapsed time, then resets the stamp to 0.
 * Other callbacks each build and dispatch one event on their own, or forward to top-level
 * onBrowse* functions together with a coroutine scope.
 */
package analytics.tracking2

import analytics.browse.AnalyticsTracker
import analytics.browse.onBrowseDetailRecording
import analytics.browse.onBrowseMoviePlayDetail
import analytics.browse.onBrowseSelectRecordingEpisode
import analytics.browse.onBrowseSelectSeasonRecording
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import app.catalog5.ApiStrings
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEvent
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalLoadTime
import com.melvero.mca.gvpclient.model.analytics.ContentActionType
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.BFFSubscription
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.type.MovieType
import kotlinx.coroutines.CoroutineScope
import util.log.PayTvLog
import app.log.TaggedLogger

/**
 * The constructor scope is used only by the forwards that take no scope argument,
 * onPlaybackStopped and onItemSelected. onSeasonOpened and onPlaybackPositionChanged take their
 * own scope parameter, which shadows this one.
 */
class ContentAnalyticsTracker(
    private val analytics: AnalyticsGlobal,
    private val scope: CoroutineScope
) : AnalyticsEventListener {
    /**
     * Holds the start time of the pending detail load. A value of 0 means no load is pending, and
     * the end and error paths then send nothing.
     */
    private var loadStartTime: Long = 0L
    
    companion object {
        /**
         * Pid prefix that onEpisodeSelected checks to report the episode's own pid rather than the
         * series pid.
         */
        private const val PRODUCT_PID_EPISODE = "EPI"
        private const val PRODUCT_PID_CHAPTER = "LSC"
    }
    
    override fun onContentViewed(contentPid: String) {
        // Stamped before the start report, and the same value is passed to it, so the start, end
        // and load-time figures all share one origin.
        loadStartTime = GvpConfigFacade.settings.currentTime()
        val contentId = ApiStrings.parseLongOrPid(contentPid)
        AnalyticsTracker.sendDetailLoadStart(contentId, loadStartTime)
    }
    
    override fun onContentRequested(contentPid: String, requestId: String) {
        val contentId = ApiStrings.parseLongOrPid(contentPid)
        when {
            // Both checks must pass. If no view is pending, or the pid parses to 0 or less, this
            // callback reports nothing and leaves loadStartTime as it is.
            loadStartTime > 0 && contentId > 0 -> {
                AnalyticsTracker.sendDetailLoadEnd(
                    contentId,
                    MovieType.fromPid(contentPid),
                    requestId,
                    loadStartTime,
                    GvpConfigFacade.settings.currentTime()
                )
                // Must run before the reset below, because sendLoadTime also requires
                // loadStartTime > 0 and computes the elapsed time from it. The reason and info
                // fields are empty on success.
                sendLoadTime(
                    contentPid, 
                    AnalyticsGlobalLoadTime.ViewStatus.SUCCESS, 
                    "", 
                    ""
                )
                // Clearing the stamp makes a repeated request or error for the same view a no-op
                // until onContentViewed runs again.
                loadStartTime = 0
            }
        }
    }
    
    override fun onContentError(contentPid: String, requestId: String, errorInfo: String, errorDescription: String) {
        val contentId = ApiStrings.parseLongOrPid(contentPid)
        when {
            // Same gate as in onContentRequested. When it fails, the else branch only logs the pid
            // and the parsed id, so an error arriving after the load already ended is recorded in
            // the log rather than in analytics.
            loadStartTime > 0 && contentId > 0 -> {
                AnalyticsTracker.sendDetailLoadError(
                    contentId,
                    requestId,
                    loadStartTime,
                    GvpConfigFacade.settings.currentTime()
                )
                // errorInfo and errorDescription become the load-time event's error fields.
                sendLoadTime(
                    contentPid, 
                    AnalyticsGlobalLoadTime.ViewStatus.ERROR, 
                    errorInfo, 
                    errorDescription
                )
                loadStartTime = 0
            }
            else -> PayTvLog.error<ContentAnalyticsTracker>("onContentError not sent: $contentPid:$contentId")
        }
    }
    
    /**
     * One CONTENT_ACTIONS event per call, carrying the item's price content and the given action
     * type.
     */
    override fun onContentAction(actionType: ContentActionType, item: BFFItem) {
        analytics.dispatch(
            AnalyticsEventBuilder().setEventType(AnalyticsGlobalEventType.CONTENT_ACTIONS)
                .setBffPriceContent(item)
                .setAction(actionType)
                .build()
        )
    }
    
    /**
     * A null item produces no event.
     */
    override fun onItemOpened(item: BFFItem?) {
        item?.let { content ->
            val event = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.DETAIL)
                .setBffPriceContent(content)
                .build()
            analytics.dispatch(event)
        }
    }
    
    override fun onItemShared(item: BFFItem) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PURCHASE_TVOD_INIT)
            .setBffPriceContent(item)
            .build()
        analytics.dispatch(event)
    }
    
    /**
     * Starts the subscription purchase report with the chosen subscription's data.
     */
    override fun onSubscriptionSelected(subscription: BFFSubscription) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PURCHASE_SVOD_INIT)
            .setBffSubscription(subscription)
            .build()
        analytics.dispatch(event)
    }
    
    /**
     * Unlike onItemOpened, the selected price is passed to the builder along with the item.
     */
    override fun onItemPriceSelected(item: BFFItem, priceItem: PriceItem) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PURCHASE_TVOD_ADD_TO_CART)
            .setBffPriceContent(item, priceItem)
            .build()
        analytics.dispatch(event)
    }
    
    override fun onItemSeriesSelected(item: BFFItem, seriesItem: BFFItem?) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.HOME_ZONE)
            .setBffPriceContent(item, null, null, null)
            .build()
        analytics.dispatch(event)
    }
    
    /**
     * One EPISODE event per playback start, built from the playable item.
     */
    override fun onPlaybackStarted(playableItem: PlayableItem) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.EPISODE)
            .setPlayableContent(playableItem)
            .build()
        analytics.dispatch(event)
    }
    
    override fun onSeasonOpened(seriesPid: String, seasonItem: SeasonItem, scope: CoroutineScope) {
        onBrowseSelectSeasonRecording(seriesPid, seasonItem, scope)
    }
    
    /**
     * The title is passed to the builder together with the season data.
     */
    override fun onSeasonSelected(seasonItem: SeasonItem, title: String) {
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.SEASON_CHANGE)
            .setSeasonContent(seasonItem, title)
            .build()
        analytics.dispatch(event)
    }
    
    /**
     * With no series item, nothing is sent. With a series item, a DETAIL event is sent either way,
     * carrying episode data when that can be applied and series data otherwise.
     */
    override fun onEpisodeSelected(seriesItem: BFFItem?, relevantEpisode: BFFItem?) {
        seriesItem?.also { series ->
            val event = AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.DETAIL)
                .let { builder ->
                    val contentApplied = when {
                        relevantEpisode != null -> {
                            // Example: an episode pid beginning with "EPI" is reported as is. A
                            // pid with any other prefix is replaced by the series pid, while the
                            // episode's id and title are still passed.
                            val contentPid = when {
                                relevantEpisode.pid.startsWith(PRODUCT_PID_EPISODE) -> relevantEpisode.pid
                                relevantEpisode.pid.startsWith(PRODUCT_PID_CHAPTER) -> series.pid
                                else -> series.pid
                            }
                            // The result is checked only for null. A null result counts as "not
                            // applied", and the code falls back to the series defaults on the same
                            // builder.
                            builder.setBffContent(
                                relevantEpisode,
                                series.id,
                                series.title,
                                relevantEpisode.id,
                                relevantEpisode.title,
                                contentPid
                            ) != null
                        }
                        else -> false
                    }
                    // Without episode content, the series' own data is used
                    if (!contentApplied) {
                        // Uses the series item as content, with its own id, title and pid.
                        builder.defaults(series)
                    }
                    builder
                }
                .build()
            analytics.dispatch(event)
        }
    }
    
    /**
     * Logs, then forwards to the browse recorder with the constructor's scope.
     */
    override fun onPlaybackStopped(playableItem: PlayableItem) {
        PayTvLog.debug("onPlaybackStopped")
        onBrowseMoviePlayDetail(playableItem, scope)
    }
    
    override fun onPlaybackPositionChanged(contentId: Long, position: Int, scope: CoroutineScope) {
        onBrowseSelectRecordingEpisode(contentId, position, scope)
    }
    
    /**
     * Sends both the catchup-play report, with the id parsed from the pid and the movie type, and
     * a PLAYER_EXTERNAL_PLAY event. The URL may be null and is passed to the builder as given.
     */
    override fun onExternalLinkOpened(pid: String, externalUrl: String?) {
        AnalyticsTracker.sendCatchupPlay(
            ApiStrings.parseIdFromPid(pid),
            MovieType.fromPid(pid)
        )
        val event = AnalyticsEventBuilder()
            .setEventType(AnalyticsGlobalEventType.PLAYER_EXTERNAL_PLAY)
            .setContentDeeplink(externalUrl)
            .build()
        analytics.dispatch(event)
    }
    
    override fun onItemSelected(item: BFFItem) {
        onBrowseDetailRecording(item, scope)
    }
    
    /**
     * Every load-time event leaves the class through this wrapper.
     */
    private fun dispatch(event: AnalyticsGlobalEvent) {
        analytics.dispatch(event)
    }
    
    /**
     * Computes the elapsed load time as the current time minus loadStartTime. For example, a start
     * of 1000 and a current time of 1450 give a loadTime of 450.
     */
    private fun sendLoadTime(
        contentPid: String,
        loadStatus: AnalyticsGlobalLoadTime.ViewStatus,
        reason: String,
        info: String
    ) {
        when {
            // Without a pending start, no event is sent. This keeps a negative or meaningless
            // duration out of the report.
            loadStartTime > 0 -> {
                dispatch(
                    AnalyticsEventBuilder()
                        .setEventType(AnalyticsGlobalEventType.DETAIL_LOAD_TIME)
                        .setContentPid(contentPid)
                        .setLoadTime(
                            bffEnabled = true,
                            viewStatus = loadStatus,
                            loadTime = GvpConfigFacade.settings.currentTime() - loadStartTime,
                            errorInfo = reason,
                            errorDescription = info,
                            uiVersion = "25.07.100"
                        )
                        .build()
                )
            }
        }
    }
    
    /**
     * Fills the builder from a single item, using it as the content and as the source of its id,
     * title and pid.
     */
    private fun AnalyticsEventBuilder.defaults(content: BFFItem): AnalyticsEventBuilder {
        return setBffContent(
            content,
            content.id,
            content.title,
            pid = content.pid
        )
    }
}

/** The global tracker's event hand-off, as this tracker calls it. */
private fun AnalyticsGlobal.dispatch(event: AnalyticsGlobalEvent) = track(event)

/** An error line tagged with the reporting class. */
private inline fun <reified T> TaggedLogger.error(message: String) = e(T::class.java.simpleName, message)
