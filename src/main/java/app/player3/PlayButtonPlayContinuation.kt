package app.player3

/**
 * Starts playback through the content provider, not the repository.
 */
internal suspend fun PlayerViewModel.playButtonPlayContinuation() {
    contentProvider.play()
}
