package app.player3

/**
 * Sets looping on the VOD controller, while the fifth step sets it on the channel guide.
 */
internal suspend fun PlayerViewModel.playerAreaSixthContinuation() {
    vodController.setLooping()
}
