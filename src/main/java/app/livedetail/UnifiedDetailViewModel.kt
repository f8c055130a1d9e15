/*
 * Loads a content detail when the screen is created: it resolves the deep link's pid, asks for the
 * full BFF detail and, if that fails, for the lite detail, and publishes an error state when both
 * fail. Three state flows carry the result to the screen: the detail, its buttons and the loading
 * flag. Clicks arrive as ViewEvents and are sent to playback, sharing, the PVR coordinator or one
 * of seven Koin-built delegates. The delegates are bound to the detail flow in init before the
 * first load starts, and a send-to-TV change rebuilds the detail shown.
 */
package app.livedetail

import analytics.tracking2.AnalyticsEventListener
import analytics.tracking2.buildPlayableActions
import analytics.tracking2.buildSeriesActions
import analytics.tracking2.PurchaseDialogs
import analytics.tracking2.PurchaseNavigator
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.Breadcrumb
import app.channels.LiveChannelsRepository
import app.config2.GvpConfigFacade
import app.cover2.CoverContentOpener
import com.melvero.mca.gvpclient.model.app.CoverContent
import app.deeplink.DeepLinkAction
import app.deeplink.DeepLinkActionResolver
import app.deeplink.DeepLinkInfo
import app.detail2.DetailState
import app.detail2.DetailState2
import app.detail2.LoadingState
import app.detail2.PurchaseState
import app.detail2.TagState
import app.detail2.bffItemOf
import app.error.GVPClientException
import app.playback.events.PlaybackStateHolder
import app.playback4.BFFDetailItem
import app.playback4.Send2TVInfo
import app.playback9.LivePlayableItemBuilder
import app.player.usecase.GetPlayableItemFromVoDUseCase
import app.pvr.PvrCoordinator
import app.result.Result
import app.store.button.ButtonAction
import app.store.button.ViewEvent
import app.usecases.authentication.GetExternalDistributorActionUseCase
import arrow.core.getOrElse
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.app.toCoverContent
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.bff.BFFItem
import com.melvero.mca.gvpclient.model.interfaces.SeasonItem
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.model.type.isSeries
import com.melvero.mca.gvpclient.model.type.itemTypeFromPid
import detail.GetContentPidUseCase
import detail.GetDetailFromPidUseCase
import detail.GetLiteDetailFromIdUseCase
import detail.delegates.AmazonDetailDelegate
import detail.delegates.AmazonDetailView
import detail.delegates.DetailDelegate
import detail.delegates.DetailDownloadDelegate
import detail.delegates.ExternalCatchupView
import detail.delegates.PurchaseViewModelDelegate
import detail.delegates.Send2TVDelegate
import detail.delegates.VodDataStateListener
import distributor2.ChannelDistributor
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import navigation.PlaybackLauncher
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import share.ShareHandler
import util.log.PayTvLog

/**
 * The view model of the unified detail (VoD, series, recording): it loads the BFF detail of the
 * deep link's pid, publishes it as a [DetailState2] with the buttons ([ViewEvent]s) it offers, and
 * carries out the buttons through the detail delegates that TvPlayerModule builds for it.
 */
