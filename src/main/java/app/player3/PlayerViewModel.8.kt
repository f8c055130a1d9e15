package app.player3

import android.media.AudioManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.extensions.PlayerEvent
import app.extensions.PlayerSession
import app.liveplayer.LivePlayerControl
import app.mute.MuteType
import app.player.action.ErrorEvent
import app.player.action.PlayerAction
import app.player.action.PlayerEvent2
import app.player.action.PlayerUpdate
import app.player.action.SeekBarAction
import app.player.action.ViewAction
import app.player.action.VolumeAction
import app.player.usecase.ParentalPinState
import app.player.usecase.PinError
import app.playback8.DialogController
import app.playback8.DisposableHolder
import app.playback8.PlayerAnalytics
import app.scheduler.RxScheduler
import app.state.PlayerStateSubject
import app.viewmodel2.BaseViewModel
import app.vodplayer.VodPlayerControl
import com.melvero.mca.common.domain.player.CodecType
import com.melvero.mca.go.R
import com.melvero.mca.go.analytics.types.PlayerPerformanceEventType
import com.melvero.mca.go.send2tv.models.CastErrorType
import com.melvero.mca.gvpclient.model.app.AgeRating
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import share.ShareHandler
import util.log.PayTvLog

/**
 * Coordinates a live control (contentRepository) and a VOD control (channelProvider). In each
 * executeAction call the first lambda targets the live control and the second the VOD control.
 */
