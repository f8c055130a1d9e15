package app.player3

/**
 * Turns on autoplay in the VOD controller, and no value is passed in.
 */
internal suspend fun PlayerViewModel.playerAreaFourthContinuation() {
    vodController.setAutoplay()
}
