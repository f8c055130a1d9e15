/*
 * Tracks a single stored flag that can be set, queried and cleared.
 */
package session.local

interface LocalStore {
    fun isStored(): Boolean
    fun markStored()
    fun reset()
}
