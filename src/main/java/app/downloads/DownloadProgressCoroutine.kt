/*
 * Reports download progress by starting the repository's progress handler, then forwarding the
 * percentage.
 */
package app.downloads

import androidx.media3.exoplayer.offline.Download

internal suspend fun DownloadRepository.onDownloadProgress(id: Long, info: Download) {
        startProgressHandlerFrom()
        // toInt truncates, so 99.9 percent is reported as 99.
        onRemoteProgressFrom(id = id, progress = info.percentDownloaded.toInt())
    }