class PlayerViewModel(
    private val uiEvents: PlayerStateSubject<PlayerEvent>,
    private val playerController: PlayerSession,
    private val sessionManager: DialogController,
    private val analytics: PlayerAnalytics,
    private val contentRepository: LivePlayerControl,
    private val channelProvider: VodPlayerControl,
    private val analyticsTracker2: ShareHandler,
    private val bootstrapper: DisposableHolder,
    private val audioManager: AudioManager,
    private val applicationCheckNetwork: UpdateApplicationCheckNetworkUseCase,
    private val timeProvider: RxScheduler,
    private val navigationEvents: MutableLiveData<PlayerEvent2>,
    private val castStateData: MutableLiveData<ViewAction>,
    private val dialogEvents: MutableLiveData<SeekBarAction>,
    private val castStateLiveData: LiveData<SeekBarAction>,
    private val errorState: LiveData<PlayerUpdate>,
    private val errorData: MutableLiveData<PlayerAction>,
    private val channelEvents: MutableLiveData<VolumeAction>
) : BaseViewModel() {

    private var channelJobs: Job? = null
    private var codecJobs: Job? = null

    private fun volume(muted: Boolean) {
        PayTvLog.d(getLogTag())
        launch{
            executeAction(
                ({
                    contentRepository.mute()
                }),

                ({
                    channelProvider.mute()
                }))
            // The volume update and embedded screen are set on every call. The muted flag only
            // decides whether MuteType.MUTE is applied.
            channelEvents.setValue(VolumeAction.UpdateVolume(true))
            playerController.setEmbeddedScreen(true)
            if (muted){
                screenHandler.setMuteType(MuteType.MUTE)
            }
        }
    }

    private  fun error(error: PinError) {
        launch(ParentalPinErrorLambda(error,this))
    }



    private suspend fun codec(auto: String, audioAutoModeType: CodecType) {
        executeAction(({
            contentRepository.setCodec(auto, audioAutoModeType) }),

            ({
                channelProvider.setCodec(auto, audioAutoModeType) })
        )
    }

    /**
     * A null playableItem ends the call with no change. A live item whose live control is already
     * loaded only goes on if it is also VOD or a recording.
     */
    private suspend fun live() {
        val playableItem = playerController.playableItem ?: return
        // Switches to the player that matches the current item when that one is not loaded yet
        if (!playableItem.isLive || contentRepository.isLoaded) {
            if (!playableItem.isVodOrRecording) return
            if (!channelProvider.isLoaded) {
                // The live control gets setVolume before the VOD control goes live, mirroring the
                // live branch below.
                contentRepository.setVolume()
                channelProvider.goLive()
            }
        } else {
            channelProvider.setVolume()
            contentRepository.goLive()
        }
    }


    private fun handleDeepLink(ageRatingPinProtected: Boolean, numAttempts: Int, ageRating: AgeRating?) {
        // channelJobs keeps the latest dialog job, so cancelling it during the delay below stops
        // the dialog from being shown.
        channelJobs = viewModelScope.launch {
            PayTvLog.d(getLogTag())
            playerController.setSkipIntro(true)
            launchPauseIfRunningInFullScreen()

            // When playback is active, skip intro stays true and no dialog or START event happens.
            if (isPlaybackActive()) {
               return@launch
            }

            playerController.setSkipIntro(false)
            val ratingName: String = ageRating?.name ?: ""
            // Waits 1000 ms before showing the age-rating dialog.
            delay(1000)
            sessionManager.showAgeRatingDialog(
                ratingName,
                numAttempts,
                { contextName -> onDialogConfirmed(ageRatingPinProtected, ageRating, contextName) },
                { onDialogCancelled() }
            )
            // START is logged only after the dialog is requested. Both of its callbacks log
            // DIALOG_PIN_END, so each START pairs with one END.
            analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_START)
        }
    }

    /**
     * The context name from the dialog is stored before the rating is re-evaluated.
     */
    private fun onDialogConfirmed(ageRatingPinProtected: Boolean, ageRating: AgeRating?, contextName: String) {
        analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        playerController.setContextName(contextName)
        playerController.setChromecastActive(false)
        analytics.clear()
        handleAgeRatingUpdate(ageRatingPinProtected, ageRating)
    }

    private fun onDialogCancelled() {
        analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        PayTvLog.d(getLogTag())
        viewModelScope.launch(block = ShowParentalPinStep(this))
    }

    /**
     * Manejo de error de cast
     * @param errorType tipo de error producido en el cast
     */
    private fun onCastError(errorType: CastErrorType) {
        // Only the two playback-id errors release resources. Every cast error deletes the
        // redirected URL and resets the playback state.
        if (errorType == CastErrorType.ERROR_PLAYBACK_ID || errorType == CastErrorType.ERROR_PLAYBACK_ID_MALFORMED_TOKEN) {
            releaseResources()
        }

        deleteRedirectedUrl()
        resetPlaybackState()
    }

    private fun showPinIfNeeded(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        PayTvLog.d(getLogTag())
        pauseIfRunningInFullScreenOrStopIfRunningInPip()

        // The dialog and its START event only occur when playback is not active.
        if (!isPlaybackActive()) {
            playerController.setSkipIntro(false)
            sessionManager.showSecondaryDialog(
                { onPinSuccess(ageRatingPinProtected, ageRating) }, { onPinCancelled() }
            )
            analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_START)
        }
    }

    private fun postNavigationIdle() {
        navigationEvents.setValue(PlayerEvent2.Stop2)
    }

    private fun onPinSuccess(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        // A successful PIN runs the access check again rather than starting playback directly.
        checkRequestPin(ageRatingPinProtected, ageRating)
    }

    private fun onPinCancelled() {
        analytics.logEvent(PlayerPerformanceEventType.DIALOG_PIN_END)
        launch(ParentalPinNeverConfiguredStep(this))
    }

    private suspend fun closePlayer() {
        executeAction({ contentRepository.setVolume() }, { channelProvider.setVolume() })
    }

    /**
     * Comprobación del estado del pin parental
     * @param ageRatingPinProtected obligatoriedad configuración parental
     * @param ageRating clasificación por edad del contenido
     */
    private fun checkRequestPin(ageRatingPinProtected: Boolean, ageRating: AgeRating?) {
        // codecJobs keeps the latest access-check job.
        codecJobs = launch{
            playerController.run {
                val contextName = contextName
                val parentalAgeRating = parentalAgeRating
                val isFromDeepLink = isEmbeddedMode

                // The context name, parental rating and embedded mode are read before the check.
                // Any state not matched below leads to no action.
                val parentalPinState = trackingManager.checkAccess(
                        contextName,
                        ageRating,
                        parentalAgeRating,
                        ageRatingPinProtected,
                        isFromDeepLink
                    )
                PayTvLog.d(getLogTag(), "STEP 4 - checkRequestPin - = parentalPinState=============== $parentalPinState")
                if (parentalPinState == ParentalPinState.ParentalPinFirstUse) {
                    applyAgeRatingPin(ageRatingPinProtected, ageRating)
                } else if (parentalPinState is ParentalPinState.ParentalPin) {
                    // The attempt count from the ParentalPin state is forwarded so the next step
                    // can use it.
                    applyScreenMode(
                        ageRatingPinProtected,
                        parentalPinState.numAttempts,
                        ageRating
                    )
                } else if (parentalPinState is ParentalPinState.ParentalPinChecked) {
                    playerController.setPrepared(true)
                    // The context name is cleared only when loadingChecker returns true, and
                    // playback is marked prepared before that.
                    if(loadingChecker.invoke()){
                        playerController.setContextName(null)
                    }
                    PayTvLog.d(getLogTag(), "ParentalPinChecked -> VerticalId: " + playerController.playableItem.verticalId)
                    stopPlaybackAsync()
                } else if (parentalPinState is ParentalPinState.ParentalPinError) {
                    PayTvLog.d(getLogTag(), "PinError --> " + parentalPinState.errorType)
                    // Live items always get the same cancel message with reset. Other items are
                    // handled by their specific error type.
                    if (playerController.isLive) {
                        errorEvents.setValue(ErrorEvent.ShowError(R.string.smartcod_live_modal_text_button_cancel, isReset = true))
                    } else {
                        handleErrorType(parentalPinState.errorType)
                    }
                } else if (parentalPinState == ParentalPinState.NetworkError) {
                    PayTvLog.d(getLogTag(), "NetworkError")
                    showNotice(R.string.smartcod_live_message_step1_text_user, true)
                } else if (parentalPinState == ParentalPinState.ParentalPinNotRequestable) {
                    playerController.setSkipIntro(true)
                    navigationEvents.setValue(PlayerEvent2.ShowLoadingCoverView(playerController.playableItem, true, false))
                    PayTvLog.d(getLogTag(), "ParentalPinNotRequestable -> VerticalId: " + playerController.playableItem.verticalId)
                    // Deep-link items switch to full screen, while others stop playback after the
                    // loading cover is posted.
                    if (playerController.isFromDeepLink) {
                        setPlayerFullScreen(true)
                    } else {
                        stopPlaybackInternal()
                    }
                }
            }
        }
    }

}
