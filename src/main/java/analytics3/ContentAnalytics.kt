/*
 * Declares one hook that reports content by type, size, optional position and genre.
 */
package analytics3

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType

interface ContentAnalytics {

    fun trackContent(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String
    )
}
