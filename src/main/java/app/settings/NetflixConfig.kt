package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.channelIsANetflixChannel

/**
 * Configuration for Netflix-related features.
 * Centralizes all Netflix-related configuration access and logic.
 */
interface NetflixConfig {

    object NetflixSettingsAccess {
    /**
     * Checks if Netflix billing is enabled.
     */
        fun isNetflixBillingEnabled(config: NetflixConfig): Boolean {
            // Billing stays off unless the global config explicitly enables it.
            return app.config2.GvpConfigFacade.getGlobal()?.netflix?.billingEnabled ?: false
        }

    /**
     * Gets the Netflix revenue share endpoint URL.
     * Returns null if not configured.
     */
        fun getNetflixRevenueShareEndpoint(config: NetflixConfig): String? {
            // This reads the global config, while the MQSO and subscription getters below read the
            // Android key values.
            return app.config2.GvpConfigFacade.getGlobal()?.netflix?.endpointRevenueShare
        }

    /**
     * The suffixes added to the Netflix urls that are opened (partner and revenue share).
     * Return null if not configured.
     */
        fun getNetflixPartnerSuffix(config: NetflixConfig): String? {
            return app.config2.GvpConfigFacade.getGlobal()?.netflix?.partnerSuffix
        }

        fun getNetflixRevenueShareSuffix(config: NetflixConfig): String? {
            return app.config2.GvpConfigFacade.getGlobal()?.netflix?.revenueShareSuffix
        }

    /**
     * Gets the Netflix MQSO channel identifier.
     * Returns null if not configured.
     */
        fun getNetflixMqsoChannel(config: NetflixConfig): String? {
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.netflix?.mqsoChannel
        }

    /**
     * Gets the Netflix MQSO title identifier.
     * Returns null if not configured.
     */
        fun getNetflixMqsoTitle(config: NetflixConfig): String? {
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.netflix?.mqsoTitle
        }

    /**
     * Gets the Netflix subscription ID.
     * Returns null if not configured.
     */
        fun getNetflixSubscriptionId(config: NetflixConfig): Long? {
            // There is no default, so callers must handle null.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.netflix?.subscriptionId
        }

    /**
     * Checks if the given channel PID is a Netflix channel.
     */
        fun isNetflixChannel(config: NetflixConfig, pid: String): Boolean {
            // Without Android key values or a netflix block, every pid counts as not a Netflix
            // channel. Otherwise channelIsANetflixChannel decides.
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.netflix?.let { netflix ->
            netflix.channelIsANetflixChannel(pid)
        } ?: false
        }
}
}
