/*
 * Implements the purchase dialogs on an optional activity, mostly by delegating to AlertHelper.
 * Caller lambdas are wrapped either in DialogInterface listeners via toClickListener and
 * toCancelListener, or in the nested AlertHelper listener classes. In those classes, confirming
 * also sets the playback purchase-confirmed flag, and cancelling also closes ExternalBrowser.
 * Methods that unwrap the activity with let show nothing when it is null, and showPriceDialog
 * returns early. Others pass the nullable activity straight to AlertHelper.
 */
package analytics.tracking2

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import app.alert.AlertHelper
import app.format.formatWithArgs
import app.resources.getString
import com.melvero.mca.gvpclient.model.interfaces.PriceItem
import com.melvero.mca.gvpclient.model.interfaces.SubscriptionItem
import navigation.ExternalBrowser
import org.koin.core.component.KoinComponent
import app.settings.PlaybackSettings
import util.log.PayTvLog
import com.melvero.mca.go.R

/**
 * Purchase dialogs shown on top of the given activity.
 */
class PurchaseDialogsImpl(private val activity: AppCompatActivity?) : PurchaseDialogs, KoinComponent {
    
    override fun hideDialog() {
        AlertHelper.showGenericError(activity)
    }
    
    override fun showAgeVerification(
        numAttemps: Int,
        ageRatingName: String,
        onPositive: (String) -> Unit,
        onCancel: () -> Unit
    ) {
        // The listener relays the entered text and the cancel event. What the text is checked
        // against is left to the onPositive callback.
        AlertHelper.showAgeRatingDialog(
            activity,
            numAttemps,
            ageRatingName,
            AgeVerificationListener(onPositive, onCancel)
        )
    }
    
    override fun showConfirmation(onPositive: () -> Unit, onCancel: () -> Unit) {
        AlertHelper.showConfirmListenerDialog(activity, ConfirmationListener(onPositive, onCancel))
    }
    
    override fun dismissProgress() {
        activity?.let { activity ->
            AlertHelper.showDialogWithOk(activity)
        }
    }
    
    override fun showErrorDialog() {
        activity?.let { activity ->
            AlertHelper.showMessageWithOk(activity)
        }
    }
    
    override fun hideAllDialogs() {
        activity?.let { activity ->
            AlertHelper.showPinLocked(activity)
        }
    }
    
    override fun showSeasonPricing(
        seriesName: String,
        seasonNumber: Int,
        pricings: List<PriceItem>?,
        onPositive: (PriceItem?) -> Unit
    ) {
        // The title is the series name, a space, then the select-season string formatted with the
        // season number. For series "Drama", season 2, that is "Drama " followed by the text
        // filled with "2".
        val dialogTitle = "$seriesName ${formatWithArgs(getString(R.string.purchase_dialog_select_season), seasonNumber.toString())}"
        showPriceDialog(dialogTitle, pricings, onPositive)
    }
    
