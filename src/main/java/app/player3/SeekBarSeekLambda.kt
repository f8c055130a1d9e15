package app.player3

/**
 * Seeks through the content provider; position is passed unchanged to seekTo.
 */
internal class SeekBarSeekLambda(private val viewModel: PlayerViewModel, private val position: Long) {
    suspend operator fun invoke() {
        this.viewModel.contentProvider.seekTo(position)
    }
}
