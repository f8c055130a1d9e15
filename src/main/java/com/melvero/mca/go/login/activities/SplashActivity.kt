/*
 * Runs the app's startup screen by turning states from a SplashViewModel into dialogs, permission
 * requests, navigation or closing the activity. The view model is built with a logout flag read
 * from the launch intent. onCreate subscribes to three streams: view state goes to handleState,
 * navigation events to handleNavigationUiState, and session events to handleNavigationState. Most
 * dialog buttons call back into the view model, so the flow moves forward by switching between an
 * emitted state and the user's answer. The login retry dialog reports back through onRetry and
 * onCancel.
 */
package com.melvero.mca.go.login.activities

import app.alert.AlertHelper
import analytics.browse.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import androidx.window.layout.WindowInfoTracker
import com.melvero.mca.go.R
import com.melvero.mca.go.login.oidc.activities.LogoutOidcActivity
import app.login.viewmodel.DialogEvent
import app.login.viewmodel.SplashState
import app.login.viewmodel.SplashViewModel
import app.consent4.ConsentDialogLauncher
import app.ui.binding.ImageOverlayBinding
import ui.display.DisplayStateSource
import app.channel3.findFragment
import app.channel3.handleNavigationUiState
import app.channel3.setVisibleOrGone
import app.channel3.showNavFragment
import app.channel3.startInitFlow
import app.security.launchAndCollect
import landingimage.LoginRetryDialogFragment
import app.lifecycle.ActivityTracker
import util.log.PayTvLog
import app.navigation.NavigationDestination
import app.format.LambdaObserver
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import app.permission.PermissionHandler
import app.session4.AppPreferences
import com.melvero.mca.go.notifications.TappedNotification
import app.resources.getString as localizedString
import session.AppSessionManager
import app.player.control.setupActivityWindow

/**
 * Splash.
 */
