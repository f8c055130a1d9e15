/*
 * Exposes the favourites and lineup-ordering gates, each read through an extension on the global
 * config's device feature toggles, and each false when the global config or its device toggle set
 * is missing.
 */
package app.settings

import app.config2.GvpConfigFacade
import com.melvero.mca.gvpclient.model.config.isLineupOrderingResetEnabled
import com.melvero.mca.gvpclient.model.config.isLineUpOrderingEnabled
import com.melvero.mca.gvpclient.model.config.isFavoriteChannelEnabled

/** Favorites + lineup-ordering feature gates. */
interface FavoritesSettings {
    fun isFavoriteChannelEnabled(): Boolean
    fun isLineupOrderingEnabled(): Boolean
    fun isLineupOrderingResetEnabled(): Boolean

    object FavoritesSettingsHelper {
        fun isFavoriteChannelEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isFavoriteChannelEnabled() }
                ?: false

        fun isLineupOrderingEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isLineUpOrderingEnabled() }
                ?: false

        /**
         * Reset is read from its own toggle, so it can be true while lineup ordering itself is
         * false.
         */
        fun isLineupOrderingResetEnabled(self: FavoritesSettings): Boolean =
            GvpConfigFacade.global
                ?.featureTogglesByDevice
                ?.let { it.isLineupOrderingResetEnabled() }
                ?: false
    }
}
