/*
 * Builds the state for a catalog item's actions dialog and then carries out whichever action the
 * user picks. At construction it launches loadGenericItem, which checks the item's type to decide
 * between a live channel, a live schedule or an on-demand item. It fetches the live channel when
 * needed and publishes one CatalogActionsUiState, with an optional label and an ordered action
 * list, through state. After that, onActionClicked maps each ListAction to routing, playback,
 * trailer, share or external catchup handlers. All of these read the same constructor-supplied
 * item and build a fresh Breadcrumb from its trackID.
 */
package app.catalog.actions

import analytics.browse.AnalyticsTracker
import app.analytics2.Breadcrumb
import app.amazon.AmazonDelegate
import app.catalog2.DeepLinkParser
import app.catalog4.ListAction
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import app.config2.GvpConfigFacade
import app.live.RelatedContentsFetcher
import app.livechannel.GetLiveChannelByIdUseCase
import app.viewmodel2.BaseViewModel
import share.ShareHandler
import distributor2.ChannelDistributor
import util.log.PayTvLog
import navigation.ExternalBrowser
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melvero.mca.go.common.widgets.layouts.LabelLayout
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.app.GenericCatalogItem
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.getAiringState
import com.melvero.mca.gvpclient.model.app.getContentOnTime
import com.melvero.mca.gvpclient.model.app.getTime
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toLiveSchedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.result.getOrNull

/**
 * Subclasses only supply the constructor dependencies; showAmazonContent receives the activity, a
 * deeplink and a flag, which external catchup always passes as false.
 */
