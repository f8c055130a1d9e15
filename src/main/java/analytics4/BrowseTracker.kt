/*
 * Declares the analytics hooks that browse screens call when a channel is viewed or opened, or
 * when sub-channel or genre filters are applied, so callers stay independent of the event-building
 * implementation.
 */
package analytics4

import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

interface BrowseTracker {
    fun trackChannelView(
        channel: QuadezoChannel,
    )

    fun trackSubChannelFilter(
        channel: QuadezoChannel,
        subChannelId: Long,
        orderBy: Long,
        contentType: AnalyticsContentType,
        filterId: Long,
    )

    fun trackChannelAccess(
        channel: QuadezoChannel,
        filterId: Long
    )

    fun trackGenreFilter(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?,
        sort: Long,
        filterId: Long
    )
}
