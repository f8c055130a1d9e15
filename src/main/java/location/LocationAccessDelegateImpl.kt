/*
 * Decides when to prompt for location access and keeps the app's location check state in step with
 * the device. Whether a prompt may appear depends on the session type, the goal check, the host
 * activity and network connectivity. requestAccess either marks the state CHECKING and launches
 * the access flow on the main dispatcher, or marks it CHECKED when the goal is already met. stop
 * starts a collector on ioScope that re-derives the check state on each access-state emission, and
 * also calls reset. reset registers a receiver that calls ensureAccess when location providers
 * change, and it shares locationReceiver with dismiss.
 */
package location

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import app.channel3.showNavFragment
import app.checks.UpdateApplicationCheckLocationUseCase
import app.location5.EnsureLocationAccessUseCase
import app.location5.LocationAccessStateUseCase
import app.location5.LocationGoalCheckUseCase
import app.navigation.NavigationDestination
import app.usecases.authentication.GetAuthenticationStateUseCase
import authentication.repository.SessionType
import com.melvero.mca.go.d2p.activities.D2PActivity
import com.melvero.mca.go.login.activities.LoginInAppWebActivity
import com.melvero.mca.go.login.activities.LoginUserPasswordActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.login.oidc.activities.LoginOidcActivity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.type.CheckState
import connection.ConnectedChecker
import location.access.launch
import location.dialog.LocationAccessDialogFragment
import util.log.PayTvLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

class LocationAccessDelegateImpl internal constructor(
    private val getLocationAccessStateUseCase: LocationAccessStateUseCase,
    private val isLocationAccessibleOrIsOptionalUseCase: LocationGoalCheckUseCase,
    private val updateLocationSettingUseCase: EnsureLocationAccessUseCase,
    private val getSessionTypeUseCase: GetAuthenticationStateUseCase,
    private val isConnectedToNetworkUseCase: ConnectedChecker,
    private val updateApplicationCheckLocationUseCase: UpdateApplicationCheckLocationUseCase,
    private val context: Context,
    private val ioScope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher
) : LocationAccessController {
    /**
     * A null activity gives false, and so do the splash, login and D2P screens and any activity in
     * picture-in-picture mode. The log line runs whatever the result is.
     */
    private fun isLocationDialogAllowedOn(activity: Activity?): Boolean {
        return (activity?.let {
            it !is SplashActivity &&
                    it !is LoginUserPasswordActivity &&
                    it !is LoginOidcActivity &&
                    it !is LoginInAppWebActivity &&
                    it !is D2PActivity &&
                    !it.isInPictureInPictureMode
        } ?: false).also {
            PayTvLog.w("activity is $activity")
        }
    }

    private suspend fun isUserSession(): Boolean {
        return getSessionTypeUseCase.invoke() == SessionType.UserSession
    }

    private var monitoringJob: Job? = null

    /**
     * Each emission maps to NOT_CHECKED when the EPG goal still needs checking, otherwise to
     * CHECKED. For example, outside a user session locationAccessMustBeChecked returns false, so
     * CHECKED is written.
     */
    private fun startMonitoringLocationAccessState() {
        PayTvLog.d()
        // A repeated start replaces the running collector, so at most one collects.
        monitoringJob?.cancel()
        monitoringJob = ioScope.launch {
            getLocationAccessStateUseCase.observeAccessState().collect { accessState ->
                PayTvLog.d("Location access state: $accessState")
                val checkState = if (locationAccessMustBeChecked(LocationAccessGoal.EPG)) {
                    CheckState.NOT_CHECKED
                } else {
                    CheckState.CHECKED
                }.also { PayTvLog.d("will ${if (it == CheckState.NOT_CHECKED) "" else "NOT"} check Location Access") }
                // Resolved from the global Koin container on every emission
                GlobalContext.get().get<UpdateApplicationCheckLocationUseCase>()(applicationCheckState = checkState)
            }
        }

    }


    private suspend fun locationAccessDialogCanBeShown(
        activity: () -> Activity?,
        locationAccessGoal: LocationAccessGoal
    ): Boolean {
        // Because && short-circuits, the activity lambda and the connectivity check are evaluated
        // only when the goal must be checked.
        return locationAccessMustBeChecked(locationAccessGoal) &&
                isLocationDialogAllowedOn(activity()) &&
                isConnectedToNetworkUseCase.isConnected()
    }

    /**
     * Non-user sessions never need a check. In a user session a check is needed only when
     * checkGoal returns false.
     */
    private suspend fun locationAccessMustBeChecked(locationAccessGoal: LocationAccessGoal): Boolean {
        return if (!isUserSession()) {
            false
        } else {
            !isLocationAccessibleOrIsOptionalUseCase.checkGoal(locationAccessGoal)
        }
    }


    private var locationReceiver: BroadcastReceiver? = null

    /**
     * Nulling the field after unregistering makes a second call a no-op instead of a second
     * unregister.
     */
    override fun dismiss() {
        PayTvLog.d()
        locationReceiver?.also { context.unregisterReceiver(it) }
        locationReceiver = null
    }

    override suspend fun requestAccess(
        locationAccessGoal: LocationAccessGoal,
        activity: () -> Activity?
    ) {
        if (locationAccessDialogCanBeShown(
                activity,
                locationAccessGoal
            )
        ) {
            // The activity lambda is called again on the main dispatcher, so the activity that
            // gets launched can differ from the one that passed the check. If the lambda returns
            // null there, the state stays CHECKING.
            updateApplicationCheckLocationUseCase(applicationCheckState = CheckState.CHECKING)
            withContext(mainDispatcher) {
                activity()?.launch(locationAccessGoal)
            }
        } else if (isLocationAccessibleOrIsOptionalUseCase.checkGoal(locationAccessGoal)) {
            updateApplicationCheckLocationUseCase(applicationCheckState = CheckState.CHECKED)
        }
    }

    override fun reset() {
        PayTvLog.d()
        dismiss()
        // dismiss runs first, so a repeated reset leaves only one registered receiver. onReceive
        // ignores every action except PROVIDERS_CHANGED_ACTION and hands ensureAccess to ioScope
        // rather than suspending in the receiver.
        locationReceiver = object : BroadcastReceiver() {
            override fun onReceive(abstractContext: Context?, intent: Intent?) {
                if (intent?.action == LocationManager.PROVIDERS_CHANGED_ACTION) {
                    PayTvLog.d()
                    ioScope.launch {
                        updateLocationSettingUseCase.ensureAccess()
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION)
        context.registerReceiver(locationReceiver, filter)
    }

    override fun showAccessPrompt(
        locationAccessGoal: LocationAccessGoal,
        activity: () -> Activity?
    ) {
        PayTvLog.d()
        // A null activity means nothing is shown.
        activity()?.showNavFragment(
            LocationAccessDialogFragment.newInstance(locationAccessGoal),
            NavigationDestination.LOCATION_ACCESS_DIALOG
        )
    }

    override fun stop() {
        PayTvLog.d()
        // stop restarts monitoring, replacing any earlier collector, and re-registers the provider
        // receiver through reset; it does not tear either of them down.
        startMonitoringLocationAccessState()
        reset()
    }
}
