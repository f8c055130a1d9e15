/*
 * Registers Koin definitions for the playlist screens in two scopes, one tied to PlaylistActivity
 * and one to PlaylistFragment. Each view model factory takes an Activity from its parameters and
 * passes it on to the dependencies that need one. All other dependencies are resolved by type or
 * qualifier from the same scope, so scoped objects are shared within one activity or fragment
 * instance.
 */
package app.playlist.di

import app.analytics.ActivityLauncher
import app.analytics.ActivityLauncherImpl
import app.analytics.AnalyticsContentTracker
import app.analytics.ContentTracker
import android.app.Activity
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import app.channel.store.ChannelCatalogManager
import com.melvero.mca.go.playlist.activities.PlaylistActivity
import app.di.AppConfigModule
import app.lineup.usecases.CoroutineQualifiers
import app.di3.ModuleProvider
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.dsl.module
import playlist.fragments.PlaylistFragment
import share.ShareHandler
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import app.analytics2.AnalyticsGlobal
import app.playlist.PlaylistViewModel2
import app.playlist.PlaylistActivityViewModel

object PlaylistDiModule : ModuleProvider {
    override fun module(): Module = module {
        definePlaylistModule(this)
    }

    private fun definePlaylistModule(module: Module) {
        // Inside this scope the ContentTracker is created once and reused for the scope's
        // lifetime, separate from the fragment scope's own tracker.
        module.scope<PlaylistActivity> {
            viewModel { ph -> createPlaylistScreenViewModel(this, ph) }
            scoped<ContentTracker> { ph -> createActivityScopedState(this, ph) }
        }

        // The fragment scope declares its own ActivityLauncher and ContentTracker, so lookups made
        // from this scope get these instances rather than the activity's.
        module.scope<PlaylistFragment> {
            viewModel { ph -> createPlaylistViewModel(this, ph) }
            scoped<ActivityLauncher> { ph -> createScopedActivityHelper(this, ph) }
            scoped<ContentTracker> { ph -> createPlaybackScopedState(this, ph) }
        }
    }

    private fun createPlaylistViewModel(scope: Scope, parms: ParametersHolder): PlaylistViewModel2 {
        // The caller must supply an Activity as the first parameter, because destructuring reads
        // element zero of the holder and casts it.
        val (activity: Activity) = parms
        // Constructor arguments are positional, so reordering these lookups must match the
        // PlaylistViewModel2 constructor.
        return PlaylistViewModel2(
            scope.get<CatalogItemPlayer>(),
            scope.get<CatalogItemRouter>(),
            scope.get<ShareHandler>(
                parameters = { parametersOf(activity) }
            ),
            scope.get<TagItemUseCase>(),
            scope.get<UnTagItemUseCase>(),
            scope.get<ChannelCatalogManager>(),
            scope.get<ActivityLauncher>(
                parameters = { parametersOf(activity) }
            ),
            scope.get<ContentTracker>(
                parameters = { parametersOf(activity) }
            ),
            scope.get(
                qualifier = CoroutineQualifiers.ExternalScopeQualifier
            )
        )
    }

    private fun createScopedActivityHelper(scope: Scope, parms: ParametersHolder): ActivityLauncher {
        val (activity: Activity) = parms
        // Because this is a scoped definition, only the activity given on the first lookup in a
        // scope is used; later parameters are ignored.
        return ActivityLauncherImpl(activity)
    }

    private fun createPlaybackScopedState(scope: Scope, parms: ParametersHolder): ContentTracker = AnalyticsContentTracker(
        scope.get<AnalyticsGlobal>())

    /**
     * Builds the same tracker type as the fragment factory and likewise ignores its parameters.
     */
    private fun createActivityScopedState(scope: Scope, parms: ParametersHolder): ContentTracker = AnalyticsContentTracker(
        scope.get<AnalyticsGlobal>())

    private fun createPlaylistScreenViewModel(scope: Scope, phm: ParametersHolder): PlaylistActivityViewModel {
        val (activity: Activity) = phm
        // Untyped lookups take their types from the constructor's parameter order; the two
        // AppConfigModule qualifiers choose between same-typed functions.
        return PlaylistActivityViewModel(
            scope.get(parameters = { parametersOf(activity) }),
            scope.get(AppConfigModule.secondaryFunctionQualifier),
            scope.get(AppConfigModule.primaryFunctionQualifier),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(qualifier = CoroutineQualifiers.ExternalScopeQualifier)
        )
    }
}
