package app.remote

/**
 * Receives the log text collected by remote monitoring.
 */
interface RemoteConfigListener {

    /**
     * Called with the collected log text.
     */
    fun onReceive(data: String)
}
