/*
 * Forwards a finished download's id to the repository's remote-complete handler.
 */
package app.downloads

internal suspend fun DownloadRepository.onDownloadCompleted(id: Long) {
        onRemoteCompleteFrom(id = id)
    }
