/*
 * Carries a nullable challenge code and device name together.
 */
package app.events

data class LoginChallengeCodeEvent(
    val challengeCode: String?,
    val deviceName: String?
)
