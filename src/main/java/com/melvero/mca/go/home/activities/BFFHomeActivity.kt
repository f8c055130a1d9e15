/*
 * Hosts the home screen: a HomeFragment that renders sections and EPG overlays, and an embedded
 * autoplay PlayerFragment placed in the tablet grid container. onCreate sets up an orientation
 * controller, subscribes to the view model's LiveData and flows, wires the error view's Refresh
 * button and shows the home fragment. Content states pass through handleUIHomeState, which keeps
 * two flags (sectionsLoaded, lineUpLoaded) that Loading and Error reset and arriving data sets;
 * updateVisibility reveals sections only when both are set. Lifecycle callbacks start and stop
 * view-model work and forward hidden, detail and tracking events to the player fragment when one
 * is attached.
 */
package com.melvero.mca.go.home.activities

import android.os.Bundle
import android.view.View
import app.alert.AlertHelper
import app.inject.BaseActivity
import callbacks.Callback
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.layouts.LockableNestedScrollView
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import ui.state.TodayState
import ui.state.ContentState
import ui.state.PlaybackState
import ui.state.StorageState
import com.melvero.mca.go.player.ui.PlayerFragment
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.UsedStorageType
import com.melvero.mca.gvpclient.model.app.toPlayableItem
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import com.melvero.mca.gvpclient.model.type.SectionType
import deeplink.DeepLinkHandler
import app.util.DeviceUtils
import app.channel3.findFragment
import app.channel3.makeGone
import app.channel3.makeVisible
import app.home.HomeFragment
import util.log.PayTvLog
import app.navigation.NavigationDestination
import app.orientation.OrientationController
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import Rf.PinFirstUseDialogFragment
import player.content.PlayerScreenMode
import app.session4.AppPreferences
import navigation.HomeEpgNavigator
import app.resources.getStringWithParams
import app.security.isNotNull
import app.security.launchAndCollect
import app.viewmodel.BFFHomeActivityViewModel

/**
 * Acts as its own Callback; those overrides hide or show home views, remove the player, or tell
 * the view model whether a player fragment currently exists.
 */
class BFFHomeActivity : BaseActivity(), Callback {

    /**
     * Set when ShowSections arrives and cleared on Loading and Error; together with lineUpLoaded
     * it gates when the sections view appears.
     */
    private var sectionsLoaded = false

    /**
     * Set after every UpdateLiveChannels, even when the line-up is empty or no player exists to
     * receive it.
     */
    private var lineUpLoaded = false
    /**
     * Koin builds the view model with this activity passed as its parameter.
     */
    private val viewModel: BFFHomeActivityViewModel by viewModel { parametersOf(this@BFFHomeActivity) }

    /**
     * Looked up on first access and then cached, so the first access must come after the content
     * view exists.
     */
    private val epgView by lazy { findViewById<View>(R.id.home_btv_screen) }
    private val sectionsView by lazy { findViewById<View>(R.id.child_container) }
    private val errorView by lazy { findViewById<View>(R.id.push_error_view) }
    /**
     * A view id, not a layout; the inflated layout comes from layoutResource.
     */
    override val layoutResId: Int = R.id.home_root_layout
    private lateinit var orientationManager: OrientationController

    override val layoutResource: Int
        get() = R.layout.activity_bff_home
    override val searchContainer: View
        get() = findViewById(R.id.search_container)

    override val isRootActivity: Boolean
        get() = true
    /**
     * If the home fragment is not attached, the overlay state is dropped, not queued.
     */
    private fun handleHomeEPGUiState(state: TodayState) {
        val homeFragment = findHomeFragment() ?: return
        homeFragment.renderEpgState(state)
    }

    /**
     * Only Show acts: the PIN first-use dialog is shown, then the view model is asked to clear the
     * parental-control state; other states are ignored.
     */
    private fun handlePlaybackState(state: PlaybackState) {
        if (state == PlaybackState.Show) {
            PinFirstUseDialogFragment.show(supportFragmentManager)
            viewModel.clearParentalControlState()
        }
    }

