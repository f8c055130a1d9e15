/*
 * Declares the two calls shared by EPG-versioned caches: updating the EPG version and resetting.
 */
package app.data

interface VersionedCache {
    suspend fun updateEpgVersion(epgVersion: Long)
    suspend fun reset()
}
