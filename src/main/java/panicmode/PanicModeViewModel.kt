/*
 * Drives a panic-mode screen that shows one live channel with its schedule and plays it on
 * request. On creation it reads a panic-mode id, looks up the channel and schedule for it, and
 * puts both into uiState. If the id or either value is missing, it resumes the session and emits a
 * navigation event instead. Playback first rejects channels blocked by the user's channel map or
 * by their mode, setting an error string in uiState. Otherwise it plays whatever is airing now. An
 * error stays in uiState until resetError clears it.
 */
package panicmode

import androidx.annotation.StringRes
import app.analytics2.Breadcrumb
import app.live.LiveScheduleFetcher
import app.login2.InitializationUseCase
import app.login2.ProfileState
import app.panicmode.GetPanicModeInfoFromPidUseCase
import app.playback9.LivePlayableItemBuilder
import app.resources.getStringWithParams
import app.viewmodel2.BaseViewModel
import com.melvero.mca.gvpclient.model.LiveChannelMode
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.app.LiveChannel
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.app.isOnNowProgram
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import user.usecases.GetLocalUserUseCase
import usecase.playlive.PlayLiveUseCase
import com.melvero.mca.go.R

class PanicModeViewModel(
    private val panicModePid: () -> String?,
    private val isChannelMapsFilterEnabled: () -> Boolean,
    private val getPanicModeInfoFromPidUseCase: GetPanicModeInfoFromPidUseCase,
    private val selectNowLiveScheduleOnChannelUseCase: LiveScheduleFetcher,
    private val playLiveUseCase: PlayLiveUseCase,
    private val getLocalUserUseCase: GetLocalUserUseCase,
    private val initializationUseCase: InitializationUseCase,
    coroutineScope: CoroutineScope,
) : BaseViewModel(coroutineScope = coroutineScope) {

    /**
     * Only this class writes the UI state. Each update copies the current value, so fields it
     * doesn't touch, such as a shown error, are kept.
     */
    private val mutableUiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    /**
     * Events use a StateFlow that starts at Idle. Setting an event equal to the current one, such
     * as Dismiss twice or GoToHome with an equal selector, does not reach collectors again.
     */
    private val mutableEvents: MutableStateFlow<ViewEvent> = MutableStateFlow(ViewEvent.Idle)
    val events: StateFlow<ViewEvent> = mutableEvents.asStateFlow()

    init {
        launch {
            // A null id skips the lookup and goes straight to session resume.
            panicModePid()?.let { pid -> loadNonProgrammedMode(pid) } ?: goToHome()
        }
    }

    private suspend fun loadNonProgrammedMode(panicModePid: String) {
        val panicModeInfo = getPanicModeInfoFromPidUseCase(panicModePid)
        val liveChannel = panicModeInfo.liveChannel
        val liveSchedule = panicModeInfo.liveSchedule

        // Both values must be present. A channel without a schedule falls back to home, the same
        // as when neither is found.
        if (liveChannel != null && liveSchedule != null) {
            updateNowPlaying(liveChannel, liveSchedule)
        } else {
            goToHome()
        }
    }

    private fun showError(@StringRes messageRes: Int) {
        // The resource id is resolved to text here, so UiState holds a ready-to-show string rather
        // than the id.
        mutableUiState.value = mutableUiState.value.copy(error = messageRes.getStringWithParams())
    }

    private fun showGenericError() {
        showError(R.string.generic_error)
    }

    private fun updateNowPlaying(
        liveChannel: LiveChannel,
        liveSchedule: LiveSchedule?,
    ) {
        mutableUiState.value = mutableUiState.value.copy(
            liveSchedule = liveSchedule,
            liveChannel = liveChannel,
        )
    }

    fun goToHome() {
        launch {
            // ProfileSelection passes its selector into GoToHome, and a profile switch error
            // dismisses the screen. Every other outcome goes home with no selector.
            when (val resumeAction = initializationUseCase.resumeSession()) {
                is ProfileState.ProfileSelection -> {
                    mutableEvents.value = ViewEvent.GoToHome(resumeAction.selector)
                }
                is ProfileState.SwitchProfileError -> {
                    mutableEvents.value = ViewEvent.Dismiss
                }
                else -> {
                    mutableEvents.value = ViewEvent.GoToHome(null)
                }
            }

        }
    }

    fun play(liveChannel: LiveChannel, liveSchedule: LiveSchedule) {
        launch {
            val user: User? = getLocalUserUseCase.fetchUser()
            // The filter flag and the local user are read again on every play call.
            val isChannelMapsFilterEnabled = isChannelMapsFilterEnabled()

            // The channel-map check runs only when the filter is on and a local user exists. With
            // no user, playback goes on to the mode check.
            if (
                isChannelMapsFilterEnabled &&
                user != null &&
                !liveChannel.isValidForUserChannelMap(
                    userChannelMapId = user.channelMap,
                    userChannelMapFilter = user.channelMapFilter,
                )
            ) {
                showError(R.string.channel_not_available)
                return@launch
            }

            // Modes other than the three listed count as playable. Each listed mode stops playback
            // with its own message.
            val errorMessageRes = when (liveChannel.mode) {
                LiveChannelMode.NONE -> R.string.generic_error
                LiveChannelMode.NON_SUBSCRIBED -> R.string.channel_not_available
                LiveChannelMode.SUBSCRIBED_NON_PLAYABLE -> R.string.live_broadcast_unavailable
                else -> null
            }

            if (errorMessageRes != null) {
                showError(errorMessageRes)
                return@launch
            }

            val breadcrumb = Breadcrumb.Builder().setFromPanicMode(true).build()
            // If the given schedule is no longer on now, the current schedule for the same channel
            // id is fetched, so playback starts with what is airing.
            val programToPlay = if (liveSchedule.isOnNowProgram()) {
                liveSchedule
            } else {
                selectNowLiveScheduleOnChannelUseCase.getLiveSchedule(liveChannel.id)
            }

            // The item is marked as coming from panic mode through the breadcrumb, and it asks for
            // a blackout check before playing.
            val livePlayableItem = LivePlayableItemBuilder()
                .setChannel(liveChannelId = liveChannel.id, liveChannel = liveChannel)
                .setLiveSchedule(programToPlay)
                .setCheckBlackout(true)
                .setBreadcrumb(breadcrumb)
                .build()

            playLiveUseCase.playLive(livePlayableItem)
        }
    }

    /**
     * Clears only the error and leaves the channel and schedule shown.
     */
    fun resetError() {
        mutableUiState.value = mutableUiState.value.copy(error = null)
    }

    data class UiState(
        val liveSchedule: LiveSchedule? = null,
        val liveChannel: LiveChannel? = null,
        val error: String? = null,
    )

    sealed class ViewEvent {
        object Idle : ViewEvent()
        data class GoToHome(val profileSelector: ProfileSelector? = null) : ViewEvent()
        object Dismiss : ViewEvent()
    }

}
