package app.player3

/**
 * Resumes through the channel guide's onResume3, the only call it makes.
 */
internal class PlayCurrentChannelLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.channelGuide.onResume3()
    }
}
