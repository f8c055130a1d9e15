/*
 * Backs a live channel detail dialog. On creation it loads the current schedule, favourite flag
 * and channel for channelId, then publishes a content state through state each time the home-zone
 * flow emits. User actions such as play, favourite toggling, home-zone activation and opening the
 * catalog page read the cached currentChannel and currentSchedule, so they depend on that first
 * load having finished. Actions are reported through beldeZa, and favourite changes replace state
 * with a status state rather than a rebuilt content state.
 */
package app.cover

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.Breadcrumb
import app.catalog5.parseIdFromPid
import app.channel.store.ChannelCatalogManager
import app.dialog2.LiveChannelDetailUiState
import app.error.GVPClientException
import app.live.LiveScheduleFetcher
import app.livechannel.GetLiveChannelByIdUseCase
import app.livechannel.IsFavouriteLiveChannelUseCase
import app.livechannel.TagFavouriteLiveChannelUseCase
import app.livechannel.UnTagFavouriteLiveChannelUseCase
import app.playback9.LivePlayableItemBuilder
import app.result.Result
import app.viewmodel2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.getHomeZoneStatus
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import beldeza.BeldeZa
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import navigation.Analytics
import usecase.playlive.PlayLiveUseCase

/**
 * When channelId is null nothing is loaded, and state never gets a value.
 */
