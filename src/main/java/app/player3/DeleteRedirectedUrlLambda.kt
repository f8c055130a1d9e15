package app.player3

/**
 * Calls setSpeed with no argument on the content provider and does nothing else.
 */
internal class DeleteRedirectedUrlLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.contentProvider.setSpeed()
    }
}