class SplashActivity : ScopeActivity(),
        LoginRetryDialogFragment.LoginRetryDialogListener {

    /**
     * The extra key is private, so callers build the logout flag only through createArguments, and
     * the view model reads it back with the same key.
     */
    companion object IntentExtras {

        /** Intent Extra to indicate logout mode. */
        private const val EXTRA_LOGOUT = "EXTRA_LOGOUT"

        /**
         * create arguments
         */
        fun createArguments(isLogout: Boolean): Bundle {
            // For example, createArguments(true) yields a bundle that makes the view model below
            // receive true.
            return Bundle().apply { putBoolean(EXTRA_LOGOUT, isLogout) }
        }
    }

    /**
     * VIEW MODEL: drives the splash flow, created with the logout flag of the intent
     */
    private val viewModel: SplashViewModel by viewModel {
        // Evaluated lazily on first access, which happens in onCreate after super.onCreate. A
        // missing intent or a missing extra both give false.
        parametersOf(intent?.getBooleanExtra(EXTRA_LOGOUT, false) ?: false)
    }
    /**
     * Both dependencies are resolved lazily by Koin on first use.
     */
    private val permissionsHelper: PermissionHandler by inject()
    private val displayFeatureViewModel: DisplayStateSource by inject()

    /** Activity binding */
    private lateinit var activityBinding: ImageOverlayBinding

    /**
     * =================================================
     * Methods
     * =================================================
     */

    /**
     * Ensures that only the main launcher activity remains in the task root when a duplicate is launched.
     * If the current activity is not the root of its task and was launched via the launcher (action.MAIN),
     * this method will call finish() to close it.
     */
    private fun finishIfDuplicateLauncher() {
        PayTvLog.i { "Checking whether SplashActivity is the root of its task." }
        // A non-root splash that was started by a launcher MAIN intent means the app already has a
        // task. Finishing drops this extra copy so the existing task stays in front.
        if (!isTaskRoot) {
            val intent = this.intent
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intent.action == Intent.ACTION_MAIN) {
                finish()
            }
        }
    }

    /**
     * Request Permission.
     *
     * @param permissions list of permissions
     */
    private fun requestPermissions(permissions: List<String>) {
        // The callback runs whatever the outcome of the request. The result is only logged, and
        // the splash flow restarts either way.
        permissionsHelper.requestPermissions(permissions = permissions) {
            PayTvLog.i { "Permission State: $it" }
            viewModel.startSplashFlow()
        }
    }

    private fun showLoginRetryDialog() {
        val navDestination = NavigationDestination.LOGIN_RETRY_DIALOG
        // If the retry dialog is already showing, a repeated LoginRetry state only deselects its
        // button instead of stacking a second dialog.
        when (val fragment = supportFragmentManager.findFragment(navDestination)) {
            null -> this.showNavFragment(LoginRetryDialogFragment.newInstance(), navDestination)
            else -> (fragment as LoginRetryDialogFragment).deselectButton()
        }
    }

    private fun handleState(state: SplashState) {
        PayTvLog.i { "Splash state: $state" }
        // The section overlay is visible only for Loading2 and hidden for every other state,
        // including the ones that fall through to the logging branch.
        activityBinding.sectionBinding.root.setVisibleOrGone(state == SplashState.Loading2)
        // Each dialog branch hands control back to the view model, or to the activity, through its
        // button callback. DrmInvalid is the one branch that simply closes the splash.
        when (state) {
            is SplashState.PermissionsRequired -> requestPermissions(state.permissions)
            is SplashState.DrmInvalid -> AlertHelper.showTitledDialog(this, R.string.lang_devhealth_drm_invalid_title,
                    R.string.lang_devhealth_drm_invalid_subtitle, R.string.lang_general_ok,
                    { _, _ -> finish() }, false)
            is SplashState.ErrorMessage -> AlertHelper.showMessageDialog(this, state.title, state.message, R.string.lang_general_ok,
                    { _, _ -> viewModel.showLoginFromUi() }, false)
            is SplashState.ShowD2PWarning -> AlertHelper.showTitledDialog(this, R.string.lang_d2p_title,
                    R.string.lang_d2p_body, R.string.lang_general_ok, { _, _ -> viewModel.onCheckVersionConfirm() }, false)
            is SplashState.ShowGeoBlockedWarning -> AlertHelper.showTitledDialog(this, R.string.lang_geoblocking_not_allowed,
                    R.string.lang_geoblocking_not_allowed_body, R.string.lang_general_ok, { _, _ -> viewModel.onCheckVersionConfirm() }, false)
            is SplashState.ShowProfilesError -> AlertHelper.showMessageWithCallback(this, R.string.lang_genericerrorneddgotohome) {
                // Profile load failure continues the normal path once the message is acknowledged.
                viewModel.checkVersionAndGoHomeOrComsWeb()
            }
            is SplashState.ShowInvalidProfileError -> AlertHelper.showMessageWithPositive(
                this, R.string.lang_genericerrorttlcode114, localizedString(R.string.lang_genericerrorttlcode114Text)) {
                viewModel.onInvalidProfileErrorConfirm()
            }
            is SplashState.LoginRetry -> showLoginRetryDialog()
            is SplashState.IncompatibleVersion -> AlertHelper.showIncompatibleDeviceDialog(this) { onBackPressed() }
            is SplashState.MandatoryUpdateVersion -> AlertHelper.showIncompatibleDeviceWithLink(this) { onBackPressed() }
            is SplashState.ShowSwitchProfileError -> {
                AlertHelper.showMessageWithCallback(this, R.string.lang_profilechangeerrorttlcode9005) {
                    viewModel.checkVersionAndGoHomeOrComsWeb()
                }
            }
            is SplashState.ComsError -> AlertHelper.showSimpleCallbackDialog(this) {
                // Analytics tracking is switched back on before the logout starts.
                AnalyticsTracker.enableTracking()
                viewModel.logout()
            }
            is SplashState.Offline -> AlertHelper.showPinLocked(this)
            is SplashState.Logout -> this.startInitFlow(true)
            is SplashState.LogoutOidc -> {
                // The OIDC logout screen takes over, and the splash finishes so it does not stay
                // in the back stack.
                this@SplashActivity.startActivity(Intent(this@SplashActivity, LogoutOidcActivity::class.java))
                finish()
            }
            else -> PayTvLog.d { "Splash. not needed to manage state: $state" }
        }
    }

    /** Trigger fold/dual-screen status update */
    private fun refreshWindowDisplayFeatures() {
        // Each window layout emission updates the shared display state with the current window
        // manager and configuration.
        launchAndCollect(WindowInfoTracker.getOrCreate(this).windowLayoutInfo(this)) {
            PayTvLog.d { "$it" }
            displayFeatureViewModel.updateDisplayState(windowManager, it, resources.configuration)
        }
    }

    /**
     * Cancelling the retry dialog closes the splash.
     */
    override fun onCancel() {
        finish()
    }

    /**
     * Retrying starts initialization again in the view model instead of restarting the whole
     * splash flow.
     */
    override fun onRetry() {
        viewModel.initGVP()
    }

    /**
     * =================================================
     * Activity Lifecycle
     * =================================================
     */

    /**
     * Creates the activity sets the view and controls the image splash shown on the screen
     * |onCreate|.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window setup and the picture-in-picture move-to-back request both run before
        // super.onCreate.
        setupActivityWindow(this)
        GlobalContext.get().get<ActivityTracker>().moveToBackForPip(this)
        super.onCreate(savedInstanceState)
        // finish() does not stop onCreate, so the rest of this method still runs for a duplicate
        // launch.
        finishIfDuplicateLauncher()
        // The binding must be set before any observer fires, because handleState reads
        // activityBinding.
        activityBinding = ImageOverlayBinding.inflate(layoutInflater).also { setContentView(it.root) }
        // Deeplink received while on Splash
        intent?.run {
            // Only ACTION_VIEW intents with non-null data count as deep links. The URI is stored
            // as a string and also passed straight to the session manager.
            if (Intent.ACTION_VIEW == action) data?.let {
                AppPreferences.setDeepLinkingUri(it.toString())
                GlobalContext.get().get<AppSessionManager>().handleDeepLink(it, this@SplashActivity)
            }
        }
        refreshWindowDisplayFeatures()
        viewModel.apply {
            // Null states are ignored, so handleState always receives a real state.
            getViewState().observe(this@SplashActivity) { state -> state?.let { handleState(it) } }
            navigationEvents().observe(this@SplashActivity, LambdaObserver(this@SplashActivity::handleNavigationUiState))
            getSessionEvents().observe(this@SplashActivity) { handleNavigationState(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // The intent extra is never cleared, so every resume of an intent that has this flag sets
        // the preference and keeps the intent again.
        if (intent.getBooleanExtra("notification_clicked", false)) {
            AppPreferences.setNotificationClicked(true)
            TappedNotification.keep(intent)
        }
    }

    private fun handleNavigationState(state: DialogEvent) {
        PayTvLog.i { "Handle navigation $state" }
        when (state) {
            // Only the consent first-layer event is handled here. Whatever the user selects is
            // forwarded to the view model.
            DialogEvent.ShowUserCentricsFirstLayerDialog -> ConsentDialogLauncher(
                context = this,
                listener = { viewModel.onConsentsSelectedByUser(it) }
            ).show()
        }
    }
}
