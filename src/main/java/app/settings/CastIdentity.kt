/*
 * Resolves the Chromecast identity, a cast session token and a cast device name, from the session
 * store, the global config and a debug-only session object, and hands Chromecast enablement to the
 * shared helper. The name is remembered in one field once a non-null value is found. The token is
 * looked up again on every call.
 */
package app.settings

import app.config2.ConfigSession
import app.config2.GvpConfigFacade
import app.security.ContextHolder
import com.melvero.mca.gvpclient.model.config.castId

/**
 * Chromecast identity — stream name and session ID.
 */
class CastIdentity : ChromecastSettings {

    /**
     * Cast name, computed on the first `getCastName()` call that yields a
     * non-null value and reused afterwards.
     */
    private var cachedCastName: String? = null

    override fun isChromecastEnabled(): Boolean =
        ChromecastSettings.ChromecastSettingsHelper.isChromecastEnabledSetting(this)

    /**
     * A null result is stored but never reused, because the elvis falls through to a fresh fetch
     * on each call until a non-null name appears.
     */
    override fun getCastName(): String? =
        cachedCastName ?: fetchCastName().also { cachedCastName = it }

    override fun getCastSessionId(): String? = fetchCastSessionId()

    private fun fetchCastSessionId(): String? {
        var sessionToken: String? = null
        // In debuggable builds the debug session token takes priority over the config instance's
        // access token.
        if (GvpConfigFacade.isDebuggable) {
            sessionToken = ContextHolder.getInstance().getOrNull<ConfigSession>()
                ?.getSessionToken()
        }
        if (sessionToken == null) {
            sessionToken = GvpConfigFacade.SessionStore.getConfigInstance()?.getAccessToken()
        }
        return sessionToken
    }

    private fun fetchCastName(): String? {
        var name = GvpConfigFacade.SessionStore.getConfigInstance()?.getDeviceName() ?: ""

        if (name.isEmpty()) {
            val castId = GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.castId
                ?: ""

            if (castId.isNotEmpty()) {
                name = castId
            }
        }

        // Example: an empty device name, an empty cast id and a debuggable build with profile id
        // "" leave the name empty, so the device id is tried next.
        if (name.isEmpty() && GvpConfigFacade.isDebuggable) {
            val session = ContextHolder.getInstance().getOrNull<ConfigSession>()
            name = session?.getProfileId()?.takeIf { it.isNotEmpty() } ?: ""
        }

        if (name.isEmpty()) {
            // The device id is returned as-is, even when empty.
            return GvpConfigFacade.SessionStore.getConfigInstance()?.getDeviceId()
        }

        return name
    }
}
