/*
 * Shows the location-access prompt for a goal taken from the launching intent, backed by a view
 * model built from intent extras. The five extras are read through getters and passed to the view
 * model's Koin factory when the view model is first used in onCreate. Navigation events go to the
 * shared navigation handler, and a Dismiss event from the view model finishes the activity.
 * createBundle writes the origin, goal and profile selector; the update and splash flags are read
 * as false when absent.
 */
package com.melvero.mca.go.location.activities

import android.os.Bundle
import app.LaunchState
import app.LaunchState.Companion.fromValue
import app.format.LambdaObserver
import app.location3.LocationAccessViewModel
import app.security.launchAndCollect
import app.channel3.handleNavigationUiState
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import com.melvero.mca.gvpclient.model.app.locationAccessGoalFromInt
import location.LocationAccessController
import org.koin.androidx.scope.ScopeActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class LocationAccessActivity : ScopeActivity(), KoinComponent {

    /**
     * Lazily created, so createState first runs when onCreate first touches viewModel, by which
     * time the intent is available.
     */
    private val viewModel by viewModel<LocationAccessViewModel> { createState() }

    /**
     * A missing extra falls back to IN_APP's int value, which fromValue turns back into a
     * LaunchState.
     */
    private val dialogOrigin: LaunchState
        get() = fromValue(intent.getIntExtra(EXTRA_LOCATION_ACCESS_DIALOG_ORIGIN, LaunchState.IN_APP.value))
    /**
     * Defaults to the EPG goal when the launching bundle has no goal extra.
     */
    private val locationAccessGoal: LocationAccessGoal
        get() = (intent.getIntExtra(EXTRA_LOCATION_ACCESS_GOAL, LocationAccessGoal.EPG.value)).locationAccessGoalFromInt()
    private val hasNewUpdateAvailable: Boolean
        get() = intent?.getBooleanExtra(EXTRA_NEW_UPDATE_AVAILABLE, false) ?: false
    private val profileSelector: ProfileSelector?
        get() = intent.getParcelableExtra(EXTRA_PROFILE_SELECTOR)
    private val isLandingAfterSplash: Boolean
        get() = intent?.getBooleanExtra(EXTRA_LANDING_AFTER_SPLASH, false) ?: false

    /**
     * Each call re-reads the intent, so the values reflect the intent at the moment the view model
     * is created.
     */
    private fun createState() =
        parametersOf(
            dialogOrigin,
            locationAccessGoal,
            hasNewUpdateAvailable,
            profileSelector,
            isLandingAfterSplash)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.navigationEvents().observe(this, LambdaObserver(this::handleNavigationUiState))
        // Dismiss is the only event handled here, and it ends the activity.
        launchAndCollect(viewModel.eventFlow) { event ->
            when (event) {
                is LocationAccessViewModel.ViewEvent.Dismiss -> finish()
            }
        }

        // The trailing lambda hands this activity back to the controller for the prompt it shows.
        get<LocationAccessController>().showAccessPrompt(locationAccessGoal){
            this
        }
    }

    companion object {

        private const val EXTRA_LOCATION_ACCESS_DIALOG_ORIGIN = "extra_location_access_dialog_origin"
        private const val EXTRA_LOCATION_ACCESS_GOAL = "extra_location_access_goal"
        private const val EXTRA_NEW_UPDATE_AVAILABLE = "extra_new_update_available"
        private const val EXTRA_PROFILE_SELECTOR = "extra_profile_selector"
        private const val EXTRA_LANDING_AFTER_SPLASH = "extra_landing_after_splash"

        /**
         * A null profileSelector is stored as a null parcelable and reads back as null in
         * profileSelector.
         */
        fun createBundle(
            locationAccessDialogOrigin: LaunchState,
            locationAccessGoal: LocationAccessGoal,
            profileSelector: ProfileSelector? = null
        ): Bundle {
            return Bundle().apply {
                putParcelable(EXTRA_PROFILE_SELECTOR, profileSelector)
                putInt(EXTRA_LOCATION_ACCESS_DIALOG_ORIGIN, locationAccessDialogOrigin.value)
                putInt(EXTRA_LOCATION_ACCESS_GOAL, locationAccessGoal.value)
            }
        }
    }

}
