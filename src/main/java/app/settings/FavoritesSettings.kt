package app.settings

import app.config2.GvpConfigFacade

/** Favorites + lineup-ordering feature gates. */
interface FavoritesSettings {
    fun isFavoriteChannelEnabled(): Boolean
    fun isLineupOrderingEnabled(): Boolean
    fun isLineupOrderingResetEnabled(): Boolean

    /**
     * The three flags are independent: the reset toggle is not gated by lineup ordering here. Each
     * one defaults to false.
     */
    object FavoritesSettingsHelper {
        fun isFavoriteChannelEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { com.melvero.mca.gvpclient.model.config.isFavoriteChannelEnabled(it) }
                ?: false

        fun isLineupOrderingEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { com.melvero.mca.gvpclient.model.config.isLineUpOrderingEnabled(it) }
                ?: false

        fun isLineupOrderingResetEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { com.melvero.mca.gvpclient.model.config.isLineupOrderingResetEnabled(it) }
                ?: false
    }
}
