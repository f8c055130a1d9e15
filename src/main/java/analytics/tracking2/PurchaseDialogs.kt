package analytics.tracking2

import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem

/**
 * Dialogs of the purchase flow: age rating PIN, confirmation, price
 * selection and subscription selection.
 */
interface PurchaseDialogs {
    
    /**
     * Results reach the caller only through the callbacks passed in. An implementation may show
     * nothing, for example without an activity, and then no callback runs, so callers must not
     * wait on one.
     */
    fun hideDialog()
    
    /**
     * @param numAttemps Number of attempts
     * @param ageRatingName Name of the age rating of the content
     * @param onPositive Called with the entered input
     * @param onCancel Called when the dialog is cancelled
     */
    fun showAgeVerification(
        numAttemps: Int,
        ageRatingName: String,
        onPositive: (String) -> Unit,
        onCancel: () -> Unit
    )
    
    /**
     * @param onPositive Called when the user confirms
     * @param onCancel Called when the user cancels
     */
    fun showConfirmation(onPositive: () -> Unit, onCancel: () -> Unit)
    
    fun dismissProgress()
    
    /**
     * Takes no message and no callback. Nothing is reported back when the dialog is closed.
     */
    fun showErrorDialog()
    
    fun hideAllDialogs()
    
    /**
     * @param seriesName Series name
     * @param seasonNumber Season number
     * @param pricings Available pricing options
     * @param onPositive Called with the selected price
     */
    fun showSeasonPricing(
        seriesName: String,
        seasonNumber: Int,
        pricings: List<PriceItem>?,
        onPositive: (PriceItem?) -> Unit
    )
    
    /**
     * @param seriesName Series name
     * @param seasonNumber Season number
     * @param episodeOrder Episode number
     * @param pricings Available pricing options
     * @param onPositive Called with the selected price
     */
    fun showEpisodePricing(
        seriesName: String,
        seasonNumber: Int,
        episodeOrder: Int,
        pricings: List<PriceItem>?,
        onPositive: (PriceItem?) -> Unit
    )
    
    /**
     * Choice between buying the episode or the season.
     * 
     * @param seriesName Series name
     * @param orderEpisode Episode number
     * @param seasonNumber Season number
     * @param onEpisode Called when the episode purchase is chosen
     * @param onSeason Called when the season purchase is chosen
     * @param onCancel Called when the dialog is cancelled
     * @param isPurchaseEpisodeVisible Whether the episode option is shown
     * @param isPurchaseSeasonVisible Whether the season option is shown
     */
    fun showEpisodeOrSeasonChoice(
        seriesName: String,
        orderEpisode: Int,
        seasonNumber: Int,
        onEpisode: () -> Unit,
        onSeason: () -> Unit,
        onCancel: () -> Unit,
        isPurchaseEpisodeVisible: Boolean,
        isPurchaseSeasonVisible: Boolean
    )
    
    /**
     * @param compatibleSubscriptions Available subscription options
     * @param onSelectedSubscription Called with the selected subscription ID
     */
    fun showSubscriptionPicker(
        compatibleSubscriptions: List<SubscriptionItem>,
        onSelectedSubscription: (Long) -> Unit
    )
}
