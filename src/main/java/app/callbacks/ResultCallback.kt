package app.callbacks

/**
 * Callback to return a result.
 */
interface ResultCallback {
    /**
     * Callback in case of success.
     */
    fun onSuccess()

    /**
     * Callback in case of error.
     */
    fun error()
}
