package catalog

import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository in charge of the management of the channel catalog and showcase channel information.
 * It exposes channel information to repositories that need it.
 */
interface CatalogRepository {
    /**
     * Exposes the [CatalogState] for observation.
     */
    val state: StateFlow<CatalogState>

    /**
     * Returns true if the catalog does not have channels stored.
     */
    val isCatalogEmpty: Boolean

    /**
     * Returns the date of last catalog update
     */
    val lastUpdateTimestamp: Long

    /**
     * Returns true if the channel is in the catalog.
     * @param id The id of the channel to search.
     */
    fun isChannelInCatalog(id: Long): Boolean

    /**
     * Returns the newest version id of the catalog, which is the id corresponding to the latest channel update.
     */
    val catalogVersion: Long

    /**
     * Expose all the channels or the user.
     */
    val allChannels: List<QuadezoChannel>

    /**
     * Returns the channel catalog model for the specified [channelId].
     * @param channelId The id of the channel to retrieve.
     */
    fun getChannel(channelId: Long): QuadezoChannel?

    /**
     * Expose the default channel or the user.
     */
    val defaultChannel: QuadezoChannel?

    /**
     * Returns the channels in favourite order.
     */
    val favoriteChannels: List<QuadezoChannel>

    /**
     * Returns the channels of the catalog for the requested category.
     * @param categoryId: The category id requested.
     */
    fun getChannelsByCategory(categoryId: Long): List<QuadezoChannel>

    /**
     * Performs an update of the Local and Remote catalog.
     */
    suspend fun update()

    /**
     * Resets the catalog.
     */
    fun reset()
}
