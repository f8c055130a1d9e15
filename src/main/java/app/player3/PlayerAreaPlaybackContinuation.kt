package app.player3

/**
 * Stops playback through the VOD controller rather than the channel guide.
 */
internal suspend fun PlayerViewModel.playerAreaPlaybackContinuation() {
    // Only the second flag is given; the others keep their defaults
    vodController.stopPlayback(destroyLocalPlayer = true)
}
