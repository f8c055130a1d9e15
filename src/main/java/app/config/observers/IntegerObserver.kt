/*
 * Lets callers register and unregister listeners for Int values.
 */
package app.config.observers

import app.listeners.ValueListener

interface IntegerObserver {
    fun addIntegerListener(listener: ValueListener<Int>)

    fun removeIntegerListener(listener: ValueListener<Int>)
}
