package app.player3

/**
 * Sets muted state via vodController.
 */
internal class EmbeddedAutoplayModeSecondStep(private val playerViewModel: PlayerViewModel) {
    /** Sets mute state */
    suspend operator fun invoke() {
        // Mutes through the VOD controller, not the channel guide.
        playerViewModel.vodController.setMuted()
    }
}
