/*
 * Reports whether the device's live channel entity result toggle is on, defaulting to false
 * without configuration.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isLiveChannelEntityResultEnabled

interface LiveChannelSettings {
    /**
     * Is live channel entity result enabled?
     */
    val isLiveChannelEntityResultEnabled: Boolean
        get() = GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isLiveChannelEntityResultEnabled() ?: false
}
