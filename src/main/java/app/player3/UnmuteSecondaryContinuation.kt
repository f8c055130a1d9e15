package app.player3

/**
 * The same resume call, made on the content repository.
 */
internal suspend fun PlayerViewModel.unmuteSecondaryContinuation() {
    contentRepository.onResume()
}
