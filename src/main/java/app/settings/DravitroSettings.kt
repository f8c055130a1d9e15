package app.settings

import app.config.TimeoutsConfiguration
import app.config2.GvpConfigFacade

/**
 * Members used to locate DraviTro settings.
 */
interface DravitroSettings {
    /**
     * Primary profile timeout settings for DraviTro configurations.
     */
    val primaryProfile: TimeoutsConfiguration
        get() = GvpConfigFacade.keyValuesStore.timeoutsConfiguration.draviTroConfiguration

    /**
     * Secondary profile timeout settings for DraviTro configurations.
     */
    val secondaryProfile: TimeoutsConfiguration
        get() = GvpConfigFacade.keyValuesStore.timeoutsConfiguration.contentApiConfiguration

    /**
     * Tertiary profile timeout settings for DraviTro configurations.
     */
    val tertiaryProfile: TimeoutsConfiguration
        get() = GvpConfigFacade.keyValuesStore.timeoutsConfiguration.bffConfiguration

    /**
     * Application Constants for Uni Api limit.
     * Default: 100
     */
    val dravitroLimit: Int
        get() = GvpConfigFacade.androidKeyValues?.defaultSettings?.dravitroLimit
            ?: 100
}
