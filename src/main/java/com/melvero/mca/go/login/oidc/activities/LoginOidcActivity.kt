/*
 * Runs the OIDC login screen: a three-page swipeable intro text, an optional landing image
 * carousel, one or two login buttons that open the login fragment, and a welcome panel shown once
 * a user name arrives. The view model drives the screen through three channels set up in onCreate:
 * one-shot actions go to handleState, navigation states go to handleNavigationUiState, and UI
 * state goes to onHandleUiState. currentPosition is shared by the swipe handlers, updateUi and
 * saved state, and must stay within 0..2. Request code 124 is used for the SMS permission, and its
 * result goes back to the view model as RESULT_OK or RESULT_CANCELED.
 */
package com.melvero.mca.go.login.oidc.activities

import app.alert.AlertHelper
import analytics.browse.AnalyticsTracker
import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.melvero.mca.go.R
import com.melvero.mca.go.login.activities.hybridge.AutologinStatus
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import app.format.LambdaObserver
import app.format.formatWithArgs
import app.config2.GvpConfigFacade
import countrydialog.ChangeCountryDialogFragment
import app.ui.binding.CarouselPagerBinding
import app.ui.binding.LoginScreenBinding
import app.ui.binding.ScrollButtonLayoutBinding
import app.util.DeviceUtils
import app.util.SwipeGestureListener
import app.util.setForceLandscape
import app.error.GVPClientException
import app.channel3.findFragment
import app.channel3.handleNavigationUiState
import app.channel3.isVisible
import app.channel3.makeInvisible
import app.channel3.makeVisible
import app.channel3.openUrl
import app.channel3.setFormattedText
import app.channel3.setVisibleOrGone
import app.channel3.showOptionalTitleDialog
import app.channel3.startInitFlow
import app.login.oidc.LoginOidcFragment
import app.web.pager.UrlPagerAdapter
import app.livedata.observeOnce
import app.security.launchAndCollect
import app.navigation.NavigationDestination
import org.json.JSONException
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import landingimage.PolicyWebViewDialog
import login.applyOidcOptions
import app.resources.TextParamKey
import app.resources.getStringWithParams
import app.login.events.AutologinStatusAction
import app.login.events.CloseOIDC as CloseOidcEvent
import app.login.events.ErrorEvent
import app.login.events.LoginAction
import app.login.events.LoginState as LoginOidcUiState
import app.login.events.LoginOidcViewModel
import app.login.events.Logout as LogoutAction
import app.login.events.PinsSubmitted
import app.login.events.RequestSmsPermission as RequestSmsPermissionAction
import app.login.events.SecondPartitionState
import app.login.events.ShowComsError as ShowComsErrorAction
import app.login.events.ShowNoConnectionDialog as ShowNoConnectionDialogAction
import app.login.events.UserNameAction

class LoginOidcActivity : ScopeActivity(), ChangeCountryDialogFragment.CountryChangeListener {

    // ViewModel
    private val viewModel: LoginOidcViewModel by viewModel()

    lateinit var activityBinding: LoginScreenBinding

    // Controlador de cambio de página
    private var currentPosition = 0

    private var analyticsPage: String? = null

    private lateinit var welcomeLayoutBinding: ScrollButtonLayoutBinding
    private lateinit var landingLayoutBinding: CarouselPagerBinding

    /**
     * titleIds and subtitleIds are indexed by currentPosition, so both must have as many entries
     * as there are intro pages (three here), and as many as the page indicator has children.
     */
    private val titleIds = arrayOf(R.string.login_landing_title_1, R.string.login_landing_title_2, R.string.login_landing_title_3)
    private val subtitleIds = arrayOf(R.string.login_landing_subtitle_1, R.string.login_landing_subtitle_2, R.string.login_landing_subtitle_3)

    /**
     * Sets up the login buttons from SecondPartitionState. The main button always opens the
     * fragment with the flag at its default of false. Only the second button passes true.
     */
    private fun setupSecondPartition(isSecondPartitionEnabled: Boolean) {
        with(activityBinding) {
            if (isSecondPartitionEnabled) {
                loginButton.enableSecondPartitionMode()
                secondPartitionButton.makeVisible()

                // Now setup the second partition button
                secondPartitionButton.setOnClickListener {
                    showLoginOidcFragment(true)
                }
            } else {
                loginButton.disableSecondPartitionMode()
                secondPartitionButton.makeInvisible()
            }

            // Init the first button (or only button)
            loginButton.setOnClickListener {
                showLoginOidcFragment()
            }
        }

    }

