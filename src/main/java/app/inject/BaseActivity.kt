package app.inject

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.window.layout.WindowInfoTracker
import app.activity.ActivityNetworkDelegateImpl
import app.activity.ActivityPlayerDelegate
import app.activity.AlertDialogDelegateImpl
import app.activity.AlertDialogHost
import app.activity.BaseActivityCalendarDelegateImpl
import app.activity.BaseActivityD2PDelegateImpl
import app.activity.ContentNavigator
import app.activity.FooterStickyViewModel
import app.activity.LoadingDialogDelegateImpl
import app.activity.LoadingDialogHost
import app.activity.ProfilesDelegate
import app.activity.Send2TVDelegate
import app.activity.StickyFooterDelegateImpl
import app.alert.AlertHelper
import app.analytics2.Breadcrumb
import app.channel3.findFragment
import app.channel3.getPlayerActivity
import app.channel3.makeGone
import app.channel3.makeVisible
import app.channel3.setVisibleOrGone
import app.channel3.startActivity
import app.channel3.startInitFlow
import app.checks.ObserveApplicationCheckEventsUseCase
import app.checks.UpdateApplicationCheckProfilesUseCase
import app.lifecycle.ActivityTracker
import app.lifecycle2.ReadyCallback
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import app.security.launchAndCollect
import app.session3.ResetInitChecksUseCase
import app.session3.GetSessionStateUseCase
import app.session3.ObserveSessionUseCase
import app.ui.binding.MainDrawerBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.go.player.ui.PlayerActivity
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.go.search.activities.SearchActivity
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView
import com.melvero.mca.gvpclient.model.app.ApplicationCheckEvent
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.Profile
import com.melvero.mca.gvpclient.model.quadezo.QuadezoChannel
import com.melvero.mca.gvpclient.model.type.CheckState
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import app.error.GVPClientException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.core.parameter.parametersOf
import ui.display.DisplayState
import ui.display.DisplayStateSource
import util.log.PayTvLog
import zc.NavigationDrawerFragment

/**
 * Base of the app's screens: the drawer layout with its side menu, the toolbar with the send-to-TV
 * button, an optional search bar, the container the screens' fragments are shown in, and the
 * application checks (network, location, profiles) the screen reacts to.
 *
 * A screen may give its own layout ([layoutResource]), which is inflated under the toolbar as
 * R.id.content_view; fragments go into [layoutResId] (by default a container made for them).
 */
abstract class BaseActivity : ScopeActivity(), AlertDialogHost, LoadingDialogHost, ReadyCallback {

    lateinit var binding: MainDrawerBinding

    /** The screen's own layout under the toolbar; 0 for none. */
    open val layoutResource: Int = 0

    /** The view the screen's fragments are shown in. */
    open val layoutResId: Int = R.id.content_fragment

    /** Where the search bar goes; screens without one have no search bar. */
    open val searchContainer: View?
        get() = null

    /** A root screen is kept when another screen is opened from the side menu. */
    open val isRootActivity: Boolean
        get() = false

    val isBffHomeActivity: Boolean
        get() = this is BFFHomeActivity

    /** The title the toolbar shows. */
    @get:JvmName("currentToolbarTitle")
    var toolbarTitle: String = ""
        private set

    /** The title of the side menu's entry this screen was opened from. */
    open val currentTitle: String?
        get() = drawerFragment?.selectedItemName

    /** The fragment on top of the screen's content, if any. */
    val topFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(layoutResId)

    /** The detail open over the screen, if any. */
    val detailFragment: Fragment?
        get() = DETAIL_DESTINATIONS.firstNotNullOfOrNull { supportFragmentManager.findFragment(it) }

    val isDrawerOpen: Boolean
        get() = binding.drawerLayout.isDrawerOpen(GravityCompat.START)

    val isSearchViewExpanded: Boolean
        get() = searchView?.isIconified == false

