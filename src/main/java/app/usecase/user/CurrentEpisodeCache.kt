/*
 * Process-wide singleton holding a nullable episode list and a timestamp; clear resets the
 * timestamp to 0 and drops the list, while the @JvmStatic resetTimestamp can be called from Java
 * without INSTANCE.
 */
package app.usecase.user

import com.melvero.mca.gvpclient.model.CurrentEpisode
import org.koin.core.component.KoinComponent

object CurrentEpisodeCache : KoinComponent {

    private var episodes: MutableList<CurrentEpisode>? = null
    private var lastUpdated: Long = 0

    private fun clearEpisodes() {
        episodes = null
    }

    @JvmStatic
    fun resetTimestamp() {
        lastUpdated = 0
    }

    fun clear() {
        resetTimestamp()
        clearEpisodes()
    }

}
