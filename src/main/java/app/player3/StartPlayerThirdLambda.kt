/*
 * Ends playback by calling the view model's finishPlayback when invoked.
 */
package app.player3

internal class StartPlayerThirdLambda(private val viewModel: PlayerViewModel) {
    suspend operator fun invoke() {
        this.viewModel.finishPlayback()
    }
}
