package app.player3

/**
 * VOD controller counterpart of PausePlayerLambda, pausing through vodController.
 */
internal class PausePlayerAltLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.vodController.pause()
    }
}
