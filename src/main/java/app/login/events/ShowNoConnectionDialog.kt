/*
 * A singleton login action whose toString returns ShowNoConnectionDialog.
 */
package app.login.events

data object ShowNoConnectionDialog : LoginAction() {
    override fun toString(): String {
        return "ShowNoConnectionDialog"
    }
}
