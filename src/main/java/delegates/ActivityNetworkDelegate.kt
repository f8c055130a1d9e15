package delegates

import androidx.appcompat.app.AppCompatActivity

/**
 * The network check of a screen: the attached activity hears whether the service is reachable.
 */
interface ActivityNetworkDelegate {
    suspend fun checkNetworkConnection()

    fun attach(activity: AppCompatActivity, onConnectionCheckedAction: (suspend (Boolean) -> Unit))

    fun retryNetworkConnection()
}