    /**
     * Only StorageAvailable with a non-null storageInfo acts. RISK opens the quota dialog with
     * isFull false, OVER_QUOTA with isFull true, and WARNING opens the warning dialog with the
     * warning threshold.
     */
    private fun handleStorageState(state: StorageState) {
        when (state) {
            is StorageState.StorageAvailable -> {
                when(state.storageInfo?.usedState) {
                    UsedStorageType.NORMAL -> {
                        AppPreferences.resetSessionDefaults()
                    }
                    UsedStorageType.WARNING -> {
                        if (viewModel.shouldShowReminder()) {
                            // Confirming records isUnderstoodPushed and dismisses the dialog only
                            // if this activity owns it.
                            AlertHelper.showWarningDialog(this, state.storageInfo.warningThreshold) {
                                AppPreferences.isUnderstoodPushed = true
                                AlertHelper.dismissIfOwnedBy(this)
                            }
                        }
                    }
                    UsedStorageType.RISK,
                    UsedStorageType.OVER_QUOTA -> {
                        if (viewModel.shouldShowRatingPrompt()) {
                            val isFull = state.storageInfo.usedState == UsedStorageType.OVER_QUOTA
                            AlertHelper.showQuotaDialog(this, isFull) {
                                // The quota dialog's action takes the user to the
                                // available-recordings section.
                                HomeEpgNavigator.navigateToSection(SectionType.AVAILABLE_RECORDINGS)
                                AlertHelper.dismissIfOwnedBy(this)
                            }
                        }
                    }
                    else -> Unit
                }
            }
            else -> Unit
        }
    }

    /**
     * Runs on every playerState emission, whatever its value.
     */
    private fun clearHomeSections() {
        findHomeFragment()?.clearSections()
    }
    private fun handleUIHomeState(uiState: ContentState) {
        when (uiState) {
            is ContentState.Loading -> {
                PayTvLog.i("Home loading")
                // Loading only resets the flags; visibility stays as it is until the next data
                // arrives.
                sectionsLoaded = false
                lineUpLoaded = false
            }

            is ContentState.ShowSections -> {
                PayTvLog.i("Showing ${uiState.list.size} sections")
                val homeFragment = findHomeFragment()
                // The flag is set even when no home fragment received the render.
                homeFragment?.renderHomeState(uiState)
                sectionsLoaded = true
                updateVisibility()
            }

            is ContentState.Error -> {
                PayTvLog.e("Home error")
                // On error the player is removed, both flags are reset and the EPG view replaces
                // the sections, with the error view and its Refresh.
                removePlayerFragment()
                sectionsLoaded = false
                lineUpLoaded = false
                showEpgView()
                errorView.makeVisible()
            }

            is ContentState.UpdateLiveChannels -> {
                PayTvLog.i("Updating live channels: ${uiState.lineUp.size}")
                val lineUp = uiState.lineUp

                // Autoplay starts only when there is no visible player, no player fragment, the
                // main screen is not showing and the line-up is non-empty. Example: a first load
                // of 5 channels creates a player on the first channel; later updates reach the
                // existing fragment through setLineUp.
                if (!isPlayerVisible() && !isMainScreen() && findPlayerFragment() == null && lineUp.isNotEmpty()) {
                    showPlayerWithLineUp(lineUp)
                } else {
                    findPlayerFragment()?.setLineUp(lineUp)
                }
                lineUpLoaded = true
                updateVisibility()
            }

            // Does nothing when no player fragment is attached.
            ContentState.PlayCurrentChannelSelected -> {
                PayTvLog.d("PlayCurrentChannelSelected: ${findPlayerFragment()}")
                val playerFragment = findPlayerFragment()
                playerFragment?.playCurrentChannelSelected()

            }
            else -> {
                PayTvLog.d("Unhandled home state: $uiState")
            }
        }
    }

    /**
     * Tells the view model whether a player is still attached, then lets the player react to the
     * detail closing.
     */
    override fun onDetailResult(
        closedByDetail: Boolean,
        resultCode: Int
    ) {
        PayTvLog.d("onDetailResult: closedByDetail = $closedByDetail")
        super.onDetailResult(closedByDetail, resultCode)
        viewModel.onHomePlayerStateChanged(findPlayerFragment().isNotNull())
        findPlayerFragment()?.onDetailClosed()
    }

    /**
     * Hides both sections and EPG views and removes the player, so no playback continues behind
     * the new screen.
     */
    override fun onEnterAnimationDone() {
        PayTvLog.d("onEnterAnimationDone")
        hideHomeContent()
        removePlayerFragment()
    }

    override fun shouldClosePlayer() {
        PayTvLog.d("shouldClosePlayer")
        hideHomeContent()
    }

    /**
     * Only logs; the navigation stack is left unchanged here.
     */
    override fun resetNavigationStack() {
        PayTvLog.d("resetNavigationStack")
    }

    /**
     * Clears the toolbar title and reports to the view model whether a player is attached.
     */
    override fun onDisplayReady() {
        PayTvLog.d("onDisplayReady")
        resetToolbar()
        viewModel.onRepaintAfterClosingDetail(findPlayerFragment().isNotNull())
    }

    override fun onComplete() {
        PayTvLog.d("onComplete")
        showFooter()
    }

    /**
     * The scroll view may be absent from the layout, hence the safe call.
     */
    override fun onSessionReady() {
        findViewById<LockableNestedScrollView>(R.id.fragment_content_scroll_view)?.scrollTo(0, 0)
    }

