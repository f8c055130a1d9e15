/*
 * Answers every catalog query by reading the local ChannelCatalog store, and refreshes that store
 * through update(). update() fetches channels for the user's commercial offer and, only when a
 * user exists, the menu channels. The observable state is written only at the end of update().
 * reset() clears the local store but does not change state.
 */
package catalog

import app.channel.ChannelCatalogSource
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import app.catalog3.CatalogDefaults
import app.data.ChannelCatalog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.result.Result
import app.user.UserManager

/**
 * Implementation of [CatalogRepository]
 */
internal class CatalogRepositoryImpl(
    private val localDataSource: ChannelCatalog,
    private val userRepository: UserManager,
    private val channelRepository: ChannelCatalogSource,
) : CatalogRepository {

    /**
     * State starts as ERROR, so observers see ERROR until a call to update() reaches one of its
     * state writes.
     */
    private var mutableState = MutableStateFlow(CatalogState.ERROR)
    override val state: StateFlow<CatalogState> = mutableState

    override fun isChannelInCatalog(id: Long): Boolean = localDataSource.containsChannel(id)

    override val catalogVersion: Long
        get() = localDataSource.getCurrentChannelId()

    override fun getChannel(channelId: Long): QuadezoChannel? {
        return localDataSource.getChannel(channelId)
    }

    override fun getChannelsByCategory(categoryId: Long): List<QuadezoChannel> =
        localDataSource.getCategoryChannels(categoryId)

    override val allChannels: List<QuadezoChannel>
        get() = localDataSource.getDrawerChannels()

    override val defaultChannel: QuadezoChannel?
        get() = localDataSource.getPendingChannel()

    override val favoriteChannels: List<QuadezoChannel>
        get() = localDataSource.getRootChannels()

    override val isCatalogEmpty: Boolean
        get() = !localDataSource.isReady()

    override val lastUpdateTimestamp: Long
        get() = localDataSource.getRootChannelId()

    override suspend fun update() {
        // When the store reports that no refresh is needed, update returns before any fetch and
        // leaves state as it was.
        if (!localDataSource.needsRefresh()) return
        localDataSource.loadSettings()

        var isError = false
        // A null user still gets the offer request, sent with a null commercial offer, but skips
        // the menu request below.
        val user = userRepository.getUser()
        val catalogRequestResult = channelRepository.fetchChannelsByOffer(
            commercialOffer = user?.commercialOffer,
            pageLimit = CatalogDefaults.pageLimit,
        )
        // On failure the local catalog is left unchanged and only the error flag is set.
        when (catalogRequestResult) {
            is Result.Success -> localDataSource.setCatalog(catalogRequestResult.value.list)
            is Result.Failure -> {
                catalogRequestResult.error
                isError = true
            }
        }

        // Without a user, state reflects the offer request alone: success gives
        // CHANNELS_INFO_READY and failure gives ERROR.
        if (user == null) {
            mutableState.value =
                if (isError) CatalogState.ERROR else CatalogState.CHANNELS_INFO_READY
            return
        }

        val menuRequestResult = channelRepository.fetchChannels(CatalogDefaults.pageLimit)
        when (menuRequestResult) {
            is Result.Success -> localDataSource.setMenuChannels(menuRequestResult.value.list)
            is Result.Failure -> {
                menuRequestResult.error
                // On menu failure the menu lists are rebuilt from what the store already holds
                // instead of being replaced.
                localDataSource.updateMenuLists()
                isError = true
            }
        }

        // Either failure yields ERROR. For example, an offer request that succeeds followed by a
        // menu request that fails still gives ERROR.
        mutableState.value = if (isError) CatalogState.ERROR else CatalogState.CHANNELS_INFO_READY
    }

    override fun reset() {
        localDataSource.reset()
    }
}
