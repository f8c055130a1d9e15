package app.player3

import app.checks.GetApplicationChecksCurrentStateUseCase
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.format.MediaRepository
import app.homezone3.HomeZoneAndLocationAccessUseCase
import player.content.PlayerScreenMode
import app.player.content.isLive
import app.player.action.ErrorState2
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.usecase.IsHomeAutoPlayOnUseCase
import app.player.usecase.PinParentalUseCase
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.extensions.PlayerSession
import app.extensions.isCurrentItemLoaded
import app.player.live.ChannelGuideContract
import app.player.live.LivePlayerController
import app.viewmodel2.BaseViewModel
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import com.melvero.mca.gvpclient.model.UserPreferenceType
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.type.CheckState
import dagger.Lazy
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import homezone2.HomeZoneFlowUseCase
import share.ShareHandler
import util.log.PayTvLog

class PlayerViewModel(
    private val controls: Lazy<PinParentalUseCase>,
    private val playerController: PlayerSession,
    private val sessionManager: DialogController,
    private val contentRepository: ChannelGuideContract,
    private val livePlayerController: LivePlayerController,
    private val bootstrapper: DisposableHolder,
    private val playerAnalytics: PlayerAnalytics,
    private val audioManager: AudioManager,
    private val homeZoneFlowUseCase: HomeZoneFlowUseCase,
    private val accessChecker: IsHomeAutoPlayOnUseCase,
    private val shareHandler: ShareHandler,
    private val homeZoneAndLocationAccess: HomeZoneAndLocationAccessUseCase,
    private val loadingChecker: () -> Boolean,
    private val applicationCheckNetwork: UpdateApplicationCheckNetworkUseCase,
    private val applicationChecksState: GetApplicationChecksCurrentStateUseCase,
    private val mediaRepository: MediaRepository,
    private val coroutineScope: CoroutineScope,
) : BaseViewModel() {

    private var playbackJob: Job? = null
    private var preferencesJob: Job? = null
    private var listeningNetworkAndHomeZoneJob: Job? = null
    private var uiEventsJob: Job? = null

    private val navigationEvents: MutableLiveData<PlayerEvent2> = MutableLiveData()
    private val contentEvents: MutableLiveData<PlayerUiEvent?> = MutableLiveData()
    private val playbackSourceData: MutableLiveData<PlayerScreenMode> = MutableLiveData()
    private val errorEvents: MutableLiveData<ErrorState2?> = MutableLiveData()

    /**
     * Publishes the mode before deciding what to show, so observers of playbackSourceData see the
     * new mode even when an early return below skips every navigation event.
     */
    private suspend fun updateViewForScreenMode(playerScreenMode: PlayerScreenMode) {
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => $playerScreenMode")
        playerController.screenState.screenMode = playerScreenMode
        playerController.breadcrumb.setFullScreen(playerController.isFullScreen())
        // An explicit false means the mode was already set once, so the controls are reset
        if (playerController.screenState.isFirstLoad == false) {
            playerController.resetControls()
            homeZoneFlowUseCase.reset()
        } else {
            // A null isFirstLoad also lands here, so the first call only marks the flag and never
            // resets controls or the home zone flow.
            playerController.screenState.isFirstLoad = false
        }
        when (playerScreenMode) {
            PlayerScreenMode.FULL_SCREEN -> contentEvents.value = null
            PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY, PlayerScreenMode.EMBEDDED_PLAYLIST -> Unit
        }
        playbackSourceData.value = playerScreenMode
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => current ${playerController.currentItem?.log()}")
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => playable ${playerController.playableItem?.log()}")
        // A loaded item wins over every later case. Autoplay is requested only on remote, with no
        // pending error and autoplay enabled.
        if (playerController.isCurrentItemLoaded()) {
            navigationEvents.value = PlayerEvent2.ShowEmbeddedContent(
                playerController.currentItem,
                true,
                isRunningOnRemote() && errorEvents.value == null && playerController.isAutoplayEnabled()
            )
            return
        }
        // A preview shows the playable item, not the current one, and only when cast is available.
        if (playerController.isShowingPreview() && isCastAvailable()) {
            navigationEvents.value = PlayerEvent2.ShowEmbeddedContent(
                playerController.playableItem,
                true,
                isRunningOnRemote()
            )
            return
        }
        // Blocked content gets no navigation event; the mode set above is all the view receives.
        if (playerController.isContentBlocked()) {
            return
        }
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => show content info")
        navigationEvents.value = PlayerEvent2.ShowContentInfo(playerController.playableItem)
        PayTvLog.d(getLogTag(), "updateViewForScreenMode => content mode ${playerController.contentMode}")
        // Hiding the embedded live text and volume needs all four checks to pass: remote, VOD
        // playing, a live content mode and the live player playing. Any failing check leaves the
        // content info shown as is.
        if (!isRunningOnRemote()) {
            return
        }
        if (!isVodPlaying()) {
            return
        }
        val contentMode = playerController.contentMode
        if (contentMode == null || !contentMode.isLive()) {
            return
        }
        if (!livePlayerController.isPlaying()) {
            return
        }
        emitHideEmbeddedLiveTextAndVolume()
    }

    /**
     * Only a network check stuck in CHECKING is moved, and only for VOD or recordings; every other
     * state is left alone.
     */
    private suspend fun setNetworkCheckToNotCheckedIfPending() {
        if (playerController.isVodOrRecording()) {
            val currentState = applicationChecksState.invoke()
            if (currentState.network == CheckState.CHECKING) {
                applicationCheckNetwork.invoke(CheckState.NOT_CHECKED)
            }
        }
    }

    private fun getPreferencesValues() {
        preferencesJob = launch {
            PayTvLog.d(getLogTag(), "getPreferencesValues")
            getUserPreferences(
                listOf(
                    UserPreferenceType.AUDIO, UserPreferenceType.SUBTITLE,
                    UserPreferenceType.AUTOPLAY, UserPreferenceType.AUDIO_DESCRIPTION, UserPreferenceType.CLEAR_SPEECH
                )
            ).map { values ->
                PayTvLog.d(getLogTag(), "getPreferencesValues => success ${values.size}")
                for (value in values) {
                    PayTvLog.d(getLogTag(), "getPreferencesValues => ${value.type}")
                    val playerSession = playerController
                    // Preference types not listed here are ignored. For the flag types, any value
                    // other than "true" (in any case) reads as false.
                    when (value.type) {
                        UserPreferenceType.AUDIO -> {
                            playerSession.breadcrumb.trackPreferences.setAudio(value.preferenceValue)
                        }

                        UserPreferenceType.SUBTITLE -> {
                            playerSession.breadcrumb.trackPreferences.setSubtitle(value.preferenceValue)
                        }

                        UserPreferenceType.AUTOPLAY -> {
                            playerSession.setAutoplayEnabled(value.preferenceValue.toBoolean())
                        }

                        UserPreferenceType.AUDIO_DESCRIPTION -> {
                            playerSession.breadcrumb.setAudioDescription(value.preferenceValue.toBoolean())
                        }

                        UserPreferenceType.CLEAR_SPEECH -> {
                            playerSession.breadcrumb.setClearSpeech(value.preferenceValue.toBoolean())
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    private suspend fun setPlayableContentAndPlay() {
        PayTvLog.d(getLogTag(), "setPlayableContentAndPlay")
        checkPlaybackStatus({ livePlayerController.play() }, { vodPlayer.play() })
    }

    private suspend fun setPlayableContentListeningNetworkAndHomeZoneIfPossible(
        hasToSetPlayableContent: suspend () -> Boolean = { true },
    ) {
        PayTvLog.d(getLogTag(), "setPlayableContentListeningNetworkAndHomeZoneIfPossible")
        // Shared with the listening job, which sets the content only once
        var shouldSetPlayableContent = hasToSetPlayableContent()
        // Cancelling first keeps a single collector, so two emissions from separate calls cannot
        // both start playback.
        listeningNetworkAndHomeZoneJob?.cancel()
        // The listener stays active after playing. Later emissions are consumed without effect,
        // and when hasToSetPlayableContent returned false it never plays at all.
        listeningNetworkAndHomeZoneJob = launch {
            homeZoneFlowUseCase().collect {
                if (shouldSetPlayableContent) {
                    // Cleared before the suspending play call, so a failure or a later emission
                    // cannot start playback a second time.
                    shouldSetPlayableContent = false
                    setPlayableContentAndPlay()
                }
            }
        }
    }
}
