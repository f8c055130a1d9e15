package app.player3

/**
 * Reloads the content when new content arrives, using the default argument
 */
internal class OnNewContentLoad(
    private val viewModel: PlayerViewModel
) : suspend () -> Unit {

    /**
     * No arguments are passed, so reloadContent runs with its default parameter values.
     */
    override suspend fun invoke() {
        viewModel.setPlayableContentListeningNetworkAndHomeZoneIfPossible()
    }
}
