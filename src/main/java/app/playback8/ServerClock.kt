package app.playback8

import app.config.GVPConfiguration

object ServerClock {

    /**
     * Read on each access, not cached here; value in seconds.
     */
    val serverTimeSeconds: Long
        // TIMESTAMP INDICADO POR SERVIDOR EN SEGUNDOS
        get() = GVPConfiguration.serverTimeSeconds

    fun now(): Long = serverTimeSeconds

}
