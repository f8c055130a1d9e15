package app.player3

/**
 * Stops the content repository when going to the next episode.
 */
internal class GoToNextEpisodeStopAction(private val playerViewModel: PlayerViewModel) {
    /** Stops the content repository. */
    suspend operator fun invoke() {
        // Reads the repository from the view model at call time, so the current one is stopped.
        playerViewModel.contentRepository.onStop()
    }
}
