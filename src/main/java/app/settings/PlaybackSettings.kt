package app.settings

import app.config2.GvpConfigFacade

/** Playback settings from the global config's playback section. */
interface PlaybackSettings {
    companion object {
        /** Whether playback was confirmed in its dialog; a new session starts unconfirmed. */
        @Volatile
        private var confirmed = false

        fun markConfirmed(isConfirmed: Boolean) { confirmed = isConfirmed }

        fun setEnabled(isEnabled: Boolean) { confirmed = isEnabled }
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
