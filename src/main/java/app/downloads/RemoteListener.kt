/*
 * Routes a source's callbacks back to DownloadRepository: failures become remote errors, pauses go
 * to licence renewal, cancellations remove the local item, and deletions drop both the download
 * and its job entry.
 */
package app.downloads

class RemoteListener(private val repository: DownloadRepository) : DownloadEventListener {
    override suspend fun deleted(id: Long) {
        repository.getDownloadManager().removeDownload(id.toString())
        repository.jobs.remove(id)
    }

    override suspend fun onFailed(id: Long, throwable: Throwable) {
        repository.onRemoteError(id, throwable)
    }

    override suspend fun onPaused(id: Long) {
        repository.onRemoteLicenceRenewed(id)
    }

    override suspend fun onCancelled(id: Long) {
        repository.removeLocalItem(id)
    }
}
