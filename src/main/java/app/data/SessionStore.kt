package app.data

import app.config.Session

/**
 * Session store to keep user session.
 */
interface SessionStore {
    /**
     * Holds a current and a pending session, each null when absent.
     */
    val currentSession: Session?
    val pendingSession: Session?
    fun setSession(newSession: Session)
    fun clearSession()
}
