/*
 * Loads one VoD title by id, publishes it as a movie or series state, and then keeps its download
 * and send-to-TV status current. Construction starts the fetch at once; reloadItem maps the result
 * off the main thread and posts it through LiveData. The first fetch registers the instance with
 * the default EventBus, and onCleared unregisters it. Download progress events edit the playable
 * items held inside the current state in place, then post download states. Most getters cast
 * detailState.value to the expected state type, so they return null until a state of that type has
 * arrived.
 */
package com.melvero.mca.go.detail.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import android.content.Context

import arrow.core.Either
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.getOrElse
import arrow.core.toOption

import com.melvero.mca.go.R

import com.melvero.mca.go.analytics.origin.PlayOrigin
import com.melvero.mca.go.application.PayTVApplication
import com.melvero.mca.go.common.config.AppConfig
import com.melvero.mca.go.common.d2p.D2PPlayableItem
import com.melvero.mca.go.common.usecases.pin.CheckPinListener
import com.melvero.mca.go.common.usecases.pin.CheckPinUseCase
import com.melvero.mca.go.common.utils.TimeFormatter
import com.melvero.mca.go.common.viewmodel.BaseViewModel
import com.melvero.mca.go.data.downloads.DownloadManager
import com.melvero.mca.go.data.downloads.entities.DownloadEntity
import com.melvero.mca.go.detail.states.DetailState
import com.melvero.mca.go.detail.states.DetailStateError
import com.melvero.mca.go.detail.states.DetailStateMovie
import com.melvero.mca.go.detail.states.DetailStateSeries
import com.melvero.mca.go.detail.states.DownloadState
import com.melvero.mca.go.detail.states.DownloadStateEpisode
import com.melvero.mca.go.detail.states.DownloadStateList
import com.melvero.mca.go.detail.states.DownloadStateMovie
import com.melvero.mca.go.detail.states.DownloadStatePlayerNotSafe
import com.melvero.mca.go.detail.states.DownloadStateRelevantEpisode
import com.melvero.mca.go.detail.states.ExternalCatchupState
import com.melvero.mca.go.detail.states.ExternalCatchupStateUrl
import com.melvero.mca.go.detail.states.PurchaseState
import com.melvero.mca.go.detail.states.PurchaseStateCreateSuccess
import com.melvero.mca.go.detail.states.PurchaseStateEpisode
import com.melvero.mca.go.detail.states.TagProductState
import app.deeplink.DownloadImagesUseCase
import com.melvero.mca.go.detail.usecases.ExternalCatchupUseCase
import com.melvero.mca.go.detail.usecases.GetDetailFromIdUseCase
import com.melvero.mca.go.detail.usecases.PurchaseCreateUseCase
import com.melvero.mca.go.detail.usecases.PurchaseInitUseCase
import com.melvero.mca.go.detail.usecases.ShareUseCase
import com.melvero.mca.go.detail.usecases.TagProductUseCase
import com.melvero.mca.go.di.isPlayerSafeQualifier
import com.melvero.mca.go.models.detail.CastContent
import com.melvero.mca.go.models.detail.EpisodeItem
import com.melvero.mca.go.models.detail.Send2TVStatus
import com.melvero.mca.go.models.mappers.PlayableItemMapper
import com.melvero.mca.go.navigation.player.PlayerNavigator
import com.melvero.mca.go.player.cast.bus.events.CastBufferingEvent
import com.melvero.mca.go.player.cast.bus.events.CastDisconnectEvent
import com.melvero.mca.go.player.cast.bus.events.CastIdleEvent
import com.melvero.mca.go.player.cast.bus.events.CastPausedEvent
import com.melvero.mca.go.player.cast.bus.events.CastPlayingEvent
import com.melvero.mca.go.player.cast.bus.events.CastReadyEvent
import com.melvero.mca.go.player.security.PlayerSecurityInfo
import com.melvero.mca.go.send2tv.listeners.Send2TVPairing
import com.melvero.mca.go.send2tv.listeners.play.Send2TVPlay
import com.melvero.mca.go.send2tv.player.Send2TVPlayerContent
import com.melvero.mca.gvpclient.model.bff.BFFRelevantSeason
import com.melvero.mca.gvpclient.model.bff.BFFVoDItem
import com.melvero.mca.gvpclient.model.bff.isSeriesType
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.ProductType
import com.melvero.mca.gvpclient.model.type.TagType
import com.melvero.mca.gvpclient.request.bff.exceptions.ErrorInputData
import com.melvero.mca.gvpclient.utils.IdParser

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for one VoD detail screen. contentId chooses what is fetched, and trackId and
 * uxReference are handed on unchanged to PlayerNavigator.play.
 */
