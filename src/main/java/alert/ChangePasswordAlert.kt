/*
 * Shows a password dialog in one of two layouts chosen by passwordMode. For NEW_PASSWORD it
 * collects a new value and gates the accept button on the validation list; for any other mode it
 * collects the current password and only requires it to be non-empty. The typed text lives in
 * remembered state held here, and the caller gets it only through onAcceptRequest, while
 * onLabelChange sees every keystroke. Nothing is drawn while showDialog is false, but the
 * remembered values persist, so clearOnStart is the caller's way to reset them.
 */
package alert

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import app.preferences.viewmodels.PasswordAction
import app.resources.getString
import app.ui.input.InputTextDark
import app.ui.input.Validation
import app.ui.input.ValidationList
import dialog.GDSAlertDialog
import com.melvero.mca.go.R

///Abstract: AlertDialog to allow the change of pin/password.
@Composable
fun showAlert(
    clearOnStart: Boolean,
    title: String,
    subTitle: String,
    passwordMode: PasswordAction,
    validationList: List<Validation>,
    onAcceptRequest: ((String) -> Unit),
    onDismissRequest: (() -> Unit),
    error: String,
    isEnabled: Boolean,
    showDialog: Boolean,
    label: String,
    onLabelChange: (String) -> Unit = { _ -> }
) {
    // Holds the text for every mode except NEW_PASSWORD; it is kept apart from newPassword so text
    // typed in one layout never appears in the other.
    val currentPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val arePasswordValidationsOk =
        remember { mutableStateOf(!validationList.isNotEmpty()) } // if I have validations wait to enable the button
    val focusRequester = remember { FocusRequester() }


    // This runs when the flag becomes true, not on every recomposition, so typed text is kept.
    LaunchedEffect(clearOnStart) {
        if (clearOnStart) {
            currentPassword.value = ""
            newPassword.value = ""
        }
    }

    if (showDialog) {
        if (passwordMode == PasswordAction.NEW_PASSWORD) {

            // With an empty validationList the flag starts true, so typing "a" enables the button
            // at once; with validations present, the button stays off until ValidationList reports
            // true and the field is non-empty.
            val isButtonEnabled = arePasswordValidationsOk.value && newPassword.value.isNotEmpty()

            GDSAlertDialog(
                title = title,
                text = subTitle,
                textDismissButton = getString(R.string.App_Btn_Back),
                textAcceptButton = getString(R.string.App_Btn_Ok),
                acceptEnabled = isButtonEnabled,
                onDismissRequest = { onDismissRequest() },
                onAcceptRequest = { onAcceptRequest(newPassword.value) },
            ) {
                Column(Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                    // onLabelChange receives each raw value before it is stored, so the caller
                    // sees the same text the dialog will later submit.
                    InputTextDark(
                        value = newPassword.value,
                        onValueChange = {
                            onLabelChange(it)
                            newPassword.value = it
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                        label = label,
                        supportingText = error,
                        isError = error.isNotEmpty(),
                        isPassword = true
                    )

                    // Only this callback ever updates arePasswordValidationsOk, so the flag keeps
                    // the last state ValidationList reported for the current input.
                    if (validationList.isNotEmpty())
                        ValidationList(
                            input = newPassword.value,
                            list = validationList,
                            title = getString(R.string.PasswordMessage_Title),
                            isValid = { state ->
                                arePasswordValidationsOk.value = state
                            })
                }
            }
        } else {
            ///Alert to simply ask for password confirmation
            //TODO:Remove duplicated code of the previous IF

            var acceptButtonText = getString(R.string.App_Btn_Ok)

            // Only CHANGE swaps the label; every other mode that reaches this branch keeps the OK
            // text.
            if (passwordMode == PasswordAction.CHANGE) { // change the text of the button
                acceptButtonText = getString(R.string.App_Btn_Change)
            }

            // Unlike the new-password branch, acceptance here depends only on a non-empty entry;
            // no validation rules are applied to the current password.
            GDSAlertDialog(
                title = title,
                text = subTitle,
                textAcceptButton = acceptButtonText,
                textDismissButton = getString(R.string.App_Btn_Back),
                acceptEnabled = currentPassword.value.isNotEmpty(),
                onDismissRequest = { onDismissRequest() },
                onAcceptRequest = { onAcceptRequest(currentPassword.value) },
            ) {
                Column(Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                    InputTextDark(
                        value = currentPassword.value,
                        onValueChange = { onLabelChange(it)
                            currentPassword.value = it
                        },
                        modifier = Modifier.focusRequester(focusRequester),
                        label = label,
                        supportingText = error,
                        isError = error.isNotEmpty(),
                        isPassword = true
                    )
                }
            }

        }
    }
}
