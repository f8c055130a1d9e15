/*
 * A singleton login action whose toString returns Logout.
 */
package app.login.events

data object Logout : LoginAction() {
    override fun toString(): String {
        return "Logout"
    }
}
