/*
 * Wires catalogue search: a search repository over the search data source and the user, profile
 * and authentication repositories, plus three paginated search use cases. Inside a SearchActivity
 * scope, the search view model is built from caller parameters and gets an analytics tracker that
 * is resolved in the same scope with the activity passed on.
 */
package app.di

import catalog.search.QuadezoSearchApi
import catalog.search.SearchRepositoryImpl
import search.SearchItemsPaginatedUseCase
import search.SearchRecomGhostItemsPaginatedUseCase
import search.SearchRecomItemsPaginatedUseCase
import app.analytics2.AnalyticsGlobal
import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.melvero.mca.go.search.activities.SearchActivity
import kotlinx.coroutines.CoroutineScope
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import search.viewmodel.SearchViewModel
import app.suggestion.usecase.SuggestionUseCase
import analytics7.AnalyticsTracker
import analytics7.AnalyticsTrackerImpl
import user.usecases.GetLocalUserUseCase

object SearchKoinModule : ModuleProvider {
    override fun module(): Module = module {
        // The catalogue search for the tabs, over the catalogue's search source and the user's session
        factory<QuadezoSearchApi> {
            // A factory, so each injection gets a new repository. Only the dispatcher is
            // qualified; the other arguments resolve by their parameter types.
            SearchRepositoryImpl(
                ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
                searchNetworkDataSource = get(),
                userRepository = get(),
                profileRepository = get(),
                authenticationRepository = get()
            )
        }
        factory { SearchItemsPaginatedUseCase(get()) }
        factory { SearchRecomItemsPaginatedUseCase(get()) }
        factory { SearchRecomGhostItemsPaginatedUseCase(get()) }
        scope<SearchActivity> {
            // Callers must pass parameters in this order: activity, query, tab name. A null query
            // becomes an empty string, while the tab name cannot be null.
            viewModel<SearchViewModel> { (activity: Activity, query: String?, tabName: String) ->
                SearchViewModel(
                    query = query.orEmpty(),
                    searchField = tabName,
                    analytics = get<AnalyticsTracker>(parameters = { parametersOf(activity) }),
                    localUserUseCase = get<GetLocalUserUseCase>(),
                    suggestionUseCase = get<SuggestionUseCase>(),
                    scope = get<CoroutineScope>(Qualifiers.mainScopeQualifier)
                )
            }
            // Scoped, so the first tracker built is cached for the life of the SearchActivity
            // scope, and later parameters are ignored. The Activity passed to the view model is
            // read here as an AppCompatActivity, so it must be one for parameter resolution to
            // succeed.
            scoped<AnalyticsTracker> { (appCompatActivity: AppCompatActivity) ->
                get<AnalyticsGlobal>(parameters = { parametersOf(appCompatActivity) })
                    .let { AnalyticsTrackerImpl(it) }
            }
        }
    }
}
