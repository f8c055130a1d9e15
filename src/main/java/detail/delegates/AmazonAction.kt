package detail.delegates

/** One-shot actions the view model emits for the UI layer to carry out. */
sealed interface AmazonAction {
    data class OpenAmazonUrl(val pid: String, val externalUrl: String?) : AmazonAction
    data class ShowAmazonInterstitial(val pid: String, val externalUrl: String?) : AmazonAction
    /**
     * Only this action carries isSubscription. All three carry pid and a nullable externalUrl.
     */
    data class ShowAmazonFlow(val pid: String, val externalUrl: String?, val isSubscription: Boolean) : AmazonAction
}
