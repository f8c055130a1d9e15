package app.livedetail

import app.config2.GvpConfigFacade
import app.error.GVPClientException
import com.melvero.mca.gvpclient.model.bff.BFFItem
import util.log.PayTvLog

/**
 * Processes loaded [BFFItem] into the final UI state.
 */
internal suspend fun UnifiedDetailViewModel.setStateSuccessCoroutine(
    item: BFFItem,
    isLocal: Boolean,
    isDeeplink: Boolean,
) {
    PayTvLog.info { "ItemDetail loadBFFItem ${item.pid} ${item.title}" }
    // Third-party items stop here with an error, so no data or actions state is published for
    // them.
    if (thirdPartyInfoProvider.hasAccess(item.pid, item.distributor)) {
        showErrorForPid(item.pid, GVPClientException(throwableMessage = "Third party detail not supported"))
        return
    }

    // Append the configured entry to the related items
    val processedItem =
        item.copy(related = item.related + GvpConfigFacade.settings.extraRelatedItem())

    val systemStatus = send2TVInfo
    val homeZoneStatus = getHomeZoneStatus()

    val dataState =
        fetchDetailState(processedItem, isLocal, systemStatus, homeZoneStatus)
    mutableDataStateFlow.value = dataState
    // Actions are mapped from the same state just published, so both flows describe one item.
    mutableActionsStateFlow.value = mapActions(dataState)

    if (isDeeplink) {
        analytics.onContentRequested(item.pid, item.requestId)
        onVodDataState(dataState)
        // Only deeplinks track the load and trigger the item's action without user input.
        onItemActionClicked()
    }

    onDataStateFor(dataState)
    // A send-to-TV state that came while the detail was built (init's collector rebuilds only a shown detail) builds it again.
    if (send2TVInfo != systemStatus) refreshDetail(item)
}
