/*
 * A singleton login action whose toString returns RequestSmsPermission.
 */
package app.login.events

data object RequestSmsPermission : LoginAction() {
    override fun toString(): String {
        return "RequestSmsPermission"
    }
}
