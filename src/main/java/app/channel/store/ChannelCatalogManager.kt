/*
 * Thin wrapper that forwards channel queries to the injected CatalogRepository, adding only null
 * handling, string-id parsing and emptiness checks. It keeps no state of its own, so each result
 * reflects the repository at call time.
 */
package app.channel.store

import app.catalog5.ApiStrings
import catalog.CatalogRepository
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel

/**
 * Gives access to the channels held by the [CatalogRepository]
 */
class ChannelCatalogManager(private val catalogRepository: CatalogRepository){

    /**
     * Returns the repository's favoriteChannels list.
     */
    fun getChannels() = catalogRepository.favoriteChannels

    fun getChannelById(channelId: Long): QuadezoChannel? = catalogRepository.getChannel(channelId)

    /**
     * Search a channel based on the [channelId], whose numeric id is parsed from the String
     */
    fun getChannelByStringId(channelId: String) = catalogRepository.getChannel(ApiStrings.parseIdFromPid(channelId))

    fun getSubscribedChannels() = catalogRepository.allChannels

    fun getCurrentChannel() = catalogRepository.defaultChannel

    /**
     * Returns lastUpdateTimestamp, the same value that isCurrentChannel compares channel ids
     * against.
     */
    fun getCurrentChannelId() = catalogRepository.lastUpdateTimestamp

    fun getChannelsByCategory(categoryId: Long) = catalogRepository.getChannelsByCategory(categoryId)

    /**
     * Returns the repository's catalogVersion value.
     */
    fun getChannelCount() = catalogRepository.catalogVersion

    /**
     * The id is passed on as a category id, so this is true when that category holds at least one
     * channel.
     */
    fun hasChannels(channelId: Long) = catalogRepository.getChannelsByCategory(channelId).isNotEmpty()

    fun isChannelAvailable(id: Long): Boolean = catalogRepository.isChannelInCatalog(id)

    /**
     * A null channel or a null id gives false without querying the repository.
     */
    fun isChannelAvailable(quadezoChannel: QuadezoChannel?): Boolean = quadezoChannel?.id?.let { catalogRepository.isChannelInCatalog(it) } ?: false

    fun isParentChannelAvailable(quadezoChannel: QuadezoChannel?): Boolean {
        // A null channel or a missing parent id returns false early.
        val parentId = quadezoChannel?.parentChannelId ?: return false
        return catalogRepository.isChannelInCatalog(parentId)
    }

    /**
     * Ready means the repository reports a non-empty catalog.
     */
    fun isReady(): Boolean = !catalogRepository.isCatalogEmpty

    fun isCurrentChannel(quadezoChannel: QuadezoChannel): Boolean = catalogRepository.lastUpdateTimestamp == quadezoChannel.id

    companion object

    /**
     * Checks existence by looking the channel up, unlike isChannelAvailable, which asks
     * isChannelInCatalog.
     */
    fun hasChannel(channelId: Long): Boolean = getChannelById(channelId) != null

    fun reset() = catalogRepository.reset()
}
