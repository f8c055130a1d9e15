package app.player3

/**
 * No-op step run when going to the next episode.
 */
internal class GoToNextEpisodeEmptyAction {
    /**
     * Returns Unit at once, with no state change and no suspension.
     */
    suspend operator fun invoke() = Unit
}
