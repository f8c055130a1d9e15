package app.settings

import app.config2.GvpConfigFacade

/**
 * Interface for playlist-related configuration
 *
 * Handles pagination and zapping playlist settings.
 */
interface PlaylistSettings {
    /**
     * Both values fall back to 0 when the playlists section is absent, so 0 also means not
     * configured.
     */
    object PlaylistHelpers {
        /**
         * Get the playlist zapping time
         */
        fun PlaylistSettings.getPlaylistZappingTime(): Int = GvpConfigFacade.getGlobalConfig()?.playlists?.playlistZappingTime ?: 0

        /**
         * Get the maximum contents per playlist page
         */
        fun PlaylistSettings.getMaxContentsPerPage(): Int = GvpConfigFacade.getGlobalConfig()?.playlists?.maxContentsPerPage ?: 0
    }
}
