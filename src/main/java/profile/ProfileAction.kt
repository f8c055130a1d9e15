/*
 * Profile screen actions; ShowMessage carries an Int, and the rest are singletons.
 */
package profile

sealed class ProfileAction {
    object Back : ProfileAction()

    class ShowMessage(val message: Int) : ProfileAction()

    object Confirm : ProfileAction()
    object Dismiss : ProfileAction()
}
