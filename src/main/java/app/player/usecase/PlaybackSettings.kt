package app.player.usecase

/**
 * The player's own playback settings. The parental PIN's first-use step is never suppressed by
 * this version: a user whose PIN is still in first use is asked to set it before playing.
 */
internal object PlaybackSettings {
    fun isFirstUsePinSuppressed(): Boolean = false
}
