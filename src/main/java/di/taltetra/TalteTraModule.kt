/*
 * Registers the Koin definitions behind the channel home screen. Section data flows from the BFF
 * data source into the repository, which also receives the IO dispatcher, and on into the category
 * loader; all three are factories, so each lookup builds a new instance. The activity scope holds
 * the cover listener, channel listener and activity view model, and the fragment scope holds the
 * fragment view model. Both the cover listener and the activity view model read an activity from
 * their definition parameters, so they must be requested with one.
 */
package di.taltetra

import app.datasource.BFFTalteTraNetworkDataSourceImpl
import app.datasource.ChannelCategoryDataSource
import app.jalvivik.ChannelCategoryLoader
import taltetra.TalteTraRepository
import taltetra.TalteTraRepositoryImpl
import analytics6.ChannelAnalytics
import analytics6.ChannelListener
import android.app.Activity
import app.taltetra.TalteTraFragment
import app.di.AppConfigModule
import app.di3.ModuleProvider
import app.di3.Qualifiers
import taltetra.viewmodel.TalteTraActivityViewModel
import taltetra.viewmodel.TalteTraFragmentViewModel
import com.melvero.mca.go.taltetra.activities.BFFTalteTraActivity
import contentdetail.CoverDetailLauncher
import contentdetail.CoverListener
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module

object TalteTraModule : ModuleProvider {
    override fun module() = module {
        // The channel's home page sections, read from the BFF
        factory<ChannelCategoryDataSource> { BFFTalteTraNetworkDataSourceImpl(get(), get()) }
        // The second argument is the dispatcher registered under the IO qualifier, not the default
        // one.
        factory<TalteTraRepository> { TalteTraRepositoryImpl(get(), get(Qualifiers.ioDispatcherQualifier)) }
        factory { ChannelCategoryLoader(get()) }
        // Definitions here resolve only inside a scope linked to a BFFTalteTraActivity, and each
        // scoped one is created once per scope.
        scope<BFFTalteTraActivity> {
            // The cover listener is built from the activity passed as definition parameter
            scoped<CoverListener> { (activity: BFFTalteTraActivity) -> CoverDetailLauncher(activity) }
            scoped<ChannelListener> { ChannelAnalytics(get()) }
            // The activity must be passed as a parameter. It is forwarded to the analytics
            // and detailPopups lookups, so those definitions can receive it.
            viewModel { (activity: Activity) ->
                TalteTraActivityViewModel(
                    analytics = get { parametersOf(activity) },
                    getTalteTraSectionsUseCase = get(),
                    handleContentItemSelectedUseCase = get(),
                    slideShowFocusMovementTimeout = get(AppConfigModule.SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT_KEY),
                    detailPopups = get { parametersOf(activity) },
                    timeTicker = get(),
                    getCatalogInfoUseCase = get(),
                    coroutineScope = get(Qualifiers.mainScopeQualifier)
                )
            }
        }
        scope<TalteTraFragment> {
            // The third argument is the coroutine scope registered under the main scope qualifier.
            viewModel { TalteTraFragmentViewModel(get(), get(), get(Qualifiers.mainScopeQualifier)) }
        }
    }
}
