/*
 * Declares the two analytics calls, search and filter, which callers use without knowing how the
 * events are sent.
 */
package analytics7

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType

/**
 * Interface for analytics tracking
 */
interface AnalyticsTracker {
    fun trackSearch(query: String, contentType: AnalyticsContentType?, sort: Long)
    fun trackFilter(sort: Long, contentType: AnalyticsContentType, size: Int, position: Int?, genreName: String?)
}
