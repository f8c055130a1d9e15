package app.player3

/**
 * The same play request, sent to the content repository instead of the provider.
 */
internal suspend fun PlayerViewModel.playButtonSecondaryContinuation() {
    contentRepository.play()
}
