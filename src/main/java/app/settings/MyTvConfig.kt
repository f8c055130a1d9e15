package app.settings

import app.catalog5.MapDefaults
import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.recordingsBulkDeletionEnabled

/**
 * Configuration for MyTV feature.
 * Centralizes all MyTV-related configuration access and logic.
 */
interface MyTvConfig {

    /**
     * Gets the default DraviTro limit.
     */
    fun defaultDravitroLimit(): Int

    companion object {
        /**
         * Default row order for MyTV carousels.
         */
        val defaultRows = listOf(1, 2, 3, 4, 5, 6, 7, 8)
    }

    object MyTvSettingsAccess {
    /**
     * Checks if MyTV feature is enabled.
     */
        fun isMyTvEnabled(config: MyTvConfig): Boolean {
            // A missing global config, device toggles or MyTV flag reads as disabled.
            return app.catalog5.MapDefaults.getWithDefault(app.config2.GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.isMyTVEnabled, false)
        }

    /**
     * Gets the ordered list of rows for MyTV interface.
     */
    fun getOrderedRows(config: MyTvConfig): List<Int> {
        // When the global config or rowsOrdered is missing, defaultRows (1 through 8) is returned.
        return app.catalog5.MapDefaults.getWithDefault(app.config2.GvpConfigFacade.getGlobal()?.myTV?.rowsOrdered, MyTvConfig.defaultRows)
    }

    /**
     * Gets the DraviTro limit.
     * Returns the configured value if set, falls back to the implementation's
     * default when it is -1 and to 12 when there are no default settings.
     */
    fun getDravitroLimit(config: MyTvConfig): Int {
        // The 12 fallback is applied before the -1 check, so only an explicitly configured -1
        // reaches defaultDravitroLimit(). For example, 20 gives 20 and -1 gives the implementation's
        // value.
        val configured = app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.dravitroLimit
            ?: 12
        return if (configured == -1) {
            config.defaultDravitroLimit()
        } else {
            configured
        }
    }

    /**
     * Checks if recordings bulk deletion is enabled.
     */
        fun isRecordingsBulkDeletionEnabled(config: MyTvConfig): Boolean {
            // A missing global config or device toggles reads as disabled.
            return app.config2.GvpConfigFacade.getGlobal()?.featureTogglesByDevice?.recordingsBulkDeletionEnabled() ?: false
        }

    /**
     * Gets the recordings bulk deletion waiting time.
     * Returns 5 when not configured.
     */
    fun getRecordingsBulkDeletionWaitTime(config: MyTvConfig): Int {
            return app.config2.GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.recordingsBulkDeletionWaitingTime ?: 5
        }

    /**
     * Gets the number of MyTV carousel contents, 12 when not configured or -1.
     */
        fun getMyTvCarouselContents(config: MyTvConfig): Int {
            // takeIf turns -1 into null, so a -1 and a missing value both give 12. Unlike the
            // DraviTro limit, -1 does not defer to the implementation.
            return GvpConfigFacade.getAndroidKeyValues()?.defaultSettings?.myTVCarouselContents?.takeIf { it != -1 } ?: 12
        }
}
}
