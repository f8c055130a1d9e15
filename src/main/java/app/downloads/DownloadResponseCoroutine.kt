/*
 * Fetches the user while the repository's paused state is held true, and clears that state
 * afterwards.
 */
package app.downloads

internal suspend fun DownloadRepository.onDownloadResponse() {
        setPausedStateFrom(true)
        fetchUserFrom()
        setPausedStateFrom(false)
    }