class UnifiedDetailViewModel(
    private val deepLinkInfo: DeepLinkInfo,
    private val trackId: String,
    private val uxReference: String,
    analyticsEventListener: AnalyticsEventListener,
    private val purchaseNavigator: PurchaseNavigator,
    purchaseDialogs: PurchaseDialogs,
    private val shareHandler: ShareHandler,
    private val getDetailFromPidUseCase: GetDetailFromPidUseCase,
    private val getLiteDetailFromIdUseCase: GetLiteDetailFromIdUseCase,
    private val userPreferencesRepository: app.user.UserManager,
    distributorChannelsRepositoryImpl: ChannelDistributor,
    private val homeZoneManager: HomeZoneFlowUseCase,
    private val liveChannelsRepository: LiveChannelsRepository,
    private val getContentPidUseCase: GetContentPidUseCase,
    private val playLiveUseCase: usecase.playlive.PlayLiveUseCase,
    getExternalDistributorActionUseCase: GetExternalDistributorActionUseCase,
    private val deepLinkActionResolver: DeepLinkActionResolver,
    private val coverContentOpener: CoverContentOpener,
    private val pvrCoordinator: PvrCoordinator,
    private val vodPlayableItemUseCase: GetPlayableItemFromVoDUseCase,
    send2TVPair: Send2TVPair,
    send2TVPlay: Send2TVPlay,
    send2TVPlayerState: Send2TVPlayerState,
    eventDispatcher: PlaybackStateHolder,
    private val ioDispatcher: CoroutineDispatcher,
    val coroutineScope: CoroutineScope,
) : ViewModel(), KoinComponent, VodDataStateListener {

    /**
     * The same listener is also handed to the tag, purchase and external catchup delegates, so
     * their events and this class's share into one analytics stream.
     */
    internal val analytics: AnalyticsEventListener = analyticsEventListener
    internal val thirdPartyInfoProvider: ChannelDistributor = distributorChannelsRepositoryImpl

    /**
     * Null until the first load ends; after that it holds a single, series or error state, and the
     * delegates bound in init read it when their buttons are pressed.
     */
    internal val mutableDataStateFlow = MutableStateFlow<DetailState2?>(null)
    val dataState: StateFlow<DetailState2?> = mutableDataStateFlow.asStateFlow()

    /**
     * Empty until a detail's buttons are mapped, and emptied again on error, so no stale buttons
     * survive a failed load.
     */
    internal val mutableActionsStateFlow = MutableStateFlow<List<ViewEvent>>(emptyList())
    val actionsState: StateFlow<List<ViewEvent>> = mutableActionsStateFlow.asStateFlow()

    /**
     * Starts at ShowLoading so the screen shows loading before the init coroutine runs; each load
     * sets it again, and onDataStateFor or showErrorForPid hides it.
     */
    private val mutableLoadingState = MutableStateFlow<LoadingState>(LoadingState.ShowLoading)
    val loadingState: StateFlow<LoadingState> = mutableLoadingState.asStateFlow()

    /** The last state of the send-to-TV connection, read when a detail state is built. */
    internal var send2TVInfo = Send2TVInfo()
        private set

    // The delegates take the screen's scope, so their work ends with the screen.
    private val redirectionDelegate: VodDataStateListener = get { parametersOf(viewModelScope) }
    /**
     * Resolved from Koin with the external distributor use case, so its Amazon actions come from
     * that use case's answer.
     */
    private val amazonDelegate: AmazonDetailDelegate =
        get { parametersOf(getExternalDistributorActionUseCase, viewModelScope) }
    private val externalCatchupDelegate: AmazonDetailView =
        get { parametersOf(purchaseNavigator, analyticsEventListener, getExternalDistributorActionUseCase, viewModelScope) }
    private val tagDelegate: DetailDelegate =
        get { parametersOf(purchaseDialogs, analyticsEventListener, trackId, uxReference, viewModelScope) }
    private val send2TVDelegate: Send2TVDelegate =
        get { parametersOf(eventDispatcher, send2TVPlay, send2TVPair, send2TVPlayerState, viewModelScope) }
    /**
     * Resolved as PurchaseViewModelDelegate and held through the ExternalCatchupView type; the
     * purchase calls and events below go through it.
     */
    private val purchaseDelegate: ExternalCatchupView =
        get<PurchaseViewModelDelegate> { parametersOf(purchaseDialogs, analyticsEventListener, viewModelScope) }
    private val downloadDelegate: DetailDownloadDelegate =
        get { parametersOf(purchaseNavigator, purchaseDialogs, trackId, uxReference, viewModelScope) }

    /** A purchase ready for its dialog (PurchaseDelegate opens it). */
    val events: Flow<PurchaseState> get() = purchaseDelegate.events

    /** Tag and untag results. */
    val tagEvents: LiveData<TagState> get() = tagDelegate.getNavigationEvents()

    val amazonActions get() = amazonDelegate.observeActions()
    val externalFlow get() = externalCatchupDelegate.flow
    val send2TVState get() = send2TVDelegate.state

    /**
     * Binding runs before the load coroutine is launched, so no delegate misses the first detail
     * state.
     */
    init {
        // The delegates read the current state when their buttons are pressed. Those that declare a
        // non-null state only read it once a detail is published.
        @Suppress("UNCHECKED_CAST")
        val published = mutableDataStateFlow as StateFlow<DetailState2>
        // Tag and purchase take the cast non-null flow; the Amazon, external catchup and download
        // delegates take the nullable flow as it is.
        tagDelegate.setDataState(published)
        purchaseDelegate.setDataState(published)
        amazonDelegate.render(mutableDataStateFlow)
        externalCatchupDelegate.render(mutableDataStateFlow)
        // The callback plays an episode the download delegate knows by id, as a MOVIE; an unknown
        // id gives null and nothing plays.
        downloadDelegate.bindState(mutableDataStateFlow) { episodeId ->
            downloadDelegate.getPlayableItemById(episodeId)?.let { play(it, MediaType.MOVIE) }
        }
        // The send-to-TV delegate is set up before its state is collected below.
        send2TVDelegate.initSend2TV()
        // Collects for the screen's whole life; each change of connection may rebuild the detail
        // shown.
        viewModelScope.launch {
            send2TVDelegate.state.collect { state ->
                val info = when (state) {
                    is app.detail2.ConnectionState.Connect -> state.send2tvInfo
                    app.detail2.ConnectionState.Disconnect -> Send2TVInfo()
                }
                // The same info as last time needs no rebuild, so repeated emissions of one state
                // do not reload the detail.
                if (info == send2TVInfo) return@collect
                // Stored before the reload, so the rebuilt state is built with the new connection.
                send2TVInfo = info
                // A detail already shown is built again with it: its play button reads "Play on TV" while a box is paired.
                when (val shown = mutableDataStateFlow.value) {
                    is DetailState2.SingleDetail -> refreshDetail(shown.item)
                    is DetailState2.SeriesDetail -> refreshDetail(shown.item)
                    else -> Unit
                }
            }
        }
        viewModelScope.launch {
            // A pid that getContentPidUseCase cannot resolve is used as the deep link gave it; a
            // null deep link pid stays null.
            val pid = deepLinkInfo.pid?.let { content -> getContentPidUseCase(content).getOrElse { content } }
            // A null or empty pid never reaches the server: the error state is shown with an empty
            // pid.
            if (pid.isNullOrEmpty()) {
                showErrorForPid("", GVPClientException(throwableMessage = "There is no content pid"))
            } else {
                // Counts as a deep link only when it brings an autoplay or a voucher; a bare pid
                // loads as a plain detail.
                loadDetail(pid, relevant = null, isDeeplink = deepLinkInfo.autoplay != null || deepLinkInfo.voucher != null)
            }
        }
    }

    /** Loads the detail of [pid] as a fresh screen would (no relevant season, no deep link action). */
    fun loadDetailWithDefaults(pid: String) {
        // Runs on the screen's scope, so a load still in flight stops when the screen is cleared.
        viewModelScope.launch { loadDetail(pid, relevant = null, isDeeplink = false) }
    }

    /** Loads [item] again, keeping the season marked relevant on the current state. */
    internal suspend fun refreshDetail(item: BFFItem) {
        // Only a series state has seasons; for a single, error or empty state this gives null and
        // the server picks the season.
        val relevantSeason = (mutableDataStateFlow.value as? DetailState2.SeriesDetail)
            ?.seasons?.firstOrNull { it.isRelevant }?.pid
        // The same path as a first load, so the loading flag shows again during the reload.
        loadDetail(item.pid, relevantSeason, isDeeplink = false)
    }

    /**
     * Launched on the screen's scope; the season change ends with the screen.
     */
    fun updateSeason(seasonItem: SeasonItem, from: String) {
        viewModelScope.launch { updateSeasonCoroutine(seasonItem, from) }
    }

    private suspend fun loadDetail(pid: String, relevant: String?, isDeeplink: Boolean) {
        // Set on every load, refreshes included.
        mutableLoadingState.value = LoadingState.ShowLoading
        // A recording or local item first shows its lite detail, then the full one.
        when (val result = getDetailFromPidUseCase(pid, relevant)) {
            is Result.Success -> setStateSuccessCoroutine(result.value, isLocal = false, isDeeplink = isDeeplink)
            is Result.Failure -> when (val lite = getLiteDetailFromIdUseCase(pid)) {
                is Result.Success -> setStateSuccessCoroutine(lite.value, isLocal = true, isDeeplink = isDeeplink)
                is Result.Failure -> showErrorForPid(pid, result.value)
            }
        }
    }

    /**
     * The error sent to analytics is the one of the full detail request: when the lite request
     * also fails, its error is not reported.
     */
    internal fun showErrorForPid(pid: String, error: GVPClientException) {
        PayTvLog.info { "ItemDetail error for $pid: ${error.throwableMessage}" }
        analytics.onContentError(pid, "", error.throwableCode.toString(), error.throwableMessage)
        // Buttons are cleared together with the state, so the screen shows no action for content
        // that failed.
        mutableDataStateFlow.value = DetailState2.ErrorDataState(error)
        mutableActionsStateFlow.value = emptyList()
        mutableLoadingState.value = LoadingState.HideLoading
    }

    /**
     * Until the home zone flow has a value, the user counts as AT_HOME, so UnlockHomeZone is not
     * offered before the status is known.
     */
    internal fun getHomeZoneStatus(): HomeZoneStatus =
        homeZoneManager.observeHomeZone().value?.getHomeZoneStatus() ?: HomeZoneStatus.AT_HOME

    /** Builds the detail state of [item]: a series with its seasons and episodes, or a single item. */
    internal suspend fun fetchDetailState(
        item: BFFItem,
        isLocal: Boolean,
        systemStatus: Send2TVInfo,
        homeZoneStatus: HomeZoneStatus,
    ): DetailState2 {
        // A playable item is built for every item, a series too; a single detail uses it for play
        // and trailer.
        val playableItem = vodPlayableItemUseCase(item)
        val buttons = buttonActions(item, homeZoneStatus)
        // Whether the item is a series is read from its pid, not from its fields, so a series pid
        // without seasons still gives a SeriesDetail.
        if (!itemTypeFromPid(item.pid).isSeries) {
            return DetailState2.SingleDetail(isLocal, item, playableItem, buttons, homeZoneStatus, systemStatus)
        }
        val season = item.relevantSeason
        // With no relevant season the number is 0 and the episode list is empty; with season 3
        // each episode's playable item is built with 3L.
        val seasonNumber = season?.seasonNumber ?: 0
        val episodes = season?.episodes.orEmpty().map { episode ->
            BFFDetailItem(episode, vodPlayableItemUseCase(episode, episode.pid, item.seriesId, seasonNumber.toLong(), item.title))
        }
        // A missing relevant episode gives episode number 0 and no episode playable item, so
        // PlayVoD on that series plays nothing.
        val relevantEpisode = item.relevantEpisode
        // The live channel is matched by pid in the repository's list; a failed repository call or
        // no match gives null, and onPlayLive then does nothing.
        val liveChannel = item.liveChannel?.let { channel ->
            (liveChannelsRepository.getLiveChannels() as? Result.Success)?.value?.firstOrNull { it.pid == channel.pid }
        }
        return DetailState2.SeriesDetail(
            fromLite = isLocal,
            item = item,
            liveChannel = liveChannel,
            playableItem = playableItem,
            relevantEpisodeItem = relevantEpisode,
            relevantEpisodePlayableItem = relevantEpisode?.let { vodPlayableItemUseCase(item, it.pid) },
            seasons = item.seasons.orEmpty(),
            relevantSeasonPid = season?.pid ?: "",
            relevantSeasonPlayableItem = season?.toPlayableItem(item.seriesId, item.title),
            episodes = episodes,
            relevantSeasonNumber = seasonNumber,
            relevantEpisodeNumber = relevantEpisode?.episodeNumber ?: 0,
            buttonActions = buttons,
            homeZoneStatus = homeZoneStatus,
            send2tvInfo = systemStatus,
        )
    }

    /** The secondary actions the BFF allows for [item]. */
    private fun buttonActions(item: BFFItem, homeZoneStatus: HomeZoneStatus): List<ButtonAction> = buildList {
        // Added only when the item is home-blocked and the user is not at home: a blocked item
        // with AT_HOME gets no unlock button.
        if (item.isHomeBlocked && homeZoneStatus != HomeZoneStatus.AT_HOME) add(ButtonAction.UnlockHomeZone)
        if (item.buttons.isSubscribeVisible) add(ButtonAction.Subscription)
        if (item.buttons.isPlayLiveChannelVisible) add(ButtonAction.PlayLive)
        if (item.buttons.isHiddenChannelVisible) add(ButtonAction.ManageChannels)
        // Sharing depends on the configuration, not on the BFF buttons, so every item gets it
        // while social share is enabled.
        if (GvpConfigFacade.isSocialShareEnabled()) add(ButtonAction.Share)
    }

    /** The buttons of a detail state, in the order the screen shows them (the first is the main one). */
    internal fun mapActions(state: DetailState2): List<ViewEvent> = when (state) {
        is DetailState2.SingleDetail -> state.item.buildPlayableActions(
            state.playableItem, state.item.distributor ?: "", state.send2tvInfo, state.homeZoneStatus)
        is DetailState2.SeriesDetail -> state.item.buildSeriesActions(
            state.relevantEpisodeItem, state.relevantEpisodePlayableItem, state.relevantSeasonPlayableItem,
            state.relevantSeasonNumber, state.relevantEpisodeNumber, state.send2tvInfo, state.homeZoneStatus)
        is DetailState2.ErrorDataState -> emptyList()
    }

    override fun onVodDataState(vodDataState: DetailState2) {
        redirectionDelegate.onVodDataState(vodDataState)
    }

    /** A deep link's own action (autoplay, trailer, voucher), carried out without a click. */
    internal fun onItemActionClicked() {
        // The resolver is given the current buttons, so this only acts once a detail's buttons are
        // published; before that Play finds no PlayVoD.
        when (val action = deepLinkActionResolver.resolve(mutableActionsStateFlow.value, deepLinkInfo)) {
            // The first PlayVoD among the buttons is clicked as the user would; with none, nothing
            // plays.
            DeepLinkAction.Play -> mutableActionsStateFlow.value.firstOrNull { it is ViewEvent.PlayVoD }?.let { onButtonAction(it) }
            DeepLinkAction.PlayTrailer -> onButtonAction(ViewEvent.PlayTrailer)
            is DeepLinkAction.VoucherWithPricing -> purchaseDelegate.onPurchaseMovie(action.pricingModel, action.voucher)
            is DeepLinkAction.VoucherWithPid -> purchaseDelegate.onPurchaseVoucher(action.pid, action.voucher)
            DeepLinkAction.NoAction -> Unit
        }
        // The deep link's action is carried out once.
        deepLinkInfo.autoplay = null
        // Both are cleared whatever the outcome, NoAction included.
        deepLinkInfo.voucher = null
    }

    /**
     * The item is reported as opened only when one can be taken from the state; loading is hidden
     * either way.
     */
    internal fun onDataStateFor(dataState: DetailState2) {
        dataState.bffItemOf?.let { analytics.onItemOpened(it) }
        mutableLoadingState.value = LoadingState.HideLoading
    }

    /** A click on one of the detail's buttons. */
    fun onButtonAction(event: ViewEvent) {
        val state = mutableDataStateFlow.value
        // Clicks before a detail is loaded, or on a state without an item, are ignored.
        val item = state.bffItemOf ?: return
        when (event) {
            is ViewEvent.PlayVoD -> {
                // A series plays its relevant episode, a single item its own playable item;
                // anything else plays nothing.
                val playable = (state as? DetailState2.SeriesDetail)?.relevantEpisodePlayableItem
                    ?: (state as? DetailState2.SingleDetail)?.playableItem
                playable?.let { play(it, MediaType.MOVIE) }
            }
            // Trailers only play from a single detail; a series state ignores the event.
            ViewEvent.PlayTrailer -> (state as? DetailState2.SingleDetail)?.playableItem?.let { play(it, MediaType.TRAILER) }
            is ViewEvent.PriceMovie -> purchaseDelegate.onPurchaseMovie(event.pricing, deepLinkInfo.voucher)
            ViewEvent.PurchaseSelection -> purchaseDelegate.onMoviePurchaseClicked()
            ViewEvent.PurchaseSeries -> purchaseDelegate.onPurchaseRelevantEpisode()
            is ViewEvent.Subscribe -> purchaseNavigator.showSubscriptionOffers()
            ViewEvent.AddToMyList -> tagDelegate.onTagItem(TagType.FAVORITE)
            ViewEvent.RemoveFromMyList -> tagDelegate.onUnTagItem(TagType.FAVORITE)
            ViewEvent.Follow -> tagDelegate.onTagItem(TagType.FOLLOW)
            ViewEvent.Unfollow -> tagDelegate.onUnTagItem(TagType.FOLLOW)
            ViewEvent.Share -> {
                analytics.onItemShared(item)
                shareHandler.shareBffItem(item, false)
            }
            ViewEvent.Download -> downloadDelegate.onDownload()
            ViewEvent.ShowD2PActions -> downloadDelegate.onShowD2PActions()
            ViewEvent.AmazonDirect -> amazonDelegate.onAmazon()
            ViewEvent.AmazonInterstitial -> amazonDelegate.onAmazonInterstitial()
            ViewEvent.Amazon2 -> externalCatchupDelegate.showAmazon()
            is ViewEvent.ExternalCatchup -> externalCatchupDelegate.showCommercial(item.pid)
            is ViewEvent.ExternalCatchupInterstitial -> externalCatchupDelegate.showInterstitial(item.pid)
            // A recording's buttons go to the PVR coordinator, as its cover's actions do.
            else -> event.toFetchState()?.let {
                // Events that toFetchState maps go to the PVR coordinator with a distributor
                // lookup that returns null and bulk deletion off; the others are only logged.
                pvrCoordinator.handlePvrAction(it, item.toCoverContent(getDistributor = { null }), recordingsBulkDeletionEnabled = false)
            } ?: PayTvLog.log("no action for $event")
        }
    }

    /** Plays the live channel of a live series. */
    fun onPlayLive() {
        // Does nothing unless the shown state is a series with a live channel found in the
        // repository.
        val channel = (mutableDataStateFlow.value as? DetailState2.SeriesDetail)?.liveChannel ?: return
        playLiveUseCase.playLive(
            LivePlayableItemBuilder().setChannel(channel.id, channel).setBreadcrumb(breadcrumb()).build(),
            viewModelScope
        )
    }

    /** Opens a related item's cover. */
    fun onRelatedSelected(coverContent: CoverContent) {
        // The opener gets the same scope, so what it starts also ends with the screen.
        viewModelScope.launch {
            coverContentOpener.openCoverContent(coverContent, true, breadcrumb(), viewModelScope)
        }
    }

    /**
     * Download states come straight from the download delegate.
     */
    fun observeStates(): LiveData<DetailState> = downloadDelegate.observeStates()

    fun observeSelectedItems(): LiveData<DetailState> = downloadDelegate.observeSelectedItems()

    fun onDownloadAction(itemId: Long, action: DownloadItemActions) = downloadDelegate.onDownloadAction(itemId, action)

    /**
     * The playback start is reported to analytics before the player is launched, with this
     * screen's breadcrumb.
     */
    private fun play(item: PlayableItem, mediaType: MediaType) {
        analytics.onPlaybackStarted(item)
        PlaybackLauncher.launch(item, mediaType, false, breadcrumb())
    }

    /**
     * Built again on each call from the screen's track id and UX reference.
     */
    private fun breadcrumb() = Breadcrumb(trackId = trackId, uxReference = uxReference)

    override fun onCleared() {
        // The send-to-TV delegate is stopped before the base class clears the view model.
        send2TVDelegate.cancel()
        super.onCleared()
    }
}

/**
 * The entries the configuration adds after a detail's related items. This version's configuration
 * defines none, so the related items are shown as the BFF sends them.
 */
internal fun GvpConfigFacade.extraRelatedItem(): List<BFFItem> = emptyList()
