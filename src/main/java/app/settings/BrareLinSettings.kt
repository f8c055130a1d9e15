/*
 * Reads the device feature toggle from global configuration, false when configuration or toggles
 * are absent.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.brareLinEnabledEnabled

interface BrareLinSettings {
    /**
     * Is magic login enabled?
     */
    val isBrareLinEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.brareLinEnabledEnabled() ?: false
}
