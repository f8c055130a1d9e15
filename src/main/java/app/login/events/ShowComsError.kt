/*
 * A singleton login action whose toString returns ShowComsError.
 */
package app.login.events

data object ShowComsError : LoginAction() {
    override fun toString(): String {
        return "ShowComsError"
    }
}
