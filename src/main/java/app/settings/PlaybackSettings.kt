package app.settings

import app.config2.GvpConfigFacade

/** Playback settings from the global config's playback section. */
interface PlaybackSettings {
    /** CDN buffer. Default `120L`. */
    fun getBufferCdn(): Long
    fun getUrlPlaceholder(): String

    /**
     * The session's playback flags: playback enabled for the signed-in user, the confirmation the
     * player's secondary dialog gives and the purchase dialog's confirmation. The session cleanup
     * disables playback.
     */
    companion object {
        @Volatile private var enabled = false
        @Volatile private var confirmed = false
        @Volatile private var purchaseConfirmed = false

        fun setEnabled(enabled: Boolean) { this.enabled = enabled }
        fun markConfirmed(confirmed: Boolean) { this.confirmed = confirmed }
        fun setPurchaseConfirmed(confirmed: Boolean) { purchaseConfirmed = confirmed }
    }

    object PlaybackSettingsHelper {
        /**
         * 120L is used when the global config or the playback section is null.
         */
        fun getBufferCdn(self: PlaybackSettings): Long =
            GvpConfigFacade.global
                ?.playback
                ?.let { it.bufferCDN }
                ?: 120L

        /**
         * The fixed placeholder token is returned whenever the playback section is missing.
         */
        fun getUrlPlaceholder(self: PlaybackSettings): String =
            GvpConfigFacade.global
                ?.playback
                ?.let { it.urlPlaceholder }
                ?: "_-_psi_-_"
    }
}
