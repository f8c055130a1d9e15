/*
 * Renews a download's license by preparing its existing or newly created job.
 */
package app.downloads

internal suspend fun DownloadRepository.renewLicenseImpl(id: Long) {
        // An unknown id does nothing.
        val download = findItemByIdFrom(id) ?: return
        getOrCreateJobFrom(download).prepare()
    }
