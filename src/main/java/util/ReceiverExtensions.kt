package util

import android.content.BroadcastReceiver
import android.content.Context

/**
 * Unregisters [receiver] when it is registered; a null receiver, or one already unregistered, is
 * left alone.
 */
fun Context.unregisterReceiverSafely(receiver: BroadcastReceiver?) {
    if (receiver == null) return
    try {
        unregisterReceiver(receiver)
    } catch (e: IllegalArgumentException) {
        // Not registered (any more): nothing to undo.
    }
}
