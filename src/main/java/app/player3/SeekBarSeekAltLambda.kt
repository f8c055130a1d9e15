package app.player3

/**
 * Same seek as SeekBarSeekLambda, but routed through the VOD controller.
 */
internal class SeekBarSeekAltLambda(private val viewModel: PlayerViewModel, private val position: Long) {
    suspend operator fun invoke() {
        this.viewModel.vodController.seekTo(position)
    }
}
