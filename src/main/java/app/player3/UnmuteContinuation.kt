package app.player3

/**
 * Calls onResume on the content provider and does nothing else.
 */
internal suspend fun PlayerViewModel.unmuteContinuation() {
    contentProvider.onResume()
}
