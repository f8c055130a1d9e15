package app.player3

/**
 * Sets looping on the provider, while the sixth step sets it on the repository.
 */
internal suspend fun PlayerViewModel.playerAreaFifthContinuation() {
    contentProvider.setLooping()
}