class BFFVoDDetailFragmentViewModel(
    context: Context,
    private val contentId: Option<Long>,
    private val trackId: String,
    private val uxReference: String,
) : BaseViewModel(), KoinComponent {

    // Dependencies
    private val isPlayerSafe: Boolean by inject(isPlayerSafeQualifier)

    private val getDetailUseCase: GetDetailFromIdUseCase by inject()

    private val downloadImagesUseCase: DownloadImagesUseCase by inject()

    /**
     * Runs when CheckPinUseCase reports that the pin check passed. It downloads selectedDownload
     * if onDownload set one and does nothing when it is empty. It is created in declaration order,
     * before the lazy checkPinUseCase first reads it as a parameter.
     */
    private val checkPinListener: CheckPinListener = object : CheckPinListener {
        override fun onPinChecked() {
            selectedDownload.map { downloadItem(it) }
        }
    }

    /**
     * Built lazily with the constructor's context and the listener above, so the pin flow can call
     * back into this ViewModel.
     */
    private val checkPinUseCase: CheckPinUseCase by inject { parametersOf(context, checkPinListener) }

    private val externalCatchupUseCase: ExternalCatchupUseCase by inject()

    private val shareUseCase: ShareUseCase by inject { parametersOf(context) }

    private val tagProductUseCase: TagProductUseCase by inject { parametersOf(context) }

    private val purchaseInitUseCase: PurchaseInitUseCase by inject()

    private val purchaseCreateUseCase: PurchaseCreateUseCase by inject()

    /**
     * Holds the downloaded items. getPlayableItemById and getDownloadItemByPid look entries up
     * here, and downloadItem starts new downloads through it.
     */
    val downloadManager: DownloadManager by inject()

    /**
     * The main screen state. Values arrive through postValue, often from an IO coroutine, so
     * reading value straight after a post can still return the older state.
     */
    val detailState = MutableLiveData<DetailState>()
    val detailStateLive: LiveData<DetailState> = detailState

    val externalCatchupState = MutableLiveData<ExternalCatchupState>()
    val externalCatchupStateLive: LiveData<ExternalCatchupState> = externalCatchupState

    /**
     * Fed by onDownload and receiveD2PItem, one item at a time.
     */
    val downloadState = MutableLiveData<DownloadState>()
    val downloadStateLive: LiveData<DownloadState> = downloadState

    /**
     * Fed only by receiveD2PItems. It carries batch updates apart from the single-item updates in
     * downloadState.
     */
    private val episodeState = MutableLiveData<DownloadState>()
    val episodeStateLive: LiveData<DownloadState> = episodeState

    val purchaseState = MutableLiveData<PurchaseState>()
    val purchaseStateLive: LiveData<PurchaseState> = purchaseState

    private val tagState = MutableLiveData<TagProductState>()
    val tagStateLive: LiveData<TagProductState> = tagState

    private val send2TVState = MutableLiveData<Send2TVStatus>()
    val send2TVStateLive: LiveData<Send2TVStatus> = send2TVState

    /**
     * Set by onDownload and read by checkPinListener. Nothing in this class clears it, so a later
     * successful pin check starts the same item again.
     */
    private var selectedDownload: Option<D2PPlayableItem> = Option.empty()

    var selectedCast: Option<CastContent> = Option.empty()
        private set

    /**
     * Logs how many items are already downloaded, then starts loading, so the screen's state
     * begins to fill as soon as the ViewModel exists.
     */
    init {
        log(msg = "[$TAG.init] $contentId downloadedItems = ${downloadManager.getDownloadedItems().size}")

        loadDetail()
    }

    /**
     * Safe to call again to refetch. Each call ends in a fresh detail or error state.
     */
    fun loadDetail() {
        launch {
            fetchDetail(contentId)
        }
    }

    /**
     * On Some, the use case result chooses the path: Right is mapped by reloadItem and Left
     * becomes DetailStateError. Registration happens after either outcome, including the error
     * paths, so bus events reach this instance even when loading failed.
     */
    suspend fun fetchDetail(contentId: Option<Long>) {
        when (contentId) {
            is Some ->
                when (val response = getDetailUseCase.execute(contentId.t)) {
                    is Either.Right -> reloadItem(response.b)
                    is Either.Left -> setStateError()
                }

            is None -> {
                ErrorInputData("There is no contentId")
                setStateError()
                detailState.postValue(DetailStateError)
            }
        }

        // EventBus throws if the same subscriber registers twice, and every reload passes through
        // here, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun setStateError() {
        log(msg = "[$TAG.setStateError] Error")

        detailState.postValue(DetailStateError)
    }

    /**
     * Shadows the argument with a copy whose related list is cut to
     * AppConfig.getMaxRelatedItems(). For example, 20 related items with a maximum of 8 keep the
     * first 8, while 5 items stay 5.
     */
    private fun reloadItem(item: BFFVoDItem) {
        val item = item.copy(
            related = item.related.take(AppConfig.getMaxRelatedItems())
        )

        launch(Dispatchers.IO) {
            // postValue lets the state be set from a non-main thread. A series gets its relevant
            // season's episodes and its relevant episode; anything else is a movie. Each playable
            // item carries download info only when its pid matches an already downloaded item.
            if (item.isSeriesType()) {
                val season = item.relevantSeason
                val episode = item.relevantEpisode
                // relevantPlayableItem and the entries from mapEpisodes are separate objects, even
                // for the same episode. Later download events therefore have to update both.
                detailState.postValue(DetailStateSeries(
                    series = item,
                    relevantEpisode = episode,
                    relevantPlayableItem = episode?.let { PlayableItemMapper.map(it, getDownloadItemByPid(it.pid)) },
                    relevantEpisodeIndex = season?.episodes.orEmpty().indexOfFirst { it.pid == episode?.pid },
                    episodes = mapEpisodes(season?.episodes.orEmpty(), season?.id ?: NO_VALUE, item.id, item.title)
                ))
            } else {
                detailState.postValue(DetailStateMovie(item, PlayableItemMapper.map(item, getDownloadItemByPid(item.pid))))
            }
        }
    }

    /**
     * Mirrors the guarded registration in fetchDetail, so unregister is only called while
     * registered.
     */
    override fun onCleared() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onCleared()
    }

    /**
     * Takes the movie or series item from the current state and does nothing in any other state.
     * The use case's result is posted to tagStateLive.
     */
    fun tagProduct(type: TagType, previousState: Boolean) {
        val item: BFFVoDItem? = when (detailState.value) {
            is DetailStateMovie -> {
                log(msg = "[$TAG.tagProduct] Movie...")
                getMovieItem()
            }

            is DetailStateSeries -> {
                log(msg = "[$TAG.tagProduct] Series...")
                getSeriesItem()
            }

            else -> null
        }

        item?.let {
            launch { tagState.postValue(tagProductUseCase.execute(it, type, previousState)) }
        }
    }

    /**
     * Rebuilds the screen state from the given item, which rereads download info from
     * downloadManager for it and its episodes.
     */
    fun prepareDownload(item: BFFVoDItem) {
        launch { reloadItem(item) }
    }

    /**
     * When the player is not safe, posts the security info instead of downloading. Otherwise it
     * remembers the item and asks for the pin for its age rating, and the download starts only
     * from checkPinListener.
     */
    fun onDownload(item: D2PPlayableItem) {
        if (isRooted()) {
            log(msg = "[$TAG.onDownload] It seems that the phone is rooted")

            val playerSecurityInfo = get<PlayerSecurityInfo>()
            downloadState.postValue(DownloadStatePlayerNotSafe(playerSecurityInfo))
        } else {
            log(msg = "[$TAG.onDownload] ${item.id}")

            selectedDownload = item.toOption()

            checkPinUseCase.checkPin(item.ageRating)
        }
    }

    /**
     * Looks up the episode by a numeric id parsed from its pid and does nothing outside a series
     * state. If the item was downloaded, its download and storage info are copied onto the episode
     * before it is handed to share as MediaType.MOVIE.
     */
    fun startDownload(id: Long) {
        val episodeDownload = findEpisodeDownload(id)
        episodeDownload?.let {
            getPlayableItemById(id)?.let { downloadedItem ->
                episodeDownload.downloadInfo = downloadedItem.downloadInfo
                episodeDownload.storageInfo = downloadedItem.storageInfo
            }

            share(MediaType.MOVIE, episodeDownload)
        }
    }

    /**
     * Starts playback through PlayerNavigator with this screen's trackId and uxReference and
     * PlayOrigin.UNKNOWN.
     */
    fun share(type: MediaType, item: D2PPlayableItem) {
        PlayerNavigator.play(item, type, trackId, uxReference, PlayOrigin.UNKNOWN)
    }

    /**
     * Posts the purchase request only when both the season and the episode are known. It uses the
     * episode's id, the series title, the season number and the episode's content order.
     */
    fun onPurchaseEpisode(item: BFFVoDItem, relevantSeason: BFFRelevantSeason?, episode: BFFVoDItem?) {
        if (null != relevantSeason && null != episode) {
            purchaseState.postValue(PurchaseStateEpisode(episode.id, item.title, relevantSeason.seasonNumber, episode.contentOrder))
        } else {
            log(msg = "[$TAG.onPurchaseEpisode] There is no relevant or episode")
        }
    }

    /**
     * The getters below return null unless the current state has the matching type. Movie getters
     * never see series data, and series getters never see movie data.
     */
    fun getMovieItem(): BFFVoDItem? {
        val movieViewState = detailState.value as? DetailStateMovie

        return movieViewState?.item
    }

    fun getMovieDownload(): D2PPlayableItem? {
        val movieViewState = detailState.value as? DetailStateMovie

        return movieViewState?.playableItem
    }

    fun getSeriesItem(): BFFVoDItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        return seriesViewState?.series
    }

    /**
     * Returns -1 both outside a series state and when the series had no matching relevant episode.
     */
    private fun getEpisodeIndex(): Int {
        val seriesViewState = detailState.value as? DetailStateSeries

        return seriesViewState?.relevantEpisodeIndex ?: -1
    }

    /**
     * Returns the relevant episode of the series state.
     */
    fun getSeasonItem(): BFFVoDItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        return seriesViewState?.relevantEpisode
    }

    fun getSeriesDownload(): D2PPlayableItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        return seriesViewState?.relevantPlayableItem
    }

    fun getRelevantSeason(): BFFRelevantSeason? {
        val item = getSeriesItem()

        return item?.relevantSeason
    }

    /**
     * Matches the numeric id against each episode pid run through IdParser.toId. The ...ByPid
     * variants below compare the pid strings directly.
     */
    fun findEpisodeItem(id: Long): BFFVoDItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        val episode = seriesViewState?.episodes?.firstOrNull { IdParser.toId(it.vodItem.pid) == id }

        return episode?.vodItem
    }

    fun findEpisodeItemByPid(pid: String): BFFVoDItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        val episode = seriesViewState?.episodes?.firstOrNull { it.vodItem.pid == pid }

        return episode?.vodItem
    }

    fun findEpisodeDownloadByPid(pid: String): D2PPlayableItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        val episode = seriesViewState?.episodes?.firstOrNull { it.vodItem.pid == pid }

        return episode?.playableItem
    }

    private fun findEpisodeDownload(id: Long): D2PPlayableItem? {
        val seriesViewState = detailState.value as? DetailStateSeries

        val episode = seriesViewState?.episodes?.firstOrNull { IdParser.toId(it.vodItem.pid) == id }

        return episode?.playableItem
    }

    /**
     * Called by EventBus on a background thread for one item's progress. It edits downloadInfo on
     * objects held inside the current state, then posts a copy-free state pointing at them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveD2PItem(item: D2PPlayableItem) {
        log(msg = "[$TAG.receiveD2PItem]: receiveD2PItem: ${item.title} -- ${item.downloadInfo?.state} ${item.downloadInfo?.progress}")

        when (detailState.value) {
            is DetailStateMovie -> {
                getMovieDownload()?.let {
                    log(msg = "[$TAG.receiveD2PItem] Movie...")

                    if (it.id == item.id) {
                        it.downloadInfo = item.downloadInfo
                        downloadState.postValue(DownloadStateMovie(it))
                    }
                }
            }

            is DetailStateSeries -> {
                getSeriesDownload()?.let {
                    log(msg = "[$TAG.receiveD2PItem] Relevant episode...")

                    // Matching compares the event's id with the relevant item's id. Both download
                    // states post the relevant episode's index from getEpisodeIndex, whichever
                    // episode changed.
                    if (it.id == item.id) {
                        it.downloadInfo = item.downloadInfo
                        downloadState.postValue(DownloadStateRelevantEpisode(it, getEpisodeIndex()))
                    }
                }

                val idEpisode = item.id
                // Runs even when the relevant-episode branch already matched. The same event can
                // post twice: once for the relevant copy and once for the list entry.
                findEpisodeDownload(idEpisode)?.let {
                    log(msg = "[$TAG.receiveD2PItem] Episode ${it.id}...")

                    it.downloadInfo = item.downloadInfo
                    downloadState.postValue(DownloadStateEpisode(it, getEpisodeIndex()))
                }
            }

            else -> {
                log(msg = "[$TAG.receiveD2PItem] Do nothing...")
            }
        }
    }

    /**
     * Batch variant on a background thread. A movie state is posted even when no item in the list
     * matches. A series posts the whole list, together with the relevant download when there is
     * one, or with null.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun receiveD2PItems(d2pPlayableItems: List<D2PPlayableItem>) {
        log(msg = "[$TAG.receiveD2PItems]: receiveD2PItems: ${d2pPlayableItems.size}")

        when (detailState.value) {
            is DetailStateMovie -> {
                getMovieDownload()?.let { movieDownload ->
                    d2pPlayableItems.firstOrNull { it.id == movieDownload.id }?.let {
                        log(msg = "[$TAG.receiveD2PItems] Movie...")

                        movieDownload.downloadInfo = it.downloadInfo
                    }

                    episodeState.postValue(DownloadStateMovie(movieDownload))
                }
            }

            is DetailStateSeries -> {
                getSeriesDownload()?.let { seriesDownload ->
                    d2pPlayableItems.firstOrNull { it.id == seriesDownload.id }?.let {
                        log(msg = "[$TAG.receiveD2PItems] Relevant episode...")

                        seriesDownload.downloadInfo = it.downloadInfo
                    }
                    episodeState.postValue(DownloadStateList(d2pPlayableItems, seriesDownload))
                } ?: run {
                    log(msg = "[$TAG.receiveD2PItems] List of episodes...")

                    episodeState.postValue(DownloadStateList(d2pPlayableItems, null))
                }
            }

            else -> {
                log(msg = "[$TAG.receiveD2PItems] Do nothing...")
            }
        }
    }

    /**
     * The six cast handlers below run on the main thread, and each simply recomputes the
     * send-to-TV status. refreshCastState moves that work to IO and posts the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastReadyEvent(event: CastReadyEvent) {
        log(msg = "[onCastReadyEvent]: $event")

        refreshCastState()
    }

    private fun refreshCastState() {
        launch(Dispatchers.IO) {
            send2TVState.postValue(getSend2TVStatus())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastPlaying(event: CastPlayingEvent) {
        log(msg = "[onCastPlaying]: $event")

        refreshCastState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastBuffering(event: CastBufferingEvent) {
        log(msg = "[onCastBuffering]: $event")

        refreshCastState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastPaused(event: CastPausedEvent) {
        log(msg = "[onCastPaused]: $event")

        refreshCastState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastIdle(event: CastIdleEvent) {
        log(msg = "[onCastIdle]: $event")

        refreshCastState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCastDisconnect(event: CastDisconnectEvent) {
        log(msg = "[onCastDisconnect]: $event")

        refreshCastState()
    }

    private fun isRooted(): Boolean {
        return !isPlayerSafe
    }

    /**
     * Connects a pid to stored download info. The pid is parsed to a numeric id, the downloaded
     * item with that id is found, and its downloadInfo is returned. The result is null when
     * nothing matches.
     */
    private fun getDownloadItemByPid(downloadPid: String): DownloadEntity? {
        val downloadId = IdParser.toId(downloadPid)
        val d2pPlayableItem = getPlayableItemById(downloadId)
        return d2pPlayableItem?.downloadInfo
    }

    fun getPlayableItemById(id: Long): D2PPlayableItem? {
        return downloadManager.getDownloadedItems().firstOrNull { it.id == id }
    }

    /**
     * connected always comes from the pairing. Content id, media type and device type are filled
     * only while Send2TVPlay holds content, and absent optional values fall back to empty strings.
     * With no content those fields keep whatever Send2TVStatus() starts with.
     */
    private fun getSend2TVStatus(): Send2TVStatus {
        val status = Send2TVStatus()
        status.connected = get<Send2TVPairing>().isConnected()
        when (val send2TVContent = get<Send2TVPlay>().send2TVContent) {
            is Some -> {
                val content: Send2TVPlayerContent = send2TVContent.t
                status.contentId = IdParser.toId(content.content.getOrElse { "" })
                status.mediaType = content.mediaType
                status.deviceType = content.deviceType.getOrElse { "" }
            }

            is None -> Unit
        }
        return status
    }

    /**
     * Each episode gets its own playable item with its download info, stamped with the season id,
     * series id and series title. For example, a season with id 7 of series 42 gives every item
     * seasonId 7 and seriesId 42.
     */
    private fun mapEpisodes(episodes: List<BFFVoDItem>, seasonId: Long, seriesId: Long, seriesTitle: String): List<EpisodeItem> {
        return episodes.map { episode ->
            val playableItem = PlayableItemMapper.map(episode, getDownloadItemByPid(episode.pid))
            playableItem.seasonId = seasonId
            playableItem.seriesId = seriesId
            playableItem.seriesTitle = seriesTitle
            EpisodeItem(episode, playableItem)
        }
    }

    private fun setStateExternalCatchup(title: String, url: String) {
        log(msg = "[$TAG.setStateExternalCatchup] url:$url")

        externalCatchupState.postValue(ExternalCatchupStateUrl(title, url))
    }

    /**
     * Subscriptions get a fixed message. Other products format the confirm text with a duration
     * and a date. The date formatter receives expiration times 1000 (5,000 becomes 5,000,000),
     * while formatDuration receives it unchanged.
     */
    private fun setStatePurchaseCreateSuccess(type: ProductType, expiration: Long) {
        log(msg = "[$TAG.setStatePurchaseCreateSuccess]")

        val context = PayTVApplication.getAppContext()
        val message = if (type == ProductType.SUBSCRIPTION) {
            context.getString(R.string.dialog_message_confirm_subscription_purchase)
        } else {
            String.format(
                context.getString(R.string.dialog_message_confirm_purchase),
                TimeFormatter.formatDuration(expiration),
                TimeFormatter.formatDate(expiration * 1000L)
            )
        }
        purchaseState.postValue(PurchaseStateCreateSuccess(message))
    }

    /**
     * Returns an empty string when the current state is not a series.
     */
    private fun getSeriesTitle(): String {
        val seriesViewState = detailState.value as? DetailStateSeries

        return seriesViewState?.series?.title ?: ""
    }

    /**
     * Starts the download through downloadManager from a coroutine, so the pin callback does not
     * block.
     */
    private fun downloadItem(item: D2PPlayableItem) {
        launch { downloadManager.startDownload(item) }
    }

    /**
     * TAG prefixes the log messages. NO_VALUE is the season id given to episodes when the series
     * has no relevant season.
     */
    companion object {
        val TAG: String = BFFVoDDetailFragmentViewModel::class.java.simpleName

        private const val NO_VALUE: Long = -1

        private var cachedIndex: Int = -1
    }
}
