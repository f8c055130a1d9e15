/*
 * Hosts the video player as a fragment that reads its launch data from the arguments, gets an
 * activity-scoped PlayerViewModel built from them, and turns the view model's many LiveData and
 * flow streams into calls on a PlayerContainerView and on the host activity. The player runs in
 * one of three screen modes. configurePlayerScreenMode picks a configure method that resizes the
 * layout and swaps which streams are observed; the playerScreenMode field guards each method, so a
 * mode is applied once until that field is cleared. Lifecycle callbacks register broadcast
 * receivers, schedule auto-hiding of the controls through hideUiJob, and report pause, stop and
 * picture-in-picture state to the view model. Channel zapping goes to a ZappingController bound in
 * onViewCreated, and small nested classes forward stream values to the private update methods.
 */
package com.melvero.mca.go.player.ui

import app.analytics2.Breadcrumb
import android.app.Activity
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.util.Rational
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.grid.BaseBindingFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.LockableNestedScrollView
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.log
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.playerlib.model.exceptions.PlayerOpenCancelledExternallyException
import app.config2.GvpConfigFacade
import app.settings.PlayerConfig
import app.util.DeviceUtils
import device.setFullScreenFlags
import app.dialog.KoinDialogFragment
import flowutils.collectInLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listeners.PlayerScreenModeListener
import app.resources.getString as localizedString
import util.log.PayTvLog
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import notification.PlaybackNotification
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.ParametersHolder
import app.tuple.Tuples
import playback.PlaybackState
import playback.createIcon
import pipaction.PipAction
import pipaction.resolvePipAction
import playback.PlaybackManager
import app.ui.binding.ZappingPlayerBinding
import player.content.PlayerEvent
import player.content.PlayerScreenMode
import playerstate.AutoplayState
import playerstate.ErrorState
import playerstate.MetadataState
import playerstate.MuteState
import playerstate.PipState
import playerstate.PlayerState
import playerstate.PlayerUiState
import playerstate.PlayerViewState
import playerstate.SessionState
import playerstate.UserInteractionState
import playerstate.ZappingEvent
import playerstate.ZappingState
import app.player.action.LoadState
import ui.display.DisplayState
import screenstate.requiresRelayout
import app.snackbar2.ErrorSnackbar
import system.VolumeReceiver
import system.displaySize
import system.screenSize
import app.format.formatWithArgs
import app.player3.PlayerViewModel
import viewutils.applyOrientation
import app.channel3.enterImmersiveMode
import app.channel3.findFragment
import viewutils.hideSystemBars
import app.channel3.makeGone
import app.channel3.makeInvisible
import app.channel3.makeVisible
import viewutils.resetFocus
import viewutils.setDisabled
import app.channel3.setSizeAndRelayout
import app.channel3.showNavFragment
import viewutils.supportsPipParams
import zapping.ZappingNavigator
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.melvero.mca.go.player.ui.uimodels.UICenterControlsState
import com.melvero.mca.go.player.ui.uimodels.UIEmbeddedPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIEmbeddedPlaylistPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIErrorState
import com.melvero.mca.go.player.ui.uimodels.UIFullPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIMiniguideState
import com.melvero.mca.go.player.ui.uimodels.UIPlayerState
import com.melvero.mca.go.player.ui.uimodels.UIRelatedContentState
import com.melvero.mca.go.player.ui.uimodels.UISeekbarState
import com.melvero.mca.go.player.ui.uimodels.UIVolumePlayerState
import com.melvero.mca.go.player.ui.uimodels.UIZappingState
import kotlinx.coroutines.flow.FlowCollector
import app.player.action.ControlsAction
import app.player.action.ErrorState2
import app.player.action.PlayerAction as ZappingAction
import app.player.action.PlayerCommand
import app.player.action.PlayerEvent as EmbeddedPlayerEvent
import app.player.action.PlayerEvent2
import app.player.action.PlayerUiEvent
import app.player.action.PlayerUpdate
import app.player.action.SeekBarAction
import app.player.action.ViewAction
import app.player.action.VolumeAction
import app.util.setForceLandscape
import player.metadata.MetadataDialogController
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Implements KoinComponent so that zappingNavigator can be injected with by inject() and the
 * metadata controller can be resolved through ScopedServiceProvider.
 */
