/*
 * Handles a failed download response by pausing, reporting the response code as an error against
 * the first currently downloading item, then marking the repository online.
 */
package app.downloads

import data.downloads.exoplayer.toLongId

internal suspend fun DownloadRepository.onDownloadResponseFailure(code: Int) {
        setPausedStateFrom(true)
        val id = getCurrentDownloadingDownloadsFrom().firstOrNull().toLongId()
        // The numeric code becomes the message of the Throwable passed as the cause.
        onRemoteErrorFrom(id = id, cause = Throwable(code.toString()))
        setOnline(true)
    }
