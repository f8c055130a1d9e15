package app.pin3

/**
 * Hears the reset link of a [app.dialogs.ResetPinDialog].
 */
fun interface ResetPinListener {

    fun onResetPin()
}