    override fun showEpisodePricing(
        seriesName: String,
        seasonNumber: Int,
        episodeOrder: Int,
        pricings: List<PriceItem>?,
        onPositive: (PriceItem?) -> Unit
    ) {
        // The select-episode string takes the episode order as its first argument and the season
        // number as its second. The same order is used in showEpisodeOrSeasonChoice.
        val dialogTitle = "$seriesName ${
            formatWithArgs(
                getString(R.string.purchase_dialog_select_episode),
                episodeOrder.toString(),
                seasonNumber.toString()
            )
        }"
        showPriceDialog(dialogTitle, pricings, onPositive)
    }
    
    override fun showEpisodeOrSeasonChoice(
        seriesName: String,
        orderEpisode: Int,
        seasonNumber: Int,
        onEpisode: () -> Unit,
        onSeason: () -> Unit,
        onCancel: () -> Unit,
        isPurchaseEpisodeVisible: Boolean,
        isPurchaseSeasonVisible: Boolean
    ) {
        activity?.let { activity ->
            val title = formatWithArgs(getString(R.string.purchase_dialog_confirmation), seriesName)
            val body = getString(R.string.purchase_dialog_select)
            // A hidden option gets an empty label and a null listener. The two options are
            // controlled independently, so both, one or neither can be shown.
            val msgEpisodeButton = when {
                isPurchaseEpisodeVisible -> { formatWithArgs(getString(R.string.purchase_dialog_select_episode), orderEpisode.toString(), seasonNumber.toString()) }
                else -> ""
            }
            val listenerEpisodeButton = when {
                isPurchaseEpisodeVisible -> toClickListener { onEpisode() }
                else -> null
            }
            val msgSeasonButton = when {
                isPurchaseSeasonVisible -> formatWithArgs(getString(R.string.purchase_dialog_select_season), seasonNumber.toString())
                else -> ""
            }
            val listenerSeasonButton = when {
                isPurchaseSeasonVisible -> toClickListener { onSeason() }
                else -> null
            }
            // The cancel listener is always attached, so dismissing the dialog reaches onCancel
            // whichever buttons are visible.
            val listenerCancelButton = toCancelListener { onCancel() }

            AlertHelper.showTextButtonDialogNoIcon(
                activity,
                title,
                body,
                msgEpisodeButton,
                listenerEpisodeButton,
                msgSeasonButton,
                listenerSeasonButton,
                true,
                listenerCancelButton
            )
        }
    }
    
    override fun showSubscriptionPicker(
        compatibleSubscriptions: List<SubscriptionItem>,
        onSelectedSubscription: (Long) -> Unit
    ) {
        PayTvLog.debug("showSubscriptionPicker $compatibleSubscriptions")
        
        when {
            // With exactly one option, the callback fires at once with that id and no dialog is
            // shown, even when the activity is null. An empty list or several options go on to the
            // picker.
            compatibleSubscriptions.size == 1 -> {
                onSelectedSubscription(compatibleSubscriptions[0].id)
                return
            }
        }
        
        activity?.let { activity ->
            val subscriptionDialog = AlertHelper.createSubscriptionDialog(activity, compatibleSubscriptions)
            // getButton returns the button only after the dialog is created. Replacing the
            // positive button's click listener also removes its automatic dismiss, so the handler
            // dismisses the dialog itself.
            subscriptionDialog.create()
            subscriptionDialog
                .getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener { view ->
                    onSubscriptionSelected(subscriptionDialog, onSelectedSubscription, view)
                }
            subscriptionDialog.show()
        }
    }
    
    /**
     * Display price selection dialog with available purchase options.
     * 
     * @param title Dialog title
     * @param prices Available pricing options
     * @param onPositive Called on the buy button with the selected price, or null if none was chosen
     */
    fun showPriceDialog(title: String, prices: List<PriceItem>?, onPositive: (PriceItem?) -> Unit) {
        // Returns without showing anything when there is no activity.
        val builder = AlertDialog.Builder(activity ?: return, R.style.AlertDialogCustom)
        builder.setTitle(title)
        
        // Captured by the listeners below. It stays null until a row is tapped, because the
        // single-choice list starts with -1, meaning nothing is checked.
        var selectedPrice: PriceItem? = null
        val items = prices?.map { PriceFormatter.formatPriceWithDetails(it) }
        // which is the tapped row's index into prices. For example, with prices [A, B], tapping
        // the second row gives which = 1 and selectedPrice = B.
        val listener = DialogInterface.OnClickListener { _, which -> selectedPrice = prices?.get(which) }
        builder.setSingleChoiceItems(items?.toTypedArray(), -1, listener)

        // Buy reports whatever is selected when it is pressed, which is null if no row was tapped.
        val buyClickListener = toClickListener { onPositive(selectedPrice) }
        builder.setPositiveButton(getString(R.string.purchase_dialog_buy), buyClickListener)

        val cancelClickListener = toClickListener { doNothingPositive() }
        builder.setNegativeButton(getString(R.string.purchase_dialog_cancel), cancelClickListener)
        val cancelListener = toCancelListener { doNothingCancel() }
        // Back and outside-tap cancellation, as well as the negative button, only log.
        builder.setCancelable(true)
        builder.setOnCancelListener(cancelListener)

        builder.create().show()
    }
    
    /**
     * Handle subscription selection from dialog.
     * 
     * @param dialog Dialog containing subscription options
     * @param onSubscriptionSelected Callback with selected subscription ID
     * @param view Clicked view
     */
    private fun onSubscriptionSelected(
        dialog: AlertDialog,
        onSubscriptionSelected: (Long) -> Unit,
        view: View
    ) {
        // checkedRadioButtonId is -1 when nothing is checked. In that case no callback runs, but
        // the dialog is still dismissed.
        val radioGroup = dialog.findViewById<RadioGroup>(R.id.subscription_radio_group)
        // The checked button's view id is passed on as the subscription id, without any further
        // lookup.
        val selectedId = radioGroup.checkedRadioButtonId.toLong()
        when {
            -1L != selectedId -> onSubscriptionSelected(selectedId)
        }
        dialog.dismiss()
    }
    
    // Private utility methods
    
    private fun doNothingPositive() {
        PayTvLog.debug("doNothingPositive")
    }
    
    private fun doNothingCancel() {
        PayTvLog.debug("doNothingCancel")
    }
    
    /**
     * The dialog argument is not used. Only the callback runs.
     */
    private fun invokeCancelCallback(onCancel: () -> Unit, dialog: DialogInterface) {
        onCancel()
    }
    
    private fun toClickListener(action: () -> Unit) = DialogInterface.OnClickListener { dialog, _ -> action() }
    /**
     * Adapts a plain lambda to an Android cancel listener, routing it through
     * invokeCancelCallback.
     */
    private fun toCancelListener(onCancel: () -> Unit) = DialogInterface.OnCancelListener { dialog -> invokeCancelCallback(onCancel, dialog) }
    
    /**
     * Confirmation dialog listener implementation.
     */
    class ConfirmationListener(
        private val onConfirm: () -> Unit,
        private val onCancel: () -> Unit
    ) : AlertHelper.ConfirmationListener {
        
        override fun onPositive() {
            // The flag is set before the caller's callback runs, so that callback already sees the
            // purchase as confirmed.
            PlaybackSettings.setPurchaseConfirmed(true)
            onConfirm()
        }
        
        override fun onCancel() {
            // The caller's cancel handling runs first, and then the external browser is closed.
            onCancel.invoke()
            ExternalBrowser.close()
        }
    }
    
    /**
     * Age verification dialog listener implementation.
     */
    class AgeVerificationListener(
        private val onVerificationSuccess: (String) -> Unit,
        private val onCancel: () -> Unit
    ) : AlertHelper.InputConfirmListener {
        
        override fun onInputEntered(input: String) {
            onVerificationSuccess(input)
        }
        
        override fun onCancel() {
            // As in ConfirmationListener, the caller's cancel runs before ExternalBrowser.close.
            onCancel.invoke()

            ExternalBrowser.close()
        }
    }
}
