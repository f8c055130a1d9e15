/*
 * Contract for showing errors, snackbars and delete or confirm dialogs, with callbacks for the
 * confirming button.
 */
package profile.select

interface ErrorDisplay {
    fun showError(
        message: String? = null,
        messageRes: Int? = null,
        onPositiveClick: (() -> Unit)? = null
    )

    fun showSnackbar(messageRes: Int)
    fun showDeleteDialog(onDelete: () -> Unit)
    fun showConfirmDialog(onConfirm: () -> Unit)
}
