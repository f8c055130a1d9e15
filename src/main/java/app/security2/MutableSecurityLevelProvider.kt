/*
 * Adds a setter so the security level can be supplied from outside.
 */
package app.security2

import app.playback.SecurityLevel

interface MutableSecurityLevelProvider : SecurityLevelProvider {
    fun setSecurityLevel(securityLevel: SecurityLevel)
}
