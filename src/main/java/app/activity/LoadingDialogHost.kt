/*
 * Defines how to show a fullscreen loading dialog, optionally with a message, and dismiss it.
 */
package app.activity

interface LoadingDialogHost {
    fun showFullscreenLoadingDialog(
        message: String? = null,
        isCancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        onDismissAction : (() -> Unit)? = null
    )

    fun dismissLoadingDialog()
}
