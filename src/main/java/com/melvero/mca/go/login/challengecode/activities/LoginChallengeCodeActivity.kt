/*
 * Runs the login challenge-code screen in a single frame container and changes what it shows as
 * the view model's login state changes: fragments for waiting and retry, snackbars for errors, and
 * a dialog when the login is locked. The view model is built from the challenge code and device
 * name read from the launching intent. State and navigation events arrive through LiveData
 * observed from onCreate. Both the back button and the Dismissed state go through
 * proceedWithLogin, which either finishes or asks the view model to navigate into the app.
 */
package com.melvero.mca.go.login.challengecode.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.alert.AlertHelper
import app.ui.binding.FrameContainerBinding
import app.login.LoginChallengeCodeViewModel
import app.login.LoginState
import com.melvero.mca.go.R
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import ui.display.DisplayStateSource
import app.retry.LoginChallengeCodeFragment
import app.retry.RetryFragment
import app.channel3.handleNavigationUiState
import app.format.LambdaObserver
import app.util.orientationName
import app.util.setForceLandscape
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import app.resources.getString as localizedString
import app.snackbar2.ErrorSnackbar
import app.lifecycle.ActivityTracker

class LoginChallengeCodeActivity : ScopeActivity() {

    companion object {

        /**
         * The bundle keys match the extras read in buildChallengeState and proceedWithLogin; a
         * null profileSelector is stored as a null parcelable.
         */
        fun createArguments(challengeCode: String?, deviceName: String?, profileSelector: ProfileSelector? = null): Bundle =
                Bundle().apply {
                    putString("challenge_code", challengeCode)
                    putString("device_name", deviceName)
                    putParcelable("extra_profile_selector", profileSelector)
                }
    }

    private val configurationHandler: DisplayStateSource by inject()

    lateinit var activityBinding: FrameContainerBinding

    /**
     * The parameters are built lazily on first access to the view model, which happens in onCreate
     * once the intent is available.
     */
    private val loginViewModel: LoginChallengeCodeViewModel by viewModel { buildChallengeState() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the content view
        activityBinding = FrameContainerBinding.inflate(layoutInflater)
        setContentView(activityBinding.root)

        // Subscribe to LiveData to receive UI events
        loginViewModel.state.observe(this, { handleUiEvent(it) })
        // Navigation events go to handleNavigationUiState, wrapped in a LambdaObserver.
        loginViewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
    }

    override fun onDestroy() {
        super.onDestroy()

        // Remove ViewModel observers
        loginViewModel.state.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        setForceLandscape(false)
    }

    /**
     * The default back behaviour is replaced entirely, so back either finishes this screen or
     * continues into the app.
     */
    override fun onBackPressed() {
        proceedWithLogin()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        newConfig.orientationName()

        // Forwards the new configuration to the injected display state source.
        configurationHandler.onConfigurationChanged(newConfig)
    }

    // region Functions to handle UI events
    private fun handleUiEvent(loginState: LoginState) {
        // Any state not listed falls into the else branch and changes nothing on screen.
        when (loginState) {
            is LoginState.Idle -> showWaitingScreen()
            is LoginState.Success -> showRetryScreen()
            is LoginState.GenericError -> showSnackbar(R.string.generic_error)
            is LoginState.Rejected -> showSnackbar(R.string.wifi_modal_texto_error_invalid)
            is LoginState.Locked -> showExitDialog()
            is LoginState.Dismissed -> proceedWithLogin()
            else -> {}
        }
    }

    private fun showRetryScreen() {
        // The current fragment in home_container is removed in its own committed transaction
        // before the retry fragment replaces it.
        supportFragmentManager.findFragmentById(R.id.home_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }

        replaceFragment(RetryFragment.newInstance())
    }

    private fun showWaitingScreen() {
        replaceFragment(LoginChallengeCodeFragment.newInstance())
    }

    private fun showSnackbar(errorMessage: Int) {
        AlertHelper.dismissCurrentDialog()
        // Any open dialog is dismissed first; the snackbar lasts 5000 ms, and nothing is shown if
        // makeFromResId returns null.
        ErrorSnackbar.makeFromResId(activityBinding.root, errorMessage, 5000, true)?.show()
    }

    private fun showExitDialog() {
        AlertHelper.dismissCurrentDialog()
        // Showing this dialog dismisses any current one first, so only one is open; the device
        // list button opens device management, the exit button finishes this activity.
        AlertHelper.showTwoButtonDialog(
                this,
                localizedString(R.string.wifi_modal_header_maximo_dispositivos),
                localizedString(R.string.wifi_modal_texto_maximo_dispositivos),
                R.string.wifi_modal_btn_deviceList,
                { _, _ -> openDeviceManagement() },
                R.string.btnExit,
                { _, _ -> finish() }, false, null
        )
    }
    // endregion

    private fun proceedWithLogin() {
        // Finish when a previous activity is tracked, otherwise continue to the app
        val callerActivity = GlobalContext.get().get<ActivityTracker>().getPreviousActivity()
        if (callerActivity != null) {
            finish()
        } else {
            // The update flag defaults to false when the extra is absent, and the profile selector
            // may be null.
            loginViewModel.navigateToApp(intent.getBooleanExtra("extra_new_update_available", false), intent.getParcelableExtra<ProfileSelector>("extra_profile_selector"))
        }
    }

    private fun openDeviceManagement() {
        val deviceManagementIntent = Intent(applicationContext, PayTVPreferenceActivity::class.java)
                .apply {
                    // Asks the preferences activity to open with the device-management flag set.
                    putExtra("manageDevices", true)
                }

        startActivity(deviceManagementIntent)
    }

    private fun replaceFragment(fragment: Fragment) = supportFragmentManager
            .beginTransaction()
            .replace(R.id.home_container, fragment)
            .commit()

    private fun buildChallengeState(): ParametersHolder {
        // Order matters: challenge code first, then device name; either is null when the intent or
        // extra is missing.
        return parametersOf(intent?.getStringExtra("challenge_code"), intent?.getStringExtra("device_name"))
    }
}
