/*
 * Sets up the reset-PIN text in a parental-control dialog. Multichannel configurations show dimmed
 * help text with no action. Other configurations show an underlined link that cancels the dialog
 * and opens the purchase-control PIN reset. A helper checks whether a string is a four-digit PIN.
 */
package pinreset

import android.app.Activity
import android.app.Dialog
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.channel3.openResetPin
import app.config2.GvpConfigFacade
import app.resources.TextParamKey
import app.resources.getStringWithParams
import com.melvero.mca.gvpclient.model.type.PinType
import com.melvero.mca.go.R

fun setupResetPinText(activity: Activity?, dialog: Dialog?, resetPinTextView: TextView) {
    // No click listener is set in this branch, so the text is informational only.
    if (GvpConfigFacade.isMultiChannel()) {
        resetPinTextView.text = getStringWithParams(
            R.string.mca_parental_control_help_multichannel,
            TextParamKey.BRAND_HELP_MULTICHANNEL_INFORMATION
        )
        resetPinTextView.setTextColor(ContextCompat.getColor(resetPinTextView.context, R.color.color_primary_white_50_percent))
    } else {
        resetPinTextView.text = getStringWithParams(R.string.mca_reset_pin_reset)
        resetPinTextView.paintFlags = resetPinTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        resetPinTextView.setOnClickListener { onResetPinClicked(dialog, activity, it) }
    }
}

private fun onResetPinClicked(dialog: Dialog?, activity: Activity?, view: View) {
    // When the dialog is null, cancel is skipped. The activity is forwarded as it is, even when
    // null.
    dialog?.cancel()
    openResetPin(activity, PinType.PURCHASECONTROL)
}

fun String.isFourDigitPin(): Boolean {
    // The pattern is anchored, so "1234" matches but "123", "12345" and "12a4" do not.
    val fourDigitRegex = "^[0-9]{4}$".toRegex()
    return fourDigitRegex.matches(this)
}
