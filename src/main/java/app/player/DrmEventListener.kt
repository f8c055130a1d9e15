/*
 * Logs DRM session events for debugging, writing one fixed line per callback through
 * PlayerLibrary.d. Only the session manager error includes detail, namely the exception's text.
 * None of the window indexes, period ids or session states is written out, and mediaPid is not
 * used in any message.
 */
package app.player

import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import player3.PlayerLibrary

/**
 * DRM event listener for debugging playback issues
 */
class DrmEventListener(private val mediaPid: String) : DrmSessionEventListener {

    override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        PlayerLibrary.d("DrmEventListener.onDrmKeysLoaded called")
    }

    /**
     * The acquired session state is not logged, only the fact that a session was acquired.
     */
    override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, state: Int) {
        PlayerLibrary.d("DrmEventListener.onDrmSessionAcquired called")
    }

    override fun onDrmKeysRemoved(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        PlayerLibrary.d("DrmEventListener.onDrmKeysRemoved called")
    }

    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
        // The only callback whose message carries data: the exception's string form.
        PlayerLibrary.d("DrmEventListener.onDrmSessionManagerError called = $error")
    }

    override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        PlayerLibrary.d("DrmEventListener.onDrmKeysRestored called")
    }

    override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {
        PlayerLibrary.d("DrmEventListener.onDrmSessionReleased called")
    }
}
