package app.player.events

/**
 * EventBus event posted by PlaybackEvents; it carries no data.
 */
class ResumeEvent {
    /** Its hash is the result code a screen closed by a resume request hands back. */
    companion object
}
