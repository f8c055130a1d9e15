/*
 * Fixed settings for user-state tracking, read by ContentPlaybackTracker.initialize.
 */
package app.analytics.content

class UserStateOptions {
    val dimensionIndex: Int = 9
    val sessionTimeout: Long = 30000
    val isEnabled: Boolean = false

    private val timeout: Long = 1000
}
