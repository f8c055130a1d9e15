package app.player3

/**
 * Stops playback through the channel guide and holds no state beyond the view model.
 */
internal class StartPlayerPrepareLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.channelGuide.onStop()
    }
}
