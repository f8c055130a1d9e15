/*
 * Fetches an item's track options through its source job and passes them to the repository as
 * queued.
 */
package app.downloads

import com.melvero.mca.gvpclient.model.app.PlayableItem
import java.io.IOException

suspend fun DownloadRepository.remoteOnQueue(
    item: PlayableItem
) {
    try {
        val job = getOrCreateJob(item)
        val videoInfo = job.fetchOnQueue()
        onRemoteQueued(
            item.id,
            videoInfo.subtitles,
            videoInfo.audios,
            videoInfo.videos,
        )
    } catch (io: IOException) {
        // Only IOException is caught; other exceptions reach the caller.
        onRemoteError(item.id, io)
    }
}
