/*
 * Runs the login screen: it sets up the login form and an optional landing pager, attaches
 * listeners, and turns each LoginState into view changes, dialogs, web flows or navigation. User
 * actions such as submit, register and forgot password are companion extension functions. They
 * check input or PayTVConfiguration and then write a new state into viewModel.loginState instead
 * of changing views themselves. handleState renders one state, and after every state it also sets
 * the loading overlays. The state LiveData is bound to a StateObserver at the end of onCreate.
 * Moving to another screen starts a fresh task and finishes this activity.
 */
package com.melvero.mca.go.login.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.text.InputType
import android.view.View
import android.view.WindowManager
import com.melvero.mca.go.R
import com.melvero.mca.go.analytics.core.Analytics
import com.melvero.mca.gvpclient.model.param.AnalyticsEventType
import com.melvero.mca.go.catchup.activities.CatchupActivity
import com.melvero.mca.go.common.config.PayTVConfiguration
import com.melvero.mca.go.common.drawer.navigation.FragmentNavigation
import com.melvero.mca.go.common.dialogs.DialogUtils
import com.melvero.mca.go.common.device.DeviceTypes
import com.melvero.mca.go.common.widgets.buttons.DecoratorButton
import com.melvero.mca.go.common.widgets.edittexts.NovumInputEditText
import com.melvero.mca.go.common.widgets.edittexts.PayTVEditText
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.common.widgets.layouts.LoginTextInputLayout
import com.melvero.mca.go.common.widgets.textsviews.DecoratorTextView
import com.melvero.mca.go.common.widgets.viewpagers.SmoothScrollViewPager
import com.melvero.mca.go.home.activities.HomeActivity
import com.melvero.mca.go.home.dialogs.DialogListener
import com.melvero.mca.go.locale.wrappers.LocaleContextWrapper
import com.melvero.mca.go.login.adapters.LoginPagerAdapter
import com.melvero.mca.go.login.viewmodel.CatchupNavigationState
import com.melvero.mca.go.login.viewmodel.DeviceRegistrationState
import com.melvero.mca.go.login.viewmodel.EmptyPasswordState
import com.melvero.mca.go.login.viewmodel.EmptyUsernameState
import com.melvero.mca.go.login.viewmodel.ErrorDialogState
import com.melvero.mca.go.login.viewmodel.ExternalUrlState
import com.melvero.mca.go.login.viewmodel.GenericErrorState
import com.melvero.mca.go.login.viewmodel.GeoBlockedState
import com.melvero.mca.go.login.viewmodel.HomeNavigationState
import com.melvero.mca.go.login.viewmodel.LandingState
import com.melvero.mca.go.login.viewmodel.LoadingStates
import com.melvero.mca.go.login.viewmodel.LoginIdle
import com.melvero.mca.go.login.viewmodel.LoginInProgressState
import com.melvero.mca.go.login.viewmodel.LoginState
import com.melvero.mca.go.login.viewmodel.LoginStrings
import com.melvero.mca.go.login.viewmodel.LoginViewModel
import com.melvero.mca.go.login.viewmodel.MessageState
import com.melvero.mca.go.login.viewmodel.MyTvNavigationState
import com.melvero.mca.go.login.viewmodel.NoNetworkState
import com.melvero.mca.go.login.viewmodel.PanicModeNavigationState
import com.melvero.mca.go.login.viewmodel.PasswordErrorState
import com.melvero.mca.go.login.viewmodel.RecoverPasswordState
import com.melvero.mca.go.login.viewmodel.RegistrationErrorState
import com.melvero.mca.go.login.viewmodel.RegistrationNativeState
import com.melvero.mca.go.login.viewmodel.RegistrationWebState
import com.melvero.mca.go.login.viewmodel.ResourceErrorState
import com.melvero.mca.go.login.viewmodel.UsernameErrorState
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.go.panicmode.activities.PanicModeActivity
import com.melvero.mca.go.tracking.events.TrackingAction
import com.melvero.mca.go.tracking.events.TrackingEvent
import com.melvero.mca.go.tracking.EventTracker
import com.melvero.mca.go.utils.KeyboardUtils
import app.text.StringFormatter
import com.melvero.mca.go.utils.ViewUtils
import com.melvero.mca.go.utils.livedata.addObserver
import com.melvero.mca.go.utils.livedata.bindObserver
import com.melvero.mca.gvpclient.TimeProvider
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import com.viewpagerindicator.CirclePageIndicator
import java.util.Objects