    /** The data (deep link) this screen was started with. */
    val launchParams: android.net.Uri?
        get() = intent?.data

    private val activityTracker: ActivityTracker by inject()
    private val getSessionStateUseCase: GetSessionStateUseCase by inject()
    private val displayStateSource: DisplayStateSource by inject()
    private val observeApplicationCheckEventsUseCase: ObserveApplicationCheckEventsUseCase by inject()
    private val updateApplicationCheckProfilesUseCase: UpdateApplicationCheckProfilesUseCase by inject()

    private val alertDialogDelegate = AlertDialogDelegateImpl()
    private val loadingDialogDelegate = LoadingDialogDelegateImpl()
    private val calendarDelegate = BaseActivityCalendarDelegateImpl()
    private val d2pDelegate = BaseActivityD2PDelegateImpl()
    private val stickyFooterDelegate = StickyFooterDelegateImpl()
    private val networkDelegate by lazy { ActivityNetworkDelegateImpl(get(), get(), activityTracker) }
    private val profilesDelegate by lazy { ProfilesDelegate(get()) { true } }
    private val send2TVDelegate by lazy { Send2TVDelegate(get(), get()) }
    // One of each for the app: the screen in front takes them over as it resumes, so a tap opens its screen once.
    private val contentNavigator: ContentNavigator by inject()
    private val playerDelegate: ActivityPlayerDelegate by inject()

    private var searchView: SearchView? = null
    private var playerVisible = false

    private val drawerFragment: NavigationDrawerFragment?
        get() = supportFragmentManager.findFragmentByTag(DRAWER_TAG) as? NavigationDrawerFragment

    // region Hooks for the screens

    /** Sets the toolbar up; called once the layout is built. */
    open fun setupToolbar() {
        setSupportActionBar(binding.includedBinding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        updateToolbarTitle(toolbarTitle)
    }

    /** Sets the screen's title; called on every resume. */
    open fun setupTitle() = Unit

    /** Called when the screen's fragments have all been closed. */
    open fun refreshTitle() = Unit

    /** Called when the screen's fragments have all been closed. */
    open fun refreshToolbar() = Unit

    /** Called when the session is ready again (a profile was chosen or confirmed). */
    open fun refreshScreen() = Unit

    /** Called once the session is known, while the screen is resumed. */
    open fun onInitContent() = Unit

    open fun onSessionReady() {
        refreshScreen()
    }

    open fun onDisplayReady() {
        restoreContentVisibility()
    }

    open fun onEnterAnimationDone() = Unit

    open fun shouldClosePlayer() {
        closePlayer(false, Activity.RESULT_CANCELED)
    }

    open fun resetNavigationStack() {
        clearBackStack()
    }

    open fun onHiddenChanged(isHidden: Boolean) {
        PayTvLog.d("onHiddenChanged: $isHidden")
    }

    open fun onStarted() = Unit

    open fun onUiStateChanged(state: DisplayState) {
        PayTvLog.d("onUiStateChanged: $state")
    }

    open fun onDetailResult(closedByDetail: Boolean, resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            onDisplayReady()
        } else {
            restoreContentVisibility()
        }
    }

    /** Closes the players this screen shows, then passes the detail's result on. */
    open fun closePlayer(closedByDetail: Boolean, resultCode: Int) {
        val players = PLAYER_DESTINATIONS.mapNotNull { supportFragmentManager.findFragment(it) }
        if (players.isNotEmpty()) {
            supportFragmentManager.beginTransaction().apply { players.forEach { remove(it) } }.commitAllowingStateLoss()
        }
        playerVisible = false
        onDetailResult(closedByDetail, resultCode)
        // A screen that only shows a player has nothing left to show.
        if (players.any { it.tag == NavigationDestination.BASE_PLAYER.name }) {
            finish()
        }
    }

    // endregion

    // region Toolbar and search