abstract class GenericItemDetailsDialogViewModel(
    private val genericCatalogItem: GenericCatalogItem,
    private val externalCatchupUseCase: RelatedContentsFetcher,
    private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
    private val playGenericItemUseCase: CatalogItemPlayer,
    private val loadDetailGenericItemUseCase: CatalogItemRouter,
    private val thirdPartyInfoProvider: ChannelDistributor,
    private val showAmazonContent: (Activity?, String, Boolean) -> Unit,
    private val sharingDelegate: ShareHandler,
    coroutineScope: CoroutineScope
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Written only by loadGenericItem, so observers of state receive nothing until that coroutine
     * assigns a value.
     */
    private val stateLiveData = MutableLiveData<CatalogActionsUiState>()
    val state: LiveData<CatalogActionsUiState> = stateLiveData

    /**
     * Loading starts as soon as the view model exists; no call from the screen is needed before
     * state is populated.
     */
    init {
        viewModelScope.launch {
            loadGenericItem()
        }
    }

    /**
     * Link-type items get no label, and every other item gets a purchase-related label.
     */
    private fun buildLabel(): LabelLayout.LabelState? =
            when {
                genericCatalogItem.isLinkType() -> buildLinkLabel()
                else -> buildCatalogLabel()
            }

    private fun buildActions(): List<ListAction> =
            when {
                genericCatalogItem.isLinkType() -> buildLinkActions()
                else -> buildCatalogActions(item = genericCatalogItem)
            }

    private fun buildLinkActions(): List<ListAction> =
            mutableListOf<ListAction>().apply {
                add(ListAction.Details)
            }

    private fun buildLinkLabel(): LabelLayout.LabelState? = null

    /**
     * The first when adds at most one primary action, and external catchup wins over play when
     * both flags are set. For example, a non-third-party item with play and trailer visible yields
     * CountAction(resume time), Details, Trailer, Share. An item for which isThirdPartyItem is
     * true gets neither Details nor Share.
     */
    private fun buildCatalogActions(item: GenericCatalogItem): List<ListAction> =
            mutableListOf<ListAction>().apply {
                when {
                    item.isExternalCatchupVisible -> add(ListAction.ExternalCatchup)
                    item.isPlayVisible -> add(ListAction.CountAction(item.resume.getTime()))
                    else -> Unit
                }
                if (!isThirdPartyItem(item)) {
                    add(ListAction.Details)
                }
                if (item.isTrailerVisible){
                    add(ListAction.Trailer)
                }
                if (!item.isLinkType() && !isThirdPartyItem(item)) {
                    add(ListAction.Share)
                }
            }

    /**
     * Branch order decides ties: an item with a positive expirationDate that is also subscribable
     * gets PurchaseExpiration, not Cancelled. Zero or negative dates fall through to the later
     * checks.
     */
    private fun buildCatalogLabel(): LabelLayout.LabelState? =
            when {
                genericCatalogItem.expirationDate > 0 -> LabelLayout.LabelState.PurchaseExpiration(genericCatalogItem.expirationDate)
                genericCatalogItem.isSubscribable -> LabelLayout.LabelState.Cancelled
                genericCatalogItem.isTvod -> LabelLayout.LabelState.Expired
                else -> null
            }

    /**
     * Only a channel outside the three listed modes whose program is ON_NOW gets a CountAction,
     * placed first. Every other combination, including a null schedule, gives Details then Share.
     */
    private fun buildLiveActions(liveChannel: LiveChannel, liveSchedule: LiveSchedule?): List<ListAction> =
            when (liveChannel.mode) {
                LiveChannelMode.NONE -> listOf(ListAction.Details, ListAction.Share)
                LiveChannelMode.NON_SUBSCRIBED -> listOf(ListAction.Details, ListAction.Share)
                LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> listOf(ListAction.Details, ListAction.Share)
                else -> when (liveSchedule?.getAiringState()) {
                    LiveSchedule.LiveProgramAiringState.ON_NOW -> listOf(ListAction.CountAction(), ListAction.Details, ListAction.Share)
                    LiveSchedule.LiveProgramAiringState.UPCOMING -> listOf(ListAction.Details, ListAction.Share)
                    LiveSchedule.LiveProgramAiringState.EXPIRED -> listOf(ListAction.Details, ListAction.Share)
                    else -> listOf(ListAction.Details, ListAction.Share)
                }
            }

    /**
     * NON_SUBSCRIBED is the only mode that produces a label.
     */
    private fun buildLiveLabel(liveChannel: LiveChannel): LabelLayout.LabelState? =
            when (liveChannel.mode) {
                LiveChannelMode.NON_SUBSCRIBED -> LabelLayout.LabelState.Cancelled
                else -> null
            }

    private fun buildPlaybackParams(): Breadcrumb = Breadcrumb(genericCatalogItem.trackID)

    /**
     * True when the distributor reports access for the item's pid and distributor. That result
     * removes Details and Share from catalog actions and sends external catchup to routing
     * instead.
     */
    private fun isThirdPartyItem(item: GenericCatalogItem): Boolean = thirdPartyInfoProvider.hasAccess(item.pid, item.distributor)

    private fun loadDetails() {
        PayTvLog
        loadDetailGenericItemUseCase.route(genericCatalogItem, buildPlaybackParams(), viewModelScope)
    }

    /**
     * The first matching type check wins, so live-channel items are handled before live-schedule
     * items, and everything else is treated as on-demand or link content.
     */
    private suspend fun loadGenericItem() {
        when {
            genericCatalogItem.isLiveChannelType() -> {
                // A null channel from the lookup makes the state Idle instead of a live state.
                val liveChannel = getLiveChannelByIdUseCase(genericCatalogItem.id)
                // The program shown is the one from the item's own schedule list that covers the
                // configured current time, not a freshly fetched schedule.
                val currentProgram = genericCatalogItem.liveSchedules.getContentOnTime(GvpConfigFacade.settings.currentTime())
                PayTvLog
                liveChannel.log()
                currentProgram.log()
                stateLiveData.value = liveChannel?.let { CatalogActionsUiState.LiveGenericCatalogItemUiState(liveChannel, currentProgram, buildLiveLabel(liveChannel), buildLiveActions(liveChannel, currentProgram)) }
                        ?: CatalogActionsUiState.Idle
            }
            genericCatalogItem.isLiveScheduleType() -> {
                // When the embedded channel is null its mode is null, so it falls to the else
                // branch. That means the !! below runs only when liveChannel exists.
                when (genericCatalogItem.liveChannel?.mode) {
                    LiveChannelMode.NONE -> {
                        // Channels in mode NONE are looked up again by id, and the fetched
                        // channel, not the embedded one, decides the label and actions.
                        val liveChannel = getLiveChannelByIdUseCase(genericCatalogItem.liveChannel?.id!!)
                        val liveSchedule = genericCatalogItem.toLiveSchedule()
                        PayTvLog
                        liveChannel.log()
                        liveSchedule.log()
                        stateLiveData.value = liveChannel?.let { CatalogActionsUiState.LiveGenericCatalogItemUiState(liveChannel, liveSchedule, buildLiveLabel(liveChannel), buildLiveActions(liveChannel, liveSchedule)) }
                                ?: CatalogActionsUiState.Idle
                    }
                    else -> {
                        // For any other mode the embedded channel is used as is, with no network
                        // lookup.
                        val liveChannel = genericCatalogItem.liveChannel
                        val liveSchedule = genericCatalogItem.toLiveSchedule()
                        PayTvLog
                        liveChannel.log()
                        liveSchedule.log()
                        stateLiveData.value = if (liveChannel != null) {
                            CatalogActionsUiState.LiveGenericCatalogItemUiState(liveChannel, liveSchedule, buildLiveLabel(liveChannel), buildLiveActions(liveChannel, liveSchedule))
                        }else{
                            CatalogActionsUiState.Idle
                        }
                    }
                }
            }
            else -> {
                PayTvLog
                genericCatalogItem.itemType.toString()
                // Link and on-demand items both end here, and buildLabel and buildActions split
                // them by isLinkType.
                stateLiveData.value = CatalogActionsUiState.VoDGenericCatalogItemUiState(genericCatalogItem, buildLabel(), buildActions())
            }
        }
    }

    /**
     * Runs in viewModelScope, so the fetch and the navigation stop if the view model is cleared.
     */
    private fun openExternalCatchup(activity: Activity?) {
        PayTvLog
        viewModelScope.launch {
            when {
                // Items for which isThirdPartyItem is true skip the related-content fetch and open
                // the regular details route.
                isThirdPartyItem(genericCatalogItem) ->
                    loadDetailGenericItemUseCase.route(genericCatalogItem, buildPlaybackParams(), viewModelScope)
                else ->
                    externalCatchupUseCase
                            .fetchRelatedContents(genericCatalogItem.pid)
                            .getOrNull()
                            .also { deeplink ->
                                when {
                                    // For Amazon on-demand items nothing happens when no deeplink
                                    // was returned.
                                    AmazonDelegate.isAmazonVodItem(genericCatalogItem) -> {
                                        if (deeplink != null) {
                                            showAmazonContent(activity, deeplink, false)
                                        }
                                    }
                                    else -> {
                                        // The deeplink is passed even when it is null, together
                                        // with a share URL built from the item. The analytics
                                        // event is sent after the browser call.
                                        ExternalBrowser.open(deeplink, DeepLinkParser.buildVodShareUrl(genericCatalogItem))
                                        AnalyticsTracker.sendCatchupVodPlay(genericCatalogItem)
                                    }
                                }
                            }
            }
        }
    }

    private fun play() {
        PayTvLog
        viewModelScope.launch {
            val playbackParams = buildPlaybackParams()
            // Playback runs inside a coroutine, unlike the trailer path below, which calls the
            // player directly on the caller's thread.
            playGenericItemUseCase.playItem(genericCatalogItem, playbackParams)
        }
    }

    private fun startPlayback() {
        PayTvLog
        val playbackParams = buildPlaybackParams()
        // Plays the trailer, not the main content, and is reached from ListAction.Trailer.
        playGenericItemUseCase.playTrailer(genericCatalogItem, playbackParams)
    }

    private fun shareContent() {
        PayTvLog
        // Uses the base class's launch instead of viewModelScope, unlike the other handlers.
        launch {
            sharingDelegate.shareCatalogItem(genericCatalogItem)
        }
    }

    /**
     * CountAction is matched by type because it carries a value. Any action without a branch only
     * has toString called on it, so it has no visible effect.
     */
    fun onActionClicked(activity: Activity?, actionItem: ListAction) {
        PayTvLog
        actionItem.toString()
        when (actionItem) {
            ListAction.Details -> loadDetails()
            ListAction.ExternalCatchup -> openExternalCatchup(activity)
            is ListAction.CountAction -> play()
            ListAction.Share -> shareContent()
            ListAction.Trailer -> startPlayback()
            else -> actionItem.toString()
        }
    }
}
