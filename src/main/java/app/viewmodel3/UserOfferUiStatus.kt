/*
 * Visibility and switch state of the user offer control.
 */
package app.viewmodel3

data class UserOfferUiStatus(
    val show: Boolean = false,
    val isChecked: Boolean = false,
)
