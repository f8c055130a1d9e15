package app.player3

/**
 * Sets looping on the channel guide, while the sixth step sets it on the VOD controller.
 */
internal suspend fun PlayerViewModel.playerAreaFifthContinuation() {
    channelGuide.setLooping()
}
