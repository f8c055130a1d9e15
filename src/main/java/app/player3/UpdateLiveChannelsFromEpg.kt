package app.player3

/**
 * Updates the live channels from the EPG
 */
internal class UpdateLiveChannelsFromEpg(
    private val viewModel: PlayerViewModel
) : suspend () -> Unit {

    /**
     * Reloads the guide itself; this action carries no channel data.
     */
    override suspend fun invoke() {
        viewModel.channelGuide.onLoad()
    }
}
