package app.player3

/**
 * Turns on autoplay in the repository, and no value is passed in.
 */
internal suspend fun PlayerViewModel.playerAreaFourthContinuation() {
    contentRepository.setAutoplay()
}
