/*
 * Gives read and write access to a single offline flag.
 */
package app.consent2

internal interface OfflineState {
    val isOffline: Boolean

    fun setOffline(isOffline: Boolean)
}
