package app.listener

/**
 * Hears that a dialog was cancelled (see [app.dialog.MessageDialog.setCancelListener]).
 */
fun interface CancelListener {

    fun onCancel()
}
