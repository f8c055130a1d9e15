/*
 * Registers the location-access wiring with Koin: one shared controller, view models scoped to the
 * location activity and its dialog fragment, a location checker, and the use cases those view
 * models need. Each create helper runs when Koin resolves its type and fills its dependencies with
 * get() from the same container. Runtime values such as the access goal reach the view models only
 * as lookup parameters, while coroutine scopes and dispatchers are picked by qualifier.
 */
package app.di

import com.melvero.mca.go.location.activities.LocationAccessActivity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import com.melvero.mca.gvpclient.model.app.ProfileSelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import app.datasource.BooleanStateSource
import location.dialog.LocationAccessDialogFragment
import app.di3.ModuleProvider
import app.di3.Qualifiers.ioDispatcherQualifier
import app.di3.Qualifiers.ioScopeQualifier
import app.di3.Qualifiers.mainDispatcherQualifier
import app.di3.Qualifiers.mainScopeQualifier
import app.LaunchState
import location.LocationAccessController
import location.LocationAccessDelegateImpl
import app.location.HmsLocationChecker
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.scope.Scope
import org.koin.dsl.module
import app.location3.LocationAccessDialogFragmentViewModel
import app.location3.LocationAccessViewModel
import app.usecases.authentication.GetAuthenticationStateUseCase
import app.usecase.user.ClearUserDataUseCase
import app.epg.lineup2.EpgRefresher
import connection.ConnectionResetter

object LocationAccessModule : ModuleProvider {
    override fun module(): Module = module {
        declareLocationAccessDefinitions()
    }

    private fun Module.declareLocationAccessDefinitions() {
        // Declared as single, so every request for LocationAccessController gets the one
        // LocationAccessDelegateImpl built on first use.
        single<LocationAccessController> { createLocationService() }

        scope<LocationAccessActivity> {
            // Parameters are read by position from the caller's parametersOf, so the caller must
            // pass these five in this order: launch state, goal, first flag, nullable selector,
            // second flag. A missing or wrongly typed value makes the lookup fail.
            viewModel<LocationAccessViewModel> { (launchState: LaunchState, goal: LocationAccessGoal, firstFlag: Boolean, selector: ProfileSelector?, secondFlag: Boolean) ->
                createLocationAccessViewModel(launchState, goal, firstFlag, selector, secondFlag)
            }
        }

        scope<LocationAccessDialogFragment> {
            // The goal is the dialog view model's only runtime parameter; everything else comes
            // from the container.
            viewModel<LocationAccessDialogFragmentViewModel> { (goal: LocationAccessGoal) ->
                createLocationSettingsViewModel(goal)
            }
        }

        // The one HmsLocationChecker instance is also what a BooleanStateSource request returns.
        singleOf(::HmsLocationChecker) { bind<BooleanStateSource>() }

        // The controller's session type and the location screen's user reset, EPG sync and
        // network-callback reset, which no module built.
        factoryOf(::GetAuthenticationStateUseCase)
        factoryOf(::ClearUserDataUseCase)
        factoryOf(::EpgRefresher)
        factoryOf(::ConnectionResetter)
    }

    /**
     * Unqualified get() calls match by type alone; only the scope and dispatcher carry qualifiers,
     * which select the IO scope and the main dispatcher.
     */
    private fun Scope.createLocationService(): LocationAccessController =
        LocationAccessDelegateImpl(
            getLocationAccessStateUseCase = get(),
            isLocationAccessibleOrIsOptionalUseCase = get(),
            updateLocationSettingUseCase = get(),
            getSessionTypeUseCase = get(),
            isConnectedToNetworkUseCase = get(),
            updateApplicationCheckLocationUseCase = get(),
            context = get(),
            ioScope = get<CoroutineScope>(ioScopeQualifier),
            mainDispatcher = get<CoroutineDispatcher>(mainDispatcherQualifier)
        )

    private fun Scope.createLocationAccessViewModel(
        launchState: LaunchState,
        goal: LocationAccessGoal,
        firstFlag: Boolean,
        selector: ProfileSelector?,
        secondFlag: Boolean
    ): LocationAccessViewModel {
        // The five caller values pass straight through, and the rest are resolved each time a view
        // model is created.
        return LocationAccessViewModel(
            launchState,
            goal,
            firstFlag,
            selector,
            secondFlag,
            navigator = get(),
            getLocationAccessStateUseCase = get(),
            resetUserUseCase = get(),
            syncEPGUseCase = get(),
            resetNetworkCallbacksUseCase = get(),
            getPostalCodeUseCase = get(),
            coroutineScope = get<CoroutineScope>(mainScopeQualifier)
        )
    }

    /**
     * Receives the main-scope coroutine scope and, as a separate argument, the IO dispatcher.
     */
    private fun Scope.createLocationSettingsViewModel(locationAccessGoal: LocationAccessGoal) =
        LocationAccessDialogFragmentViewModel(
            getHomeZoneAndLocationAccessStateUseCase = get(),
            requestLocationPermissionUseCase = get(),
            locationAccessGoal = locationAccessGoal,
            coroutineScope = get<CoroutineScope>(mainScopeQualifier),
            ioDispatcher = get<CoroutineDispatcher>(ioDispatcherQualifier)
        )
}
