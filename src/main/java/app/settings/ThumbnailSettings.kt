package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isThumbnailsEnabled
import com.melvero.mca.gvpclient.model.config.isThumbnailsInTimeshiftEnabled

/**
 * Settings related to thumbnails.
 */
interface ThumbnailSettings {

    /**
     * Whether thumbnails are enabled.
     */
    val isThumbnailsEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isThumbnailsEnabled ?: false

    /**
     * Whether thumbnails are enabled in timeshift mode.
     */
    val isThumbnailsInTimeshiftEnabled: Boolean
        get() = GvpConfigFacade.settings.global?.featureTogglesByDevice
            ?.isThumbnailsInTimeshiftEnabled ?: false

    /**
     * High-quality thumbnails setting; the default is used when missing or negative.
     */
    val thumbnailsHighQuality: Int
        get() {
            // Zero is kept as configured; only null or negative falls back, so -1 gives 3 and 0
            // gives 0.
            val value = GvpConfigFacade.settings.keyValues?.gvpPlayer?.playback?.thumbnailsHighQuality
            return if (value == null || value < 0) DEFAULT_THUMBNAILS_HIGH_QUALITY else value
        }

    /**
     * Low-quality thumbnails setting; the default is used when missing or negative.
     */
    val thumbnailsLowQuality: Int
        get() {
            // Same rule as the high-quality value: -1 gives 2, while 0 stays 0.
            val value = GvpConfigFacade.settings.keyValues?.gvpPlayer?.playback?.thumbnailsLowQuality
            return if (value == null || value < 0) DEFAULT_THUMBNAILS_LOW_QUALITY else value
        }
}

/**
 * Fallbacks for missing or negative playback thumbnail values.
 */
private const val DEFAULT_THUMBNAILS_HIGH_QUALITY: Int = 3
private const val DEFAULT_THUMBNAILS_LOW_QUALITY: Int = 2
