package livechannel.playback

/**
 * Represents the possible playback states of a livechannel.
 */
public sealed class PlaybackState {
    /** The live stream can be played. */
    public data object Playable: PlaybackState()
    /** The live stream is being played in a CC device. */
    public data object PlayingInCC: PlaybackState()
    /** The home zone status is blocking the live stream. */
    public data object PlayableHomeBlocked: PlaybackState()
    /** The live stream cannot be played by the connected CC device. */
    public data object NotAvailableInCC: PlaybackState()
    /** The user is not subscribed to the livechannel. */
    public data object NonSubscribe: PlaybackState()
    /** The live stream cannot be played, e.g. the channel is not playable or the schedule is blocked. */
    public data object NonPlayable: PlaybackState()
    /** Unknown playing state. */
    public data object Unknown: PlaybackState()
}
