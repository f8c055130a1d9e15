/*
 * Connects a content detail screen to the download repository. It works out which playable item
 * the user acts on from the bound detail state, runs the parental PIN flow before queuing a
 * download, and turns repository events into DetailState updates. bindState must run first: it
 * stores the detail state and the play callback and starts collecting the repository's shared
 * events, and until then every lookup returns null. Item lookups prefer the repository's copy of
 * an item, matched by id, because that copy carries the download info. Single-item events feed
 * detailState, list events feed listState, and the pending download is kept in downloadItemResult
 * while the PIN dialogs and their callbacks run.
 */
package detail.delegates

import analytics.tracking2.PurchaseDialogs
import analytics.tracking2.PurchaseNavigator
import app.deeplink.DownloadImagesUseCase
import app.detail2.DetailState
import app.detail2.DetailState2
import app.di.AppModule2
import app.di3.Qualifiers
import app.events.OpenTargetEvent
import app.downloads.D2PEvent
import app.downloads.DownloadRepository
import app.downloads.ItemUpdated
import app.downloads.ItemsUpdated
import app.downloads.SelectAudio
import app.downloads.SelectSubtitle
import app.downloads.SelectSubtitleAndAudio
import app.downloads.SelectVideo
import app.downloads.SizeError
import app.navigation.NavigationDestination
import app.player.usecase.ParentalPinState
import app.player.usecase.PinParentalUseCase
import arrow.core.Option
import arrow.core.Some
import arrow.core.None
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.DownloadItemActions
import com.melvero.mca.gvpclient.model.app.DownloadItemInfo
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import connection.Send2TvFeatureChecker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.greenrobot.eventbus.EventBus
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import user.usecases.GetLocalUserUseCase
import util.ids.toPlayItemId
import util.log.PayTvLog

