package app.player3

/**
 * Starts playback through the channel guide, not the VOD controller.
 */
internal suspend fun PlayerViewModel.playButtonPlayContinuation() {
    channelGuide.play()
}
