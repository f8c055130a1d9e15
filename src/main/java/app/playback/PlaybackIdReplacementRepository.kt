package app.playback

/**
 * Puts the playback id into stream URLs: the configured placeholder is replaced by the given id,
 * or by the cached one. A URL without the placeholder comes back unchanged.
 */
class PlaybackIdReplacementRepository(private val playbackConfiguration: PlaybackConfiguration) {

    fun replacePlaybackId(url: String): String =
        replacePlaybackId(url, playbackConfiguration.getPlaybackIdCached())

    fun replacePlaybackId(url: String, playbackId: String): String {
        val placeholder = playbackConfiguration.getUrlPlaceholder()
        return if (placeholder.isEmpty()) url else url.replace(placeholder, playbackId)
    }
}