    fun updateToolbarTitle(title: String?) {
        toolbarTitle = title.orEmpty()
        if (!::binding.isInitialized) return
        with(binding.includedBinding) {
            subtitleText.text = toolbarTitle
            subtitleText.makeVisible()
            networkImage.makeGone()
        }
    }

    fun showLogoOnToolbar() {
        with(binding.includedBinding) {
            subtitleText.makeGone()
            networkImage.makeVisible()
        }
    }

    fun setSearchVisibility(visible: Boolean) {
        searchContainer.setVisibleOrGone(visible)
    }

    fun setAppBarExpanded(expanded: Boolean) {
        binding.appBar.setExpanded(expanded)
    }

    /**
     * Locks the side menu while the player takes the screen's size (home's embedded autoplay, the only caller, which
     * unlocks it once set up). The toolbar, with the send-to-TV button, stays over home's content.
     */
    fun updateFullScreen(isFullScreen: Boolean) {
        setNavigationVisibility(!isFullScreen)
    }

    fun setNavigationVisibility(visible: Boolean) {
        binding.drawerLayout.setDrawerLockMode(
            if (visible) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        )
    }

    private fun setupSearchBar() {
        val container = searchContainer as? ViewGroup ?: return
        searchView = SearchView(this).apply {
            queryHint = getString(R.string.app_search_search_hint)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    if (query.isNullOrBlank()) return false
                    startActivity(Intent(this@BaseActivity, SearchActivity::class.java).apply {
                        action = Intent.ACTION_SEARCH
                        putExtra("query", query)
                    })
                    return true
                }

                override fun onQueryTextChange(newText: String?): Boolean = false
            })
        }
        container.addView(searchView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val castItem = menu.add(Menu.NONE, R.id.main_cast, Menu.NONE, R.string.s2tv_discover_title)
        castItem.actionView = Send2TVButtonView(this)
        castItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        send2TVDelegate.initSend2TVDelegate(this, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (isRootActivity) binding.drawerLayout.openDrawer(GravityCompat.START) else onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // endregion

    // region Side menu

    /**
     * Only closes the drawer: the menu keeps its selection, which the opened screen reads (PayTVPreferenceActivity) and
     * home sets back as it resumes.
     */
    fun closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START)
    }

    fun setNavigationDestination(destination: NavigationDestination) {
        drawerFragment?.setFragmentNavigation(destination)
    }

    fun resumeNavigation() {
        drawerFragment?.refreshItems()
    }

    /** A fragment changed what the side menu shows. */
    fun setupNavigation() {
        drawerFragment?.refreshItems()
    }

    fun refreshIfNeeded() {
        if (!isRootActivity) {
            drawerFragment?.resetSelection()
        }
    }

    fun getCurrentChannelItem(): DrawerItem<*, *>? = drawerFragment?.selectedItem

    /** Whether [channel] is the one of the side menu's entry this screen was opened from. */
    fun isSameChannel(channel: QuadezoChannel?): Boolean {
        val selected = getCurrentChannelItem()?.getChannel() ?: return false
        return channel != null && selected.id == channel.id
    }

    fun isMainScreen(): Boolean = supportFragmentManager.backStackEntryCount > 0

    fun openSettings() {
        startActivity(PayTVPreferenceActivity::class.java, isDetail = true)
    }

    // endregion

    // region Fragments

    fun fragmentBackStackLimit(): FragmentManager = supportFragmentManager

    fun getDialogFragmentManager(): FragmentManager = supportFragmentManager

    fun getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope

    fun findCurrentFragment(): Fragment? = topFragment

    /** Shows [fragment] as the screen's content, replacing what was shown. */
    fun replaceFragment(fragment: Fragment, destination: NavigationDestination, title: String) {
        createFragmentTransactionAndCommit(fragment, destination.levelId, title, destination.name, false)
    }

    fun showFragment(fragment: Fragment, destination: NavigationDestination, title: String) =
        replaceFragment(fragment, destination, title)

    fun openFragment(fragment: Fragment, destination: NavigationDestination, title: String) =
        replaceFragment(fragment, destination, title)

    fun navigateToFragment(fragment: Fragment, destination: NavigationDestination, title: String) =
        replaceFragment(fragment, destination, title)

    fun showPreferenceFragment(fragment: Fragment, destination: NavigationDestination, title: String) =
        replaceFragment(fragment, destination, title)

    fun showFragmentAt(fragment: Fragment, navigationDestination: NavigationDestination, toolbarTitle: String) =
        replaceFragment(fragment, navigationDestination, toolbarTitle)

    /** Opens [fragment] over the current one; back returns to it. */
    fun showFragmentWithNavigation(fragment: Fragment, destination: NavigationDestination, title: String) {
        createFragmentTransactionAndCommit(fragment, destination.levelId, title, destination.name, true)
    }

    /** Shows the screen's first fragment, the one the screen's intent asks for. */
    fun createFragmentTransaction(fragment: Fragment, id: Long, title: String, tag: String) {
        createFragmentTransactionAndCommit(fragment, id, title, tag, false)
    }

    fun createFragmentTransactionAndCommit(fragment: Fragment, id: Long, title: String, tag: String, addToBackStack: Boolean) {
        PayTvLog.d("showFragment $tag ($id): $title")
        updateToolbarTitle(title)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            // Added over the shown fragment, which is hidden and shown again on back (onHiddenChanged).
            topFragment?.let { transaction.hide(it) }
            transaction.add(layoutResId, fragment, tag).addToBackStack("$tag:$id")
        } else {
            transaction.replace(layoutResId, fragment, tag)
        }
        transaction.setBreadCrumbTitle(title)
        transaction.commitAllowingStateLoss()
    }

    /** Shows again a fragment the system restored, if any. */
    fun showMainFragment() {
        topFragment?.let { supportFragmentManager.beginTransaction().show(it).commitNow() }
    }

    fun clearBackStack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    // endregion

    // region Content and player

    fun isPlayerVisible(): Boolean = playerVisible

    /** The player takes the screen: the toolbar gives way to it. */
    fun setPlayerVisible() {
        playerVisible = true
        binding.appBar.makeGone()
    }

    /** Shows the screen's content again, or hides it while a play request is checked (the player is not shown yet). */
    fun isMainContentVisible(isShow: Boolean = true) {
        findViewById<View>(layoutResId).setVisibleOrGone(isShow)
        binding.appBar.setVisibleOrGone(isShow)
        if (isShow) playerVisible = false
    }

    /**
     * The embedded player (home's autoplay, the only caller) shows within the screen's content, which stays shown: it
     * takes no screen, so a play request from home still opens the player.
     */
    fun updateContentVisibility() = Unit

    fun restoreContentVisibility() = isMainContentVisible(true)

    fun playItem(item: PlayableItem, disableLaunch: Boolean, breadcrumb: Breadcrumb) {
        startActivity(
            getPlayerActivity(),
            PlayerActivity.createExtras(
                playableItem = item,
                trackId = breadcrumb.trackId,
                uxReference = breadcrumb.uxReference,
                disableLaunch = disableLaunch,
                playFromPanicMode = breadcrumb.fromPanicMode,
                parentalPinChecked = breadcrumb.parentalPinChecked,
                parentalPin = breadcrumb.parentalPin,
                playbackOrigin = PlaybackOrigin.DIRECT_PLAY
            ),
            isDetail = true
        )
        // The request is checked and the player has a screen of its own: the content comes back behind it.
        restoreContentVisibility()
    }

    /** Play did not start: the content comes back. */
    fun stopSession() {
        restoreContentVisibility()
    }

    fun redirectToLogin() {
        startInitFlow(false)
    }

    fun goToD2P() {
        startActivity(D2PActivity::class.java)
    }

    // endregion

    // region Session

    fun hasActiveSession(): Boolean = getSessionStateUseCase.getSessionState() != null

    fun isLoggedInOrPanic(): Boolean = hasActiveSession() || this is PanicModeActivity

    suspend fun fetchProfile(): Profile? = profilesDelegate.getCurrentProfile()

    /** A logout ends the session first (as LogoutOidcActivity does), then the splash restarts in logout mode. */
    fun logout(isLogout: Boolean) {
        lifecycleScope.launch {
            if (isLogout) get<ResetInitChecksUseCase>()()
            startInitFlow(isLogout)
        }
    }

    fun runLogout() = logout(true)

    /** Waits until there is a session. */
    suspend fun awaitSessionState() {
        get<ObserveSessionUseCase>().getSessionFlow().first { getSessionStateUseCase.getSessionState() != null }
    }

    fun handleSessionStatusError(error: GVPClientException) {
        AlertHelper.showErrorDialog(this, error)
    }

    open suspend fun onConnectionChecked(connected: Boolean) {
        if (!connected) {
            showNoConnection()
        }
        resumeNavigation()
    }

    fun showNoConnection() {
        AlertHelper.showNetworkAlert(this) { networkDelegate.retryNetworkConnection() }
    }

    private fun handleApplicationCheck(event: ApplicationCheckEvent) {
        lifecycleScope.launch {
            when (event) {
                ApplicationCheckEvent.Network -> networkDelegate.checkNetworkConnection()
                ApplicationCheckEvent.Location -> requestLocationAccess()
                ApplicationCheckEvent.Profiles -> {
                    registerChecksSessionState()
                    updateApplicationCheckProfilesUseCase(CheckState.CHECKED)
                }
            }
        }
    }

    override fun onReady() {
        profilesDelegate.showPendingProfileDialog()
    }

    // endregion

    // region Dialogs

    override fun showAlert(
        titleResource: Int,
        message: Int,
        positiveResourceForButton: Int,
        showNegativeButton: Boolean,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) = alertDialogDelegate.showAlert(titleResource, message, positiveResourceForButton, showNegativeButton, listener, cancelable, cancelListener)

    override fun dismiss() = alertDialogDelegate.dismiss()

    override fun showFullscreenLoadingDialog(
        message: String?,
        isCancelable: Boolean,
        canceledOnTouchOutside: Boolean,
        onDismissAction: (() -> Unit)?
    ) = loadingDialogDelegate.showFullscreenLoadingDialog(message, isCancelable, canceledOnTouchOutside, onDismissAction)

    override fun dismissLoadingDialog() = loadingDialogDelegate.dismissLoadingDialog()

    fun dismissFullscreenLoadingDialog() = dismissLoadingDialog()

    fun hideLoadingIndicator() = dismissLoadingDialog()

    fun onDialogCancelled() = dismissLoadingDialog()

    fun showAlertDialog(titleId: Int, messageId: Int, onPositiveClick: DialogInterface.OnClickListener) {
        showAlert(titleResource = titleId, message = messageId, positiveResourceForButton = R.string.lang_general_ok,
            listener = onPositiveClick)
    }

    fun showDialog(title: Int = R.string.TitleAlertDialog, message: String) {
        AlertHelper.showMessageDialog(this, title, message, R.string.lang_general_ok, null, true)
    }

    fun showMessage(resourceId: Int, message: String?) = showDialog(resourceId, message.orEmpty())

    fun bindViewModel(viewModel: FooterStickyViewModel) {
        stickyFooterDelegate.bindViewModel(viewModel)
    }

    // endregion

    // region Lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainDrawerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        buildContent()
        setupToolbar()
        setupSearchBar()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(NavigationDrawerFragment.create(), DRAWER_TAG).commitNow()
        }
        alertDialogDelegate.attach(this)
        loadingDialogDelegate.attach(this)
        d2pDelegate.attachActivity(this)
        stickyFooterDelegate.initView(this)
        networkDelegate.attach(this, ConnectionCheckedReference(this))
        profilesDelegate.initProfilesDelegate(this)
        contentNavigator.attach(this)
        playerDelegate.attachActivity(this)
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                refreshTitle()
                refreshToolbar()
            }
            showHomeButton()
        }
        launchAndCollect(observeApplicationCheckEventsUseCase.events()) { handleApplicationCheck(it) }
        launchAndCollect(displayStateSource.displayState) { onUiStateChanged(it) }
        launchAndCollect(WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this)) {
            displayStateSource.updateDisplayState(windowManager, it, resources.configuration)
        }
        lifecycleScope.launch {
            awaitSessionState()
            withResumed { onInitContent() }
        }
    }

    /** Puts the screen's layout under the toolbar and the container for its fragments. */
    private fun buildContent() {
        val stub = binding.stub
        val content: ViewGroup = if (layoutResource != 0) {
            stub.layoutResource = layoutResource
            stub.inflatedId = R.id.content_view
            stub.inflate() as ViewGroup
        } else {
            val parent = stub.parent as ViewGroup
            FrameLayout(this).apply {
                id = R.id.content_view
                parent.addView(this, parent.indexOfChild(stub), stub.layoutParams)
                parent.removeView(stub)
            }
        }
        if (content.findViewById<View>(layoutResId) == null) {
            content.addView(FrameLayout(this).apply { id = layoutResId }, 0,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onResume() {
        super.onResume()
        contentNavigator.attach(this)
        playerDelegate.attachActivity(this)
        // Only the screen in front takes calendar requests, so a reminder is added once.
        calendarDelegate.bindActivity(this)
        showHomeButton()
        setupTitle()
        send2TVDelegate.restartObservers()
    }

    /**
     * A root screen's toolbar button opens the side menu (onOptionsItemSelected); a screen pushed over it (a settings
     * sub-screen) turns the button to Back, and the button says so.
     */
    private fun showHomeButton() {
        if (isRootActivity) supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(DrawerArrowDrawable(this@BaseActivity))
            setHomeActionContentDescription(R.string.toolbar_open_side_menu)
        } else if (supportFragmentManager.backStackEntryCount > 0) supportActionBar?.apply {
            setHomeAsUpIndicator(null)
            setHomeActionContentDescription(R.string.App_Btn_Back)
        }
    }

    override fun onPause() {
        calendarDelegate.unbindActivity()
        super.onPause()
    }

    public override fun onStop() {
        send2TVDelegate.stopObserving()
        super.onStop()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        displayStateSource.onConfigurationChanged(newConfig)
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        lifecycleScope.launch { displayStateSource.setPipMode(isInPictureInPictureMode) }
    }

    /** Whether back leaves this screen; when not, the app goes to the background instead. */
    open fun allowsBackNavigation(): Boolean = true

    override fun onBackPressed() {
        if (isDrawerOpen) {
            closeDrawer()
        } else if (!allowsBackNavigation()) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        stickyFooterDelegate.clearContent()
        send2TVDelegate.clear()
        contentNavigator.unregister(this)
        playerDelegate.unregister(this)
        alertDialogDelegate.detach()
        super.onDestroy()
    }

    // endregion

    private companion object {
        const val DRAWER_TAG = "NAVIGATION_DRAWER"

        val DETAIL_DESTINATIONS = listOf(
            NavigationDestination.UNIFIED_DETAIL,
            NavigationDestination.LIVE_DETAIL,
            NavigationDestination.SUBSCRIPTION_DETAIL,
            NavigationDestination.SUBSCRIPTION_WEBVIEW_DETAIL
        )

        val PLAYER_DESTINATIONS = listOf(
            NavigationDestination.BASE_PLAYER,
            NavigationDestination.HOME_PLAYER,
            NavigationDestination.PLAYLIST_PLAYER
        )
    }
}
