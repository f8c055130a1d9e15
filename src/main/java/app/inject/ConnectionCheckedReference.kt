/*
 * Suspending callback that passes each connection result to onConnectionChecked on the receiver.
 */
package app.inject

class ConnectionCheckedReference(val receiver: BaseActivity) : suspend (Boolean) -> Unit {
override suspend fun invoke(connected: Boolean)
    = receiver.onConnectionChecked(connected)
}