class LiveChannelDetailViewModel(
  private val channelId: Long?,
  private val lineUpItemType: LineUpItemType,
  private val isFavoriteChannelsEnabled: () -> Boolean,
  private val playLiveUseCase: PlayLiveUseCase,
  private val selectNowLiveScheduleOnChannelUseCase: LiveScheduleFetcher,
  private val getHomeZoneStateUseCase: HomeZoneFlowUseCase,
  private val getLiveChannelByIdUseCase: GetLiveChannelByIdUseCase,
  private val isFavouriteLiveChannelUseCase: IsFavouriteLiveChannelUseCase,
  private val tagFavouriteLiveChannelUseCase: TagFavouriteLiveChannelUseCase,
  private val unTagFavouriteLiveChannelUseCase: UnTagFavouriteLiveChannelUseCase,
  private val getCatalogInfoUseCase: ChannelCatalogManager,
  private val beldeZa: BeldeZa,
  private val coroutineScope: CoroutineScope,
) : BaseViewModel(Dispatchers.Main) {

  /** The live channel of this view. */
  private var currentChannel: LiveChannel? = null

  /** The current schedule associated with this [currentChannel] */
  private var currentSchedule: LiveSchedule? = null

  /** Flag which determines if the displayed channel is already a fav or not */
  private var isFavourite: Boolean = false

  /** UI State which determines user interface display at all times */
  private val mutableState = MutableLiveData<LiveChannelDetailUiState>()
  /**
   * Read-only view of mutableState for observers.
   */
  val state: LiveData<LiveChannelDetailUiState> = mutableState

  init {
    launch {
      val id = channelId ?: return@launch
      // The schedule and favourite flag are fetched one after another before the channel, so the
      // first ContentState already carries them.
      currentSchedule = selectNowLiveScheduleOnChannelUseCase.getLiveSchedule(id)
      isFavourite = isFavouriteLiveChannelUseCase(id)
      val channel = getLiveChannelByIdUseCase(id)
      // handleState keeps collecting the home-zone flow, so this coroutine stays suspended here
      // for as long as that flow runs.
      handleState(channel)
    }
  }

  private suspend fun handleState(channel: LiveChannel?) {
    // Without a channel there is nothing to show, so the dialog is dismissed.
    if (channel == null) {
      // With a channel id but no channel found, the dialog is told to close.
      mutableState.postValue(LiveChannelDetailUiState.DismissState)
      return
    }

    // Save our currentChannel before hand.
    currentChannel = channel

    // Track the page view
    trackChannelPageView()

    // filterNotNull skips null home-zone values. Every other emission builds a whole new
    // ContentState, reading isFavourite and isFavoriteChannelsEnabled at that moment, so a
    // favourite change only shows in the content on the next emission.
    getHomeZoneStateUseCase.observeHomeZone()
        .filterNotNull()
        .collect {
          val state = LiveChannelDetailUiState.ContentState(
              liveChannel = channel,
              liveSchedule = currentSchedule,
              homeZoneStatus = it.getHomeZoneStatus(),
              isFavoriteChannelsEnabled = isFavoriteChannelsEnabled(),
              isFavouriteChannel = isFavourite
          )
          mutableState.value = state
        }
  }

  /** Track the page view. */
  private fun trackChannelPageView() {
    // Example: if neither catalog id of the channel is known to the catalog, the value is
    // "onlyLive".
    val value = if (hasVod()) "vodChannel" else "onlyLive"
    beldeZa.trackInteraction("channel_page", value)
  }

  /** Add current channel to favourites. */
  fun addToFavourites() {
    launch {
      // Error of a failed tagging, reported together with the action.
      var error: GVPClientException? = null
      val channel = currentChannel
          ?: return@launch beldeZa.trackAction("addFavourites", currentChannel, error)
      when (val result = tagFavouriteLiveChannelUseCase.tagFavourite(channel.id, true)) {
        is Result.Success -> {
          isFavourite = true
          mutableState.value = LiveChannelDetailUiState.LoadingState
        }

        is Result.Failure -> {
          mutableState.value = LiveChannelDetailUiState.FailureState
          error = result.error
        }
      }
      // On success error stays null, so only failures carry an exception here.
      beldeZa.trackAction("addFavourites", currentChannel, error)
    }
  }

  /** Get value based on if this channel has vod equivalence. */
  fun hasVod(): Boolean {
    // The provider id is checked first and the lxd id is the fallback. Example: a provider id the
    // catalog does not have, plus an lxd id it does have, gives true.
    val providerChannelId = parseIdFromPid(currentChannel?.providerChannel)
    if (getCatalogInfoUseCase.hasChannel(providerChannelId)) return true
    val lxdId = parseIdFromPid(currentChannel?.lxdChannel)
    if (getCatalogInfoUseCase.hasChannel(lxdId)) return true

    return false
  }

  /** Activate [currentChannel] homezone. */
  fun activateHomeZone() {
    // Only opens the settings and tracks the action; state is not changed.
    Analytics.openHomeZoneSettings()
    beldeZa.trackAction("activateHomeZone", currentChannel)
  }

  /** Play [currentChannel]. */
  fun playChannel() {
    // Does nothing, not even tracking, when no channel has been loaded.
    currentChannel?.let { currentChannel ->
      val item = LivePlayableItemBuilder()
          .setChannel(currentChannel.id, currentChannel, lineUpItemType)
          .setBreadcrumb(
              Breadcrumb.Builder()
                  .setPlaybackOrigin(PlaybackOrigin.EPG_PLAY)
                  .build()
          )
          .setLiveSchedule(currentSchedule)
          .build()

      // Playback runs in the injected coroutineScope rather than in this view model's own launch.
      playLiveUseCase.playLive(item, coroutineScope)
      beldeZa.trackAction("watchEvent", this.currentChannel)
    }
  }

  /** Open [currentChannel] catalog page. */
  fun openChannelPage() {
    val providerChannelId = parseIdFromPid(currentChannel?.providerChannel)
    val lxdId = parseIdFromPid(currentChannel?.lxdChannel)
    // -1L is treated as "no parsed id". The provider id wins when present, otherwise the lxd id is
    // used, and when both are -1L no page opens.
    if (providerChannelId != -1L) Analytics.openThematic(
        getCatalogInfoUseCase.getChannelById(providerChannelId), null,
        true, Breadcrumb()
    )
    else if (lxdId != -1L) Analytics.openThematic(
        getCatalogInfoUseCase.getChannelById(lxdId), null,
        true, Breadcrumb()
    )
    // Tracked whether or not a page was opened.
    beldeZa.trackAction("channelPage", currentChannel)
  }

  /** Remove current channel from favourites. */
  fun removeFromFavourites() {
    launch {
      // Error of a failed untagging, reported together with the action.
      var error: GVPClientException? = null
      // Unlike addToFavourites, a missing channel returns without reporting the action.
      val channel = currentChannel ?: return@launch
      val result = unTagFavouriteLiveChannelUseCase.unTagFavourite(channel.id)
      when (result) {
        is Result.Success -> {
          isFavourite = false
          mutableState.value = LiveChannelDetailUiState.RetryState
        }

        is Result.Failure -> {
          mutableState.value = LiveChannelDetailUiState.ErrorState
          error = result.error
        }
      }
      // error is null after a successful untagging.
      beldeZa.trackAction("removeFavourites", this.currentChannel, error)
    }
  }
}
