package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isConsentManagementInSettingsEnabled

/**
 * Settings related to consent management.
 */
interface ConsentManagementSettings {

    /**
     * Impressum value, empty when not configured.
     */
    val impressum: String
        get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings
            ?.consentManagementImpressum ?: ""

    /**
     * Minors protection value, empty when not configured.
     */
    val minorsProtection: String
        get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings
            ?.consentManagementMinorsProtection ?: ""

    /**
     * Privacy policy value, empty when not configured.
     */
    val consentPrivacyPolicy: String
        get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings
            ?.consentManagementPrivacyPolicy ?: ""

    /**
     * Transparency value, empty when not configured.
     */
    val transparency: String
        get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings
            ?.consentManagementTransparency ?: ""

    /**
     * Whether consent management in settings is enabled.
     */
    val isConsentManagementInSettingsEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isConsentManagementInSettingsEnabled ?: false
}
