package app.player3

/**
 * Pauses through the channel guide, while PausePlayerAltLambda pauses through the VOD controller.
 */
internal class PausePlayerLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.channelGuide.pause()
    }
}
