package app.player3

/**
 * Sets muted state via channelGuide.
 */
internal class EmbeddedAutoplayModeFirstStep(private val playerViewModel:PlayerViewModel) {
    /**
     * Sets mute state
     */
    suspend operator fun invoke() {
        // Mutes through the channel guide, not the VOD controller.
        playerViewModel.channelGuide.setMuted()
    }
}
