/*
 * Callback with one method, onReady, for reporting that something is ready.
 */
package app.lifecycle2

interface ReadyCallback {
    fun onReady()
}
