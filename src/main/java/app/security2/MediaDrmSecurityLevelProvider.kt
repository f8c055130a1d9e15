/*
 * Asks the Widevine DRM module for its security-level property on each call and maps the string
 * through SecurityLevel.fromValue. Any exception, including failure to create MediaDrm, is logged
 * and yields UNKNOWN.
 */
package app.security2

import android.media.MediaDrm
import androidx.media3.common.C
import app.playback.SecurityLevel
import player3.PlayerLibrary

class MediaDrmSecurityLevelProvider : SecurityLevelProvider {
    companion object {
        const val PROPERTY_SECURITY_LEVEL = "securityLevel"
    }

    override fun getSecurityLevel(): SecurityLevel {
        try {
            val mediaDrm = MediaDrm(C.WIDEVINE_UUID)
            val securityLevel = try {
                val securityLevelStr = mediaDrm.getPropertyString(PROPERTY_SECURITY_LEVEL)
                SecurityLevel.fromValue(securityLevelStr)
            } finally {
                mediaDrm.release()
            }
            PlayerLibrary.i { "DRM Security Level is $securityLevel" }

            return securityLevel
        } catch (exception: Exception) {
            PlayerLibrary.e { "Error getting DRM Security Level: ${exception}" }
        }

        return SecurityLevel.UNKNOWN
    }
}
