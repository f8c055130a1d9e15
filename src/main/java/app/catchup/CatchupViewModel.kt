package app.catchup

import app.channel.store.ChannelCatalogManager
import app.channel.store.GetCatalogUseCase
import app.config2.GvpConfigFacade
import catalog.CatalogState
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import kotlinx.coroutines.flow.Flow
import org.koin.androidx.scope.ScopeViewModel

/**
 * The catch-up screen's channels, read from the channel catalogue once it is ready: the root
 * catch-up channel (the configured default) lists the live channels, any other channel its own
 * catch-up channels.
 */
class CatchupViewModel(
    private val channelCatalogManager: ChannelCatalogManager,
    private val getCatalogUseCase: GetCatalogUseCase
) : ScopeViewModel() {

    fun getCatalogState(): Flow<CatalogState> = getCatalogUseCase.getState()

    fun getState(): Flow<CatalogState> = getCatalogState()

    fun getChannel(channelId: Long): QuadezoChannel? = channelCatalogManager.getChannelById(channelId)

    fun getDefaultChannelId(): Long = GvpConfigFacade.getVodChannelCatchupId().toLong()

    fun getLiveChannels(): List<QuadezoChannel> = channelCatalogManager.getChannels()

    fun getCatchupChannelsById(channelId: Long): List<QuadezoChannel>? =
        channelCatalogManager.getChannelsByCategory(channelId)

    /** The name analytics give the catch-up root: its channel's title. */
    fun getGatewayName(): String = getChannel(getDefaultChannelId())?.title.orEmpty()
}
