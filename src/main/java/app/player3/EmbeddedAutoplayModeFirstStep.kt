package app.player3

/**
 * Sets muted state via contentProvider.
 */
internal class EmbeddedAutoplayModeFirstStep(private val playerViewModel:PlayerViewModel) {
    /**
     * Sets mute state
     */
    suspend operator fun invoke() {
        // Mutes through the content provider, not the content repository.
        playerViewModel.contentProvider.setMuted()
    }
}
