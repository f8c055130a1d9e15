package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isHomeBlockingEnabled
import com.melvero.mca.gvpclient.model.config.isHomeBlockingPerProviderEnabled

/**
 * Toggle reads return false when global config or its device toggles are absent.
 */
interface HomeBlockingSettings {
    /**
     * Window to lock content when blocked in home.
     */
    val homeZoneLockWindow: Int
        get() {
            // Only this property forces loading before reading. The toggle properties below read
            // whatever is already loaded.
            GvpConfigFacade.ensureLoaded()

            // Zero when global config or its home blocking section is absent.
            return GvpConfigFacade.getGlobal()?.homeBlocking?.homeZoneLockWindow ?: 0
        }

    /**
     * Is the home blocking feature enabled?
     *
     */
    val isHomeBlockingEnabled: Boolean
        get() {
            val featureToggles = GvpConfigFacade.getGlobal()?.featureTogglesByDevice ?: return false
            return featureToggles.isHomeBlockingEnabled()
        }

    /**
     * Is the home blocking per provider feature enabled?
     *
     */
    val isHomeBlockingPerProviderEnabled: Boolean
        get() {
            val featureToggles = GvpConfigFacade.getGlobal()?.featureTogglesByDevice ?: return false
            return featureToggles.isHomeBlockingPerProviderEnabled()
        }
}
