/*
 * Declares how the player shows and closes its dialogs; in ActivityDialogController, dismissDialog
 * closes the confirm dialog and dismissSecondaryDialog closes the age-rating one.
 */
package app.playback8

/**
 * Interface that defines utility functions used to interact with the
 * player's dialogs.
 */
interface DialogController {
    fun dismissAll()
    fun isShowing() : Boolean
    fun showLoading()
    fun hideLoading()
    fun wasShowingOnCreate() : Boolean
    fun showAgeRatingDialog(ageRatingName: String, numAttempts: Int, onPositive: (String) -> Unit, onCancel: () -> Unit)
    /**
     * Every argument defaults to null; the message resource is used before messageString, and if
     * both are null nothing is shown.
     */
    fun showErrorAlert(titleRes: Int? = null, messageString: String? = null, messageRes: Int? = null)
    fun showClickDialog(onClickPositive: () -> Unit)
    fun showConfirmDialog(onPositive: () -> Unit, onCancel: () -> Unit)
    fun showSecondaryDialog(onPositive: () -> Unit, onCancel: () -> Unit)
    fun dismissDialog()
    fun dismissSecondaryDialog()
}