    private fun setupTouchGestures() {
        // Swipes move currentPosition one step and stop at the ends. A swipe left at 2 or right at
        // 0 does nothing, so the arrays in updateUi are never indexed out of range.
        activityBinding.gestureArea.setOnTouchListener(object : SwipeGestureListener(this@LoginOidcActivity) {
            override fun onSwipeLeft() {
                if (currentPosition < 2) {
                    currentPosition++
                    updateUi()
                }
            }

            override fun onSwipeRight() {
                if (currentPosition > 0) {
                    currentPosition--
                    updateUi()
                }
            }

            // Long press only acts on large devices. onActivityResult treats request code 123 as
            // the settings result.
            override fun onLongPressed() {
                if (DeviceUtils.isLargeDevice()) {
                    this@LoginOidcActivity.applyOidcOptions(123)
                }
            }
        })
    }

    private fun setupNavigationText() {
        // An empty configured base URL falls back to the default, so the policy dialog always gets
        // the default one in that case.
        val baseUrl = GvpConfigFacade.getBaseUrl().ifEmpty { GvpConfigFacade.getDefaultBaseUrl() }

        activityBinding.textSwitcher.useTitleFactory()
        activityBinding.inputSwitcher.useMessageFactory()

        activityBinding.termsText.apply {
            setFormattedText(getStringWithParams(R.string.login_terms_text))

            setOnClickListener {
                PolicyWebViewDialog.show(
                    supportFragmentManager, baseUrl,
                    getStringWithParams(R.string.policy_title), R.color.policy_dialog_header
                )
            }
        }
    }

    /**
     * Order matters here. An open login fragment is closed first, then a visible welcome panel is
     * handed to the view model, and only then does back go to the system.
     */
    private fun handleBackPressed() {
        when {
            isLoginFragmentVisible() -> dismissLoginFragment()
            welcomeLayoutBinding.welcome.isVisible() -> viewModel.onBackFromWelcome()
            else -> super.onBackPressed()
        }
    }

    /**
     * Dispatches one-shot view model actions. PinsSubmitted may carry either pin, both or none,
     * and each non-null one is shown separately.
     */
    private fun handleState(currentState: LoginAction) {
        when (currentState) {
            CloseOidcEvent -> dismissLoginFragment()
            is PinsSubmitted -> {
                currentState.parentalPin?.let { showParentalPin(it) }
                currentState.purchasePin?.let { showPurchasePin(it) }
            }
            is AutologinStatusAction -> handleAutologinStatus(currentState.status)
            is ErrorEvent -> handleErrorEvent(currentState.exception)
            is UserNameAction -> showWelcome(currentState.userName)
            ShowNoConnectionDialogAction -> showNetworkError()
            ShowComsErrorAction -> {
                // On a comms error, the callback turns tracking back on and then logs out. The
                // logout comes back later as a LogoutAction, which restarts the init flow.
                AlertHelper.showSimpleCallbackDialog(this) {
                    AnalyticsTracker.enableTracking()
                    viewModel.logout()
                }
            }
            is LogoutAction -> startInitFlow(true)
            RequestSmsPermissionAction -> checkSmsPermission()
        }
    }

