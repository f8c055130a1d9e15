package app.player3

/**
 * Refreshes the channel guide when the seek bar moves to the end of the playable progress
 */
internal class SeekToPlayableEndUpdate(
    private val viewModel: PlayerViewModel
) : suspend () -> Unit {

    /**
     * Triggers a guide refresh; no position or channel is passed along.
     */
    override suspend fun invoke() {
        viewModel.channelGuide.onRefresh()
    }
}
