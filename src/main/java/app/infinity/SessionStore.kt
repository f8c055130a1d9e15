/*
 * Stores a context id and a last active id for tracking sessions.
 */
package app.infinity

interface SessionStore {

    fun setContextId(context: String)

    fun updateLastActiveId()

    fun getLastActiveId(): Long

}
