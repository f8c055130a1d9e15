package app.player3

/**
 * Seeks through the channel guide; position is passed unchanged to seekTo.
 */
internal class SeekBarSeekLambda(private val viewModel: PlayerViewModel, private val position: Long) {
    suspend operator fun invoke() {
        this.viewModel.channelGuide.seekTo(position)
    }
}
