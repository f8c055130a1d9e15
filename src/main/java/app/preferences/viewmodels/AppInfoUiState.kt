/*
 * Read-only app info values for display; userMail is nullable.
 */
package app.preferences.viewmodels

class AppInfoUiState(
    val userMail: String?,
    val deviceModel: String,
    val showOpenSourceLink: Boolean
)
