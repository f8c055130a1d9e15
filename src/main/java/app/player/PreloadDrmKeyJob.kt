package app.player

import androidx.media3.exoplayer.drm.r_2
import kotlinx.coroutines.CoroutineScope

/**
 * Suspending job wrapper; all of its work is the single call on drmSession.
 */
class PreloadDrmKeyJob(private val drmSession: r_2) {

    suspend operator fun CoroutineScope.invoke() {
        drmSession.s()
    }
}
