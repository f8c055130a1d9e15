/*
 * Sends analytics events by two routes. Searches go through the static browse tracker. Filters
 * become FILTER events, built with AnalyticsEventBuilder and handed to the injected
 * AnalyticsGlobal.
 */
package analytics7

import analytics.browse.AnalyticsTracker as BrowseAnalyticsTracker
import analytics2.AnalyticsEventBuilder
import app.analytics2.AnalyticsGlobal
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import util.log.PayTvLog

/**
 * Implementation of AnalyticsTracker
 */
class AnalyticsTrackerImpl(
    private val analyticsGlobal: AnalyticsGlobal
) : AnalyticsTracker {
    
    override fun trackSearch(query: String, contentType: AnalyticsContentType?, sort: Long) {
        BrowseAnalyticsTracker.sendSearchContentType(query, contentType, sort)
    }
    
    override fun trackFilter(sort: Long, contentType: AnalyticsContentType, size: Int, position: Int?, genreName: String?) {
        PayTvLog.info { "Track filter" }
        // The Long sort is narrowed with toInt, which keeps only the low 32 bits, so a value
        // outside the Int range arrives changed.
        analyticsGlobal.track(
            AnalyticsEventBuilder()
                .setEventType(AnalyticsGlobalEventType.FILTER)
                .setFilterByType(contentType, size, sort.toInt(), genreName)
                .build()
        )
    }
}
