/*
 * Records browse-screen analytics events. Each public function launches a coroutine in the
 * caller's scope, switches to the IO dispatcher looked up from ContextHolder, fills a new
 * WeakHashMap with upper-case property keys, and passes it to AnalyticsTracker.dispatchTracked
 * with a fixed event type. The caller's scope owns each job, so cancelling that scope drops any
 * event not yet sent. The functions share no state with one another apart from AnalyticsTracker.
 */
package analytics.browse

import app.security.ContextHolder
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.bff.findRelevantEpisode
import com.melvero.mca.gvpclient.model.bff.isRecordingType
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import app.di3.Qualifiers.ioDispatcherQualifier
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.catalog5.parseIdFromPid

fun onBrowseMoviePlayDetail(playableItem: PlayableItem, scope: CoroutineScope) {
    scope.launch {
        // The dispatcher is looked up inside the launched coroutine on every call, so the
        // property-building work runs off the caller's thread.
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            val properties = WeakHashMap<String, Any>()
            // The movie content properties are put into the map by the tracker itself rather than
            // written key by key here.
            AnalyticsTracker.putMovieContent(playableItem.id, playableItem.contentId, properties)
            AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_MOVIE_PLAY, properties)
        }
    }
}

fun onBrowseSelectSeasonRecording(seriesPid: String, seasonItem: SeasonItem, scope: CoroutineScope) {
    scope.launch {
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            val properties = WeakHashMap<String, Any>()
            properties["SERIESPID"] = seriesPid
            properties["SEASONNUMBER"] = seasonItem.seasonNumber
            // Both season flags are sent as they are, so the event can tell lost-episode and
            // future seasons apart from ordinary ones.
            properties["ISLOSTEPISODES"] = seasonItem.isLostEpisodes
            properties["ISFUTURESEASON"] = seasonItem.isFutureSeason
            AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_RECORDING_SEASON_SELECT, properties)
        }
    }
}

fun onBrowseSelectRecordingEpisode(contentId: Long, contentPosition: Int, scope: CoroutineScope) {
    scope.launch {
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            val properties = WeakHashMap<String, Any>()
            properties["CONTENTID"] = contentId
            // The position is sent as a string, while CONTENTID keeps its Long type.
            properties["CONTENTPOSITION"] = contentPosition.toString()
            AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_RECORDING_EPISODE_SELECT, properties)
        }
    }
}

fun onBrowseHomeRecordingsDetail(
    recordingsExtensionId: Long,
    extensionName: String,
    contentPid: String,
    contentName: String,
    itemPosition: Int,
    scope: CoroutineScope,
) {
    scope.launch {
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            val properties = WeakHashMap<String, Any>()
            properties["RECORDINGSEXTENSIONID"] = recordingsExtensionId
            properties["RECORDINGSEXTENSIONNAME"] = extensionName
            properties["CONTENTPID"] = contentPid
            properties["CONTENTNAME"] = contentName
            // The position is converted to text here as well, so CONTENTPOSITION has the same form
            // as in the episode-select event.
            properties["CONTENTPOSITION"] = itemPosition.toString()
            AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_HOME_RECORDINGS_DETAIL, properties)
        }
    }
}

fun onBrowseDetailRecording(bffItem: BFFItem, scope: CoroutineScope) {
    scope.launch {
        withContext(ContextHolder.getInstance().get<CoroutineDispatcher>(ioDispatcherQualifier)) {
            val programName: String?
            val contentId: Long
            val channelName: String?
            val seriesPid: String?

            val isPvrEnabled = GvpConfigFacade.isPvrEnabledSuspend()

            // A recording item takes its id, channel and series from itself. Any other item is
            // treated as a series: its own pid becomes SERIESPID, and the content comes from the
            // episode that findRelevantEpisode picks from its seasons.
            if (bffItem.isRecordingType()) {
                programName = bffItem.title
                contentId = bffItem.pid.parseIdFromPid()
                channelName = bffItem.channelName
                seriesPid = bffItem.seriesPid
            } else {
                programName = bffItem.title
                val episode = bffItem.seasons?.findRelevantEpisode()
                // If seasons is null or no episode is found, a null pid goes to the nullable
                // extension defined at the end of the file.
                contentId = episode?.pid.parseIdFromPid()
                // With no episode, the channel name becomes an empty string rather than null.
                channelName = episode?.channelName ?: ""
                seriesPid = bffItem.pid
            }

            // Values are typed Any? because the title, channel and series pid can be null.
            val properties = WeakHashMap<String, Any?>()
            properties["PROGRAMNAME"] = programName
            properties["CHANNELNAME"] = channelName
            properties["CONTENTID"] = contentId
            properties["SERIESPID"] = seriesPid
            // true gives "cPVR" and false gives "rPVR".
            properties["SERVICETYPE"] = if (isPvrEnabled) "cPVR" else "rPVR"
            AnalyticsTracker.dispatchTracked(AnalyticsEventType.BROWSE_DETAIL_RECORDING, properties)
        }
    }
}

/** The movie type AnalyticsTracker files a played item's content under. */
private val PlayableItem.contentId get() = movieType

/**
 * Lets a nullable pid call the imported catalog parseIdFromPid with extension syntax, so both
 * branches above convert ids the same way.
 */
private fun String?.parseIdFromPid(): Long = parseIdFromPid(this)
