package app.session

/**
 * Represents a session event with data and application information.
 *
 * @property eventType Describes the type of event occurred during the session
 * @property sessionData Contains session data specific to the event
 * @property applicationInfo Provides information about the application that generated the event
 */
data class SessionEvent(
    val eventType: ChangePasswordState,
    val sessionData: FragmentUtils,
    val applicationInfo: ApplicationInfo
)
