package app.player3

/**
 * Calls onResume on the channel guide and does nothing else.
 */
internal suspend fun PlayerViewModel.unmuteContinuation() {
    channelGuide.onResume()
}