class PlayerFragment : BaseBindingFragment<ZappingPlayerBinding>(),
    KoinComponent {
    companion object {
        /**
         * The configured idle time is multiplied by 1000, so it is treated as seconds: a value of
         * 5 gives 5000 ms before the delayed hide fires. It is read once, when the companion is
         * initialised.
         */
        private val HIDE_DELAY_MILLIS = PlayerConfig.PlayerConfigDefaults.getHideControlsIdleTime(GvpConfigFacade) * 1000L

        /**
         * Packs the launch data under the keys that the getters below and createPlayerArguments
         * read back. A null trackId or uxReference is not written, so getString later returns
         * null. A null playFromPanicMode is not written either, and its getter then yields false.
         * A null parentalPinChecked is stored as false. Both enums are stored by name and rebuilt
         * with valueOf.
         */
        @JvmStatic
        fun newArguments(
            playableItem: PlayableItem,
            trackId: String? = "",
            uxReference: String? = "",
            disableLaunch: Boolean = true,
            playFromPanicMode: Boolean? = false,
            parentalPinChecked: Boolean? = false,
            parentalPin: String? = "",
            screenMode: PlayerScreenMode = PlayerScreenMode.FULL_SCREEN,
            playbackOrigin: PlaybackOrigin = PlaybackOrigin.OTHERS
        ): Bundle {
            val bundle = Bundle()
            PayTvLog.d("newArguments| ${screenMode.name} ${playableItem.log()}")
            bundle.putParcelable("playableItem", playableItem)
            if (trackId != null) {
                bundle.putString("trackID", trackId)
            }
            if (uxReference != null) {
                bundle.putString("uxReference", uxReference)
            }
            bundle.putBoolean("disableLaunch", disableLaunch)
            if (playFromPanicMode != null) {
                bundle.putBoolean("playFromPanicMode", playFromPanicMode)
            }
            // The screenMode and playbackOrigin getters call valueOf on these stored names, so any
            // bundle not built here must still carry both keys with valid constant names.
            bundle.putString("playerScreenMode", screenMode.name)
            bundle.putBoolean("parentalPinChecked", parentalPinChecked ?: false)
            bundle.putString("parentalPin", parentalPin)
            bundle.putString("playbackOrigin", playbackOrigin.name)
            return bundle
        }

        /**
         * Only attaches the bundle; pass one from newArguments so that every key the fragment
         * reads is present.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): PlayerFragment {
            val fragment = PlayerFragment()
            PayTvLog.d("newInstance| $bundle")
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The pending auto-hide of the controls. Each hidePlayerUserInterfaceDelayed call replaces it,
     * and it is cancelled in onPause, in closeNavigation and when embedded home autoplay is
     * configured.
     */
    private var hideUiJob: Job? = null
    /**
     * Collector of the view model's autoplayState, started only in embedded home autoplay.
     * configureFullScreen cancels it and sets it to null, so a later switch back starts a fresh
     * collector.
     */
    private var autoplayJob: Job? = null
    /**
     * The mode last applied by a configure method; each configure method returns early when it
     * already matches. onStateChanged and closeAndStop set it to null so that the next configure
     * call runs in full.
     */
    private var playerScreenMode: PlayerScreenMode? = null
    /**
     * Set through setOnPlayerEventListener; receives ready, completed and error events from
     * several state handlers.
     */
    private var onPlayerEvent: ((PlayerEvent) -> Unit)? = null
    /**
     * Written only by the onZappingStateChanged callback that setupZapping hands to
     * ZappingController.
     */
    var isZapping: Boolean = false
        private set
    /**
     * Created in onViewCreated and set to null in onDestroyView; every use goes through a safe
     * call, so player calls outside that window do nothing.
     */
    private var playerView: PlayerContainerView? = null
    private val zappingController = ZappingController()
    /**
     * Combines the fragment tag with the instance hash, so log lines from two player fragments
     * alive at once stay apart. Being lazy, it keeps whatever tag is set on first use.
     */
    private val logTag: String by lazy { "$tag|${hashCode()}" }
    private val zappingNavigator: ZappingNavigator by inject()
    /**
     * These lazily created observers remain the same objects for the fragment's life, which lets
     * the configure methods remove and re-add exactly the instance they registered before.
     */
    private val playerStateObserver: Observer<PlayerState> by lazy {
        Observer<PlayerState> { handlePlayerState(it) }
    }
    private val playerViewStateObserver: Observer<PlayerViewState> by lazy {
        Observer<PlayerViewState> { handlePlayerViewState(it) }
    }
    private val errorStateObserver: Observer<ErrorState> by lazy {
        Observer<ErrorState> { handleErrorState(it) }
    }
    private val userInteractionObserver: Observer<UserInteractionState> by lazy {
        Observer<UserInteractionState> { handleUserInteraction(it) }
    }
    private val fullPlayerObserver: Observer<UIFullPlayerState> by lazy { FullPlayerObserver(this) }
    private val errorObserver: Observer<UIErrorState> by lazy { ErrorObserver2(this) }
    private val embeddedPlaylistObserver: Observer<UIEmbeddedPlaylistPlayerState> by lazy {
        EmbeddedPlaylistPlayerObserver(this)
    }
    /**
     * Read from the arguments once, on first access; null when the bundle has no playableItem.
     */
    private val playableItem: PlayableItem? by lazy { getPlayableItemFromArgs() }
    /**
     * Scoped to the activity, so fragments in the same activity share one PlayerViewModel. The
     * parameters from createPlayerArguments are used only when that instance is first created.
     */
    private val viewModel: PlayerViewModel by activityViewModel(parameters = { createPlayerArguments() })
    /**
     * Buttons for the picture-in-picture window. updatePipActions rebuilds this list and
     * buildPipParams passes it to the params builder.
     */
    private val remoteActions = mutableListOf<RemoteAction>()

    /**
     * Receives the broadcasts that the PendingIntents from createRemoteAction send when a
     * picture-in-picture button is pressed. It is registered in onStart and unregistered in
     * onStop.
     */
    private val pipActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == "action_player_pip") {
                // The extra holds a PlaybackState code. A missing extra falls back to UNDEFINED's
                // code, and the decoded state goes to performAction unchanged.
                val playbackState = PlaybackState.fromCode(
                    intent.getIntExtra("pip_remote_action_type", PlaybackState.UNDEFINED.code)
                )
                PayTvLog.d(logTag, "onReceive pip>> performAction $playbackState")
                viewModel.performAction(playbackState)
            }
        }
    }

    /**
     * Registered for the system volume-change broadcast while the fragment is started.
     */
    private val volumeReceiver = VolumeReceiver()

    /**
     * Run by hideUiJob once HIDE_DELAY_MILLIS has elapsed.
     */
    private val hideUiRunnable = Runnable {
        PayTvLog.d(logTag, "hideUiRunnable|")
        hidePlayerUserInterface()
    }

    /**
     * These getters read the arguments on every access; a missing bundle yields the value after
     * the elvis operator.
     */
    private val disableLaunch: Boolean
        get() = arguments?.getBoolean("disableLaunch") ?: false

    private val parentalPin: String
        get() = arguments?.getString("parentalPin") ?: ""

    private val parentalPinChecked: Boolean
        get() = arguments?.getBoolean("parentalPinChecked") ?: false

    private val playFromPanicMode: Boolean
        get() = arguments?.getBoolean("playFromPanicMode") ?: false

    /**
     * valueOf throws IllegalArgumentException for any string that is not a constant name, so the
     * arguments must hold the name written by newArguments.
     */
    private val playbackOrigin: PlaybackOrigin
        get() = PlaybackOrigin.valueOf(arguments?.getString("playbackOrigin") ?: "")

    /**
     * Same requirement as playbackOrigin. It is read again on every access, including from the
     * lifecycle methods, closeNavigation and restoreLayout.
     */
    private val screenMode: PlayerScreenMode
        get() = PlayerScreenMode.valueOf(arguments?.getString("playerScreenMode") ?: "")

    /**
     * Closes the player's own overlays: its metadata sheet and its recording dialog. Dialogs of the
     * screen that hosts the player, such as home's parental-PIN first-use dialog, are not the
     * player's to close. dismissAllowingStateLoss is used because this can run after the activity
     * has saved its state, where a plain dismiss would throw.
     */
    private fun dismissOverlays() {
        val manager = requireActivity().supportFragmentManager
        val overlays = setOf(NavigationDestination.METADATA_DIALOG.name, NavigationDestination.PLAYER_RECORDING_DIALOG.name)
        val dialogs = manager.fragments.filter { fragment ->
            (fragment is BottomSheetDialogFragment || fragment is KoinDialogFragment) && fragment.tag in overlays
        }
        for (fragment in dialogs) {
            (fragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
        // After the dialogs are gone, the current view is paused and the view model's overlay
        // state is reset, whether or not any dialog was found.
        playerView?.pauseCurrentView()
        viewModel.resetOverlays()
    }

    /**
     * Called from onStop; tells the view model, through the activity's lifecycleScope, whether the
     * activity is in picture-in-picture while stopping.
     */
    private fun syncPictureInPictureState() {
        PayTvLog.d(logTag, "syncPictureInPictureState|")
        activity?.let {
            viewModel.onStopped(it.lifecycleScope, it.isInPictureInPictureMode)
        }
    }

    /**
     * Callback handed to ZappingController for a channel change. The pending launch is cancelled
     * first, so a launch still running for the previous item stops before the new one loads. The
     * UI then shows and scrolls to the new channel, the hide timer restarts, the item loads
     * without forcing, and the view model hears of the zap last.
     */
    private fun onZappingChannel(lineUpItem: LineUpItem, direction: String) {
        PayTvLog.d(logTag, "onZappingChannel| ${lineUpItem.liveChannel.name} $direction")
        viewModel.cancelLaunch(PlayerOpenCancelledExternallyException("Content launch cancelled by zapping"))
        val item = lineUpItem.toPlayableItem()
        playerView?.showLineUpItem(lineUpItem)
        showZappingChannel(lineUpItem)
        binding?.channelsView?.scrollToLineUpItem(lineUpItem)
        hidePlayerUserInterfaceDelayed()
        // The false goes to the same loadItem parameter that ShowLoadingCoverView fills from its
        // forceUpdate.
        playerView?.loadItem(item, false)
        playerView?.updateLiveSchedule(item.liveSchedule, item.lineUpItem)
        viewModel.onChannelZapped(lineUpItem, direction)
    }

    /**
     * buildPipParams also stores the params on the activity before they are passed to
     * enterPictureInPictureMode.
     */
    private fun enterPictureInPicture() {
        PayTvLog.d(logTag, "enterPictureInPicture|")
        activity?.enterPictureInPictureMode(buildPipParams())
    }

    private fun onZappingStateChanged(state: Boolean) {
        PayTvLog.d(logTag, "onZappingStateChanged| $state")
        isZapping = state
    }

    private fun startPlayerActivity() {
        PayTvLog.d(logTag, "startPlayerActivity|")
        startActivity(Intent(context, PlayerActivity::class.java))
    }

    // The UI may only be hidden while no overlay of the player view is active
    private fun canHidePlayerControls(): Boolean {
        val view = playerView
        return view != null &&
                !view.isBusy() &&
                !view.isZappingVisible() &&
                !view.isPaused() &&
                !view.isPlaybackActive() &&
                !view.isLoadingVisible() &&
                !view.isErrorShown()
    }

    /**
     * Undoes the full-screen setup. It clears the full-screen flags, cancels a pending auto-hide
     * and shows the system bars again. For a full-screen launch it also re-enables the root view
     * that restoreLayout disabled. It runs from onDestroy and when switching to embedded home
     * autoplay.
     */
    private fun closeNavigation() {
        PayTvLog.d(logTag, "closeNavigation|")
        activity?.let {
            setFullScreenFlags(it, false)
            hideUiJob?.cancel()
            exitImmersiveMode()
            if (screenMode == PlayerScreenMode.FULL_SCREEN) {
                setRootViewDisabled(false)
            }
        }
    }

    private fun enterImmersiveMode() {
        activity?.enterImmersiveMode()
    }

    /**
     * The counterpart of enterImmersiveMode: the system bars take their place again.
     */
    private fun exitImmersiveMode() {
        activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * The pager adapter must be a PlayerPagerAdapter; the unchecked cast throws otherwise,
     * including when no adapter is set. The closing resetPlayerView also turns zapping back on.
     */
    private fun setupEmbeddedLayout() {
        PayTvLog.d(logTag, "setupEmbeddedLayout|")
        binding?.channelsView.makeVisible()
        playerView?.showEmbeddedLayout()
        binding?.contentRoot?.setBackgroundColor(resources.getColor(R.color.player_background_embedded, null))
        (binding?.pager?.adapter as PlayerPagerAdapter).showAdjacentCovers()
        resetPlayerView()
    }

    /**
     * Mirrors setupEmbeddedLayout. It hides the channel strip along with loading and the mute
     * button, switches to the full-screen background and hides the adjacent pager covers. The same
     * adapter cast requirement applies.
     */
    private fun setupFullScreenLayout() {
        PayTvLog.d(logTag, "setupFullScreenLayout|")
        hideChannels()
        playerView?.showFullScreenLayout()
        binding?.contentRoot?.setBackgroundColor(resources.getColor(R.color.player_background_fullscreen, null))
        (binding?.pager?.adapter as PlayerPagerAdapter).hideAdjacentCovers()
    }

    private fun preparePlaylistPlayer() {
        PayTvLog.d(logTag, "preparePlaylistPlayer|")
        playerView?.showEmbeddedPlaylist()
    }

    /**
     * With showCountDown, the seconds are formatted into the countdown string, so 10 gives the
     * countdown text for 10 seconds. Otherwise a fixed message is shown. The binge-watching click
     * callback is set again on every call and forwards to the view model.
     */
    private fun showCountdown(showCountDown: Boolean, countDown: Int) {
        val message = if (showCountDown) {
            formatWithArgs(localizedString(R.string.player_countdown_seconds), countDown)
        } else {
            localizedString(R.string.player_countdown_message)
        }
        playerView?.apply {
            showMessage(message)
            setBingeWatchingCallback {
                PayTvLog.d(logTag, "showCountdown|bingeWatchingCallback ")
                viewModel.onBingeWatchingClicked()
            }
        }
    }

    /**
     * Clears any earlier error before showing the new one, then refreshes the controls so that the
     * error appears together with them.
     */
    private fun showErrorMessage(description: String, message: String? = null) {
        PayTvLog.d(logTag, "showErrorMessage| $description $message")
        playerView?.apply {
            resetErrorState()
            showError(description, message)
        }
        showPlayerControls()
    }

    private fun getPlayableItemFromArgs(): PlayableItem? {
        return arguments?.getParcelable("playableItem")
    }

    /**
     * Error state is cleared and the now-playing item set in every case; the controls are
     * refreshed only when the view reports playback as active.
     */
    private fun updatePlaybackItem(playableItem: PlayableItem) {
        PayTvLog.d(logTag, "updatePlaybackItem| ${playableItem.log()}")
        playerView?.apply {
            resetErrorState()
            setNowPlaying(playableItem)
            if (isPlaybackActive()) {
                showPlayerControls()
            }
        }
    }

    /**
     * Shown only in an embedded mode and outside picture-in-picture; AutoplayState.Ready is what
     * triggers it.
     */
    private fun showEmbeddedControls() {
        PayTvLog.d(logTag, "showEmbeddedControls|")
        if (isEmbeddedMode() && !isInPictureInPicture()) {
            playerView?.showEmbeddedControls()
        }
    }

    /**
     * Toggles on isPlaybackActive. When it is true, the view is reset (turning zapping back on)
     * and the UI hidden at once. Otherwise the UI is shown and the auto-hide countdown starts.
     */
    private fun togglePlayerUserInterface() {
        PayTvLog.d(logTag, "togglePlayerUserInterface|")
        val view = playerView
        if (view != null && view.isPlaybackActive()) {
            resetPlayerView()
            hidePlayerUserInterface()
            return
        }
        showPlayerUserInterface()
    }

    /**
     * The error view is prepared and given the age-restriction image first. showErrorMessage then
     * resets the error state and shows the title with the message formatted from the rating name.
     */
    private fun showAgeRestriction(ageRatingName: String) {
        playerView?.apply {
            prepareErrorView()
            setErrorImage(R.drawable.ic_age_restricted)
        }
        showErrorMessage(
            localizedString(R.string.player_age_rating_title),
            formatWithArgs(localizedString(R.string.player_age_rating_message), ageRatingName)
        )
    }

    private fun showPlayerControls() {
        PayTvLog.d(logTag, "showPlayerControls|")
        playerView?.refreshLayout()
    }

    /**
     * Rebuilds the picture-in-picture buttons from the current PipState. The list is cleared,
     * resolvePipAction picks at most one action from the six flags, and createRemoteAction may
     * still skip it. buildPipParams then pushes the list to the activity, so a null result leaves
     * the window with no buttons.
     */
    private fun updatePipActions(state: PipState) {
        PayTvLog.d(logTag, "updatePipActions| $state")
        remoteActions.clear()
        val pipActions = resolvePipAction(
            state.isPlaying,
            state.isLive,
            state.isPaused,
            state.isCasting,
            state.isAdPlaying,
            state.isEnabled
        )
        if (pipActions != null) {
            PayTvLog.d(logTag, "updatePipActions| $pipActions")
            val action = createRemoteAction(pipActions.action)
            if (action != null) {
                remoteActions.add(action)
            }
        }
        buildPipParams()
    }

    /**
     * Refreshes the controls, hides the system bars in full screen and restarts the auto-hide
     * countdown, in that order.
     */
    private fun showPlayerUserInterface() {
        PayTvLog.d(logTag, "showPlayerUserInterface|")
        showPlayerControls()
        hideSystemUiIfFullScreen()
        hidePlayerUserInterfaceDelayed()
    }

    /**
     * Called by the recording dialog from its onDismiss. A dismissal without a choice re-enables
     * interaction on the view; a choice is forwarded to the view model with both of its flags.
     */
    private fun handleRecordingAction(action: PlayerAction) {
        PayTvLog.d(logTag, "handleRecordingAction| $action")
        when (action) {
            PlayerAction.OnActionDismiss -> playerView?.setInteractionEnabled(true)
            is PlayerAction.OnActionPerform -> viewModel.performRecordingAction(action.isRecordingStateTypeNoState, action.isSeries)
        }
    }

    /**
     * The listener is attached after the dialog is handed to showNavFragment; the dialog reads it
     * only when it is dismissed.
     */
    private fun showRecordingDialog(isRecordingStateTypeNoState: Boolean) {
        PayTvLog.d(logTag, "showRecordingDialog| ")
        val dialog = PlayerRecordingDialogFragment.newInstance(isRecordingStateTypeNoState)
        activity?.showNavFragment(dialog, NavigationDestination.PLAYER_RECORDING_DIALOG)
        dialog.setRecordingActionListener(::handleRecordingAction)
    }

    /**
     * The view is released before the view model releases playback.
     */
    private fun releasePlayback() {
        PayTvLog.d(logTag, "releasePlayback|")
        playerView?.releaseView()
        viewModel.releasePlayback()
    }

    /**
     * Does nothing when the fragment has no view, and nothing is shown when make returns null.
     */
    private fun showErrorSnackbar(errorMessage: String) {
        val view = view ?: return
        ErrorSnackbar.make(view, errorMessage, 5000, true)?.show()
    }

    private fun hideChannels() {
        PayTvLog.d(logTag, "hideChannels|")
        binding?.channelsView.makeGone()
        hideLoading()
        hideMuteButton()
    }

    /**
     * The button appears only in embedded home autoplay and outside picture-in-picture.
     */
    private fun showMuteButton() {
        PayTvLog.d(logTag, "showMuteButton|")
        if (isEmbeddedHomeAutoplay() && !isInPictureInPicture()) {
            playerView?.showMuteButton()
        }
    }

    private fun hidePlayerControls() {
        PayTvLog.d(logTag, "hidePlayerControls|")
        playerView?.dismissView()
    }

    private fun hideLoading() {
        PayTvLog.d(logTag, "hideLoading|")
        playerView?.hideLoadingState()
    }

    /**
     * Observed only in full-screen mode. Completed resets the view, which also turns zapping back
     * on. Controls goes to the same method that handles the ControlsAction stream.
     */
    private fun handlePlayerState(state: PlayerState?) {
        when (state) {
            is PlayerState.Tracks -> {
                PayTvLog.d(logTag, "handlePlayerState| tracks ${state.event.size}")
                playerView?.updateTracks(state.event)
            }

            PlayerState.Loading -> {
                PayTvLog.d(logTag, "handlePlayerState| loading")
                playerView?.showLoadingState()
            }

            is PlayerState.Options -> {
                PayTvLog.d(logTag, "handlePlayerState| options ${state.playlist} ${state.channel}")
                playerView?.updateOptions(state.playlist, state.channel, state.playable)
            }

            PlayerState.Completed -> {
                PayTvLog.d(logTag, "handlePlayerState| completed")
                resetPlayerView()
            }

            is PlayerState.Controls -> {
                PayTvLog.d(logTag, "handlePlayerState| controls ${state.data}")
                updatePlayerCenterButtons(state.data)
            }

            null -> PayTvLog.d(logTag, "handlePlayerState| null")
        }
    }

    /**
     * Focus is cleared and the system bars hidden first. If canHidePlayerControls allows it, the
     * UI is hidden. Otherwise the hide is rescheduled and retried after another HIDE_DELAY_MILLIS,
     * until nothing blocks it. A busy view ends the retries, because
     * hidePlayerUserInterfaceDelayed returns early for it.
     */
    private fun hidePlayerUserInterface() {
        PayTvLog.d(logTag, "hidePlayerUserInterface| ${canHidePlayerControls()}")
        playerView?.resetFocus()
        hideSystemUiIfFullScreen()
        if (canHidePlayerControls()) {
            playerView?.hideUserInterface()
            return
        }
        hidePlayerUserInterfaceDelayed()
    }

    /**
     * Collected by autoplayJob only during embedded home autoplay. Stop stops the shared
     * PlaybackManager, Release dismisses the playback notification, Ready shows the embedded
     * controls and Loaded hides the loading state.
     */
    private fun handleAutoplayState(state: AutoplayState?) {
        when (state) {
            AutoplayState.Stop -> {
                PayTvLog.d(logTag, "handleAutoplayState| stop")
                PlaybackManager.stop()
            }

            AutoplayState.Release -> {
                PayTvLog.d(logTag, "handleAutoplayState| release")
                PlaybackNotification.dismiss()
            }

            AutoplayState.Ready -> {
                PayTvLog.d(logTag, "handleAutoplayState| ready")
                showEmbeddedControls()
            }

            AutoplayState.Loaded -> {
                PayTvLog.d(logTag, "handleAutoplayState| loaded")
                hideLoading()
            }

            null -> PayTvLog.d(logTag, "handleAutoplayState| null")
        }
    }

    /**
     * The state value is only logged; every emission toggles the UI.
     */
    private fun handleUserInteraction(state: UserInteractionState?) {
        PayTvLog.d(logTag, "handleUserInteraction| $state")
        togglePlayerUserInterface()
    }

    /**
     * Skipped while the view is busy. Otherwise any earlier job is cancelled first, so at most one
     * hide is pending. The new job runs in the fragment's lifecycleScope, which cancels it when
     * the fragment is destroyed, and after the delay it runs hideUiRunnable on the main thread.
     */
    private fun hidePlayerUserInterfaceDelayed() {
        val view = playerView
        if (view != null && view.isBusy()) {
            return
        }
        PayTvLog.d(logTag, "hidePlayerUserInterfaceDelayed|")
        hideUiJob?.cancel()
        hideUiJob = lifecycleScope.launch {
            delay(HIDE_DELAY_MILLIS)
            hideUiRunnable.run()
        }
    }

    /**
     * Muted applies the flag both to playback and to the mute icon; the button states only show or
     * hide the button.
     */
    private fun handleMuteState(state: MuteState?) {
        when (state) {
            is MuteState.Muted -> {
                PayTvLog.d(logTag, "handleMuteState| muted ${state.mute}")
                setVolumeMuted(state.mute)
                playerView?.setMuteIcon(state.mute)
            }

            is MuteState.ShowButton -> {
                PayTvLog.d(logTag, "handleMuteState| show button")
                showMuteButton()
            }

            is MuteState.HideButton -> {
                PayTvLog.d(logTag, "handleMuteState| hide button")
                hideMuteButton()
            }

            null -> PayTvLog.d(logTag, "handleMuteState| null")
        }
    }

    /**
     * The locked path: in full screen the system bars go, and the view is stopped instead of going
     * through the normal hide.
     */
    private fun showLockedControls() {
        PayTvLog.d(logTag, "showLockedControls|")
        hideSystemUiIfFullScreen()
        playerView?.stopView()
    }

    /**
     * Each matched branch shows an error through showErrorMessage; Content and Title set the error
     * code first. The Error event reaches the listener after every state, including unmatched ones
     * and null.
     */
    private fun handleErrorState(state: ErrorState?) {
        when (state) {
            is ErrorState.Message -> {
                PayTvLog.d(logTag, "handleErrorState| message ${state.message}")
                showErrorMessage(localizedString(state.titleRes), state.message)
            }

            is ErrorState.Content -> {
                PayTvLog.d(logTag, "handleErrorState| content ${state.titleRes}")
                playerView?.setErrorCode(state.errorCode)
                showErrorMessage(localizedString(state.titleRes), localizedString(state.messageRes))
            }

            is ErrorState.Title -> {
                PayTvLog.d(logTag, "handleErrorState| title ${state.titleRes}")
                playerView?.setErrorCode(state.errorCode)
                showErrorMessage(localizedString(state.titleRes))
            }

            else -> PayTvLog.d(logTag, "handleErrorState| else $state")
        }
        onPlayerEvent?.invoke(PlayerEvent.Error)
    }

    /**
     * Checks the view model's current screen mode, not this fragment's playerScreenMode field.
     */
    private fun hideSystemUiIfFullScreen() {
        PayTvLog.d(logTag, "hideSystemUiIfFullScreen|")
        if (isFullScreen()) {
            PayTvLog.d(logTag, "hideSystemUiIfFullScreen| full screen")
            activity?.hideSystemBars()
        }
    }

    /**
     * Observed only in full-screen mode, since both embedded modes remove playerViewStateObserver.
     * Activity-level reactions such as NoConnection happen only when the activity is a
     * BaseActivity.
     */
    private fun handlePlayerViewState(state: PlayerViewState?) {
        val baseActivity = activity as? BaseActivity
        when (state) {
            is PlayerViewState.SetPlayerMode -> {
                PayTvLog.d(logTag, "handlePlayerViewState| player mode ${state.mode}")
                playerView?.setPlayerMode(state.mode)
            }

            PlayerViewState.NoConnection -> {
                PayTvLog.d(logTag, "handlePlayerViewState| no connection")
                baseActivity?.showNoConnection()
            }

            PlayerViewState.TogglePlayback -> {
                PayTvLog.d(logTag, "handlePlayerViewState| toggle playback")
                handlePlaybackToggle()
            }

            is PlayerViewState.HideUserInterface -> {
                PayTvLog.d(logTag, "handlePlayerViewState| hide user interface")
                if (state.isLocked) {
                    showLockedControls()
                } else {
                    hidePlayerUserInterface()
                }
            }

            is PlayerViewState.ShowUserInterface -> {
                PayTvLog.d(logTag, "handlePlayerViewState| show user interface")
                showPlayerUserInterface()
            }

            is PlayerViewState.BingeWatching -> {
                // The UI is hidden before the countdown message is placed on the view.
                PayTvLog.d(logTag, "handlePlayerViewState| binge watching ${state.showCountDown}")
                hidePlayerUserInterface()
                showCountdown(state.showCountDown, state.countDown)
            }

            PlayerViewState.ReleasePlayback -> {
                PayTvLog.d(logTag, "handlePlayerViewState| release playback")
                releasePlayback()
            }

            is PlayerViewState.LiveSend2Tv -> {
                PayTvLog.d(logTag, "handlePlayerViewState| live send2tv")
                playerView?.setLiveSend2TVView(state.data)
            }

            is PlayerViewState.VodSend2Tv -> {
                PayTvLog.d(logTag, "handlePlayerViewState| vod send2tv")
                playerView?.setVoDSend2TVView(state.data)
            }

            PlayerViewState.HideSystemBars -> {
                PayTvLog.d(logTag, "handlePlayerViewState| hide system bars")
                hideSystemUiIfFullScreen()
            }

            is PlayerViewState.Cast -> {
                PayTvLog.d(logTag, "handlePlayerViewState| cast")
                playerView?.updateCastState(
                    state.isLive,
                    state.isConnected,
                    state.deviceName,
                    state.title,
                    state.castState
                )
            }

            PlayerViewState.CloseSend2Tv -> {
                PayTvLog.d(logTag, "handlePlayerViewState| close send2tv")
                playerView?.closeSend2Tv()
            }

            PlayerViewState.ReleaseNotification -> {
                PayTvLog.d(logTag, "handlePlayerViewState| release notification")
                PlaybackNotification.dismiss()
            }

            is PlayerViewState.ShowSnackbar -> showErrorSnackbar(state.message)

            is PlayerViewState.ShowRecordingDialog -> showRecordingDialog(state.isRecordingStateTypeNoState)

            null -> PayTvLog.d(logTag, "handlePlayerViewState| null")
        }
    }

    private fun hideMuteButton() {
        PayTvLog.d(logTag, "hideMuteButton|")
        playerView?.hideMuteButton()
    }

    /**
     * Forwards each metadata state to the view. Muted here only updates the icon, whereas
     * MuteState.Muted also mutes playback.
     */
    private fun handleMetadataState(state: MetadataState?) {
        when (state) {
            is MetadataState.Metadata -> {
                PayTvLog.d(logTag, "handleMetadataState| metadata ${state.isLive}")
                playerView?.updateMetadata(
                    state.title,
                    state.subtitle,
                    state.description,
                    state.imageUrl,
                    state.isLive,
                    state.ageRating
                )
            }

            is MetadataState.Schedule -> {
                PayTvLog.d(logTag, "handleMetadataState| schedule ${state.schedule.log()} ${state.lineUpItem.log()}")
                playerView?.updateLiveSchedule(state.schedule, state.lineUpItem)
            }

            is MetadataState.Progress -> {
                PayTvLog.d(logTag, "handleMetadataState| progress ${state.progress}")
                playerView?.updateProgress(state.progress)
            }

            is MetadataState.Muted -> {
                PayTvLog.d(logTag, "handleMetadataState| muted ${state.muted}")
                playerView?.setMuteIcon(state.muted)
            }

            else -> PayTvLog.d(logTag, "handleMetadataState| else")
        }
    }

    /**
     * Besides resetting the view, this turns zapping back on, so every path that resets
     * (completion, toggle, embedded layout, ResetPlayerUi) does so too.
     */
    private fun resetPlayerView() {
        PayTvLog.d(logTag, "resetPlayerView|")
        playerView?.resetView()
        setZappingEnabled(true)
    }

    /**
     * True only when the tag is BASE_PLAYER and the parent fragment manager also holds a fragment
     * for that destination.
     */
    private fun isBasePlayer(): Boolean {
        return tag == "BASE_PLAYER" &&
                parentFragmentManager.findFragment(NavigationDestination.BASE_PLAYER) != null
    }

    private fun setPlayerSize(width: Int, height: Int) {
        binding?.containerFrame?.setSizeAndRelayout(width, height)
    }

    private fun isEmbeddedMode(): Boolean {
        return isEmbeddedHomeAutoplay() || isEmbeddedPlaylist()
    }

    /**
     * The height comes from dividing the video view's width by 1.78, close to 16:9. A width of
     * 1080 gives 606 and a Rational of 1080/606. An unmeasured width of 0 gives 0 for both, so
     * neither a ratio nor a source hint is set. The params are applied to the activity as well as
     * returned, so callers that ignore the result still update the window. Without params support,
     * an empty params object is returned and nothing is applied.
     */
    private fun buildPipParams(): PictureInPictureParams {
        if (supportsPipParams()) {
            PayTvLog.d(logTag, "buildPipParams|")
            var aspectRatio: Rational? = null
            var sourceRect: Rect? = null
            val videoView = playerView?.videoView
            if (videoView != null) {
                val videoWidth = videoView.width
                val videoHeight = (videoWidth / 1.78).toInt()
                if (videoWidth > 0 && videoHeight > 0) {
                    val rational = Rational(videoWidth, videoHeight)
                    PayTvLog.d(logTag, "buildPipParams| ratio ${rational.numerator} / ${rational.denominator}")
                    aspectRatio = rational
                    sourceRect = Rect()
                    // Fills sourceRect with the video view's on-screen bounds, which the builder
                    // uses as the source-rect hint for the picture-in-picture transition.
                    videoView.getGlobalVisibleRect(sourceRect)
                    // The cover gets the same computed width and height as the ratio.
                    playerView?.setCoverSize(videoWidth, videoHeight)
                }
            }
            val builder = PictureInPictureParams.Builder()
            if (aspectRatio != null) {
                builder.setAspectRatio(aspectRatio)
            }
            if (sourceRect != null) {
                builder.setSourceRectHint(sourceRect)
            }
            builder.setActions(remoteActions)
            val params = builder.build()
            activity?.setPictureInPictureParams(params)
            return params
        }
        PayTvLog.d(logTag, "buildPipParams| not supported")
        return PictureInPictureParams.Builder().build()
    }

    /**
     * Switches to the embedded player on the home screen. When leaving full screen the activity is
     * told first. The six full-screen streams are dropped, and the autoplay flow is collected
     * instead if no collector exists yet. The activity then updates full screen and content, the
     * orientation is reapplied and the player is resized. Last, the scroll view is reset to the
     * top with a visibility listener, the layout turns embedded and overlays are dismissed.
     */
    private fun configureEmbeddedHomeAutoplay() {
        PayTvLog.d(logTag, "configureEmbeddedHomeAutoplay| $playerScreenMode")
        if (playerScreenMode == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) {
            return
        }
        if (playerScreenMode == PlayerScreenMode.FULL_SCREEN) {
            (activity as? PlayerScreenModeListener)?.onFullScreenExited()
        }
        playerScreenMode = PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY
        val playerViewModel = viewModel
        // These six streams drive the full-screen UI only. They are dropped here and observed
        // again in configureFullScreen.
        playerViewModel.playerViewState.removeObserver(playerViewStateObserver)
        playerViewModel.playerState.removeObserver(playerStateObserver)
        playerViewModel.errorState.removeObserver(errorStateObserver)
        playerViewModel.contentEvents.removeObserver(fullPlayerObserver)
        playerViewModel.errorEvents.removeObserver(errorObserver)
        playerViewModel.userInteractionState.removeObserver(userInteractionObserver)
        if (autoplayJob == null) {
            PayTvLog.d(logTag, "configureEmbeddedHomeAutoplay| autoplay job started")
            autoplayJob = lifecycleScope.launch {
                viewModel.autoplayState.collect { handleAutoplayState(it) }
            }
        }
        // Clears the full-screen flags and immersive mode that restoreLayout may have set.
        closeNavigation()
        val currentActivity = activity
        if (currentActivity != null) {
            val baseActivity = currentActivity as BaseActivity
            baseActivity.updateFullScreen(true)
            baseActivity.updateContentVisibility()
            // onEmbeddedAutoplayStarted fires only when this fragment was launched in embedded
            // autoplay, as the arguments say, not when the view model later moves a full-screen
            // launch into it.
            if (currentActivity is PlayerScreenModeListener && screenMode == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) {
                (activity as PlayerScreenModeListener).onEmbeddedAutoplayStarted()
            }
            hideUiJob?.cancel()
            currentActivity.applyOrientation()
            // With a screen height of 600 and extra dimensions of 24 and 32, the player height is
            // 656. The outer container spans the parent width, while the inner frame gets the
            // screen width from size.first.
            val size = screenSize()
            val playerWidth = size.first
            val playerHeight = size.second +
                    DeviceUtils.getDimension(context, R.dimen.player_extra_height_top) +
                    DeviceUtils.getDimension(context, R.dimen.player_extra_height_bottom)
            currentActivity.setPlayerContainerSize(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight)
            setPlayerSize(playerWidth, playerHeight)
            val scrollView = baseActivity.findViewById<LockableNestedScrollView>(R.id.scroll_view)
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0)
                scrollView.scrollingEnabled = true
                val rect = Rect()
                // One Rect is allocated here and reused by every scroll callback.
                scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
                    scrollView.getHitRect(rect)
                    // getLocalVisibleRect returns false when no part of the container frame is on
                    // screen, which reports invisible. When any part shows, both the fully visible
                    // case (visible height at least the frame height) and the partial case report
                    // visible; only the log line differs.
                    if (binding?.containerFrame?.getLocalVisibleRect(rect) == true) {
                        if (binding?.containerFrame?.getLocalVisibleRect(rect) != false &&
                            rect.height() >= (binding?.containerFrame?.height ?: -1)
                        ) {
                            PayTvLog.d(logTag, "visible rect ${rect.height()}")
                            viewModel.updateIsVisible(true)
                            return@OnScrollChangeListener
                        }
                        PayTvLog.d(logTag, "partially visible rect ${rect.height()}")
                        viewModel.updateIsVisible(true)
                        return@OnScrollChangeListener
                    }
                    PayTvLog.d(logTag, "invisible rect ${rect.height()}")
                    viewModel.updateIsVisible(false)
                })
            }
            baseActivity.setNavigationVisibility(true)
        }
        // The embedded layout also resets the view and turns zapping back on before overlays are
        // dismissed.
        setupEmbeddedLayout()
        dismissOverlays()
    }

    /**
     * Like isEmbeddedPlaylist and isFullScreen, reads the view model's mode rather than the
     * playerScreenMode field.
     */
    private fun isEmbeddedHomeAutoplay(): Boolean =
        viewModel.playerScreenMode.value == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY

    /**
     * A trailer's mini controls also hide the system bars in full screen; durationInSeconds goes
     * to the view unchanged.
     */
    private fun handleUiState(state: PlayerUiState?) {
        when (state) {
            is PlayerUiState.ShowMiniControls -> {
                PayTvLog.d(logTag, "handleUiState>> showMiniControls ${state.durationInSeconds}")
                if (state.isTrailer) {
                    hideSystemUiIfFullScreen()
                }
                playerView?.showMiniControls(state.durationInSeconds)
            }

            is PlayerUiState.EnableControls -> {
                PayTvLog.d(logTag, "handleUiState>> enableControls ${state.enabled}")
                playerView?.setControlsEnabled(state.enabled)
            }

            is PlayerUiState.EnableForwardButton -> {
                PayTvLog.d(logTag, "handleUiState>> setForwardButtonEnabled ${state.enabled}")
                playerView?.setForwardButtonEnabled(state.enabled)
            }

            else -> PayTvLog.d(logTag, "handleUiState>> else")
        }
    }

    private fun isEmbeddedPlaylist(): Boolean =
        viewModel.playerScreenMode.value == PlayerScreenMode.EMBEDDED_PLAYLIST

    /**
     * Routes session events to the view, the activity or the zapping navigator. Events that need a
     * BaseActivity are dropped when the activity is missing or of another type. PlayerReady
     * finishes playback on the view before the listener hears of it.
     */
    private fun handleSessionState(state: SessionState?) {
        val baseActivity = activity as? BaseActivity
        when (state) {
            is SessionState.OpenDialog -> {
                PayTvLog.d(logTag, "handleSessionState>> open dialog ${state.action}")
                baseActivity?.handleSessionStatusError(state.action)
            }

            is SessionState.ChannelList -> {
                PayTvLog.d(logTag, "handleSessionState>> channels list ${state.channels}")
                playerView?.setLineUp(state.channels)
            }

            is SessionState.ChannelUpdate -> {
                PayTvLog.d(logTag, "handleSessionState>> channel ${state.channel.log()}")
                playerView?.showLineUpItem(state.channel)
            }

            is SessionState.AgeRestriction -> {
                PayTvLog.d(logTag, "handleSessionState>> ageRestriction")
                showAgeRestriction(state.age)
            }

            is SessionState.UpdatePlaybackItem -> {
                PayTvLog.d(logTag, "handleSessionState>> UpdatePlaybackItem ${state.playable.log()}")
                playerView?.updatePlayback(state.playable, state.channels, state.currentProgram)
            }

            is SessionState.PlayerReady -> {
                PayTvLog.d(logTag, "handleSessionState>> playerReady")
                playerView?.finishPlayback()
                onPlayerEvent?.invoke(PlayerEvent.OnPlayerReady(state.playableItem))
            }

            is SessionState.PlayCompleted -> {
                onPlayerEvent?.invoke(PlayerEvent.OnPlayCompleted(state.playableItem))
            }

            is SessionState.UpdateEpgEvent -> {
                PayTvLog.d(logTag, "handleSessionState>> updateEpgEvent ${state.schedule.log()}")
                playerView?.updateEpgEvent(state.schedule, state.channelItemId, state.isDestinationDetail)
            }

            is SessionState.LaunchPlayerSettings -> {
                PayTvLog.d(logTag, "handleSessionState>> launchPlayerSettings")
                playerView?.showPlayerSettings()
            }

            is SessionState.ClearError -> {
                PayTvLog.d(logTag, "handleSessionState>> clearError")
                playerView?.resetErrorState()
            }

            is SessionState.UpdateWithPlayable -> {
                PayTvLog.d(logTag, "handleSessionState>> onUpdateWithPlayable")
                updatePlaybackItem(state.playable)
            }

            is SessionState.HideControls -> {
                PayTvLog.d(logTag, "handleSessionState>> hideControls")
                hidePlayerControls()
            }

            is SessionState.RestoreLayout -> restoreLayout()

            is SessionState.ItemZapping -> {
                // Item and recent-channel navigation are handed to the injected ZappingNavigator,
                // with the activity passed in.
                if (baseActivity != null) {
                    zappingNavigator.openItem(
                        state.playable,
                        state.zappingOrigin,
                        state.channels,
                        state.reset,
                        baseActivity,
                        state.channelZappingType
                    )
                }
            }

            is SessionState.RecentChannel -> {
                if (baseActivity != null) {
                    zappingNavigator.openRecentChannel(
                        state.lastChannel,
                        state.keysChannels,
                        state.zappingOrigin,
                        baseActivity,
                        state.channels
                    )
                }
            }

            is SessionState.CloseNavigator -> zappingNavigator.close()

            is SessionState.EnterPictureInPicture -> enterPictureInPicture()

            is SessionState.CloseAndStop -> closeAndStop()

            is SessionState.StartPlayerActivity -> startPlayerActivity()

            is SessionState.ForwardChannel -> {
                playerView?.startZapping(state.newChannelId, state.newProgramId)
            }

            null -> PayTvLog.d(logTag, "handleSessionState>> null")
        }
    }

    /**
     * Switches to the playlist player embedded in another screen. The fragment view becomes
     * invisible. Error, user-interaction and player-command streams are observed, while the
     * view-state, content and player-state streams are removed. LiveData ignores an observer
     * already attached with the same owner, so repeated registration does not double deliveries.
     * Root and container are both sized to the activity width with a near 16:9 height.
     */
    private fun configureEmbeddedPlaylist() {
        PayTvLog.d(logTag, "configureEmbeddedPlaylist| $playerScreenMode")
        if (playerScreenMode == PlayerScreenMode.EMBEDDED_PLAYLIST) {
            return
        }
        playerScreenMode = PlayerScreenMode.EMBEDDED_PLAYLIST
        view.makeInvisible()
        val playerViewModel = viewModel
        playerViewModel.errorState.observe(viewLifecycleOwner, errorStateObserver)
        playerViewModel.errorEvents.observe(viewLifecycleOwner, errorObserver)
        playerViewModel.playerViewState.removeObserver(playerViewStateObserver)
        playerViewModel.contentEvents.removeObserver(fullPlayerObserver)
        playerViewModel.playerState.removeObserver(playerStateObserver)
        playerViewModel.userInteractionState.observe(viewLifecycleOwner, userInteractionObserver)
        playerViewModel.playerCommands.observe(viewLifecycleOwner, embeddedPlaylistObserver)
        activity?.let {
            val width = DeviceUtils.getWidth(it)
            // A width of 1080 gives a height of 606 (1080 / 1.78, truncated).
            val height = (width / 1.78).toInt()
            binding?.contentRoot?.setSizeAndRelayout(width, height)
            binding?.containerFrame?.setSizeAndRelayout(width, height)
        }
        preparePlaylistPlayer()
        dismissOverlays()
    }

    private fun isFullScreen(): Boolean =
        viewModel.playerScreenMode.value == PlayerScreenMode.FULL_SCREEN

    private fun handleZappingState(state: ZappingState?) {
        when (state) {
            is ZappingState.Perform -> {
                PayTvLog.d(logTag, "handleZappingState| performZapping ${state.resetMultiplier}")
                playerView?.resetZapping(state.resetMultiplier)
            }

            is ZappingState.Manage -> {
                val view = playerView
                if (view != null && !view.isZappingVisible()) {
                    PayTvLog.d(logTag, "handleZappingState| manageZapping ${state.multiplier}")
                    view.manageZapping(state.text, state.multiplier)
                }
            }

            is ZappingState.Start -> {
                val view = playerView
                if (view != null && !view.isZappingVisible()) {
                    PayTvLog.d(logTag, "handleZappingState| ${state.channelId} ${state.programId}")
                    view.startZapping(state.channelId, state.programId)
                }
            }

            else -> PayTvLog.d(logTag, "handleZappingState| else")
        }
    }

    /**
     * Observes all six full-screen streams; LiveData ignores an observer already registered with
     * the same owner, so streams kept from embedded playlist mode are not doubled. The autoplay
     * collector is cancelled and cleared so that it can restart later. Then the full-screen flags
     * are set and the full-screen layout is applied.
     */
    private fun configureFullScreen() {
        PayTvLog.d(logTag, "configureFullScreen| $playerScreenMode")
        if (playerScreenMode == PlayerScreenMode.FULL_SCREEN) {
            return
        }
        playerScreenMode = PlayerScreenMode.FULL_SCREEN
        val playerViewModel = viewModel
        playerViewModel.playerViewState.observe(viewLifecycleOwner, playerViewStateObserver)
        playerViewModel.contentEvents.observe(viewLifecycleOwner, fullPlayerObserver)
        playerViewModel.playerState.observe(viewLifecycleOwner, playerStateObserver)
        playerViewModel.errorState.observe(viewLifecycleOwner, errorStateObserver)
        playerViewModel.errorEvents.observe(viewLifecycleOwner, errorObserver)
        playerViewModel.userInteractionState.observe(viewLifecycleOwner, userInteractionObserver)
        PayTvLog.d(logTag, "configureFullScreen| cancel autoplay job")
        autoplayJob?.cancel()
        autoplayJob = null
        activity?.let { setFullScreenFlags(it, true) }
        applyFullScreenLayout()
    }

    private fun isHomePlayer(): Boolean = tag == "HOME_PLAYER"

    /**
     * The view model is called only for a full-screen launch on its first resume.
     */
    private fun onFullScreenResumed(isFirstResuming: Boolean) {
        PayTvLog.d(logTag, "onFullScreenResumed| $screenMode")
        if (screenMode == PlayerScreenMode.FULL_SCREEN && isFirstResuming) {
            viewModel.onFullScreenFirstResume()
        }
    }

    /**
     * restoreLayout runs first so that the flags, immersive mode and content visibility are in
     * place before the full-screen layout is applied.
     */
    private fun applyFullScreenLayout() {
        PayTvLog.d(logTag, "applyFullScreenLayout|")
        restoreLayout()
        setupFullScreenLayout()
    }

    private fun isInPictureInPicture(): Boolean {
        return activity?.isInPictureInPictureMode == true
    }

    private fun setVolumeMuted(mute: Boolean) {
        playerView?.setMuted(mute)
    }

    /**
     * Puts the activity into player-over-content form. Full-screen flags are skipped in
     * picture-in-picture, but immersive mode and hidden bars always apply. An embedded-autoplay
     * launch also detaches the scroll listener, locks scrolling and sizes the player: wrap content
     * in picture-in-picture, otherwise the display height. A full-screen launch instead disables
     * the root view, which closeNavigation re-enables.
     */
    private fun restoreLayout() {
        PayTvLog.d(logTag, "restoreLayout|")
        val currentActivity = activity ?: return
        if (!currentActivity.isInPictureInPictureMode) {
            activity?.let { setFullScreenFlags(it, true) }
        }
        enterImmersiveMode()
        val baseActivity = currentActivity as BaseActivity
        baseActivity.restoreContentVisibility()
        currentActivity.hideSystemBars()
        if (screenMode == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) {
            if (currentActivity is PlayerScreenModeListener) {
                (activity as PlayerScreenModeListener).onEmbeddedAutoplayStopped()
            }
            val scrollView = baseActivity.findViewById<LockableNestedScrollView>(R.id.scroll_view)
            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 0)
                scrollView.scrollingEnabled = false
                // The cast to the nullable listener type selects the NestedScrollView overload,
                // which clears the listener set in configureEmbeddedHomeAutoplay.
                scrollView.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            }
            currentActivity.setPlayerContainerSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (baseActivity.isInPictureInPictureMode) {
                setPlayerSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return
            }
            // The width wraps content while the height is the second value from displaySize.
            setPlayerSize(ViewGroup.LayoutParams.WRAP_CONTENT, displaySize(currentActivity).second)
            return
        }
        if (screenMode == PlayerScreenMode.FULL_SCREEN) {
            setRootViewDisabled(true)
        }
    }

    /**
     * Applies the full-screen layout, then clears playerScreenMode so the next configure call runs
     * in full even for the same mode. The view is then resumed with its UI hidden, and overlays
     * are dismissed.
     */
    private fun closeAndStop() {
        PayTvLog.d(logTag, "closeAndStop|")
        applyFullScreenLayout()
        playerScreenMode = null
        playerView?.apply {
            resumeView()
            hideUserInterface()
        }
        dismissOverlays()
    }

    private fun isPipParamsUpdateNeeded(): Boolean {
        return viewModel.isPipParamsUpdateNeeded()
    }

    /**
     * Resizes the activity's player_container when the activity has one.
     */
    private fun Activity.setPlayerContainerSize(width: Int, height: Int) {
        findViewById<View>(R.id.player_container)?.setSizeAndRelayout(width, height)
    }

    private fun isPlaylistPlayer(): Boolean = tag == "PLAYLIST_PLAYER"

    /**
     * Runs on each playerScreenMode emission; repeated values are absorbed by the early return in
     * each configure method.
     */
    private fun configurePlayerScreenMode(mode: PlayerScreenMode) {
        PayTvLog.d(logTag, "configurePlayerScreenMode| $mode")
        when (mode) {
            PlayerScreenMode.FULL_SCREEN -> configureFullScreen()
            PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> configureEmbeddedHomeAutoplay()
            PlayerScreenMode.EMBEDDED_PLAYLIST -> configureEmbeddedPlaylist()
        }
    }

    /**
     * LineUp feeds both the zapping controller and the channel strip, ZapChannel selects and
     * scrolls to the channel, and State passes the load state to the controller.
     */
    private fun handleZappingEvent(zappingEvent: ZappingEvent?) {
        when (zappingEvent) {
            is ZappingEvent.LineUp -> {
                PayTvLog.d(logTag, "handleZappingEvent>> lineUp")
                showLineUp(zappingEvent.content)
                binding?.channelsView?.setLineUp(zappingEvent.content, zappingEvent.playerScreenMode)
            }

            is ZappingEvent.ZapChannel -> {
                PayTvLog.d(logTag, "handleZappingEvent>> zapChannel ${zappingEvent.channel}")
                showZappingChannel(zappingEvent.channel)
                binding?.channelsView?.scrollToLineUpItem(zappingEvent.channel)
            }

            is ZappingEvent.ZappingEnabled -> {
                PayTvLog.d(logTag, "handleZappingEvent>> zappingEnabled")
                setZappingEnabled(zappingEvent.mute)
            }

            is ZappingEvent.State -> {
                PayTvLog.d(logTag, "handleZappingEvent>> showZappingState ${zappingEvent.state}")
                showState(zappingEvent.state)
            }

            else -> PayTvLog.d(logTag, "handleZappingEvent>> else $zappingEvent")
        }
    }

    /**
     * Only a defined, enabled action produces a RemoteAction. Its broadcast is restricted to this
     * app's package and carries the state code that pipActionReceiver decodes. The code also
     * serves as the request code, so each state type gets its own PendingIntent and
     * FLAG_UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is required for PendingIntents on
     * Android 12 and later. Without a context nothing is created.
     */
    private fun createRemoteAction(playerAction: PipAction): RemoteAction? {
        val type = playerAction.type
        val enabled = playerAction.isEnabled
        if (type != PlaybackState.UNDEFINED && enabled) {
            val context = context ?: return null
            PayTvLog.d(logTag, "createRemoteAction| $playerAction")
            val intent = Intent("action_player_pip")
            intent.setPackage(context.packageName)
            intent.putExtra("pip_remote_action_type", type.code)
            return RemoteAction(
                type.createIcon(context),
                type.name,
                type.name,
                PendingIntent.getBroadcast(
                    context,
                    type.code,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        PayTvLog.d(logTag, "createRemoteAction| skipped $type")
        return null
    }

    /**
     * A paused, playable view toggles playback in the view model; anything else toggles the
     * controls. Separately, an active view then has its playback released.
     */
    private fun handlePlaybackToggle() {
        PayTvLog.d(logTag, "handlePlaybackToggle|")
        val view = playerView ?: return
        if (view.isPaused() && view.isPlayable()) {
            viewModel.togglePlayback()
        } else {
            togglePlayerUserInterface()
        }
        if (view.isActive()) {
            releasePlayback()
        }
    }

    /**
     * Builds the Koin parameters for PlayerViewModel in this order: activity, item, breadcrumb,
     * disableLaunch. It is evaluated when the view model is first resolved, so the arguments must
     * be set by then.
     */
    private fun createPlayerArguments(): ParametersHolder {
        val trackId = arguments?.getString("trackID")
        val uxReference = arguments?.getString("uxReference")
        val breadcrumb = Breadcrumb(
            trackId = trackId,
            uxReference = uxReference,
            fromPanicMode = playFromPanicMode,
            parentalPinChecked = parentalPinChecked,
            parentalPin = parentalPin,
            playerScreenMode = screenMode,
            playbackOrigin = playbackOrigin,
        )
        PayTvLog.d(logTag, "createPlayerArguments| $activity")
        return Tuples.of(activity, playableItem, breadcrumb, disableLaunch)
    }

    /**
     * Applied to the window's root view. restoreLayout disables it and closeNavigation enables it,
     * both only for a full-screen launch.
     */
    private fun setRootViewDisabled(disabled: Boolean) {
        activity?.let {
            it.window.decorView.rootView.setDisabled(disabled)
        }
    }

    private fun onPauseSyncPip() {
        PayTvLog.d(logTag, "onPauseSyncPip|")
        activity?.let {
            viewModel.onPaused(it.lifecycleScope, it.isInPictureInPictureMode)
        }
    }

    /**
     * When the display state needs a relayout, the current mode is cleared and its configure
     * method run again, because each returns early while the mode matches. With no mode applied
     * yet, nothing is rebuilt. Picture-in-picture params are refreshed whenever the view model
     * asks, with or without a relayout.
     */
    override fun onStateChanged(state: DisplayState) {
        super.onStateChanged(state)
        if (state.requiresRelayout()) {
            PayTvLog.d(logTag, "onStateChanged| $playerScreenMode")
            when (playerScreenMode) {
                PlayerScreenMode.FULL_SCREEN -> {
                    playerScreenMode = null
                    configureFullScreen()
                }

                PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY -> {
                    playerScreenMode = null
                    configureEmbeddedHomeAutoplay()
                }

                PlayerScreenMode.EMBEDDED_PLAYLIST -> {
                    playerScreenMode = null
                    configureEmbeddedPlaylist()
                }

                null -> Unit
            }
        }
        if (isPipParamsUpdateNeeded()) {
            buildPipParams()
        }
    }

    /**
     * Acts on the shared PlaybackManager directly instead of through the view model, as
     * resumePlayback does too.
     */
    fun pausePlayback() {
        PayTvLog.d("pausePlayback|")
        PlaybackManager.pause()
    }

    fun onDetailOpened() {
        PayTvLog.d(logTag, "onDetailOpened|")
        viewModel.onDetailOpened()
    }

    fun setZappingEnabled(enabled: Boolean) {
        zappingController.setEnabled(enabled)
    }

    fun onDetailClosed() {
        PayTvLog.d(logTag, "onDetailClosed|")
        viewModel.onDetailClosed()
    }

    /**
     * Ignored while the fragment has no activity, as retryPlayback and playCurrentChannelSelected
     * are too.
     */
    fun playItem(playableItem: PlayableItem) {
        if (activity != null) {
            viewModel.play(playableItem)
        }
    }

    fun resumePlayback() {
        PayTvLog.d("resumePlayback|")
        PlaybackManager.resume()
    }

    fun closeControls() {
        playerView?.dismissView()
    }

    fun isAutoplayEnabled(): Boolean {
        return viewModel.isAutoplayEnabled()
    }

    fun setOnPlayerEventListener(listener: ((PlayerEvent) -> Unit)?) {
        onPlayerEvent = listener
    }

    fun retryPlayback() {
        if (activity != null) {
            viewModel.retryPlayback()
        }
    }

    /** Plays the line-up's selected channel (home's autoplay, once the home's guide has loaded). */
    fun playCurrentChannelSelected() {
        if (activity != null) {
            viewModel.playCurrentChannelSelected()
        }
    }

    fun setLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.d(logTag, "setLineUp| ${lineUp.size}")
        viewModel.setLineUp(lineUp)
    }

    /**
     * Binds the zapping controller to the player view and pager. onViewCreated calls it with this
     * fragment's callbacks for zapping state and channel changes.
     */
    fun setupZapping(
        context: Context,
        playerView: PlayerContainerView,
        viewPager: ZappingPlayerViewPager,
        playableItem: PlayableItem?,
        playFromPanicMode: Boolean,
        onZappingStateChanged: (Boolean) -> Unit,
        onZappingChannel: (LineUpItem, String) -> Unit
    ) {
        zappingController.bind(
            context,
            playerView,
            viewPager,
            playableItem,
            playFromPanicMode,
            onZappingStateChanged,
            onZappingChannel
        )
    }

    fun stopPlayback() {
        viewModel.stopPlayback()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        PayTvLog.d(logTag, "onCreateView| ")
        val binding = ZappingPlayerBinding.inflate(inflater, container, false)
        val view = onCreateViewBinding(binding)
        // Keeps the screen on through the activity's decor view once the player view is created.
        activity?.window?.decorView?.keepScreenOn = true
        return view
    }

    /**
     * closeNavigation runs before super, giving the activity back its bars, flags and root-view
     * state; the orientation is then reapplied.
     */
    override fun onDestroy() {
        PayTvLog.d(logTag, "onDestroy| ")
        closeNavigation()
        activity?.applyOrientation()
        super.onDestroy()
    }

    /**
     * playerView is dropped after super, and releaseViews releases the zapping controller that was
     * bound to it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        playerView = null
        releaseViews()
    }

    /**
     * Picture-in-picture state is synced first, so the view model learns whether the activity is
     * in picture-in-picture while pausing; then the view pauses and any pending auto-hide is
     * cancelled.
     */
    override fun onPause() {
        PayTvLog.d(logTag, "onPause| ")
        onPauseSyncPip()
        playerView?.pauseCurrentView()
        hideUiJob?.cancel()
        super.onPause()
    }

    /**
     * isFirstResume is read before super.onResume and passed on to onFullScreenResumed. After the
     * view resumes and the player is attached to its video layout, the base player always goes
     * full screen. The home player goes full screen only when the view model holds a mode other
     * than embedded autoplay. Other tags keep whatever mode the playerScreenMode observer applies.
     */
    override fun onResume() {
        PayTvLog.d(logTag, "onResume| ${activity?.isInPictureInPictureMode}")
        val firstResume = isFirstResume
        super.onResume()
        playerView?.resumeView()
        viewModel.attachPlayer(activity, playerView?.videoLayout)
        if (isBasePlayer()) {
            configureFullScreen()
            onFullScreenResumed(firstResume)
        } else if (isHomePlayer()) {
            // A null view-model mode counts as not full screen here, so it leads to embedded home
            // autoplay.
            if (viewModel.playerScreenMode.value != null && !isEmbeddedHomeAutoplay()) {
                configureFullScreen()
            } else {
                configureEmbeddedHomeAutoplay()
            }
        }
        activity?.let {
            viewModel.onResumed(it.isInPictureInPictureMode)
        }
    }

    /**
     * Both receivers are registered with RECEIVER_NOT_EXPORTED and are paired with the
     * unregisterReceiver calls in onStop; the view model is told of the start after registration.
     */
    override fun onStart() {
        PayTvLog.d(logTag, "onStart| ")
        super.onStart()
        context?.let {
            val filter = IntentFilter()
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            ContextCompat.registerReceiver(it, volumeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            ContextCompat.registerReceiver(
                it,
                pipActionReceiver,
                IntentFilter("action_player_pip"),
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
        }
        PayTvLog.d(logTag, "onStart| notify view model")
        viewModel.onStarted()
    }

    /**
     * Picture-in-picture state is synced before super.onStop, and the receivers registered in
     * onStart are removed after it.
     */
    override fun onStop() {
        PayTvLog.d(logTag, "onStop| ")
        syncPictureInPictureState()
        super.onStop()
        context?.let {
            it.unregisterReceiver(pipActionReceiver)
            it.unregisterReceiver(volumeReceiver)
        }
    }

    /**
     * Creates the player view bound to the view lifecycle, then observes the streams used in every
     * mode. Mode-specific streams are added by the configure methods that the playerScreenMode
     * observer triggers. The log tag is passed to the view model, the picture-in-picture actions
     * flow is collected and zapping is set up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        PayTvLog.d(logTag, "onViewCreated| $activity")
        super.onViewCreated(view, savedInstanceState)
        playerView = PlayerContainerView(view.context).apply {
            bindLifecycle(viewLifecycleOwner)
        }
        val playerViewModel = viewModel
        playerViewModel.muteState.observe(viewLifecycleOwner, ::handleMuteState)
        playerViewModel.playerScreenMode.observe(viewLifecycleOwner, ::configurePlayerScreenMode)
        playerViewModel.zappingEvent.observe(viewLifecycleOwner, ::handleZappingEvent)
        playerViewModel.uiState.observe(viewLifecycleOwner, ::handleUiState)
        playerViewModel.sessionState.observe(viewLifecycleOwner, ::handleSessionState)
        playerViewModel.viewActions.observe(viewLifecycleOwner, ContentObserver2(this))
        playerViewModel.metadataState.observe(viewLifecycleOwner, ::handleMetadataState)
        playerViewModel.contentStates.observe(viewLifecycleOwner, MiniguideHandler(this))
        playerViewModel.seekBarEvents.observe(viewLifecycleOwner, ProgressBarHandler(this))
        playerViewModel.zappingState.observe(viewLifecycleOwner, ::handleZappingState)
        playerViewModel.navigationEvents.observe(viewLifecycleOwner, PlayerUiHandler(this))
        playerViewModel.setLogTag(logTag)
        // Each emitted PipState rebuilds the picture-in-picture buttons and pushes new params.
        collectInLifecycle(viewModel.pipActionsState) { updatePipActions(it) }
        val panicMode = playFromPanicMode
        PayTvLog.d(logTag, "onViewCreated| ${playableItem.log()} $activity")
        // The !! assertions throw when the player view or the binding's pager is missing, so both
        // must exist by this point.
        setupZapping(
            view.context,
            playerView!!,
            binding?.pager!!,
            playableItem,
            panicMode,
            ::onZappingStateChanged,
            ::onZappingChannel
        )
    }

    fun isPlayerActive(): Boolean {
        return viewModel.isPlayerActive()
    }

    fun isPlaybackLive(): Boolean = viewModel.isLive()

    /**
     * These one-line members delegate to view model methods of other names: resumeTracking
     * registers for events, requestRefresh starts the mini player, releaseResources sets
     * full-screen mode and refreshPlaybackMetadata stops and cleans the playable item from the
     * parent.
     */
    fun resumeTracking() = viewModel.registerForEvents()

    fun requestRefresh() = viewModel.startMiniPlayer()

    fun releaseResources() = viewModel.setPlayerFullScreenMode()

    fun resetOverlays() = dismissOverlays()

    fun refreshPlaybackMetadata() = viewModel.stopAndCleanPlayableItemFromParent()

    /**
     * These show methods feed only the zapping controller; updating the channel strip is left to
     * their callers.
     */
    fun showLineUp(lineUp: List<LineUpItem>) {
        zappingController.setLineUp(lineUp)
    }

    fun showZappingChannel(lineUpItem: LineUpItem?) {
        zappingController.setCurrentChannel(lineUpItem)
    }

    fun showState(state: LoadState) {
        zappingController.setState(state)
    }

    fun releaseViews() {
        zappingController.release()
    }

    /**
     * Closing runs in the activity's lifecycleScope, so it is tied to the activity's lifecycle
     * instead of the fragment's; it is skipped without an activity.
     */
    fun closePlayer(closedByDetail: Boolean) {
        PayTvLog.d(logTag, "closePlayer| $closedByDetail")
        activity?.let {
            viewModel.closePlayer(it.lifecycleScope, closedByDetail)
        }
    }

    /**
     * Hiding syncs picture-in-picture state as a pause would. Showing notifies the view model of a
     * start only for the three known player tags, and only with an activity attached.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        PayTvLog.d(logTag, "onHiddenChanged| hidden: $hidden, viewModel: $viewModel")
        if (hidden) {
            PayTvLog.d(logTag, "onHiddenChanged| on pause sync")
            onPauseSyncPip()
            return
        }
        PayTvLog.d(logTag, "onHiddenChanged| on resume sync")
        if (isHomePlayer() || isBasePlayer() || isPlaylistPlayer()) {
            PayTvLog.d(logTag, "onHiddenChanged| notify start")
            if (activity != null) {
                viewModel.onStarted()
            }
        }
    }



    /**
     * Created on first use through ScopedServiceProvider with no qualifier or parameters, so the
     * first metadata display resolves it.
     */
    private val metadataDialogController: MetadataDialogController by lazy(ScopedServiceProvider(this, null, null))

    /**
     * Same routing as handleZappingEvent, for the UIZappingState type; OnZappingEnabled passes its
     * flag to setZappingEnabled.
     */
    private fun updateZappingUI(state: UIZappingState) {
        PayTvLog.d(logTag, "updateZappingUI| $state")
        when (state) {
            is ZappingAction.UpdateProcessStatus -> showState(state.status)
            is ZappingAction.UpdateLineUp -> {
                showLineUp(state.lineUp)
                binding?.channelsView?.setLineUp(state.lineUp, state.playerScreenMode)
            }
            is ZappingAction.UpdateSelectedLineUpItem -> {
                showZappingChannel(state.lineUpItem)
                binding?.channelsView?.scrollToLineUpItem(state.lineUpItem)
            }
            is ZappingAction.OnZappingEnabled -> setZappingEnabled(state.enabled)
        }
    }

    /**
     * Handles the navigationEvents stream through PlayerUiHandler. HidePlayer hides the whole
     * fragment view, and OnPlayerReady in embedded home autoplay shows it again. Close goes
     * through closePlayer without the detail flag, and both metadata dialogs need an activity.
     */
    private fun updatePlayerUI(state: UIPlayerState) {
        PayTvLog.d(logTag, "updatePlayerUI| $state")
        when (state) {
            PlayerEvent2.Resume2 -> playerView?.updatePlaybackState(true)
            PlayerEvent2.Pause2 -> playerView?.updatePlaybackState(false)
            PlayerEvent2.Stop2 -> playerView?.stopView()
            is PlayerEvent2.OnSessionRequestFailure -> (activity as? BaseActivity)?.handleSessionStatusError(state.exception)
            // Forces landscape on the activity for the full-screen view.
            PlayerEvent2.ConfigureLandscapeOrientationForFullScreenView -> activity?.setForceLandscape(true)
            is PlayerEvent2.UpdatePlaybackLocation -> playerView?.setPlaybackLocation(state.playbackLocation)
            PlayerEvent2.Close -> closePlayer(false)
            PlayerEvent2.Back -> hideLoading()
            is PlayerEvent2.OnPlayCompleted -> onPlayerEvent?.invoke(PlayerEvent.OnPlayCompleted(state.playableItem))
            is PlayerEvent2.OnPlayerReady -> {
                // Home's player, hidden by HidePlayer (out of the home zone, say), shows again once it plays.
                if (playerScreenMode == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) view.makeVisible()
                playerView?.finishPlayback()
                onPlayerEvent?.invoke(PlayerEvent.OnPlayerReady(state.playableItem))
            }
            is PlayerEvent2.UpdateLivePlayerView ->
                playerView?.updateLiveProgress(state.liveSchedule, state.lineUpItem, state.positionSeconds)
            is PlayerEvent2.UpdateSelectedLineUpItem -> playerView?.showLineUpItem(state.lineUpItem)
            is PlayerEvent2.ShowMetadata -> activity?.let {
                metadataDialogController.showFromSchedule(
                    state.liveSchedule, state.liveChannel, state.audioCodecPlayed, state.qualityPlayed, it, state.actionAfterDismiss
                )
            }
            is PlayerEvent2.ShowPlayableItemMetadata -> activity?.let {
                metadataDialogController.showForPlayable(
                    state.playableItem, state.audioCodecPlayed, state.qualityPlayed, it, state.actionAfterDismiss
                )
            }
            is PlayerEvent2.ShowLoadingCoverView ->
                playerView?.loadItem(state.playableItem, state.forceUpdate, state.initLoadingAnimation)
            is PlayerEvent2.ShowHomeZoneView -> {
                // Home's player is hidden out of the home zone, as HidePlayer does; home stopped meanwhile gets only this last value.
                if (playerScreenMode == PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY) view.makeInvisible()
                playerView?.playNewItem(state.playableItem)
            }
            PlayerEvent2.Dismiss -> playerView?.dismissView()
            PlayerEvent2.Retry -> playerView?.resetErrorState()
            is PlayerEvent2.ShowParentalPinScreen -> showAgeRestriction(state.ageRatingName)
            is PlayerEvent2.SetRecordingButton -> playerView?.setRecordingButton(state.recordingButtonRes, state.isEnabled)
            is PlayerEvent2.ShowEmbeddedContent -> playerView?.loadItem(state.playableItem, state.forceUpdate, state.autoplay)
            is PlayerEvent2.ShowContentInfo -> playerView?.setNowPlaying(state.playableItem)
            PlayerEvent2.HidePlayer -> view.makeInvisible()
        }
    }

    /**
     * Routes the contentStates stream; the volume button state mutes playback through
     * setVolumeMuted, not only the icon.
     */
    private fun updateMiniguide(state: UIMiniguideState) {
        PayTvLog.d(logTag, "updateMiniguide| $state")
        when (state) {
            is PlayerUpdate.UpdateVolumeControlButton -> setVolumeMuted(state.isMute)
            is PlayerUpdate.UpdateAudioSubtitleButton -> playerView?.updateTrackSelection(
                state.audioCodecIsDolby,
                state.audioCodeTrackSelected,
                state.audioCodecTypeSelected,
                state.audioActionItemList,
                state.subtitleCodeTrackSelected,
                state.subtitleActionItemList
            )
            is PlayerUpdate.UpdateLiveInfo -> playerView?.updateLiveSchedule(state.liveProgram, state.lineUpItem)
            is PlayerUpdate.UpdateVodInfo -> playerView?.setNowPlaying(state.playableItem)
        }
    }

    /**
     * Routes the seekBarEvents stream to the view's progress, EPG position and minimum position
     * setters.
     */
    private fun updateProgressBar(state: UISeekbarState) {
        when (state) {
            is SeekBarAction.UpdateSeekBarPosition -> playerView?.setProgress(state.duration, state.positionSeconds)
            is SeekBarAction.UpdateSeekBarPositionProgress ->
                playerView?.updateEpgPosition(state.liveSchedule, state.positionSeconds)
            is SeekBarAction.UpdateSeekBarTimestampMinPosition -> playerView?.setMinPosition(state.minPosition)
        }
    }

    /**
     * DefaultVolume and ResetVolume both unmute; UpdateVolume applies its flag to playback.
     */
    private fun updateEmbeddedVolume(state: UIVolumePlayerState) {
        PayTvLog.d(logTag, "updateEmbeddedVolume| $state")
        when (state) {
            is VolumeAction.UpdateVolume -> setVolumeMuted(state.mute)
            VolumeAction.DefaultVolume, VolumeAction.ResetVolume -> playerView?.setVolumeMuted(false)
        }
    }

    /**
     * Shared by the Controls branch of handlePlayerState and by PlayerCenterButtonsHandler;
     * ShowControls refreshes the layout.
     */
    private fun updatePlayerCenterButtons(state: UICenterControlsState) {
        PayTvLog.d(logTag, "updatePlayerCenterButtons| $state")
        when (state) {
            is ControlsAction.TogglePlayButton -> playerView?.updatePlaybackState(state.isPlaying)
            is ControlsAction.SetControlsStateEnabled -> playerView?.setControlsEnabled(state.isEnabled)
            is ControlsAction.SetForwardButtonEnabled -> playerView?.setForwardButtonEnabled(state.isEnabled)
            ControlsAction.ShowControls -> showPlayerControls()
        }
    }

    /**
     * Handles errorEvents. Both ShowError variants set whether retry is enabled before the message
     * is shown. Every value, null included, ends with the Error event to the listener.
     */
    private fun updateErrorUI(state: UIErrorState) {
        PayTvLog.d(logTag, "updateErrorUI| $state")
        when (state) {
            is ErrorState2.ShowError -> {
                playerView?.setErrorEnabled(state.enableRetry)
                showErrorMessage(localizedString(state.message), localizedString(state.subMessage))
            }
            is ErrorState2.ShowErrorWithRenewPlayback -> {
                playerView?.setErrorEnabled(state.enableRetry)
                showErrorMessage(localizedString(state.message))
            }
            is ErrorState2.ShowErrorWithDescription -> showErrorMessage(localizedString(state.descriptionRes), state.message)
            null -> Unit
        }
        onPlayerEvent?.invoke(PlayerEvent.Error)
    }

    /**
     * Full-screen content events. Both thumbnail-off events pass five nulls, and
     * HidePlayerInterface with exceptSeekbar takes the locked path.
     */
    private fun updateFullPlayerUI(state: UIFullPlayerState) {
        PayTvLog.d(logTag, "updateFullPlayerUI| $state")
        when (state) {
            PlayerUiEvent.HideThumbnails, PlayerUiEvent.DisableThumbnails ->
                playerView?.setThumbnails(null, null, null, null, null)
            is PlayerUiEvent.EnableThumbnails -> playerView?.setThumbnails(
                state.vodLowQualityThumbnail,
                state.vodHighQualityThumbnail,
                state.l7dAndRecordingsThumbnailMetadata,
                state.liveThumbnailsMetadata,
                state.channelStartTime
            )
            is PlayerUiEvent.ShowBingeWatchingButton -> {
                hidePlayerUserInterface()
                showCountdown(state.showCountDown, state.countDown)
            }
            PlayerUiEvent.ShowPlayerUserInterface -> showPlayerUserInterface()
            PlayerUiEvent.ShowPlayerControls -> showPlayerControls()
            PlayerUiEvent.ResetPlayerUi -> resetPlayerView()
            is PlayerUiEvent.SetLiveSend2TVView -> playerView?.setLiveSend2TVView(state.playableItem)
            is PlayerUiEvent.SetVodSend2TVView -> playerView?.setVoDSend2TVView(state.playableItem)
            is PlayerUiEvent.SetPlayerMode -> playerView?.setPlayerMode(state.playerMode)
            is PlayerUiEvent.ShowRecordingOptionDialog -> showRecordingDialog(state.isRecordingStateTypeNoState)
            is PlayerUiEvent.ShowRecordingError -> showErrorSnackbar(state.errorMessage)
            is PlayerUiEvent.HidePlayerInterface -> if (state.exceptSeekbar) showLockedControls() else hidePlayerUserInterface()
            else -> PayTvLog.d(logTag, "updateFullPlayerUI| else")
        }
    }

    /**
     * Observed in embedded playlist mode; ResetPlayer is the only command handled.
     */
    private fun updateEmbeddedPlaylistPlayerUI(state: UIEmbeddedPlaylistPlayerState) {
        PayTvLog.d(logTag, "updateEmbeddedPlaylistPlayerUI| $state")
        when (state) {
            PlayerCommand.ResetPlayer -> playerView?.resetPlayer()
        }
    }

    /**
     * Handles viewActions, which are observed in every mode; both Dismiss and Reset reset the
     * view.
     */
    private fun updateContentUI(state: UIRelatedContentState) {
        PayTvLog.d(logTag, "updateContentUI| $state")
        when (state) {
            is ViewAction.ShowRelatedContent -> playerView?.setRelatedContent(state.list, state.userRights, state.nowLiveSchedule)
            is ViewAction.UpdateHomeZoneStatus -> playerView?.updateHomeZoneStatus(state.homeZoneStatus)
            is ViewAction.UpdateLineUp -> playerView?.setLineUp(state.lineUp)
            // The panel's dismissal (a tap on the picture) collapses it; the controls that the tap shows stay.
            ViewAction.Dismiss -> playerView?.resetView()
            ViewAction.Reset -> playerView?.resetView()
        }
    }

    /**
     * Only OnClickPlayerArea acts, by toggling the UI; other values are only logged.
     */
    object EmbeddedPlayerUiUpdater {
        fun updateEmbeddedPlayerUI(playerFragment: PlayerFragment, value: UIEmbeddedPlayerState) {
            PayTvLog.d(playerFragment.logTag, "updateEmbeddedPlayerUI| $value")
            if (value == EmbeddedPlayerEvent.OnClickPlayerArea) {
                playerFragment.togglePlayerUserInterface()
            }
        }
    }

    /**
     * Like the other small handler classes below, holds the fragment and forwards each value to
     * one private update method, so it can stand as a function or Observer wherever a stream is
     * observed.
     */
    class ZappingUiHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIZappingState) -> Unit {
        override fun invoke(value: UIZappingState) = playerFragment.updateZappingUI(value)
    }

    class PlayerUiHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIPlayerState) -> Unit {
        override fun invoke(value: UIPlayerState) = playerFragment.updatePlayerUI(value)
    }

    /**
     * Passes any value, null included, straight to the wrapped function.
     */
    class LiveDataObserverAdapter(
        private val function: (Any?) -> Unit
    ) : Observer<Any?> {
        override fun onChanged(
            value: Any?
        ) = function(value)
    }

    class MiniguideHandler(
            private val playerFragment: PlayerFragment,
    ) : (UIMiniguideState) -> Unit {
        override fun invoke(value: UIMiniguideState) = playerFragment.updateMiniguide(value)
    }

    class ProgressBarHandler(
        private val playerFragment: PlayerFragment,
    ) : (UISeekbarState) -> Unit {
        override fun invoke(value: UISeekbarState) = playerFragment.updateProgressBar(value)
    }

    class ScreenModeHandler(
            private val playerFragment: PlayerFragment,
    ) : (PlayerScreenMode) -> Unit {
        override fun invoke(value: PlayerScreenMode) = playerFragment.configurePlayerScreenMode(value)
    }

    class EmbeddedVolumeHandler(private val playerFragment: PlayerFragment) : (UIVolumePlayerState) -> Unit {
        override fun invoke(value: UIVolumePlayerState) = playerFragment.updateEmbeddedVolume(value)
    }

    // Resolves the controller from the component's own scope, falling back to the root scope.
    class ScopedServiceProvider(
        private val koinComponent: KoinComponent,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
    ) : () -> MetadataDialogController {
        /**
         * The qualifier and parameters are passed through unchanged; the fragment creates this
         * provider with both null.
         */
        override fun invoke(): MetadataDialogController {
            val scope = (koinComponent as? KoinScopeComponent)?.scope
                ?: koinComponent.getKoin().scopeRegistry.rootScope

            return scope.get(
                clazz = MetadataDialogController::class,
                qualifier = qualifier,
                parameters = parameters,
            )
        }
    }

    class PlayerCenterButtonsHandler(
            private val playerFragment: PlayerFragment,
    ) : (UICenterControlsState) -> Unit {
        override fun invoke(value: UICenterControlsState) = playerFragment.updatePlayerCenterButtons(value)
    }

    class ErrorObserver2(
            private val playerFragment: PlayerFragment,
    ) : Observer<UIErrorState> {
        override fun onChanged(value: UIErrorState) = playerFragment.updateErrorUI(value)
    }

    // Creates the view model in the owner's store, using the fragment's default extras when none are supplied.
    class FragmentViewModelProvider(
        private val fragment: Fragment,
        private val qualifier: Qualifier?,
        private val ownerProducer: () -> ViewModelStoreOwner,
        private val extrasProducer: (() -> CreationExtras)?,
        private val parameters: ParametersDefinition?,
    ) : () -> ViewModel {
        /**
         * resolveViewModel looks up or creates PlayerViewModel in that store, so owners that share
         * a store share one instance; the fragment's Koin scope supplies its dependencies.
         */
        override fun invoke(): ViewModel {
            val store = ownerProducer().viewModelStore
            val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras

            return resolveViewModel(
                PlayerViewModel::class,
                store,
                extras = extras,
                qualifier = qualifier,
                scope = fragment.getKoinScope(),
                parameters = parameters,
            )
        }
    }

    class FragmentProvider(
        private val fragment: Fragment,
    ) : () -> Fragment {
        /**
         * Returns the same fragment on every call.
         */
        override fun invoke(): Fragment = fragment
    }

    class FullPlayerObserver(private val playerFragment: PlayerFragment) : Observer<UIFullPlayerState> {
        override fun onChanged(value: UIFullPlayerState) = playerFragment.updateFullPlayerUI(value)
    }

    class EmbeddedPlaylistPlayerObserver(private val playerFragment: PlayerFragment) : Observer<UIEmbeddedPlaylistPlayerState> {
        override fun onChanged(value: UIEmbeddedPlaylistPlayerState) = playerFragment.updateEmbeddedPlaylistPlayerUI(value)
    }

    /**
     * Flow collector form; emit delegates through emitEmbeddedPlayerState to
     * EmbeddedPlayerUiUpdater.
     */
    class EmbeddedPlayerUiObserver(private val playerFragment: PlayerFragment) : FlowCollector<UIEmbeddedPlayerState> {
        override suspend fun emit(value: UIEmbeddedPlayerState) = emitEmbeddedPlayerState(value)

        suspend fun emitEmbeddedPlayerState(value: UIEmbeddedPlayerState) {
            EmbeddedPlayerUiUpdater.updateEmbeddedPlayerUI(playerFragment, value)
        }
    }

    class ContentObserver2(
        private val playerFragment: PlayerFragment,
    ) : Observer<UIRelatedContentState> {
        override fun onChanged(value: UIRelatedContentState) = playerFragment.updateContentUI(value)
    }

    /**
     * Function form of the recording dialog's listener, forwarding to handleRecordingAction.
     */
    class RecordingActionHandler(
        private val playerFragment: PlayerFragment,
    ) : (PlayerAction) -> Unit {
        override fun invoke(value: PlayerAction) = playerFragment.handleRecordingAction(value)
    }
}
