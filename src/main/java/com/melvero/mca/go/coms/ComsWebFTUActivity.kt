/*
 * Hosts the COMS FTU web screen in Compose, with a Koin view model built from the launching
 * intent's extras. The activity hands its private methods to ComsWebUiListener as callbacks,
 * observes navigation events and redraws ComsWebFtuScreen on each uiState change. Back presses
 * never finish directly; finishing happens only in retryAndFinish or in the callbacks given to
 * payloadErrorOkClicked and onAcceptClick.
 */
package com.melvero.mca.go.coms

import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvero.mca.go.R
import app.format.LambdaObserver
import app.channel3.handleNavigationUiState
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import theme2.PayTvTheme
import coms.ComsWebFTUViewModel as ComsWebFtuViewModel
import webview.ComsWebUiListener

/**
 * Host activity for the COMS FTU web screen.
 */
class ComsWebFTUActivity : ScopeActivity() {

    companion object

    private val viewModel: ComsWebFtuViewModel by viewModel { initState() }
    /**
     * Does not call super, so back alone never closes the screen; it only asks the view model for
     * the payload error.
     */
    override fun onBackPressed() {
        viewModel.showPayloadError()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
        val webViewListener = ComsWebUiListener(
            ::navigateBack,
            ::confirmLeave,
            ::showErrorMessage,
            ::retryLoad,
            ::retryAndFinish,
            ::confirmExit
        )

        setContent {
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            PayTvTheme {
                ComsWebFtuScreen(webViewListener, uiState)
            }
        }
        window.navigationBarColor = getColor(R.color.white_80)
    }

    private fun navigateBack() {
        // Routed through onBackPressed so an in-page back follows the same payload-error path.
        onBackPressed()
    }

    private fun confirmLeave() {
        viewModel.payloadErrorOkClicked {
            finish()
        }
    }

    private fun showErrorMessage(message: String) {
        viewModel.handleMessage(message)
    }

    private fun retryLoad() {
        viewModel.clearState()
    }

    private fun retryAndFinish() {
        viewModel.clearState()
        finish()
    }

    private fun confirmExit() {
        viewModel.onAcceptClick {
            finish()
        }
    }

    /**
     * Koin calls this when the view model is first created, and parametersOf is positional, so the
     * order url, profiles, showVersion must stay fixed. A missing URL or profile extra yields
     * null, and a missing show-version flag yields false.
     */
    private fun initState(): ParametersHolder {
        val url = intent?.getStringExtra("COMS_URL")
        val profiles = intent.getParcelableExtra<Parcelable>("COMS_PROFILE_SELECTOR")

        val showVersion = intent?.getBooleanExtra("COMS_SHOW_VERSION", false)

        return parametersOf(url, profiles, showVersion)
    }
}
