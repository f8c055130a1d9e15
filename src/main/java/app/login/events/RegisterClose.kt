/*
 * A singleton login event, not an action, whose toString returns RegisterClose.
 */
package app.login.events

data object RegisterClose : LoginEvent() {
    override fun toString(): String {
        return "RegisterClose"
    }
}
