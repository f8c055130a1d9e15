/*
 * Connects the config session interface to AppPreferences, storing the cast id, the external user
 * id and the full configuration there.
 */
package app.breadcrumb.model

import app.config.GVPConfiguration as GvpConfiguration
import app.config2.ConfigSession
import app.session4.AppPreferences

class SessionConfigAdapter : ConfigSession {
    /**
     * The profile id is the stored cast app id.
     */
    override fun getProfileId(): String? = AppPreferences.instance.castAppId

    override fun getSessionToken(): String? = "es_CO"

    override fun setConfig(config: GvpConfiguration) {
        // A missing cast configuration stores an empty cast id rather than keeping the previous
        // one.
        val castId = config.castConfiguration?.CastId

        setCastId(castId ?: "")

        AppPreferences.instance.saveGvpConfiguration(config)
    }

    override fun getConfig() : GvpConfiguration? {
        return AppPreferences.instance.loadGvpConfiguration()
    }

    fun setCastId(castId: String?) {
        if (castId != null) {
            AppPreferences.instance.setCastAppId(castId)
        }
    }

    override fun setExternalUserId(externalUserId: String) {
        AppPreferences.instance.externalUserId = externalUserId
    }
}
