/*
 * Callbacks for a message display: dismiss it, retry, or show a message chosen by an Int.
 */
package app.ui.messages

interface MessageListener {
    fun dismiss()
    fun retry()
    fun showMessage(messageRes: Int)
}
