/*
 * Hosts a Compose screen for choosing a channel, with its state held in a Koin-provided
 * SolteDorViewModel. The view model receives three values read from intent extras: a profile
 * selector and the update and panic flags. onCreate observes the view model's navigation events
 * and hands them to handleNavigationUiState. It then renders SolteDorScreen from the
 * lifecycle-collected uiState, and each UI callback is forwarded to a matching view model method.
 * A back callback registered on every resume finishes the activity.
 */
package com.melvero.mca.go.soltedor.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import androidx.core.content.IntentCompat
import app.util.DeviceUtils
import app.security.ContextHolder
import app.channel3.handleNavigationUiState
import app.login.viewmodel.NavigationEvent
import app.format.LambdaObserver
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.jaldevo.JaldeVoScreenStrings
import jaldevo.ui.SolteDorScreen
import timing.TimeOffsets
import soltedor.viewmodel.SolteDorViewModel

class SolteDorActivity : ScopeActivity() {

    /**
     * A missing intent or extra yields false, as does the panic flag below.
     */
    private val hasNewUpdateAvailable: Boolean
        get() = intent?.getBooleanExtra(EXTRA_NEW_UPDATE_AVAILABLE, false) ?: false

    private val profileSelector: ProfileSelector?
        get() = intent?.let { IntentCompat.getParcelableExtra(it, EXTRA_PROFILE_SELECTOR, ProfileSelector::class.java) }

    private val startedFromPanicMode: Boolean
        get() = intent?.getBooleanExtra(EXTRA_START_FROM_PANIC_MODE, false) ?: false

    /**
     * The extras are read when the lazy view model is first accessed in onCreate and passed in
     * this order.
     */
    private val viewModel: SolteDorViewModel by viewModel { parametersOf(profileSelector, hasNewUpdateAvailable, startedFromPanicMode) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the activity as lifecycle owner, events reach handleResult only while it is
        // started.
        viewModel.navigationEvents().observe(this, LambdaObserver { handleResult(it) })

        val screenStrings = JaldeVoScreenStrings()
        // The TimeOffsets instance is resolved from the ContextHolder and passed to the screen as
        // its brand argument.
        val timeOffsets: TimeOffsets = ContextHolder.instance.get()

        setContent {
            // Collection pauses while the activity is below the started state, and each new value
            // recomposes the screen.
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            val isTablet = DeviceUtils.isTablet()
            SolteDorScreen(
                uiState = uiState,
                strings = screenStrings,
                brand = timeOffsets,
                isTablet = isTablet,
                onChannelSelected = { viewModel.selectChannel(it) },
                onSaveClick = { viewModel.saveSelection() },
                onSkipClick = { viewModel.skipSelection() },
                onDismissError = { viewModel.dismissError() },
            )
        }
    }

    /**
     * The callback is enabled from construction and finishes the activity instead of using the
     * default back handling.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@SolteDorActivity.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Removing before adding keeps repeated resumes from stacking duplicate registrations of
        // the same callback.
        backCallback.remove()
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    private fun handleResult(result: NavigationEvent) = handleNavigationUiState(result)

    companion object {
        private const val EXTRA_PROFILE_SELECTOR = "extra_profile_selector"
        private const val EXTRA_NEW_UPDATE_AVAILABLE = "extra_new_update_available"
        private const val EXTRA_START_FROM_PANIC_MODE: String = "extra_start_from_panic_mode"

        // Only the selector is put into the bundle, so the two boolean flags read as false unless
        // the intent carries them.
        fun createArgs(profileSelector: ProfileSelector?): Bundle = Bundle().apply {
            putParcelable(EXTRA_PROFILE_SELECTOR, profileSelector)
        }
    }
}
