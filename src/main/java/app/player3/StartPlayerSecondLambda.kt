package app.player3

/**
 * Stops through the VOD controller rather than the channel guide used by StartPlayerPrepareLambda.
 */
internal class StartPlayerSecondLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.vodController.onStop()
    }
}
