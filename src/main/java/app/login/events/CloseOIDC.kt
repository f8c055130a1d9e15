/*
 * A singleton login action whose string form is CloseOIDC.
 */
package app.login.events

data object CloseOIDC : LoginAction() {
    override fun toString(): String {
        return "CloseOIDC"
    }
}
