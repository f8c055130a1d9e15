package app.player3

/**
 * Updates the VOD controller when the count down timer is cancelled
 */
internal class CancelCountDownTimerStop(
    private val viewModel: PlayerViewModel
) : suspend () -> Unit {
    /**
     * Only the VOD controller is refreshed; no timer is touched here.
     */
    override suspend fun invoke() {
        viewModel.vodController.updateController()
    }
}
