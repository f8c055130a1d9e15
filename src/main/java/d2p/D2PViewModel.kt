/*
 * Forwards download actions from the screen to DownloadRepository, each wrapped in launch, and
 * looks up channels in the catalog. It also runs a one-minute timer: checkServiceConnection stops
 * any running countdown and starts a new one only when switching is requested and the device is
 * connected, and when the countdown ends the application network check is set back to NOT_CHECKED.
 */
package d2p

import android.os.CountDownTimer
import app.channel.store.ChannelCatalogManager
import app.checks.UpdateApplicationCheckNetworkUseCase
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.CheckState
import connection.ConnectedChecker
import app.downloads.DownloadRepository
import app.viewmodel2.BaseViewModel

internal class D2PViewModel(
    private val downloadRepository: DownloadRepository,
    private val isConnectedToNetworkUseCase: ConnectedChecker,
    private val updateApplicationCheckNetworkUseCase: UpdateApplicationCheckNetworkUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
) : BaseViewModel() {

    private val connectionRetryTimer = ConnectionRetryTimer()

    fun cancelConnectionRetryTimer() {
        connectionRetryTimer.cancel()
    }

    fun checkServiceConnection(shouldSwitch: Boolean) {
        launch {
            // Cancelling first drops any earlier countdown, so the minute is counted from the
            // latest call, and a call with shouldSwitch false or no connection leaves the timer
            // stopped.
            connectionRetryTimer.cancel()
            if (shouldSwitch && isConnectedToNetworkUseCase.isConnected()) {
                connectionRetryTimer.start()
            }
        }
    }

    fun getChannelById(channelId: Long): QuadezoChannel? = getCatalogInfoUseCase
        .getChannelById(channelId)

    /**
     * This is a getter, so each read asks the repository again rather than keeping the first
     * result.
     */
    val playableItems get() = downloadRepository.getItems()

    fun onPausedItems() = launch {
        downloadRepository.onPausedItems()
    }

    fun onQueue(item: PlayableItem) = launch {
        downloadRepository.enqueueItem(item)
    }

    fun onRemove(itemId: Long, cancel: Boolean) = launch {
        downloadRepository.syncItemById(itemId, cancel)
    }

    fun onRenewLicense(itemId: Long) = launch {
        downloadRepository.renewLicense(itemId)
    }

    fun onResumeItems(failedDownloadsToRetry: Boolean = true) = launch {
        downloadRepository.onResumeItems(failedDownloadsToRetry)
    }

    fun onRetry(clientId: Long) = launch {
        downloadRepository.retry(clientId)
    }

    // After one minute, resets the application network check so it runs again.
    inner class ConnectionRetryTimer : CountDownTimer(60_000, 60_000) {

        override fun onFinish() {
            launch {
                updateApplicationCheckNetworkUseCase(CheckState.NOT_CHECKED)
                cancel()
            }
        }

        /**
         * Ticks need no action here, because only the end of the 60_000 ms countdown matters.
         */
        override fun onTick(millisUntilFinished: Long) {
        }
    }

    companion object
}
