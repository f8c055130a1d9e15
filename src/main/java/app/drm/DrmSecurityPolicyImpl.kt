package app.drm

import app.playback.SecurityLevel
import app.playback.isL1
import app.security2.MutableSecurityLevelProvider
import app.security2.SecurityLevelProvider
import player3.PlayerLibrary

class DrmSecurityPolicyImpl(
    private val deviceDrmDataSource: SecurityLevelProvider,
    private val overrideDeviceDrmDataSource: MutableSecurityLevelProvider
) : DrmSecurityPolicy {

    override fun setSecurityLevel(securityLevel: SecurityLevel) {
        // Setting UNKNOWN clears the override, so the device level applies again.
        overrideDeviceDrmDataSource.setSecurityLevel(securityLevel)
    }

    override val isHighSecurity: Boolean
        get() {
            // Only L1 counts as high security; the level is resolved again on every read.
            val isHighSecurity = resolveSecurityLevel().isL1
            // The object is only referenced here; its value is not used.
            PlayerLibrary
            return isHighSecurity
        }

    /** The overriding level unless it is unknown, else the device's own level. */
    fun resolveSecurityLevel() =
        overrideDeviceDrmDataSource.getSecurityLevel()
            .takeIf { it != SecurityLevel.UNKNOWN }
            ?: deviceDrmDataSource.getSecurityLevel()
}
