package app.player3

/**
 * Sets muted state via contentRepository.
 */
internal class EmbeddedAutoplayModeSecondStep(private val playerViewModel: PlayerViewModel) {
    /** Sets mute state */
    suspend operator fun invoke() {
        // Mutes through the content repository, not the content provider.
        playerViewModel.contentRepository.setMuted()
    }
}
