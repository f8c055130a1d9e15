package app.breadcrumb.model

import app.config.GvpConfiguration
import app.config2.ConfigSession
import app.session4.AppPreferences

class SessionConfigAdapter : ConfigSession {
    /**
     * Returns the stored castAppId value; sessionToken returns a fixed string.
     */
    override val profileId: String
        get() = AppPreferences.instance.castAppId

    override val sessionToken: String
        get() = "es_CO"

    override fun setConfig(config: GvpConfiguration) {
        val castId = config.CastConfiguration?.CastId

        // A missing cast configuration or id stores an empty string, replacing any earlier id.
        setCastId(castId ?: "")

        AppPreferences.instance.saveGvpConfiguration(config)
    }

    override fun getConfig() : GvpConfiguration? {
        return AppPreferences.instance.loadGvpConfiguration()
    }

    fun setCastId(castId: String?) {
        // A null id leaves the stored value unchanged.
        if (castId != null) {
            AppPreferences.instance.castAppId = castId
        }
    }

    override fun setExternalUserId(externalUserId: String) {
        AppPreferences.instance.externalUserId = externalUserId
    }
}
