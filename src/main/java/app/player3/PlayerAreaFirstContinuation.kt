package app.player3

/**
 * Returns at once and changes no player or content state.
 */
internal suspend fun PlayerViewModel.playerAreaFirstContinuation() {
    // Nothing to do in this step.
}
