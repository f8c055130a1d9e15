/*
 * Hands the whole URL substitution to the repository and returns its result unchanged.
 */
package playback2

import app.playback.PlaybackIdReplacementRepository

class UrlPlaybackIdReplacer(private val urlPlaybackIdReplacement: PlaybackIdReplacementRepository) {
    fun replace(url: String, playbackId: String): String {
        return urlPlaybackIdReplacement.replacePlaybackId(url, playbackId)
    }
}
