package app.player3

/**
 * Same setSpeed call, routed through the VOD controller instead of the channel guide.
 */
internal class DeleteRedirectedUrlAltLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.vodController.setSpeed()
    }
}
