/*
 * Queues a playable for download after logging a downloads analytics event; an item the repository
 * already holds is only re-announced, otherwise a new download starts.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.app.PlayableItem

internal suspend fun DownloadRepository.queueDownload(playable: PlayableItem) {
        trackAnalyticsEvent(AnalyticsGlobalEventType.DOWNLOADS, playable)
        when {
            // The id lookup keeps a repeated request from starting a second download of the same
            // item.
            findItemByIdFrom(playable.id) != null -> {
                this.notifyItemUpdatedFrom(playable)
            }
            else -> {
                this.startDownload(playable)
            }
        }
    }
