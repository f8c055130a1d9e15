package app.player3

/**
 * Sets looping on the repository, while the fifth step sets it on the provider.
 */
internal suspend fun PlayerViewModel.playerAreaSixthContinuation() {
    contentRepository.setLooping()
}
