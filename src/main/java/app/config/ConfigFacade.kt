package app.config

import app.config2.GvpConfigFacade

/**
 * The web pages that the settings screens open, read from the instance's key values (privacy and
 * consent pages) and the URL configuration (the web client's transactions page). A value the
 * instance leaves unset reads as an empty URL.
 */
object ConfigFacade {

    private val defaults get() = GvpConfigFacade.settings.androidKeyValues?.defaultSettings

    fun getPrivacyPoliciesUrl(): String = defaults?.consentManagementPrivacyPolicy.orEmpty()

    fun getTransparencyUrl(): String = defaults?.consentManagementTransparency.orEmpty()

    fun getMinorsProtectionUrl(): String = defaults?.consentManagementMinorsProtection.orEmpty()

    fun getImpressumUrl(): String = defaults?.consentManagementImpressum.orEmpty()

    fun policyUrl(): String = GvpConfigFacade.privacyPolicyUrl

    fun transactionsUrl(): String =
        GvpConfigFacade.settings.keyValuesStore.urlsConfiguration.defaultWebClientUrl.orEmpty()
}
