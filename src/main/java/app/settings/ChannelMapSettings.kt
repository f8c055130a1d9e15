/*
 * Reads the channel map first-time-user toggle from the global config's device feature toggles; a
 * missing config or toggle set yields false instead of an error.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isChannelMapFtuEnabled

/** Channel map first-time-user experience toggle. */
interface ChannelMapSettings {
    fun isChannelMapFtuEnabled(): Boolean

    object ChannelMapSettingsHelper {
        fun isChannelMapFtuEnabled(self: ChannelMapSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isChannelMapFtuEnabled }
                ?: false
    }
}
