package app.player3

/**
 * Stops playback through the content repository rather than the provider.
 */
internal suspend fun PlayerViewModel.playerAreaPlaybackContinuation() {
    // Only the second flag is given; the others keep their defaults
    contentRepository.stopPlayback(destroyLocalPlayer = true)
}
