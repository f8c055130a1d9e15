/*
 * Read-only source of a SecurityLevel, backed by memory or by a DRM query.
 */
package app.security2

import app.playback.SecurityLevel

interface SecurityLevelProvider {
    fun getSecurityLevel(): SecurityLevel
}
