package app.player3

/**
 * The same resume call, made on the VOD controller.
 */
internal suspend fun PlayerViewModel.unmuteSecondaryContinuation() {
    vodController.onResume()
}
