/*
 * Passes a download failure, keyed by its id, to the repository's remote-error handler as the
 * cause.
 */
package app.downloads

internal suspend fun DownloadRepository.onDownloadError(id: Long, error: Exception) {
        onRemoteErrorFrom(id = id, cause = error)
    }
