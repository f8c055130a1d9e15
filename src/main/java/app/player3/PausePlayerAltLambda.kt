package app.player3

/**
 * Repository counterpart of PausePlayerLambda, pausing through getContentRepository.
 */
internal class PausePlayerAltLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.vodController.pause()
    }
}
