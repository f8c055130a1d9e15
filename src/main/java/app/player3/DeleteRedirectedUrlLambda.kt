package app.player3

/**
 * Calls setSpeed with no argument on the channel guide and does nothing else.
 */
internal class DeleteRedirectedUrlLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.channelGuide.setSpeed()
    }
}
