/*
 * Keeps the offline flag in a plain field, which starts as false.
 */
package app.consent2

internal class OfflineStateHolder : OfflineState {
    private var offline = false

    override val isOffline: Boolean get() = offline

    override fun setOffline(isOffline: Boolean) {
        offline = isOffline
    }
}
