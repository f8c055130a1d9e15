package app.lifecycle2

/**
 * The outcome of a confirmable screen (the purchase dialog): confirmed, or cancelled.
 */
interface ActionListener {
    fun onConfirm()
    fun onCancel()
}
