/*
 * Lets a view show a message or an error given by resource id.
 */
package app.pin3

interface MessageView {

    fun showMessage(messageRes: Int)

    fun showError(messageRes: Int)
}
