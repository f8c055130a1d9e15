package app.settings

import app.config2.GvpConfigFacade

/** Playback settings from the global config's playback section. */
interface PlaybackSettings {
    companion object {
        /** Whether playback is enabled for the session; cleared when the session is cleaned. */
        @Volatile
        private var enabled = false

        /** Whether playback was confirmed in its dialog. */
        @Volatile
        private var confirmed = false

        /** Whether a purchase was confirmed in its dialog. */
        @Volatile
        private var purchaseConfirmed = false

        fun markConfirmed(isConfirmed: Boolean) { confirmed = isConfirmed }

        fun setEnabled(isEnabled: Boolean) { enabled = isEnabled }

        fun setPurchaseConfirmed(isConfirmed: Boolean) { purchaseConfirmed = isConfirmed }

        /**
         * The parental PIN's first-use step is passed once the user confirmed it in the player's dialog
         * ([markConfirmed]); until then a user whose PIN is still in first use is asked before playing.
         */
        fun isFirstUsePinSuppressed(): Boolean = confirmed
    }

    /** CDN buffer. Default `120L`. */
    fun getBufferCdn(): Long
    fun getUrlPlaceholder(): String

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
