package authentication.repository

/**
 * Which session the app holds: none, the anonymous one every start signs in with, or a signed-in
 * user's.
 */
enum class SessionType {
    NoSession,
    AnonymousSession,
    UserSession;

    fun isAnonymous(): Boolean = this == AnonymousSession
}
