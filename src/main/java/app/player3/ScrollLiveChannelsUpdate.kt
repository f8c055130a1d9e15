package app.player3

import app.player.events.LiveChannelsResult

/**
 * Passes the scrolled live channels to the channel guide
 */
internal class ScrollLiveChannelsUpdate(
    private val viewModel: PlayerViewModel,
    private val result: LiveChannelsResult
) : suspend () -> Unit {

    /**
     * Only the liveChannels field of the result reaches the guide; other fields are unused.
     */
    override suspend fun invoke() {
        viewModel.channelGuide.onChannelsLoaded(result.liveChannels)
    }
}
