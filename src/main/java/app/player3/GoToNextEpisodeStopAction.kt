package app.player3

/**
 * Stops the VOD controller when going to the next episode.
 */
internal class GoToNextEpisodeStopAction(private val playerViewModel: PlayerViewModel) {
    /** Stops the VOD controller. */
    suspend operator fun invoke() {
        // Reads the VOD controller from the view model at call time, so the current one is stopped.
        playerViewModel.vodController.onStop()
    }
}
