package app.activity

import android.view.Menu
import androidx.lifecycle.lifecycleScope
import com.melvero.mca.go.send2tv.utils.interfaces.Send2TVEventDispatcher
import app.cast.playback.CastEvent
import app.config2.GvpConfigFacade
import app.inject.BaseActivity
import app.security.isNotNull
import app.security.launchAndCollect
import app.session3.GetSessionUseCase
import authentication.repository.toAuthResult
import com.melvero.mca.go.R
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView
import com.melvero.mca.go.send2tv.ui.miniplayer.Send2TVMiniPlayerView
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import app.result.Result
import util.log.PayTvLog

/**
 * Delegate responsible for Send2TV (cast to TV) functionality.
 *
 * Handles:
 * - Cast button visibility and state management
 * - Mini-player visibility control
 * - Cast connection/disconnection handling
 */
class Send2TVDelegate(
    private val getSessionUseCase: GetSessionUseCase,
    private val send2TVEventDispatcher: Send2TVEventDispatcher
) : KoinComponent {

    /**
     * These three references are dropped by clear(). Every method checks for null, so after
     * clear() calls are no-ops until init runs again.
     */
    private var activity: BaseActivity? = null
    private var miniPlayerView: Send2TVMiniPlayerView? = null
    private var castButtonView: Send2TVButtonView? = null

    /**
     * Initializes send2TV delegate with activity and menu.
     */
    fun initSend2TVDelegate(activity: BaseActivity, menu: Menu) {
        PayTvLog.i("Send2TVDelegate", "initSend2TVDelegate")
        this.activity = activity

        // Subscribe to Send2TV event dispatcher
        activity.launchAndCollect(send2TVEventDispatcher.events) { event ->
            when (event) {
                is CastEvent.StateChanged -> hideButtonOnEvent(event)
                is CastEvent.Error -> showEventMessage(event)
                else -> PayTvLog.i("Send2TVDelegate", "Event: $event")
            }
        }

        activity.lifecycleScope.launch {
            val authResult = getSessionUseCase(false).toAuthResult()
            when (authResult) {
                is Result.Success -> {
                    PayTvLog.i("Send2TVDelegate", "Session found")
                    // The mini-player and cast button are attached only when a session exists.
                    onMenuCreated(menu)
                }
                is Result.Failure -> {
                    PayTvLog.i("Send2TVDelegate", "No session found")
                }
            }
        }
    }

    /**
     * Returns true if the cast button view is available.
     */
    fun hasButton(): Boolean {
        // True only after attachButton found a Send2TVButtonView with the config flag on.
        val hasButton = castButtonView.isNotNull()
        PayTvLog.i("Send2TVDelegate", "hasButton: $hasButton")
        return hasButton
    }

    /**
     * Clears references for Send2TV in activity scope.
     */
    fun clear() {
        miniPlayerView = null
        castButtonView = null
        activity = null
    }

    fun resetButton() {
        PayTvLog.i("Send2TVDelegate", "resetButton")
        castButtonView?.resetButton()
    }

    /**
     * Restarts the cast button's observers.
     */
    fun restartObservers() {
        PayTvLog.i("Send2TVDelegate", "restartObservers")
        castButtonView?.restartObservers()
    }

    /**
     * Stops the cast button from observing.
     */
    fun stopObserving() {
        PayTvLog.i("Send2TVDelegate", "stopObserving")
        castButtonView?.stopObserving()
    }

    /**
     * Controls miniplayer visibility explicitly.
     */
    fun setMiniPlayerVisibility(canShow: Boolean) {
        PayTvLog.i("Send2TVDelegate", "setMiniPlayerVisibility: $canShow")
        miniPlayerView?.checkCanShowMiniplayer(canShow)
    }

    /**
     * Disconnects the cast button from a device.
     */
    fun disconnectButton() {
        PayTvLog.i("Send2TVDelegate", "disconnect")
        castButtonView?.disconnect()
    }

    /**
     * Hides the cast button.
     */
    fun hideButton() {
        PayTvLog.i("Send2TVDelegate", "hideButton")
        castButtonView?.hideButton()
    }

    /**
     * Called when menu is created. Sets up miniplayer and button.
     */
    private fun onMenuCreated(menu: Menu) {
        PayTvLog.i("Send2TVDelegate", "onMenuCreated")
        // The mini-player and the button are set up independently. Either can be missing without
        // affecting the other.
        attachMiniPlayer()
        attachButton(menu)
    }

    /**
     * Sets up and attaches the miniplayer when Send2TV is available.
     */
    private fun attachMiniPlayer() {
        PayTvLog.i("Send2TVDelegate", "attachMiniPlayer")
        activity?.let { current ->
            miniPlayerView = current.findViewById(R.id.mini_player)
            if (miniPlayerView != null && GvpConfigFacade.hasSend2tvShowClank()) {
                miniPlayerView?.startObserving(current)
            }
        }
    }

    /**
     * Sets up and attaches the cast button.
     */
    private fun attachButton(menu: Menu) {
        activity?.let { current ->
            val miSend2TV = menu.findItem(R.id.main_cast)
            PayTvLog.i("Send2TVDelegate", "attachButton: miSend2TV=${miSend2TV != null}")
            // If the menu item is missing or the flag is off, castButtonView keeps its previous
            // value.
            if (miSend2TV != null && GvpConfigFacade.hasSend2tvShowClank()) {
                val send2TVView = miSend2TV.actionView
                // An action view of any other type leaves castButtonView null, so hasButton()
                // returns false.
                castButtonView = if (send2TVView is Send2TVButtonView) {
                    send2TVView
                } else null

                castButtonView?.startObserving(
                    activityContext = current,
                    lifecycleOwner = current,
                    menuItem = miSend2TV
                )
            }
        }
    }

    /**
     * Shows a send2tv error message.
     */
    private fun showEventMessage(event: CastEvent.Error) {
        PayTvLog.i("Send2TVDelegate", "showEventMessage: $event")
        // When the event has no titleRes, the generic error title is used.
        activity?.let { act ->
            act.showMessage(
                resourceId = event.titleRes ?: R.string.error_title_error,
                message = event.message
            )
        }
    }

    /**
     * Hides the button when the event's new state is 1.
     */
    private fun hideButtonOnEvent(event: CastEvent.StateChanged) {
        PayTvLog.i("Send2TVDelegate", "hideButtonOnEvent: $event")
        // Only state 1 hides the button. Every other state leaves it as it is.
        if (event.newState == 1) {
            hideButton()
        }
    }
}
