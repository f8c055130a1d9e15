/*
 * Declares the base URLs the app needs. UrlConfigDefaults holds the shared way each one is
 * resolved from GvpConfigFacade's configuration or global data.
 */
package app.config3

import app.config2.GvpConfigFacade

/**
 * Interface for accessing various base URLs used by the application
 */
interface UrlConfig {
    val appBaseUrl: String?
    val posterBaseUrl: String
    val headerBaseUrl: String
    val html5BaseUrl: String
    val vodBaseUrl: String
    val webBaseUrl: String
    val quadezoBaseUrl: String
    val pageImageUrls: Array<String>?

    val spotlightHttpUrl: String?

    /**
     * Provides canonical, shared logic for resolving [UrlConfig] values.
     */
    object UrlConfigDefaults {
        // None of these helpers reads its config argument, so every implementation that delegates
        // to them gets identical values, read fresh on each call.
        fun resolveAppBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.getServiceUrl()
        }

        // Posters come from the catalogue (Quadezo) host.
        fun resolvePosterBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.quadezoUrl
        }

        fun resolveHeaderBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.urlsConfiguration.licenseServerUrlWidevine
        }

        // DefaultUrlConfig reads this as its second choice for the HTML5 base URL.
        fun resolveCdnBaseUrl(config: UrlConfig): String? {
            return GvpConfigFacade.configuration.urlsConfiguration.htmlUrl
        }

        fun resolveVodBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.urlsConfiguration.bffBaseUrl
        }

        fun resolveWebBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.getContentUrl()
        }

        // Returns the same quadezoUrl as resolvePosterBaseUrl.
        fun resolveQuadezoBaseUrl(config: UrlConfig): String {
            return GvpConfigFacade.configuration.quadezoUrl
        }

        // Returns null when global, general or the URL itself is absent.
        fun findSpotlightHttpUrl(config: UrlConfig): String? {
            return GvpConfigFacade.global?.general?.spotlightHttpUrl
        }
    }
}
