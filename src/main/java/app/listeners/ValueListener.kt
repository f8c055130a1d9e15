package app.listeners

/**
 * Listener notified of a new value.
 */
fun interface ValueListener<T> {
    fun onValue(value: T)
}
