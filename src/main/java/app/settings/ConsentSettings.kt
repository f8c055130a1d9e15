package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isComsMfeEnabled

/**
 * Settings related to consent management.
 */
interface ConsentSettings {

    /**
     * Lifecycle FTU value.
     */
    val lifecycleFtu: String?
        get() = GvpConfigFacade.settings.global?.consent?.lifecycleFTU

    /**
     * Lifecycle settings value.
     */
    val lifecycleSettings: String?
        get() = GvpConfigFacade.settings.global?.consent?.lifecycleSettings

    /**
     * Consent payload map.
     */
    val consentPayload: HashMap<String, String>?
        get() = GvpConfigFacade.settings.global?.consent?.payload

    /**
     * Whether COMS MFE is enabled.
     */
    val isComsMfeEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isComsMfeEnabled() ?: false
}
