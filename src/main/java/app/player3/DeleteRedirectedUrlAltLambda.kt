package app.player3

/**
 * Same setSpeed call, routed through the content repository instead of the provider.
 */
internal class DeleteRedirectedUrlAltLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.contentRepository.setSpeed()
    }
}
