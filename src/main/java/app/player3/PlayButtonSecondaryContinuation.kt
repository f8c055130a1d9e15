package app.player3

/**
 * The same play request, sent to the VOD controller instead of the channel guide.
 */
internal suspend fun PlayerViewModel.playButtonSecondaryContinuation() {
    vodController.play()
}
