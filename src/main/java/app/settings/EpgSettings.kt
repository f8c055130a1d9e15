/*
 * Reports whether the future EPG link is on by reading the global config's device feature toggles,
 * and yields false when either is absent.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.sVoDFutureEpgLinkEnabled

interface EpgSettings {
    fun isFutureEpgLinkEnabled(): Boolean

    object EpgSettingsHelper {
        fun isFutureEpgLinkEnabled(self: EpgSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.sVoDFutureEpgLinkEnabled() }
                ?: false
    }
}
