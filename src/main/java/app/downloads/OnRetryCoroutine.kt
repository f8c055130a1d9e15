/*
 * Retries a download by id: an item with video info and all three track selections restarts at
 * once if space allows, and any other item goes back through queueing; an unknown id does nothing.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType

suspend fun DownloadRepository.onRetry(
    id: Long
) {
    val item = findItemById(id)
    if (item != null) {
        sendGlobalAnalyticsEvent(AnalyticsGlobalEventType.DOWNLOADS_RETRY, item)

        val hasValidVideoInfo = item.downloadItemInfo != null
        val videoSelected = item.downloadItemInfo?.videoSelected != null
        val audioSelected = item.downloadItemInfo?.audioSelected != null
        val subtitleSelected = item.downloadItemInfo?.subtitleSelected != null

        // All four checks must hold, so a missing subtitle selection alone sends the item back to
        // queueing.
        if (hasValidVideoInfo && videoSelected && audioSelected && subtitleSelected) {
            // A null size is checked as 0.0.
            val enoughSpace = isEnoughSpace(item.downloadItemInfo?.size ?: 0.0)
            if (enoughSpace) {
                startDownloadingItemInternal(item)
            } else {
                // setear no space left
                errorItemBySpace(item)
            }
        } else {
            onQueueing(item, false)
        }
    }
}
