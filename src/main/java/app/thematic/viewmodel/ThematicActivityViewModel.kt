/*
 * Loads one channel from the catalog when created and keeps the screen's view pager state for it
 * in a single ThematicUiState, published read-only through uiStateFlow. The load resolves the
 * channel type, default sort, sub channels, starting filter and subscribed-offer flags in one
 * pass. Later calls from the screen replace that state with copies that change sort, filter,
 * position or offer selection. The tracking methods read the current state; three of the four send
 * nothing until a channel has loaded.
 */
package app.thematic.viewmodel

import analytics4.BrowseTracker
import app.channel.store.ChannelCatalogManager
import app.config2.GvpConfigFacade
import app.viewmodel3.ViewPagerActivityViewModel
import com.melvero.mca.gvpclient.model.analytics.AnalyticsContentType
import com.melvero.mca.gvpclient.model.config.OrderDefinition
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.ChannelType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import user.usecases.GetLocalUserUseCase

class ThematicActivityViewModel(
    private val channelId: Long,
    private val subChannelId: Long,
    private val analytics: BrowseTracker,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val getCatalogInfoUseCase: ChannelCatalogManager,
    scope: CoroutineScope,
) : ViewPagerActivityViewModel(scope) {

    /**
     * Until loading finishes, channel is null and sort and filterId hold -1, the value the code
     * elsewhere treats as "no id".
     */
    data class ThematicUiState(
        val channel: QuadezoChannel? = null,
        val channelType: ChannelType = ChannelType.NONE,
        val isLiveEnabled: Boolean = false,
        val isL7DEnabled: Boolean = false,
        val sort: Long = -1L,
        val filterId: Long = -1L,
        val subChannels: List<QuadezoChannel> = arrayListOf(),
        val orders: List<OrderDefinition> = arrayListOf(),
        val userOfferSelected: Boolean = false,
        val fromFilter: Boolean = false,
        val viewPagerToolbarTitle: String = "",
        val selectedPosition: Int = 0
    )

    private val uiState = MutableStateFlow(ThematicUiState())
    val uiStateFlow: StateFlow<ThematicUiState> = uiState.asStateFlow()

    /**
     * The load runs through the inherited launch in the scope handed to the base class, so the
     * state stays at its defaults until the suspend call completes.
     */
    init {
        launch {
            getUiState()
        }
    }

    /**
     * Live channels use liveDefaultOrder and every other type uses vodDefaultOrder. For example,
     * an invalid order with no configured definitions is returned unchanged.
     */
    private fun resolveDefaultOrder(
        channel: QuadezoChannel,
        channelType: ChannelType
    ): Long {
        val defaultOrder = when (channelType) {
            ChannelType.LIVE -> channel.liveDefaultOrder
            else -> channel.vodDefaultOrder
        }
        val orderDefinitions = GvpConfigFacade.getOrderDefinitions()
        // An invalid default order falls back to the first configured order, if any
        return if (GvpConfigFacade.isValidOrder(defaultOrder)) {
            defaultOrder.toLong()
        } else {
            (orderDefinitions?.firstOrNull()?.id ?: defaultOrder).toLong()
        }
    }

    private suspend fun getUiState() {
        // If no channel matches channelId, nothing is written and the state keeps its defaults.
        getCatalogInfoUseCase.getChannelById(channelId)?.let { channel ->

            val quadezoChannelType = ChannelType.fromInt(channel.channelType)
            // A channel whose type maps to NONE is treated as VOD_LIVE_L7D.
            val channelType =
                if (quadezoChannelType == ChannelType.NONE) ChannelType.VOD_LIVE_L7D else quadezoChannelType
            val order = resolveDefaultOrder(channel, channelType)
            // Sub channels are loaded only when no parent channel is available; a null result
            // becomes an empty list.
            val subChannels = if (getCatalogInfoUseCase.isParentChannelAvailable(channel)) {
                emptyList()
            } else {
                getCatalogInfoUseCase.getChannelsByCategory(channel.id) ?: emptyList()
            }
            val viewPagerTitle = channel.title ?: ""
            // Without a given sub channel, the first sub channel or else the channel itself is used
            val filterId = if (subChannelId == -1L) {
                if (subChannels.isEmpty()) channel.id else subChannels[0].id
            } else {
                subChannelId
            }

            // The offer is selected only if the user can filter subscribed contents, the channel
            // shows that filter and the config enables it. A missing user makes all three values
            // false.
            val hasSubscriber = getLocalUserUseCase.fetchUser()?.canFilterSubscribedContents == true
            val enabled = hasSubscriber && channel.showSubscribedFilter
            val subscribedOffer = enabled && GvpConfigFacade.isSubscribedFilterEnabled()
            setOfferStatus(enabled, subscribedOffer)
            val currentState = uiState.value
            val orders = GvpConfigFacade.getOrderDefinitions() ?: emptyList()
            // copy keeps fromFilter and selectedPosition from the current state, so only the
            // loaded fields are replaced.
            uiState.value = with(currentState) {
                copy(
                    channel = channel,
                    channelType = channelType,
                    isLiveEnabled = GvpConfigFacade.isLiveEnabled(),
                    isL7DEnabled = GvpConfigFacade.isL7DFeatureEnabled(),
                    sort = order,
                    filterId = filterId,
                    subChannels = subChannels,
                    orders = orders,
                    userOfferSelected = subscribedOffer,
                    viewPagerToolbarTitle = viewPagerTitle
                )
            }
        }
    }

    fun getChannel(): QuadezoChannel? = uiState.value.channel

    /**
     * Derived from the constructor's subChannelId and the loaded lists, not from filterId. With
     * subChannelId -1 and sub channels [7, 9] it returns 7. With no sub channels it returns the
     * channel id, and with no channel it returns -1.
     */
    fun getEffectiveSubChannelId(): Long = with(uiState.value) {
        subChannelId.takeIf { it != -1L }
            ?: channel?.let {
                subChannels
                    .firstOrNull()?.id
                    ?: it.id
            } ?: -1L
    }

    /**
     * The title follows the current sort and is empty when the config has no name for it.
     */
    fun getToolbarTitle(): String =
        GvpConfigFacade.getSortName(uiState.value.sort.toInt()) ?: ""

    fun setSortAndFilter(newSort: Long, newFilterId: Long) {
        // A -1 filter falls back to the channel id once a channel has loaded. For example, (3, -1)
        // with channel 12 stores filterId 12; with no channel it stays -1.
        val selectedFilterId = newFilterId.takeUnless { it == -1L && uiState.value.channel != null }
            ?: uiState.value.channel?.id ?: -1L

        uiState.value = with(uiState.value) {
            // fromFilter is set to true here, so the state records that sort and filter came from
            // this call.
            copy(
                sort = newSort,
                filterId = selectedFilterId,
                fromFilter = true
            )
        }
    }

    fun trackChannelView() {
        with(uiState.value) {
            channel?.let { channel ->
                analytics.trackChannelAccess(
                    channel,
                    filterId
                )
            }
        }
    }

    fun trackChannelSelected() {
        uiState.value.channel?.let { channel ->
            analytics.trackChannelView(channel)
        }
    }

    /**
     * filterId is passed in two argument positions alongside the channel, sort and content type.
     */
    fun trackContentClick(contentType: AnalyticsContentType) {
        with(uiState.value) {
            channel?.let { channel ->
                analytics.trackSubChannelFilter(
                    channel,
                    filterId,
                    sort,
                    contentType,
                    filterId
                )
            }
        }
    }

    fun setSelectedPosition(selectedPosition: Int) {
        uiState.value = uiState.value.copy(
            selectedPosition = selectedPosition
        )
    }

    fun trackContentImpression(
        contentType: AnalyticsContentType,
        size: Int,
        position: Int?,
        genreName: String?
    ) {
        // Unlike the other tracking calls, this one sends even while no channel has loaded, using
        // the current sort and filterId.
        analytics.trackGenreFilter(
            contentType = contentType,
            size = size,
            position = position,
            genreName = genreName,
            sort = uiState.value.sort,
            filterId = uiState.value.filterId
        )
    }

    /**
     * This only updates the state flag; setOfferStatus is called from the load alone.
     */
    fun setUserOfferSelected(userOfferSelected: Boolean) {
        uiState.value = with(uiState.value) {
            copy(
                userOfferSelected = userOfferSelected
            )
        }
    }
}
