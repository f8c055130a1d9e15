package app.settings

import app.config2.GvpConfigFacade

/**
 * Settings related to privacy policy.
 */
interface PrivacyPolicySettings {

    /**
     * URL to the privacy policy.
     * Returns the privacy policy from Android key values, or falls back to the
     * privacy policy URL of the stored configuration when it is missing or empty.
     */
    val privacyPolicyUrl: String
        get() {
            // An empty privacy policy counts as missing: takeIf turns it into null, so the elvis
            // falls back to the key values store.
            val keyValues = GvpConfigFacade.settings.androidKeyValues?.defaultSettings
            return keyValues?.privacyPolicy.takeIf { !it.isNullOrEmpty() }
                ?: GvpConfigFacade.settings.keyValuesStore.urlsConfiguration.defaultPrivacyPolicyUrl.orEmpty()
        }

    /**
     * URL to the open source policy (nullable).
     */
    val openSourcePolicyUrl: String?
        get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings?.openSourcePolicyUrl
}