    override fun onError() {
        PayTvLog.d("onError")
        viewModel.refreshHome()
    }


    /**
     * All six conditions must hold; OrientationController calls this as a lambda, so they are
     * checked each time an orientation change is seen, not once.
     */
    private fun shouldNotifyOrientationChange() = DeviceUtils.isTablet() &&
            !isInPictureInPictureMode &&
            currentPlaybackIsLive &&
            !isDrawerOpen &&
            !isSearchViewExpanded &&
            !AlertHelper.isDialogShownFor(this)

    /**
     * False when no player fragment is attached.
     */
    private val currentPlaybackIsLive: Boolean
        get() = findPlayerFragment()?.isPlaybackLive() == true

    override fun onStarted() {
        PayTvLog.d("onStarted")
        hideFooter()
    }

    /**
     * The orientation controller is created before the observers, because the
     * changeOrientationActive collector calls into the lateinit orientationManager and would throw
     * if it emitted earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupOrientationController()
        initViewModelObservers()
        // The lazy local is read on the next line, so the lookup happens immediately; a missing
        // view leaves the title unset.
        val errorTitle by lazy {
            findViewById<DecoratorTextView>(R.id.push_error_title)
        }
        errorTitle?.text = getStringWithParams(R.string.no_results_available)

        val refreshButton by lazy {
            findViewById<DecoratorTextView>(R.id.push_reload_button)
        }
        refreshButton?.apply {
            text = getStringWithParams(R.string.btn_refresh)
            setOnClickListener {
                viewModel.refreshHome()
            }
        }


        // Reuses an existing home fragment, for example one restored after recreation, instead of
        // adding a second one.
        showHomeFragment()
    }

    private fun hideHomeContent() {
        sectionsView?.makeGone()
        epgView.makeGone()
    }

    private fun hideFooter() {
        findViewById<View>(R.id.footer)?.makeGone()
    }

    private fun hidePlayerContainer() {
        findViewById<View>(R.id.home_tablet_grid_player)?.makeGone()
    }

    /**
     * Background jobs stop here; onResume starts the time ticker again.
     */
    override fun onPause() {
        PayTvLog.d("onPause")
        super.onPause()
        viewModel.stopBackgroundJobs()
    }

    override fun onResume() {
        PayTvLog.d("onResume")
        super.onResume()
        setNavigationDestination(NavigationDestination.HOME)
        resumeNavigation()
        val mainScreen = isMainScreen()
        // On the main screen the player is told it is hidden; elsewhere the toolbar is reset to
        // the logo.
        if (!mainScreen) {
            resetToolbar()
        } else {
            onHiddenChanged(true)
        }
        // Autoplay is re-enabled only when no player exists and nothing covers the home content.
        if (findPlayerFragment() == null && !mainScreen && !isPlayerVisible()) {
            viewModel.enableAutoplay()
        }
        // The intent is handled first, so the analytics call below reads isFromDeepLink for the
        // current intent.
        DeepLinkHandler.handleIntent(intent, launchParams)
        viewModel.sendAnalytics(isFromNotification = DeepLinkHandler.isFromDeepLink, isDetailVisible = mainScreen)
        viewModel.startTimeTicker()
        viewModel.getPinFirstUseData()
        findPlayerFragment()?.resumeTracking()
    }

    override fun onUserLeaveHint() {
        PayTvLog.d("onUserLeaveHint: taskId = $taskId")
        // Asks the player to refresh before the activity goes to the background.
        findPlayerFragment()?.requestRefresh()
        super.onUserLeaveHint()
    }

    private fun showHomeFragment() {
        val homeFragment  = findHomeFragment()
        showFragmentAt(
            fragment = (homeFragment ?: HomeFragment()),
            navigationDestination = NavigationDestination.HOME,
            toolbarTitle = toolbarTitle)
    }

    /**
     * Tilting to landscape releases player resources; returning to portrait closes the player. The
     * controller follows the activity lifecycle as an observer.
     */
    private fun setupOrientationController() {
        orientationManager = OrientationController(
            context = this,
            shouldEnableOrientationListener = { viewModel.isHome2fsByTiltingEnabled() },
            shouldNotifyOrientationChange = { shouldNotifyOrientationChange() },
            onLandscape = {
                PayTvLog.d("Orientation changed to landscape")
                findPlayerFragment()?.releaseResources()
            },
            onPortrait = {
                PayTvLog.d("Orientation changed to portrait")
                findPlayerFragment()?.closePlayer(true)
            }
        )
        lifecycle.addObserver(orientationManager)
    }

