package app.events

/**
 * Asks the current screen for a message dialog. Resource ids win when both are set (-1 is none);
 * otherwise the plain title and message are shown.
 */
data class RemoteServicesFoundArgs @JvmOverloads constructor(
    val title: String? = null,
    val message: String? = null,
    val titleResId: Int = -1,
    val messageResId: Int = -1
)
