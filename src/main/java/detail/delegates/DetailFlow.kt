/*
 * Closed set of detail navigation events: a distributor interstitial, or opening Amazon with a
 * subscription flag.
 */
package detail.delegates

sealed interface DetailFlow {
    data class ShowInterstitial(
        val pid: String,
        val distributor: String,
        val externalUrl: String?
    ) : DetailFlow

    data class ShowAmazonFlow(
        val pid: String,
        val externalUrl: String?,
        val isSubscription: Boolean
    ) : DetailFlow
}