    /**
     * lineUp must be non-empty: first() throws on an empty list, and the only caller checks
     * isNotEmpty.
     */
    private fun showPlayerWithLineUp(lineUp: List<LineUpItem>) {
        PayTvLog.d("showPlayerWithLineUp: ${lineUp.size} items")
        var playerFragment = findPlayerFragment()
        PayTvLog.d("playerFragment = $playerFragment")

        if (playerFragment == null) {
            playerFragment = PlayerFragment.newInstance(
                PlayerFragment.newArguments(
                    lineUp.first().toPlayableItem(),
                    null,
                    null,
                    false,
                    false,
                    screenMode = PlayerScreenMode.EMBEDDED_HOME_AUTOPLAY,
                    playbackOrigin = PlaybackOrigin.AUTOPLAY
                )
            )
            PayTvLog.d("Creating new player fragment for autoplay: $playerFragment")
            showPlayerContainer()
            // Added at once: onHiddenChanged and setLineUp below read the player's view model, which needs it attached.
            supportFragmentManager.beginTransaction()
                .add(R.id.home_tablet_grid_player, playerFragment, "HOME_PLAYER")
                .commitNow()

            // The home list adapter is reloaded once the player container becomes visible.
            findHomeFragment()?.reloadAdapter()

            // The new player is told it is visible, as it is added while the screen is already
            // showing.
            playerFragment.onHiddenChanged(false)
        }

        // Runs for both a new and an existing player.
        playerFragment.setLineUp(lineUp)
    }

    /**
     * LiveData observers follow this activity's lifecycle; the flows are collected through
     * launchAndCollect.
     */
    private fun initViewModelObservers() {
        viewModel.homeState.observe(this) { state ->
            handleUIHomeState(state)
        }

        viewModel.overlayState.observe(this) { state ->
            handleHomeEPGUiState(state)
        }

        viewModel.playerState.observe(this) {
            clearHomeSections()
        }

        launchAndCollect(viewModel.parentalControlState) { state ->
            handlePlaybackState(state)
        }

        launchAndCollect(viewModel.storageState) {
            handleStorageState(it)
        }

        // True re-evaluates orientation listening through the controller; false stops it.
        launchAndCollect(viewModel.changeOrientationActive) {
            PayTvLog.d("changeOrientationActive = $it")
            if (it) {
                updateOrientationListening()
            } else {
                stopOrientationListening()
            }
        }
    }

    private fun updateOrientationListening() {
        PayTvLog.d("updateOrientationListening")
        orientationManager.updateListening()
    }

    /**
     * The removal commits asynchronously, while the container is hidden at once.
     */
    private fun removePlayerFragment() {
        findPlayerFragment()?.let { playerFragment ->
            supportFragmentManager.beginTransaction()
                .remove(playerFragment)
                .commit()
        }
        hidePlayerContainer()
    }

    private fun showPlayerContainer() {
        findViewById<View>(R.id.home_tablet_grid_player)?.makeVisible()
    }

    /**
     * Sections become visible only once both the sections and the live line-up have arrived in
     * this load cycle; the EPG view and the error view are hidden on every call, whichever arrived first.
     */
    private fun updateVisibility() {
        PayTvLog.d("updateVisibility: sectionsLoaded=$sectionsLoaded, lineUpLoaded=$lineUpLoaded")
        // Example: ShowSections followed by UpdateLiveChannels leaves sections hidden after the
        // first call and shows them after the second.
        if (sectionsLoaded && lineUpLoaded) {
            sectionsView?.makeVisible()
        }
        epgView.makeGone()
        errorView.makeGone()
    }

    /**
     * Used only on the error path, where the EPG view replaces the sections.
     */
    private fun showEpgView() {
        sectionsView?.makeGone()
        epgView.makeVisible()
    }

    private fun showFooter() {
        findViewById<View>(R.id.footer)?.makeVisible()
    }

    private fun stopOrientationListening() {
        PayTvLog.d("stopOrientationListening")
        orientationManager.stopListening()
    }

    private fun resetToolbar() {
        updateToolbarTitle("")
        showLogoOnToolbar()
    }

    /**
     * The safe cast returns null when the fragment at that destination is missing or of another
     * type.
     */
    private fun findHomeFragment(): HomeFragment? {
        return supportFragmentManager.findFragment(NavigationDestination.HOME) as? HomeFragment
    }

    private fun findPlayerFragment(): PlayerFragment? {
        return supportFragmentManager.findFragment(NavigationDestination.HOME_PLAYER) as? PlayerFragment
    }


    /**
     * Forwards the hidden state to the player, if any; onResume calls this with true when the main
     * screen is showing.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        super.onHiddenChanged(isHidden)
        val player = findPlayerFragment()
        PayTvLog.d("onHiddenChanged... player($player) = ${player?.hashCode()}, isResumed = ${player?.isResumed}, isHidden = $isHidden")
        player?.onHiddenChanged(isHidden)
    }


}
