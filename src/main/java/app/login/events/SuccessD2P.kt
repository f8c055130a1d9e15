/*
 * A singleton login event whose toString returns SuccessD2P.
 */
package app.login.events

data object SuccessD2P : LoginEvent() {
    override fun toString(): String {
        return "SuccessD2P"
    }
}
