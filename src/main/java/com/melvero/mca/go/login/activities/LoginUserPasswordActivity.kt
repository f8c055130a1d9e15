/*
 * Binds the username and password form to LoginUserPasswordViewModel: clicks go to the view model,
 * and its view-state messages come back through handleMessage as progress, inline errors or
 * dialogs, while navigation events go to handleNavigationUiState. createArguments builds the two
 * flags that the view model's parameter and onCreate read back from the intent.
 */
package com.melvero.mca.go.login.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import app.alert.AlertHelper
import app.channel3.handleNavigationUiState
import app.format.LambdaObserver
import app.login.viewmodel.LoginMessage
import app.login.viewmodel.LoginUserPasswordViewModel
import com.melvero.mca.go.R
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Login with user and password, opened by the startup navigator when OIDC login is off.
 */
class LoginUserPasswordActivity : ScopeActivity() {

    companion object {
        private const val EXTRA_PICTURES_LOADED = "extra_pictures_loaded"
        private const val EXTRA_NEW_UPDATE_AVAILABLE = "extra_new_update_available"

        /**
         * Both flags are read back from the intent's extras, where a missing key counts as false.
         */
        fun createArguments(picturesLoaded: Boolean, showVersionAvailableAfterSplash: Boolean) = Bundle().apply {
            putBoolean(EXTRA_PICTURES_LOADED, picturesLoaded)
            putBoolean(EXTRA_NEW_UPDATE_AVAILABLE, showVersionAvailableAfterSplash)
        }
    }

    /** The LoginModule definition takes the pictures-loaded flag as its parameter. */
    private val viewModel: LoginUserPasswordViewModel by viewModel {
        // A missing intent or extra passes false.
        parametersOf(intent?.getBooleanExtra(EXTRA_PICTURES_LOADED, false) ?: false)
    }

    private lateinit var usernameInput: EditText
    private lateinit var passwordInput: EditText
    private lateinit var loginButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var errorText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_user_password)
        usernameInput = findViewById(R.id.login_user_password_username)
        passwordInput = findViewById(R.id.login_user_password_password)
        loginButton = findViewById(R.id.login_user_password_button)
        progress = findViewById(R.id.login_user_password_progress)
        errorText = findViewById(R.id.login_user_password_error)

        loginButton.setOnClickListener {
            // The previous inline error is hidden before each attempt, so only the latest result
            // is shown.
            errorText.visibility = View.GONE
            // Sends the field texts exactly as typed.
            viewModel.onLoginClick(usernameInput.text.toString(), passwordInput.text.toString())
        }
        findViewById<View>(R.id.login_user_password_forgot).setOnClickListener { viewModel.onResetCredentialsClick() }
        findViewById<View>(R.id.login_user_password_register).setOnClickListener { viewModel.onRegisterClick() }

        // Observed with this activity as owner, so messages arrive only while it is started and
        // stop when it is destroyed.
        viewModel.getViewStateLiveData().observe(this) { handleMessage(it) }
        viewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))

        // Checked in every onCreate, so a recreated activity, for example after rotation, shows
        // the dialog again.
        if (intent?.getBooleanExtra(EXTRA_NEW_UPDATE_AVAILABLE, false) == true) {
            AlertHelper.showCheckboxDialog(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwarded on every resume, including the first one right after onCreate.
        viewModel.onResume()
    }

    /**
     * super is not called, so Back never finishes the activity directly; the view model decides
     * through its navigation events.
     */
    override fun onBackPressed() {
        viewModel.navigateBack()
    }

    private fun handleMessage(message: LoginMessage) {
        // Only a request in flight shows the progress and blocks the button.
        val loading = message == LoginMessage.LoginReady
        // Example: an ErrorString message sets loading to false, so the bar is hidden and the
        // button enabled before the error text appears.
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        loginButton.isEnabled = !loading
        // Errors holding a resource id are resolved here with getString; an ErrorText with null
        // text, like any unlisted message type, changes only the loading state.
        when (message) {
            is LoginMessage.ErrorResource -> showInlineError(getString(message.errorMessage))
            is LoginMessage.ErrorRes -> showInlineError(getString(message.errorMessage))
            is LoginMessage.ErrorMessageResource -> showInlineError(getString(message.errorMessage))
            is LoginMessage.ErrorText -> message.errorMessage?.let { showInlineError(it) }
            is LoginMessage.ErrorString -> showInlineError(message.errorMessage)
            is LoginMessage.ErrorMessageWithCheck -> showDialog(message.title, message.errorMessage)
            is LoginMessage.TitleWarning -> showDialog(message.title, getString(message.warningMessage))
            is LoginMessage.TitledUrlMessage -> showDialog(message.title, getString(message.errorMessage, message.url))
            is LoginMessage.RegistrationMessage ->
                showDialog(message.title, getString(message.errorMessage, message.registrationPhone ?: message.url))
            is LoginMessage.UsernameMessage -> AlertHelper.showMessageDialog(
                this, message.title, getString(message.errorMessage, message.username), R.string.lang_general_ok,
                { _, _ -> viewModel.onRecoverUrlClick() }, false
            )
            else -> Unit
        }
    }

    /**
     * The error view is hidden again only by the next login click.
     */
    private fun showInlineError(text: String) {
        errorText.text = text
        errorText.visibility = View.VISIBLE
    }

    /**
     * The OK button's click calls viewModel.onDismissDialog.
     */
    private fun showDialog(title: Int, text: String) {
        AlertHelper.showMessageDialog(this, title, text, R.string.lang_general_ok, { _, _ -> viewModel.onDismissDialog() }, false)
    }
}
