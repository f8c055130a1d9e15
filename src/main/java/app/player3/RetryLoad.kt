/*
 * Suspend action that calls the view model's restart each time it is invoked.
 */
package app.player3

/**
 * Restarts playback when retrying
 */
internal class RetryLoad(
    private val viewModel: PlayerViewModel
) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.restart()
    }
}
