package app.player3

/**
 * Seeks forward by the requested value on the channel guide.
 * Used by onForward.
 */
internal class ForwardSeekImmediate(
    private val viewModel: PlayerViewModel,
    private val value: Long
) : suspend () -> Unit {
    /**
     * Relative seek: value is passed to seekRelative, not used as a target position.
     */
    override suspend fun invoke() {
        viewModel.channelGuide.seekRelative(value)
    }
}
