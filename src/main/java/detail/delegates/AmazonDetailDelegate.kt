package detail.delegates

import app.detail2.DetailState2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * The detail's Amazon (external catch-up) buttons: each asks for the Amazon page of the current
 * item or of an episode, directly or after the distributor's interstitial; the resulting
 * [AmazonAction]s come out of [observeActions].
 */
interface AmazonDetailDelegate {
    fun onAmazon()
    fun onAmazonDirectEpisode(pid: String)
    fun onAmazonInterstitialEpisode(pid: String)
    fun onAmazonInterstitial()
    fun render(dataState: StateFlow<DetailState2?>)
    fun observeActions(): Flow<AmazonAction>
}
