/*
 * Declares suspending operations to record a new EPG version and to reset it.
 */
package app.epg

interface EpgVersionSource {
    suspend fun updateEpgVersion(epgVersion: Long)

    suspend fun reset()
}
