/*
 * Queries the key status of a DrmSession when invoked, discarding the returned map.
 */
package app.player

import androidx.media3.exoplayer.drm.DrmSession
import kotlinx.coroutines.CoroutineScope

class PreloadDrmKeyJob(private val drmSession: DrmSession) {

    suspend operator fun CoroutineScope.invoke() {
        drmSession.queryKeyStatus()
    }
}