/**
 * Also implements DialogListener, so a dialog's retry goes back into viewModel.refresh().
 */
class LoginActivity : AppCompatActivity(), DialogListener {

    companion object {
        private val TAG = LoginActivity::class.java.simpleName

        /**
         * Checks the form and either publishes a validation state or starts the login request. The
         * username is checked before the password, so if both are empty only the username error
         * appears.
         */
        fun LoginActivity.submitLogin() {
            // Hides the keyboard only when some view has focus, because the call needs that view.
            currentFocus?.let { focus ->
                KeyboardUtils.hideKeyboard(this, focus)
            }

            // Clears both field errors first so that a message from an earlier attempt does not
            // stay next to a field that is now valid.
            findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).error = ""
            findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).error = ""

            val username = findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).editText?.text.toString()
            val password = findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).editText?.text.toString()

            val vm = viewModel

            when {
                (username.isEmpty()) -> {
                    vm.loginState.value = EmptyUsernameState()
                }
                (password.isEmpty()) -> {
                    vm.loginState.value = EmptyPasswordState()
                }
                else -> {
                    // The username is stored on the view model before the request starts, so later
                    // states such as ResourceErrorState can refer to it.
                    vm.username = username
                    // The in-progress state is published before the request, so the loading
                    // overlays set at the end of handleState appear at once. If loginController is
                    // null, this state is set but no request is sent.
                    vm.loginState.value = LoginInProgressState
                    vm.loginController?.loginRequest(username, password)
                }
            }
        }

        /**
         * Starts registration by one of two routes. If the login manager flag is on, the login
         * manager runs the flow. Otherwise the configured registration URL decides between in-app
         * web, an external browser or an error dialog.
         */
        fun LoginActivity.onRegister() {
            Analytics.trackEvent(applicationContext, AnalyticsEventType.BROWSE_REGISTER)
            val vm = viewModel
            EventTracker.track(TrackingEvent(TrackingAction.LOGIN_REGISTER_LINK))
            if (PayTVConfiguration.isLoginManagerRegistrationEnabled()) {
                val loginManager = vm.loginManager
                if (loginManager != null) {
                    loginManager.startRegistration()
                    // Registration state updates go to the view model's existing observer, and
                    // only when one exists. If loginManager is null, nothing happens after the
                    // tracking calls.
                    vm.observer?.let { obs ->
                        loginManager.getRegistrationState().addObserver(obs)
                    }
                }
            } else {
                val parameterizedRegisterUrl = PayTVConfiguration.getRegistrationUrl()
                // Valid URL with in-app web enabled gives RegistrationNativeState. Valid URL
                // without in-app web gives ExternalUrlState. An invalid URL gives
                // RegistrationErrorState, which is logged and shown by handleState.
                vm.loginState.value =
                    when {
                        DeviceTypes.isValidUrl(parameterizedRegisterUrl) -> {
                            if (PayTVConfiguration.isInAppWebEnabled()) {
                                RegistrationNativeState(
                                    LoginAction.REGISTER
                                )
                            } else {
                                ExternalUrlState(parameterizedRegisterUrl)
                            }
                        }
                        else -> {
                            val mailTo = PayTVConfiguration.getRegistrationPhone()
                            // A non-null, non-empty phone value picks the phone message and is
                            // passed as its format argument. handleState later formats it with
                            // StringFormatter. An empty value uses the general error message,
                            // which has no argument.
                            if (mailTo != null && mailTo.isNotEmpty()) {
                                RegistrationErrorState(
                                    R.string.login_registration_phone_message,
                                    parameterizedRegisterUrl,
                                    "Registration URL is not valid",
                                    mailTo
                                )

                            } else {
                                RegistrationErrorState(
                                    R.string.login_registration_error_message,
                                    parameterizedRegisterUrl,
                                    "Registration URL is not valid"
                                )
                            }
                        }
                    }
            }
        }

        /**
         * Forgot-password entry point. The soft keyboard is forced hidden before any dialog or web
         * flow opens. The external recovery flag is checked first. Next come the configuration
         * settings. If neither applies, nothing happens.
         */
        fun LoginActivity.onRememberPassword() {
            Analytics.trackEvent(applicationContext, AnalyticsEventType.BROWSE_REMEMBER)
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            val vm = viewModel
            when {
                PayTVConfiguration.isExternalPasswordRecoveryEnabled() -> {
                    val parameterizedRememberUrl = PayTVConfiguration.getExternalPasswordRecoveryUrl()
                    // An invalid external recovery URL is shown through RegistrationErrorState,
                    // the same path used for registration URL errors.
                    if (DeviceTypes.isValidUrl(parameterizedRememberUrl)) {
                        vm.loginState.value = ExternalUrlState(parameterizedRememberUrl)
                    } else {
                        vm.loginState.value = RegistrationErrorState(
                            R.string.login_recover_pass_dialog_error_message,
                            parameterizedRememberUrl,
                            "Login: Remember URL is not valid"
                        )
                    }
                }

                // This branch only checks that configuration settings exist. The work uses
                // TimeProvider's settings, so if those are null nothing is published.
                PayTVConfiguration.getInstance().getSettings() != null -> {

                    TimeProvider.getInstanceSettings()?.let { settings ->
                        if (settings.isGalNonDelegateAuthenticationFlag) {
                            vm.disableContactUs = settings.disableContactUs
                            vm.loginState.value = RecoverPasswordState(vm.disableContactUs)
                        } else {
                            val deviceRegistrationCreateUpdateUrl =
                                PayTVConfiguration.getInAppRememberPasswordUrl()
                            val deviceRegistrationUrl = settings.deviceRegistrationUrl
                            when {
                                // A valid in-app remember-password URL opens natively or
                                // externally, depending on the in-app web flag. Otherwise
                                // DeviceRegistrationState carries the settings' device
                                // registration URL, which handleState puts into a message dialog.
                                DeviceTypes.isValidUrl(deviceRegistrationCreateUpdateUrl) -> {
                                    if (PayTVConfiguration.isInAppWebEnabled()) {
                                        vm.loginState.value =
                                            RegistrationNativeState(LoginAction.REMEMBER_PASSWORD)
                                    } else {
                                        vm.loginState.value =
                                            ExternalUrlState(deviceRegistrationCreateUpdateUrl)
                                    }
                                }
                                else -> vm.loginState.value =
                                    DeviceRegistrationState(deviceRegistrationUrl)
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }

        /**
         * Opens LoginInAppWebActivity. It passes the action's enum name under "operation" and,
         * only when present, the autologin URL under "registration_autologin_url".
         */
        private fun LoginActivity.startInAppWeb(ab1: LoginAction, s1: String?) {
            val intent = Intent(applicationContext, LoginInAppWebActivity::class.java)
            val bundle = Bundle()
            bundle.putString("operation", ab1.name)
            s1?.let { registerAutologinUrl ->
                bundle.putString("registration_autologin_url", registerAutologinUrl)
            }
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            startActivity(intent)
        }

        /**
         * Renders one state with exactly one matching branch. After the when block, the two
         * loading views are updated for every state, including navigation states.
         */
        fun handleState(activity: LoginActivity, state: LoginState) {
            val message = " [handleState] State: $state"

            when (state) {
                LoginIdle -> {
                    // The idle state only installs the custom insertion action-mode callbacks on
                    // the two fields. It leaves visibility as it is.
                    activity.setCustomInsertionCallbacks()
                }
                is LoginStrings -> {
                    // Landing pages arrive: the landing pager is shown, the login form is hidden,
                    // and the button becomes a close button.
                    val strings = state.pages
                    val vLanding = activity.findViewById<View>(R.id.layout_activity_landing)
                    ViewUtils.setVisible(vLanding, true)
                    val vLogin = activity.findViewById<View>(R.id.layout_activity_login)
                    ViewUtils.setVisible(vLogin, false)
                    activity.findViewById<ButtonLayout>(R.id.button_activity_landing_navigate_login)
                        .let {
                            DeviceTypes.isTablet(activity.applicationContext)
                            // The button is one third of the screen width. For example, a 1080 px
                            // wide screen gives 1080 / 3 = 360 px. Integer division drops any
                            // remainder.
                            it.layoutParams.width =
                                DeviceTypes.getScreenWidth(activity.applicationContext) / 3

                            it.setText(R.string.landing_button_close)
                            it.setOnClickListener(CloseLandingClickListener(activity))
                        }
                    activity.findViewById<SmoothScrollViewPager>(R.id.viewpager_activity_landing)
                        .let {
                            it.setPagingEnabled(true)
                            it.adapter = LoginPagerAdapter(activity.supportFragmentManager, strings)
                            // Setting the offscreen limit to the page count keeps every landing
                            // page alive. With 4 pages, none is destroyed while the user swipes.
                            it.offscreenPageLimit = strings.size
                        }
                    activity.findViewById<CirclePageIndicator>(R.id.indicator_activity_landing_final)
                        .let {
                            // The indicator is attached to the same pager. Its page-change
                            // listener receives the activity so paging can affect the screen.
                            it.setViewPager(activity.findViewById(R.id.viewpager_activity_landing))
                            it.setOnPageChangeListener(PageChangeListener(activity))
                        }
                }
                // The reverse of LoginStrings: the login form is shown and the landing pager
                // hidden. onBackPressed also publishes this state to close the landing pages.
                LandingState -> {
                    ViewUtils.setVisible(activity.findViewById<View>(R.id.layout_activity_login), true)
                    ViewUtils.setVisible(activity.findViewById<View>(R.id.layout_activity_landing), false)
                    activity.setCustomInsertionCallbacks()
                }
                is RecoverPasswordState -> {
                    // disableContactUs false picks the first message and true picks the link
                    // variant.
                    val recoverTextId = if (!state.disableContactUs) {
                        R.string.login_recover_pass_username
                    } else {
                        R.string.login_recover_link_pass_username
                    }
                    // A new input field is made for each dialog and given to
                    // RecoverPasswordListener so that OK can read the username typed in it.
                    val username = PayTVEditText(activity)
                    username.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    // DialogUtils.styleDialog is applied after create() and before show(), so the
                    // dialog is styled before it appears.
                    val recoverDialog = AlertDialog.Builder(activity)
                        .setTitle(R.string.login_recover_pass_dialog_title)
                        .setMessage(recoverTextId)
                        .setView(username)
                        .setPositiveButton(R.string.dialog_button_ok, RecoverPasswordListener(activity, username))
                        .create()
                    DialogUtils.styleDialog(recoverDialog)
                    recoverDialog.show()
                }
                is ErrorDialogState -> {
                    // A null listener on the OK button means it only closes the dialog.
                    AlertDialog.Builder(activity)
                        .setTitle(state.title)
                        .setMessage(state.message)
                        .setPositiveButton(R.string.dialog_button_ok, null)
                        .show()
                }
                is EmptyUsernameState -> {
                    val message = state.errorMessage

                    // The password error is cleared first so that only the username field shows an
                    // error.
                    activity.clearPasswordError()
                    val errorMessage = activity.getString(message)
                    activity.showUsernameError(errorMessage)
                }

                is UsernameErrorState -> {
                    activity.showUsernameError(state.errorMessage)
                }

                is ResourceErrorState -> {
                    val messageId = state.title
                    // The error string resource is formatted with the username from the state
                    // before the dialog is shown. Its listener handles the user closing the
                    // dialog.
                    val message = StringFormatter.format(activity.getString(state.errorMessage), state.username)
                    ViewUtils.showErrorDialog(activity, messageId, message, UsernameErrorDialogListener(activity))
                }

                is EmptyPasswordState -> {
                    val message = state.errorMessage

                    // Clearing the username error also clears that field's focus, so the password
                    // field can take focus and show its message.
                    activity.clearUsernameError()
                    activity.findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).let {
                        // The message here is a resource id, turned into text through the password
                        // layout's context. PasswordErrorState below sets its message directly.
                        it.error = ViewUtils.getString(it, message)
                        it.requestFocus()
                    }
                }

                is PasswordErrorState -> {
                    val message = state.errorMessage

                    activity.clearUsernameError()
                    activity.findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).error =
                            message
                    activity.findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password)
                        .requestFocus()
                }

                is RegistrationErrorState -> {
                    // Reports the bad URL to analytics with id 0 and an UNKNOWN item type,
                    // together with the URL and the description set by the caller.
                    Analytics.trackError(
                        activity.applicationContext,
                        0,
                        CatalogItemType.UNKNOWN,
                        state.url,
                        state.errorDescription
                    )
                    // messageArgument fills the resource's placeholder, for example the
                    // registration phone from onRegister.
                    val errorMsg = StringFormatter.format(activity.getString(state.message), state.messageArgument)
                    ViewUtils.showErrorDialog(activity, state.title, errorMsg)
                    // Makes sure the register link is enabled again once the error is shown, so
                    // the user can tap it again.
                    activity.findViewById<DecoratorTextView>(R.id.text_activity_login_register).isEnabled =
                            true
                }

                is GenericErrorState -> {
                    val message = activity.getString(state.errorMessage)

                    ViewUtils.showErrorDialog(activity, state.title, message)
                }

                is MessageState -> {
                    // Only messages marked withListener get FirstMessageListener, which acts when
                    // the dialog is closed. Other messages use the plain error dialog.
                    if (state.withListener) {
                        ViewUtils.showErrorDialog(activity, state.title, state.message, FirstMessageListener(activity))
                    } else {
                        ViewUtils.showErrorDialog(activity, state.title, state.message)
                    }
                    activity.findViewById<DecoratorTextView>(R.id.text_activity_login_register).isEnabled =
                            true
                }

                is DeviceRegistrationState -> {
                    // The device registration URL is formatted into the message resource before it
                    // is shown.
                    val dialogTitle = StringFormatter.format(activity.getString(state.message), state.url)

                    DialogUtils.showMessageDialog(activity, -1, state.title, dialogTitle, R.string.login_button_ok, null, false)
                }

                is RegistrationNativeState -> {
                    activity.findViewById<DecoratorTextView>(R.id.text_activity_login_register).isEnabled =
                            true

                    // Native registration starts the in-app web screen with no autologin URL. The
                    // web variant below passes state.autologinUrl.
                    activity.startInAppWeb(state.operation, null)
                }

                is RegistrationWebState -> {
                    activity.findViewById<DecoratorTextView>(R.id.text_activity_login_register).isEnabled =
                            true

                    activity.startInAppWeb(state.operation, state.autologinUrl)
                }

                is ExternalUrlState -> {
                    activity.findViewById<DecoratorTextView>(R.id.text_activity_login_register).isEnabled =
                            true

                    // The URL is opened through ViewUtils.openUrl. The register link is enabled
                    // again first, as in the other registration branches.
                    ViewUtils.openUrl(activity, state.url)
                }

                // Each navigation branch goes through navigateTo, which marks the bundle as coming
                // from login and finishes this activity.
                HomeNavigationState -> {
                    val bundle = HomeActivity.getBundle()

                    activity.navigateTo(HomeActivity::class.java, bundle)
                }

                PanicModeNavigationState -> {
                    activity.navigateTo(PanicModeActivity::class.java, Bundle())
                }

                NoNetworkState -> {
                    // The no-network and geo-blocked alerts each get their own listener, which
                    // handles the OK press.
                    DialogUtils.showAlertDialog(
                        activity,
                        R.string.downloads_no_network_alert_title,
                        R.string.downloads_no_network_alert_message,
                        R.string.dialog_button_ok,
                        NoNetworkListener(activity),
                        false
                    )
                }

                GeoBlockedState -> {
                    DialogUtils.showAlertDialog(
                        activity,
                        R.string.downloads_geoblocked_alert_title,
                        R.string.downloads_geoblocked_alert_message,
                        R.string.dialog_button_ok,
                        GeoBlockedListener(activity),
                        false
                    )
                }

                MyTvNavigationState -> {
                    // MyTV is opened with the D2P navigation target in its bundle.
                    val bundle =
                        MyTVActivity.getBundle(FragmentNavigation.D2P)

                    activity.navigateTo(MyTVActivity::class.java, bundle)
                }

                CatchupNavigationState -> {
                    val bundle = Bundle()
                    // Anonymous catchup is opened on the configured anonymous channel, passed
                    // under the "channelId" key.
                    val channelId = PayTVConfiguration.getAnonymousChannelId()
                    bundle.putLong("channelId", channelId)

                    activity.navigateTo(CatchupActivity::class.java, bundle)
                }
            }

            // Both loading views follow LoadingStates.isLoading, so they are shown or hidden
            // together for every state.
            val loadingContent = activity.findViewById<View>(R.id.loading_content)
            ViewUtils.setVisible(loadingContent, LoadingStates.isLoading(state))
            val loading = activity.findViewById<View>(R.id.loading)
            ViewUtils.setVisible(loading, LoadingStates.isLoading(state))
        }
    }

    /**
     * Lazily created on first access through LoginViewModelInitializer. The companion extension
     * functions and handleState therefore share this one instance.
     */
    private val viewModel: LoginViewModel by lazy(LoginViewModelInitializer(this))

    @SuppressLint("StringFormatInvalid")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        // A new-version dialog is shown only when the starting intent has key_new_update_available
        // set to true.
        intent?.let { intent ->
            if (intent.getBooleanExtra("key_new_update_available", false)) {
                DialogUtils.showNewVersionDialog(this)
            }
        }

        val channelId = PayTVConfiguration.getAnonymousChannelId()
        // Both -1 and 0 count as no anonymous channel. For example, channelId 0 keeps the
        // anonymous button hidden even when the feature is enabled.
        val isAnonymousLoginPossible = channelId != -1L && channelId != 0L
        if (PayTVConfiguration.isAnonymousLoginEnabled() && isAnonymousLoginPossible) {
            findViewById<DecoratorButton>(R.id.button_activity_login_anonymous).let { view ->
                view.visibility = View.VISIBLE
                view.setOnClickListener(AnonymousLoginListener(this))
            }
        }

        // requireNonNull throws if a layout has no EditText, so the safe call after it never skips
        // the assignment.
        Objects.requireNonNull(
            findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).editText
        )?.onFocusChangeListener = UsernameFocusListener(this)

        Objects.requireNonNull(
            findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).editText
        )?.onFocusChangeListener = PasswordFocusListener(this)

        // Sets the password field to masked text input.
        findViewById<NovumInputEditText>(R.id.edittext_password_login).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD

        findViewById<DecoratorButton>(R.id.button_activity_login_submit).setOnClickListener(
            SubmitClickListener(this)
        )


        findViewById<DecoratorTextView>(R.id.text_activity_login_register).let { register ->
            register.paintFlags = register.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            register.setOnClickListener(RegisterClickListener(this))
        }

        findViewById<DecoratorTextView>(R.id.text_activity_login_forgot_password).let { rememberPassword ->
            rememberPassword.paintFlags = rememberPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            rememberPassword.setOnClickListener(ForgotPasswordClickListener(this))
        }

        // Bound last, after all views and listeners exist, so the first state it delivers finds a
        // fully wired screen.
        viewModel.stateLiveData.bindObserver(this, StateObserver(this))
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the application context, not the activity's base context, in the locale wrapper,
        // so resources load in the app's chosen locale.
        super.attachBaseContext(LocaleContextWrapper(base.applicationContext))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request code 123 reloads the view model. Other results are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 123) {
            viewModel.refresh()
        }
    }

    public override fun onNewIntent(intent: Intent) {
        val url = "[onNewIntent] $intent"

        super.onNewIntent(intent)
    }

    override fun onPause() {
        // The analytics session is paused before the platform's onPause runs.
        Analytics.pauseSession(applicationContext)
        super.onPause()
    }

    /**
     * Back first closes the landing pages by publishing LandingState. Only when landing is hidden
     * does it behave as a normal back press.
     */
    public override fun onBackPressed() {
        val vLanding: View = findViewById<View>(R.id.layout_activity_landing)
        if (ViewUtils.isVisible(vLanding)) {
            viewModel.loginState.value = LandingState
        } else {
            super.onBackPressed()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Observers are removed after super.onDestroy, and the shared loader is released.
        viewModel.stateLiveData.removeObservers(this@LoginActivity)
        ViewUtils.getLoader(this).release()
    }

    /**
     * The same cleanup as in onDestroy is done here, so state updates stop as soon as finish() is
     * called, before the activity is destroyed.
     */
    override fun finish() {
        super.finish()
        viewModel.stateLiveData.removeObservers(this)
        ViewUtils.getLoader(this).release()
    }

    /**
     * Retry from a dialog asks the view model to refresh, the same call used after a successful
     * activity result.
     */
    override fun retry() {
        viewModel.refresh()
    }

    /**
     * Clears both the error and the focus of the username field. Clearing focus lets another field
     * take focus afterwards.
     */
    private fun clearUsernameError() {
        findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).error =
                null

        findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).clearFocus()
    }

    private fun clearPasswordError() {
        findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).error = null

        findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password).clearFocus()
    }

    /**
     * Custom insertion callbacks are only set on API 26 and above. On older devices this method
     * does nothing. Either field may be missing without an exception.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun setCustomInsertionCallbacks() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username)?.editText?.customInsertionActionModeCallback =
                    UsernameActionModeCallback()
            findViewById<LoginTextInputLayout>(R.id.text_input_activity_login_password)?.editText?.customInsertionActionModeCallback =
                    PasswordActionModeCallback()
        }
    }

    /**
     * The password error is cleared first, then the username error is set and its field focused,
     * so only one field shows an error at a time.
     */
    private fun showUsernameError(str: String) {
        clearPasswordError()

        findViewById<LoginTextInputLayout>(R.id.text_input_layout_activity_login_username).let {
            it.error = str
            it.requestFocus()
        }
    }

    /**
     * Every target gets extra_login = true. NEW_TASK together with CLEAR_TASK starts the target in
     * a fresh task with no screens behind it, so back does not return to login.
     */
    private fun navigateTo(c1: Class<*>, bundle: Bundle) {
        bundle.putBoolean("extra_login", true)
        val intent = Intent(applicationContext, c1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // The target starts with fade in and fade out animations. The bundle is handed to
        // ViewUtils with the intent.
        ViewUtils.startActivityAnimated(this, intent, R.anim.fade_in, R.anim.fade_out, bundle)

        // finish() runs after the start, which also runs the observer and loader cleanup in the
        // overridden finish.
        finish()
    }
}
