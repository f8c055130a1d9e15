/*
 * Declares how DRM security is queried as high and overridden by level.
 */
package app.drm

import app.playback.SecurityLevel

interface DrmSecurityPolicy {
    val isHighSecurity: Boolean
    fun setSecurityLevel(securityLevel: SecurityLevel)
}
