/*
 * Callbacks a download source raises when an item is deleted, fails, pauses or is cancelled.
 */
package app.downloads

interface DownloadEventListener {
    suspend fun deleted(id: Long)
    suspend fun onFailed(id: Long, throwable: Throwable)
    suspend fun onPaused(id: Long)
    suspend fun onCancelled(id: Long)
}
