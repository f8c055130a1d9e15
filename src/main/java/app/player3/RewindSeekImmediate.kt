package app.player3

/**
 * Seeks backwards to the requested position on the channel guide.
 * Used by onRewind.
 */
internal class RewindSeekImmediate(
    private val viewModel: PlayerViewModel,
    private val value: Long
) : suspend () -> Unit {
    /**
     * Unlike the forward actions, value goes to setPosition rather than seekRelative.
     */
    override suspend fun invoke() {
        viewModel.channelGuide.setPosition(value)
    }
}
