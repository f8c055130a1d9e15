package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isContentSharingAdvancedEnabled
import com.melvero.mca.gvpclient.model.config.isContentSharingTrackingEnabled

/**
 * Settings related to content sharing.
 */
interface ContentSharingSettings {

    /**
     * Whether advanced content sharing is enabled.
     */
    val isContentSharingAdvancedEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isContentSharingAdvancedEnabled() ?: false

    /**
     * Whether content sharing tracking is enabled.
     */
    val isContentSharingTrackingEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isContentSharingTrackingEnabled() ?: false
}