class DetailD2PDelegateImpl(
    private val navigation: PurchaseNavigator,
    private val popups: PurchaseDialogs,
    private val trackId: String,
    val uxReference: String,
    private val isConnectionForDownloadAvailableUseCase: Send2TvFeatureChecker,
    private val scope: CoroutineScope
) : DetailDownloadDelegate, KoinComponent {

    /**
     * Null until bindState, so every lookup and update before binding finds no item, or only logs.
     */
    private var dataState: StateFlow<DetailState2?>? = null
    /**
     * Invoked only for the PLAY action; before bindState that action does nothing.
     */
    private var onPlayEpisode: ((Long) -> Unit)? = null
    /**
     * Receives updates built from whole-list events (ItemsUpdated) and is exposed through
     * observeStates.
     */
    private var listState = MutableLiveData<DetailState>()
    /**
     * Carries dialog and idle states plus single-item download updates, and is exposed through
     * observeSelectedItems.
     */
    private val detailState = MutableLiveData<DetailState>()

    private val downloadRepository by inject<DownloadImagesUseCase>()
    /**
     * Holds the item most recently passed to startDownload, so confirmation callbacks that run
     * later can still find it; nothing here clears it.
     */
    private var downloadItemResult: Option<PlayableItem> = Option.empty()
    private val pinValidator by inject<PinParentalUseCase>()
    private val userSource by inject<GetLocalUserUseCase>()
    private val downloadEnabled by inject<Boolean>(AppModule2.isPlayerSafeKey)
    private val downloadManager by inject<DownloadRepository>()

    /**
     * True when the injected flag is false, in which case startDownload only dismisses the
     * progress popup.
     */
    private val isDownloadDisabled: Boolean
        get() = !downloadEnabled

    override fun observeStates(): LiveData<DetailState> {
        return listState
    }

    override fun observeSelectedItems(): LiveData<DetailState> {
        return detailState
    }

    override fun bindState(dataState: StateFlow<DetailState2?>, onPlayEpisode: (Long) -> Unit) {
        PayTvLog.i("DetailD2PDelegateImpl::bindState")
        this.dataState = dataState
        this.onPlayEpisode = onPlayEpisode
        // Each call launches another collector in scope, so binding twice would handle every
        // repository event twice.
        scope.launch {
            downloadManager.sharedEvents.collect(::handleD2PEvents)
        }
    }

    override fun onShowD2PActions(pid: String?) {
        scope.launch {
            // A pid is looked up among the series episodes first; a null pid, or one with no
            // matching episode, falls back to the item chosen from the detail state.
            val item = pid?.let { findItemByPid(it) } ?: getPlayableItem()
            val newState = when (item) {
                null -> {
                    DetailState.Idle
                }

                else -> {
                    PayTvLog.i("DetailD2PDelegateImpl::onShowD2PActions $pid , ${item}")
                    // Swaps in the repository copy with the same id when there is one, so the
                    // dialog shows current download info.
                    val lastState = findItemById(item.id) ?: item
                    DetailState.GoToD2PActionDialogState(lastState)
                }
            }
            // Set with value rather than postValue, so this assignment needs scope to run on the
            // main thread, as LiveData requires.
            detailState.value = newState
        }
    }

    override fun onDownload(pid: String?) {
        scope.launch {
            val item = pid?.let { findItemByPid(it) } ?: getPlayableItem()
            when (item) {
                null -> {
                    detailState.value = DetailState.Idle
                }

                else -> {
                    PayTvLog.i("DetailD2PDelegateImpl::onDownload($item)...")
                    // startDownload may stop at the disabled check or at a PIN dialog, so reaching
                    // it does not mean the download is queued.
                    startDownload(item)
                }
            }
        }
    }

    /**
     * For a single title the media type is ignored. For a series, TRAILER gives the series' own
     * item and any other type gives the relevant episode.
     */
    override fun getPlayableItem(mediaType: MediaType): PlayableItem? {
        val currentState = dataState?.value
        return when {
            currentState is DetailState2.SingleDetail -> {
                PayTvLog.i("DetailD2PDelegateImpl::getPlayableItem(SingleDetail)")
                getDownloadingItem()
            }

            currentState is DetailState2.SeriesDetail -> {
                PayTvLog.i("DetailD2PDelegateImpl::getPlayableItem(SeriesDetail)")
                when (mediaType) {
                    MediaType.TRAILER -> getTrailerItem()
                    else -> getMainItem()
                }
            }

            else -> {
                null
            }
        }
    }

    override fun getPlayableItemById(id: Long): PlayableItem? {
        // The episode match converts each episode pid with toPlayItemId so it can be compared with
        // the numeric id.
        val fallbackItem = (dataState?.value as? DetailState2.SeriesDetail)?.episodes
            ?.firstOrNull { it.bffItem.pid.toPlayItemId() == id }?.playableItem
        // The repository copy wins. The episode from the series state is used only when the
        // repository has no item with this id.
        val item = findItemById(id) ?: fallbackItem
        return item?.apply {
            findItemById(id)?.let {
                downloadItemInfo = it.downloadItemInfo
                medias = it.medias
            }
        }
    }

    override fun onDownloadAction(itemId: Long, action: DownloadItemActions) {
        scope.launch {
            PayTvLog.i("DetailD2PDelegateImpl::onDownloadAction($itemId, $action)")
            when (action) {
                // Pause and resume carry no itemId, so they act through the repository as a whole
                // rather than on this item.
                DownloadItemActions.PAUSE -> downloadManager.onPausedItems()
                DownloadItemActions.RESUME -> downloadManager.onResumeItems()
                DownloadItemActions.PLAY -> {
                    onPlayEpisode?.invoke(itemId)
                }

                DownloadItemActions.RENEW -> downloadManager.renewLicense(itemId)
                // Removal goes through syncItemById with true as its second argument.
                DownloadItemActions.REMOVE -> downloadManager.syncItemById(itemId, true)
                DownloadItemActions.RETRY -> downloadManager.retry(itemId)
                // Opening the downloads screen is posted on the default EventBus instead of
                // calling the navigator.
                DownloadItemActions.MYDOWNLOADS -> EventBus.getDefault().post(OpenTargetEvent(NavigationDestination.D2P))
                else -> PayTvLog.e("Warning::onDownloadAction($itemId, $action) Unhandled action")
            }
        }
    }

    /**
     * Matches by id only; a null item never matches, so the result is null.
     */
    private fun findMatchingItem(
        list: List<PlayableItem>,
        playableItem: PlayableItem?
    ): PlayableItem? = list.firstOrNull { d2pItem ->
        playableItem != null && d2pItem.id == playableItem.id
    }

    private fun findItemById(itemId: Long): PlayableItem? = downloadManager.items.firstOrNull {
        it.id == itemId
    }

    /**
     * Matches the raw pid string, unlike getPlayableItemById, which compares converted ids.
     */
    private fun findItemByPid(pid: String): PlayableItem? =
        (dataState?.value as? DetailState2.SeriesDetail)?.episodes?.firstOrNull {
            it.bffItem.pid == pid
        }?.playableItem?.let { findItemById(it.id) ?: it }

    private fun getDownloadingItem(): PlayableItem? =
        (dataState?.value as? DetailState2.SingleDetail)?.playableItem?.let { findItemById(it.id) ?: it }

    private fun getMainItem(): PlayableItem? =
        (dataState?.value as? DetailState2.SeriesDetail)?.relevantEpisodePlayableItem?.let { findItemById(it.id) ?: it }

    private fun getTrailerItem(): PlayableItem? =
        (dataState?.value as? DetailState2.SeriesDetail)?.playableItem?.let { findItemById(it.id) ?: it }

    /**
     * fromList selects the LiveData: list events go to listState and single-item events go to
     * detailState. The matched item is given the list item's downloadItemInfo before it is posted.
     */
    private fun updateDownloadStates(
        d2pPlayableItemList: List<PlayableItem>, fromList: Boolean = false
    ) {
        val currentState = dataState?.value
        when {
            currentState is DetailState2.SingleDetail -> {
                val playableItem = getDownloadingItem()
                playableItem?.let { item ->
                    findMatchingItem(d2pPlayableItemList, playableItem)?.let { listItem ->
                        if (item.id == listItem.id) {
                            PayTvLog.i("DetailD2PDelegateImpl::item.id == listItem.id")
                            item.downloadItemInfo = listItem.downloadItemInfo
                            if (fromList) {
                                // postValue may be called from any thread; if several posts arrive
                                // before the main thread runs, observers get only the latest.
                                listState.postValue(DetailState.UpdateD2PMovieState(item))
                            } else {
                                detailState.postValue(DetailState.UpdateD2PMovieState(item))
                            }
                        }
                    }
                }
            }

            currentState is DetailState2.SeriesDetail -> {
                PayTvLog.i("DetailD2PDelegateImpl::currentState is DetailState2.SeriesDetail")
                val playableItem = getMainItem()
                // Example: with list ids [10, 11] and a main episode id of 11, id 11 gets its
                // download info and is posted as the selected item; with a main id of 12, the list
                // is posted with no selected item.
                if (fromList) {
                    // Falls back to an update without a selected item when nothing matches.
                    playableItem?.let { item ->
                        findMatchingItem(d2pPlayableItemList, item)?.let { listItem ->
                            if (item.id == listItem.id) {
                                item.downloadItemInfo = listItem.downloadItemInfo
                                listState.postValue(DetailState.UpdateD2PEpisodeListState(d2pPlayableItemList, item))
                            }
                        }
                    } ?: listState.postValue(DetailState.UpdateD2PEpisodeListState(d2pPlayableItemList, null))
                } else {
                    // handleItemUpdate always passes a one-element list, so first() has an element
                    // on this path.
                    val listItem = d2pPlayableItemList.first()
                    if (playableItem != null && playableItem.id == listItem.id) {
                        playableItem.downloadItemInfo = listItem.downloadItemInfo
                        detailState.postValue(
                            DetailState.UpdateD2PRelevantEpisodeState(
                                playableItem,
                                currentState.relevantSeasonNumber
                            )
                        )
                    } else {
                        // The update is for an episode other than the relevant one, so that
                        // episode is looked up by id and posted with the season number of the
                        // updated item.
                        val prevPlayableItem = getPlayableItemById(listItem.id)
                        prevPlayableItem?.let { item ->
                            PayTvLog.i("DetailD2PDelegateImpl::update playableItem.id(${item.id}) with ${listItem.id}")
                            item.downloadItemInfo = listItem.downloadItemInfo
                            detailState.postValue(DetailState.UpdateD2PEpisodeState(item, listItem.seasonNumber.toInt()))
                        }
                    }
                }
            }

            else -> {
                // Reached when no state is bound, or when the state is neither a single title nor
                // a series.
                PayTvLog.e("Strange case...")
            }
        }
    }

    private fun handleItemUpdate(d2PItem: ItemUpdated) {
        val item = d2PItem.item
        // downloadItemInfo may still be null here, so state and progress are read with safe calls.
        PayTvLog.i("DetailD2PDelegateImpl:: ${item.title} Updated state ${item.downloadItemInfo?.state}, progress ${item.downloadItemInfo?.progressUpdating}")
        updateDownloadStates(
            listOf(item)
        )
    }

    private fun handleItemsUpdate(d2PItems: ItemsUpdated) {
        val items = d2PItems.items
        PayTvLog.i("DetailD2PDelegateImpl:: ${items.size} List was updated")
        // true routes the result to listState, not detailState.
        updateDownloadStates(items, true)
    }

    /**
     * Selection, size and other events are ignored by this delegate.
     */
    private fun handleD2PEvents(d2PEvent: D2PEvent) {
        // The when covers each case with Unit, so its value is simply returned.
        return when (d2PEvent) {
            is ItemUpdated -> handleItemUpdate(d2PEvent)
            is ItemsUpdated -> handleItemsUpdate(d2PEvent)
            is SelectAudio -> Unit
            is SelectSubtitle -> Unit
            is SelectSubtitleAndAudio -> Unit
            is SelectVideo -> Unit
            SizeError -> Unit
            else -> Unit
        }
    }

    /**
     * The validator's result decides the next step. On first use a confirmation dialog downloads
     * the pending item once confirmed. A PIN request shows age verification, whose entered PIN
     * goes back through checkPin, so the loop ends only when another state comes back. A checked
     * PIN downloads at once, and a network error closes all dialogs.
     */
    private suspend fun checkPinWithUser(
        playableItem: PlayableItem,
        pin: String?,
        user: User?
    ) {
        PayTvLog.i("DetailD2PDelegateImpl::checkPin(playableItem?.id: ${playableItem.id}, user?: $user)")
        val playableItemAgeRatingOf = playableItem.ageRating

        val pinState: ParentalPinState = pinValidator
            .invoke(pin, playableItemAgeRatingOf, user)
        when (pinState) {
            ParentalPinState.ParentalPinFirstUse -> {
                popups.showConfirmation(
                    { scope.launch { downloadPendingItem() } },
                    { PayTvLog.i("DetailD2PDelegateImpl::onPinCancelled") }
                )
            }

            is ParentalPinState.ParentalPin -> {
                // The age dialog and the download both need this checker to report availability;
                // otherwise only the error dialog appears.
                if (isConnectionForDownloadAvailableUseCase.isSend2TvFeatureAvailable()) {
                    popups.showAgeVerification(
                        pinState.numAttempts,
                        playableItem.ageRating?.name ?: "",
                        { scope.launch { checkPin(playableItem, it) } },
                        { PayTvLog.i("DetailD2PDelegateImpl::onPinDialogCancelled") }
                    )
                } else {
                    popups.showErrorDialog()
                }
            }

            is ParentalPinState.ParentalPinChecked -> {
                if (isConnectionForDownloadAvailableUseCase.isSend2TvFeatureAvailable()) {
                    downloadPendingItem()
                } else {
                    popups.showErrorDialog()
                }
            }

            is ParentalPinState.ParentalPinError -> {
                PayTvLog.e("DetailD2PDelegateImpl::error in parental access check")
            }

            ParentalPinState.NetworkError -> {
                PayTvLog.e("DetailD2PDelegateImpl::network error in parental access check")
                popups.hideAllDialogs()
            }

            else -> {
                PayTvLog.e(pinState.toString())
            }
        }
    }

    /**
     * The user is fetched again on each attempt. The first call passes no PIN, so the validator
     * decides whether to ask for one.
     */
    private suspend fun checkPin(playableItem: PlayableItem, pin: String? = null) {
        val user = userSource.fetchUser()

        checkPinWithUser(playableItem, pin, user)
    }

    /**
     * Returns without waiting: the job runs on GlobalScope with the injected IO dispatcher, so it
     * outlives cancellation of scope.
     */
    private suspend fun downloadItem(item: PlayableItem) {
        GlobalScope.launch(get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier)) {
            downloadRepository.download(item)
            // Set before enqueueItem so the queued item carries trackId and uxReference.
            item.downloadItemInfo = DownloadItemInfo(trackId, uxReference)
            downloadManager.enqueueItem(item)
        }
    }

    private suspend fun startDownload(playableItem: PlayableItem) {
        when {
            isDownloadDisabled -> {
                PayTvLog.i("DetailD2PDelegateImpl::startDownload(playableItem?.id: ${playableItem.id}), DOWNLOAD IS DISABLED")
                popups.dismissProgress()
            }
            else -> {
                PayTvLog.i("DetailD2PDelegateImpl::startDownload(playableItem?.id: ${playableItem.id})")
                // Stored before the PIN check because the dialog callbacks call
                // downloadPendingItem later without the item.
                downloadItemResult = Option.just<PlayableItem>(playableItem)
                checkPin(playableItem)
            }
        }
    }

    private suspend fun downloadPendingItem() {
        PayTvLog.i("DetailD2PDelegateImpl::downloadPendingItem()")

        // Downloads the stored item. When nothing is stored, detailState goes back to Idle.
        when (val result = downloadItemResult) {
            is Some -> {
                val item = result.t
                PayTvLog.i("DetailD2PDelegateImpl::Download downloadPendingItem(${item.id})")
                downloadItem(item)
            }

            is None -> {
                PayTvLog.i("DetailD2PDelegateImpl::No data for download")
                detailState.postValue(DetailState.Idle)
            }
        }
    }
}
