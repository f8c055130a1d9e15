package app.upsell

import app.channel.ChannelCatalogSource
import app.channel.store.ChannelCatalogManager
import app.linkitems.LinkItemsRepository
import app.result.Result
import app.upsell.listener.ChannelCallback
import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Loads what a channel can offer a user who has none of its contents: the channel's links, or,
 * when it has none, the channel's contents without the user's subscriptions filter.
 */
class ChannelLoader : KoinComponent {

    private val channelRepository: ChannelCatalogManager by inject()
    private val linkItemsRepository: LinkItemsRepository by inject()
    private val channelCatalogSource: ChannelCatalogSource by inject()
    private val userManager: UserManager by inject()

    /**
     * The callback runs in scope, and not at all once scope is cancelled. A channel missing from
     * the catalogue fails at once.
     */
    fun load(channelId: Long, callback: ChannelCallback, scope: CoroutineScope) {
        val channel = channelRepository.getChannelById(channelId)
        if (channel == null) {
            callback.onLoadFailed()
            return
        }
        scope.launch {
            // The repository may first emit its cache; the last value is the server's answer.
            val links = when (val result = linkItemsRepository.getWeldaRa(listOf(channelId), -1L, PAGE_SIZE, userManager.getUser()).last()) {
                is Result.Success -> result.value[channelId].orEmpty()
                is Result.Failure -> return@launch callback.onLoadFailed()
            }
            if (links.isNotEmpty()) {
                callback.onChannelLoaded(channel, links)
                return@launch
            }
            when (val result = channelCatalogSource.fetchAllItems(channelId, null, null, 0, PAGE_SIZE)) {
                is Result.Success -> callback.onUpsellGenericSuccess(result.value.list)
                is Result.Failure -> callback.onLoadFailed()
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 100

        @JvmStatic
        val instance: ChannelLoader by lazy { ChannelLoader() }
    }
}
