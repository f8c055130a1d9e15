/*
 * Reads the device Live Series toggle from global configuration, false when configuration or
 * toggles are missing.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isLiveSeriesEnabled

interface LiveSeriesSettings {
    /**
     * Is Live Series enabled?
     */
    val isLiveSeriesEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isLiveSeriesEnabled() ?: false
}
