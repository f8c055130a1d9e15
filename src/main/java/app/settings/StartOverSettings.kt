/*
 * Reads the start-over post padding time from the global config, substituting 1_800L when the
 * config or its start-over section is missing.
 */
package app.settings

import app.config2.GvpConfigFacade

/** Start-over settings. */
interface StartOverSettings {
    /** Default `1_800L`. */
    fun getPostPaddingTime(): Long

    object StartOverSettingsHelper {
        fun getPostPaddingTime(self: StartOverSettings): Long =
            GvpConfigFacade.global
                ?.startOver
                ?.let { it.postPaddingTime }
                ?: 1_800L
    }
}
