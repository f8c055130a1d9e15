/*
 * Holds a security level in memory. It starts at UNKNOWN and returns whatever value was last set.
 */
package app.security2

import app.playback.SecurityLevel

class InMemorySecurityLevelProvider : MutableSecurityLevelProvider {
    private var securityLevel = SecurityLevel.UNKNOWN
    override fun getSecurityLevel(): SecurityLevel {
        return securityLevel
    }

    override fun setSecurityLevel(securityLevel: SecurityLevel) {
        this.securityLevel = securityLevel
    }
}
