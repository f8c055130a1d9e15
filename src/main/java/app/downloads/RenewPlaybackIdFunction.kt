/*
 * Wraps a repository so that renewing its playback id can be invoked like a function.
 */
package app.downloads

internal class RenewPlaybackIdFunction(private val receiver: DownloadRepository) {
    suspend operator fun invoke() {
        receiver.renewPlaybackId()
    }
}