    /**
     * The removal is committed asynchronously and then the back stack is popped. Landscape is
     * forced again to undo the orientation lock that showLoginOidcFragment sets.
     */
    private fun dismissLoginFragment() {
        supportFragmentManager.findFragment(NavigationDestination.LOGIN_OIDC)?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commit()
        }
        supportFragmentManager.popBackStack()
        setForceLandscape()
    }

    /**
     * offscreenPageLimit equals the image count, so every landing page stays loaded. For 4 URLs
     * the limit is 4. ViewPager clamps values below 1, so an empty list still gets a limit of 1.
     */
    private fun setupLandingPager() {
        val urlList = GvpConfigFacade.getLandingImages()

        with(landingLayoutBinding) {
            pagerView.apply {
                setPagingEnabled(true)
                adapter = UrlPagerAdapter(supportFragmentManager, urlList.toTypedArray())
                offscreenPageLimit = urlList.size
            }
            indicatorView.apply {
                setViewPager(pagerView)
                setOnPageChangeListener(PageChangeListener())
            }
        }
    }

    private fun isLoginFragmentVisible() =
        supportFragmentManager.findFragment(NavigationDestination.LOGIN_OIDC)?.isVisible == true

    /**
     * Only SecondPartitionState is handled. Other UI states are ignored.
     */
    private fun onHandleUiState(state: LoginOidcUiState) {
        when(state) {
            is SecondPartitionState -> setupSecondPartition(state.isSecondPartitionEnabled)
        }
    }

    /**
     * Unlike dismissLoginFragment, this removes the fragment synchronously, without popping the
     * back stack or restoring the orientation. The welcome flow uses it to swap the fragment for
     * the welcome panel.
     */
    private fun popLoginFragment() {
        supportFragmentManager.findFragment(NavigationDestination.LOGIN_OIDC)?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitNowAllowingStateLoss()
        }
    }

    /**
     * If RECEIVE_SMS is already granted, the view model gets RESULT_OK at once. Otherwise the
     * answer arrives in onRequestPermissionsResult with code 124.
     */
    private fun checkSmsPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECEIVE_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECEIVE_SMS), 124
            )
        } else {
            viewModel.onPermissionResult(RESULT_OK)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            123 -> {
                if (resultCode == RESULT_OK) {
                    // With a missing intent or extra, the value defaults to 1, which is not
                    // RESULT_OK (-1). Navigation is only shown when both the result code and the
                    // extra report OK.
                    val result = data?.getIntExtra("result_settings", 1)
                    if (result != null && result == RESULT_OK) {
                        viewModel.showNavigation()
                    } else {
                        super.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
            124 -> {
                // Any result code other than RESULT_CANCELED is reported to the view model as OK.
                if (resultCode == RESULT_CANCELED) {
                    viewModel.onPermissionResult(RESULT_CANCELED)
                } else {
                    viewModel.onPermissionResult(RESULT_OK)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 124) {
            // firstOrNull treats an empty result array, as from an interrupted request, as a
            // denial. Only the first grant counts, because only one permission is requested.
            if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
                viewModel.onPermissionResult(RESULT_OK)
            } else {
                viewModel.onPermissionResult(RESULT_CANCELED)
            }
        }
    }

    override fun onBackPressed() {
        handleBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // currentPosition is restored in onCreate, which keeps the intro on the same page after
        // recreation.
        outState.putInt("state_current_position", currentPosition)
        outState.putBoolean("state_welcome_page", welcomeLayoutBinding.welcome.isVisible())
        super.onSaveInstanceState(outState)
    }

    override fun onCountryChanged() {
        viewModel.hideNavigation()
    }

    /**
     * The position is restored before updateUi runs, and the sub-bindings are taken from the
     * inflated root before anything else touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            currentPosition = it.getInt("state_current_position")
        }

        setForceLandscape()
        activityBinding = LoginScreenBinding.inflate(layoutInflater)
        setContentView(activityBinding.root)

        // Secondary layouts included in the main binding, used in the next block
        welcomeLayoutBinding = activityBinding.welcomeLayout
        landingLayoutBinding = activityBinding.landingLayout

        // Configuración de la interfaz de usuario
        if (intent.getBooleanExtra("landing", false)) {
            setupLandingPage()
        }

        // All three observers are bound to this activity's lifecycle. onDestroy also removes the
        // event observers explicitly.
        viewModel.events.observeOnce(this, ::handleState)
        viewModel.navigationEvents().observe(this, LambdaObserver { handleNavigationUiState(it) })
        launchAndCollect(viewModel.uiState) { onHandleUiState(it) }

        setupNavigationText()
        setupTouchGestures()
        updateUi()

        checkNewUpdateAvailable()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.events.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    /**
     * Sets the title, subtitle and indicator for currentPosition. The indicator checks its child
     * at the same index, so it needs at least three children.
     */
    private fun updateUi() {
        activityBinding.textSwitcher.setText(getStringWithParams(titleIds[currentPosition]))
        activityBinding.inputSwitcher.setText(getStringWithParams(subtitleIds[currentPosition]))

        activityBinding.pageIndicator.root.apply {
            check(getChildAt(currentPosition).id)
        }
    }

    /**
     * The alerts share one OK button, and confirming closes the login fragment. The optional
     * TextParamKey is passed on to string parameter substitution.
     */
    private fun showAlert(title: Int = R.string.alert_title_default, messageRes: Int, standardTextParamKey: TextParamKey? = null) {
        AlertHelper.showMessageDialog(
            this, title,
            getStringWithParams(messageRes, standardTextParamKey),
            R.string.dialog_ok,
            { _, _ -> dismissLoginFragment() },
            false
        )
    }

    /**
     * Service unavailable shows a dialog whose button closes the login fragment and opens the
     * support URL. Suspended and roaming get specific messages, the suspended one filled with the
     * call centre phone parameter. Every other status gets the generic autologin error.
     */
    private fun handleAutologinStatus(status: AutologinStatus) {
        when (status) {
            AutologinStatus.ERROR_SERVICE_TV_NOT_AVAILABLE -> {
                // Este error indica que el servicio no está disponible por lo que hay que mostrar el mensaje
                this.showOptionalTitleDialog(R.string.login_service_unavailable_title, getStringWithParams(R.string.login_service_unavailable_message)) { _, _ ->
                    dismissLoginFragment()
                    this.openUrl(GvpConfigFacade.getSupportUrl())
                }
            }
            AutologinStatus.ERROR_USER_SUSPENDED ->
                showAlert(messageRes = R.string.login_user_suspended_message, standardTextParamKey = TextParamKey.BRAND_CALL_CENTER_PHONE)
            AutologinStatus.ERROR_USER_TRYING_ROAMING ->
                showAlert(messageRes = R.string.login_user_roaming_message)
            else ->
                showAlert(messageRes = R.string.login_autologin_error)
        }
    }

    private fun showGenericError() {
        showAlert(R.string.alert_title_default, R.string.error_generic_message)
    }

    /**
     * The finish button is one third of the screen width, for example 640 px on a 1920 px screen.
     * Tapping it hides the whole landing container.
     */
    private fun setupLandingPage() {
        landingLayoutBinding.container.setVisibleOrGone(true)

        val someLabel = landingLayoutBinding.buttonLayout
        someLabel.layoutParams.width = DeviceUtils.screenWidth(applicationContext) / 3
        someLabel.setText(R.string.landing_finish_button)
        someLabel.setOnClickListener { landingLayoutBinding.container.visibility = View.GONE }

        setupLandingPager()
    }

    /**
     * The orientation is locked while the fragment is shown. Pending transactions run first, so an
     * earlier add or remove is applied before the new fragment is added with the "LOGIN_OIDC" tag.
     * commitAllowingStateLoss lets the add go through even after the state has been saved.
     */
    private fun showLoginOidcFragment(isSecondPartitionEnabled: Boolean = false) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED)
        val fm = supportFragmentManager
        fm.executePendingTransactions()
        val fr = LoginOidcFragment.newInstance(false, isSecondPartitionEnabled)
        fm.beginTransaction().add(R.id.activity_main_fg_container, fr, "LOGIN_OIDC").commitAllowingStateLoss()
    }

    private fun showNetworkError() {
        showAlert(R.string.alert_title_default, R.string.network_error_message)
    }

    /**
     * Both pin methods reveal this shared container, then their own text view, so either pin can
     * appear alone.
     */
    private fun showWelcomeLayout() {
        welcomeLayoutBinding.pinsContainer.visibility = View.VISIBLE
    }

    private fun showParentalPin(pinNumber: String) {
        welcomeLayoutBinding.parentalPinText.setText(getStringWithParams(R.string.welcome_parental_pin).formatWithArgs(pinNumber))
        showWelcomeLayout()
        welcomeLayoutBinding.parentalPinText.visibility = View.VISIBLE
    }

    private fun showPurchasePin(pinNumber: String) {
        welcomeLayoutBinding.purchasePinText.setText(getStringWithParams(R.string.welcome_purchase_pin).formatWithArgs(pinNumber))
        showWelcomeLayout()
        welcomeLayoutBinding.purchasePinText.setVisibility(View.VISIBLE)
    }

    /**
     * createArguments only stores this extra when its argument is non-null, and the false default
     * covers the missing key.
     */
    private fun checkNewUpdateAvailable() {
        if (intent != null && intent.getBooleanExtra("extra_new_update_available", false)) {
            AlertHelper.showCheckboxDialog(this)
        }
    }

    /**
     * Throwable code -100001 maps to the network error dialog. Any other code, or a null
     * exception, gives the generic error.
     */
    private fun handleErrorEvent(exception: GVPClientException?) {
        if (exception != null) when (exception.throwableCode) {
            -100001 -> showNetworkError()
            else -> showGenericError()
        } else showGenericError()
    }

    /**
     * Fills and shows the welcome panel and wires Continue to the view model. It then removes the
     * login fragment at once so the panel is not covered.
     */
    private fun showWelcome(userName: String) {
        AnalyticsTracker.sendWelcomePage(analyticsPage)
        try {
            welcomeLayoutBinding.userNameText.setText(userName)
            welcomeLayoutBinding.continueButton.setText(R.string.welcome_continue)
            welcomeLayoutBinding.welcome.makeVisible()
            welcomeLayoutBinding.continueButton.setOnClickListener { viewModel.onWelcomeRegistered() }
            popLoginFragment()
        } catch (e: JSONException) {
            // Ignored: the welcome screen is simply not updated
        }
    }

    companion object {
        /**
         * Builds the launch extras read in onCreate and checkNewUpdateAvailable. A null
         * showVersionAvailable leaves the update key out, so no update dialog is shown.
         */
        fun createArguments(picturesLoaded: Boolean, showVersionAvailable: Boolean?) =
            Bundle().apply {
                putBoolean("landing", picturesLoaded)
                showVersionAvailable?.let { putBoolean("extra_new_update_available", it) }
            }
    }

    private class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageScrollStateChanged(state: Int) {}
        /**
         * Sends one browse event per selected landing page. The event name is the landing page
         * event value with the index appended, for example "_2" for the third page.
         */
        override fun onPageSelected(position: Int) {
            AnalyticsTracker.sendBrowseEvent(AnalyticsEventType.BROWSE_LANDING_PAGE.value() + "_" + position)
        }
    }
}
