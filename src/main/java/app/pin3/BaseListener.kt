package app.pin3

/**
 * What every listener of a [app.dialogs.MessageDialogFragment] hears: the dialog was cancelled.
 */
interface BaseListener {

    fun onCancel()
}
