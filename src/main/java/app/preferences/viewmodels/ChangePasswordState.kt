/*
 * Holds the state of a password change form, including its mode, loading flag, error text and
 * snackbar.
 */
package app.preferences.viewmodels

import app.ui.input.Validation

/**
 * Every field has a default, so the no-argument constructor gives an empty form in VALIDATE mode
 * with the dialog shown.
 */
data class ChangePasswordState(
    val firstPassword: String = "",
    val newPassword: String = "",
    val passwordMode: PasswordAction = PasswordAction.VALIDATE,
    val snackbarContent : SnackbarContent = SnackbarContent(),
    val error : String = "",
    val wrongPassword: Boolean  = false,
    val showDialog: Boolean = true,
    val regexList : List<Validation> = listOf(),
    val resetValue: Boolean = false,
    val isLoading: Boolean = false

)
