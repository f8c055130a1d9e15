package app.player3

/**
 * Stops through the content repository rather than the provider used by StartPlayerPrepareLambda.
 */
internal class StartPlayerSecondLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.contentRepository.onStop()
    }
}
