package app.settings

import app.config2.GvpConfigFacade

/**
 * Provides accessors for bitrate filter configuration.
 */
interface BitrateFilterSettings {
    /**
     * Filter name to use for filter the tcdn
     * Default: "tcdn-bitrate-filter"
     */
    val tcdnFilterName: String
        get() = GvpConfigFacade.global
            ?.uniqueProfileDevices
            ?.tcdnFilterName
            ?: "tcdn-bitrate-filter"
}
