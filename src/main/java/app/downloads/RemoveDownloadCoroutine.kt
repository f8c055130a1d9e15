/*
 * Removes a stored download by id, logging a remove analytics event first when asked.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType

internal suspend fun DownloadRepository.removeDownload(
        id: Long,
        trackAnalytics: Boolean
    ) {
        // An unknown id returns early, so nothing is logged or removed.
        val item = findItemByIdFrom(id) ?: return
        if (trackAnalytics) {
            trackAnalyticsEvent(AnalyticsGlobalEventType.DOWNLOADS_REMOVE, item)
        }
        removeItemFrom(item)
    }
