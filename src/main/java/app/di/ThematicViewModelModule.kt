/*
 * Declares view models for the catch-up and thematic screens. The thematic view model and its
 * BrowseTracker live in a Koin scope tied to ThematicActivity. Callers inside that scope pass an
 * Activity, then the subchannel id, then the channel id, and these values are used to build the
 * view model. The view model gets the scope's single tracker along with shared catalogue and user
 * dependencies.
 */
package app.di

import kotlinx.coroutines.CoroutineScope
import analytics4.BrowseTracker
import analytics4.BrowseTrackerImpl
import android.app.Activity
import app.analytics2.AnalyticsGlobal
import app.catchup.CatchupViewModel
import app.channel.store.ChannelCatalogManager
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.thematic.viewmodel.ThematicActivityViewModel
import com.melvero.mca.go.thematic.activities.ThematicActivity
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module
import user.usecases.GetLocalUserUseCase

object ThematicViewModelModule : ModuleProvider {

    override fun module(): Module = module { defineModule(this) }

    private fun defineModule(module: Module) {
        // The catch-up screen and its fragment share the catalogue's channels.
        module.viewModel { CatchupViewModel(get(), get()) }
        module.scope<ThematicActivity> {
            // The destructured parameters are positional, so a caller passing (activity,
            // channelId, subChannelId) would swap the two Long ids without any type error.
            viewModel { (activity: Activity, subChannelId: Long, channelId: Long) ->
                createThematicViewModel(this, activity, subChannelId, channelId)
            }
            // scoped keeps one tracker per ThematicActivity scope, created on the first get; it is
            // built from AnalyticsGlobal and ChannelCatalogManager.
            scoped<BrowseTracker> { createScopedState(this, it) }
        }
    }

    private fun createThematicViewModel(
        scope: Scope,
        activity: Activity,
        subChannelId: Long,
        channelId: Long
    ): ThematicActivityViewModel {
        // Argument order must match the constructor: channelId comes before subChannelId, and both
        // are Long.
        return ThematicActivityViewModel(
            channelId,
            subChannelId,
            scope.get<BrowseTracker> { activityParams(activity) },
            scope.get<GetLocalUserUseCase>(),
            scope.get<ChannelCatalogManager>(),
            scope.get<CoroutineScope>(Qualifiers.mainScopeQualifier)
        )
    }

    private fun activityParams(activity: Activity): ParametersHolder {
        return parametersOf(activity)
    }

    private fun createScopedState(
        scope: Scope,
        params: ParametersHolder
    ): BrowseTracker {
        return BrowseTrackerImpl(
            scope.get<AnalyticsGlobal>(),
            scope.get<ChannelCatalogManager>()
        )
    }
}
