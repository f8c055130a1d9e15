package app.player3

/**
 * Pauses through the content provider, while PausePlayerAltLambda pauses through the repository.
 */
internal class PausePlayerLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.contentProvider.pause()
    }
}
