package app.player3

/** Empty block used when playing the selected channel; does nothing when invoked. */
internal class PlayCurrentChannelNoopLambda {
    /**
     * Returns Unit without suspending, so calling it has no effect on playback.
     */
    suspend operator fun invoke() = Unit
}
