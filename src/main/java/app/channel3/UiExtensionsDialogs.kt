package app.channel3

import android.app.Activity
import android.content.DialogInterface
import app.alert.AlertHelper
import com.melvero.mca.go.R
import app.resources.getString as resolveString

// The dialog helpers of UiExtensions, kept apart from the view extensions: they show their dialogs
// through AlertHelper.

fun Activity.showMessageDialog(message: Int) {
    AlertHelper.showMessage(this, message)
}

fun Activity.showTitledMessageDialog(title: Int, message: Int) {
    this.showOptionalTitleDialog(
        title,
        resolveString(message)
    )
}

/**
 * Shows a message dialog with an optional title. If the title is null, it will only show a message.
 *
 * @param title Optional title resource ID
 * @param message Message to be displayed
 * @param listener Optional listener to be used if you want
 */
fun Activity.showOptionalTitleDialog(
    title: Int? = null,
    message: String,
    listener: DialogInterface.OnClickListener? = null,
) {
    // When title is null the listener is not used.
    if (title == null) {
        AlertHelper.showSimpleMessage(this, message)
    } else {
        AlertHelper.showMessageDialog(
            context = this,
            titleId = title,
            message = message,
            listener = listener,
            themeId = R.style.alert_dialog_theme_with_no_title,
            showDialog = false,
        )
    }
}

/**
 * Shows a dialog with a positive button that can be solved and dismiss the dialog. Use this if you don't have
 * other options of handling the dialog, except from just leaving it there.
 *
 * @param message Message to be displayed
 * @param onPositiveButtonClick Optional onClick called when the positive button is selected
 */
fun Activity.showPositiveDialog(
    message: String,
    onPositiveButtonClick: (() -> Unit)? = null
) = AlertHelper.showErrorMessageWithAction(
    activity = this,
    message = message,
    onPositiveButtonClick = onPositiveButtonClick
)
