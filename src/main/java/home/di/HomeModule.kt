/*
 * Builds the Koin module that wires the home screen: factories and a single shared outside any
 * scope, bindings scoped to BFFHomeActivity, and view models scoped to the home fragment and the
 * change-country dialog. Activity-scoped bindings take the activity as their first parameter.
 * createHomeViewModel2 passes that same activity on when it resolves the analytics, popups and PVR
 * delegate, so each is built for the activity the view model belongs to. Scoped instances are
 * cached for the life of the activity scope, while factories return a new instance on every get.
 */
package home.di

import android.app.Activity
import contentdetail.CoverDetailLauncher
import contentdetail.CoverListener
import app.config.limits.BFFHomeAnalytics
import app.config.limits.BFFHomeAnalyticsImpl
import app.di.AppConfigModule
import app.di.EventFlowModule
import app.di.FeatureFlagModule
import app.di.AppModule2
import app.home.HomeFragment
import app.inject.BaseActivity
import app.live.GetCurrentEpisodesUseCase
import app.catalog.playback.CatalogItemPlayer
import app.catalog.playback.CatalogItemRouter
import app.cover2.CoverContentOpener
import app.config2.GvpConfigFacade
import app.datasource.BFFHomeNetworkDataSourceImpl
import app.datasource.CategoryStorageApi
import app.home2.HomeCategoriesFetcher
import app.home2.StorageInfoFetcher
import category.storage.CategoryStorageRepository
import category.storage.HomeRepositoryImpl
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.pvr.PvrCoordinator
import app.pvr.PvrView
import app.pvr.PvrViewImpl
import app.pvr.PvrViewModelDelegateImpl
import app.viewmodel.BFFHomeActivityViewModel
import app.viewmodel.BFFHomeFragmentViewModel
import app.viewmodel.ChangeCountryViewModel
import com.melvero.mca.go.home.activities.BFFHomeActivity
import countrydialog.ChangeCountryDialogFragment
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object HomeModule : ModuleProvider {

    /**
     * Qualifies the PvrCoordinator binding in the activity scope, and createHomeViewModel2
     * resolves its PVR delegate through this same name. JvmField exposes it to Java callers as a
     * plain static field.
     */
    @JvmField
    val pvrDelegateQualifier = named("NAMED_HOME_PVR_DELEGATE")

    /**
     * Each helper is an extension on Module, so its declarations land in this one module.
     */
    override fun module(): Module = org.koin.dsl.module {
        scopeHomeActivity()
        factoryHomeOfflineViewModel()
        factoryChangeCountryViewModel()
        factory { GetCurrentEpisodesUseCase(get()) }
        factoryHomeSections()
        factoryCoverOpener()
    }

    /** Opening a cover's content: the catalogue item's router and player. */
    private fun Module.factoryCoverOpener() {
        factory { CatalogItemRouter() }
        factory { CatalogItemPlayer(get()) }
        factory { CoverContentOpener(get(), get()) }
    }

    /** The home's sections and storage info, from the BFF, kept by the home repository. */
    private fun Module.factoryHomeSections() {
        // A factory, so each get builds a new data source, while the repository below is a single
        // and keeps whichever instance it received first.
        factory<CategoryStorageApi> { BFFHomeNetworkDataSourceImpl(get(), get()) }
        single<CategoryStorageRepository> {
            // The timestamps lambda reads GvpConfigFacade each time the repository calls it,
            // rather than freezing the value when the single is created. The repository is given
            // the IO dispatcher.
            HomeRepositoryImpl(get(), get(), get(), { GvpConfigFacade.homeCacheTimestamps }, get(Qualifiers.ioDispatcherQualifier))
        }
        factory { HomeCategoriesFetcher(get()) }
        factory { StorageInfoFetcher(get()) }
    }

    private fun Module.scopeHomeActivity() {
        // Everything here lives as long as a BFFHomeActivity scope. Parameters are used only on
        // the first resolution; later gets return the cached instance.
        scope<BFFHomeActivity> {
            // Built as a PvrViewModelDelegateImpl and reachable only through pvrDelegateQualifier,
            // since this module binds no unqualified PvrCoordinator.
            scoped<PvrCoordinator>(qualifier = pvrDelegateQualifier) { params ->
                createHomeScopeService(params)
            }
            scoped<PvrView> { params ->
                createPvrCoordinator(params)
            }

            scoped<CoverListener> { params ->
                createActivityPresenter(params)
            }
            // Receives parameters, but createFeatureService does not use them.
            scoped<BFFHomeAnalytics> { params ->
                createFeatureService(params)
            }

            // Expects the activity as the first parameter; see createHomeViewModel2.
            viewModel { params ->
                createHomeViewModel2(params)
            }
        }
    }

    private fun Module.factoryHomeOfflineViewModel() {
        scope<HomeFragment> {
            viewModel {
                // Tied to a HomeFragment scope. Its coroutine scope is the main scope qualifier,
                // not a view-model scope.
                BFFHomeFragmentViewModel(
                    getCurrentEpisodesUseCase = get(),
                    getHomeZoneStateUseCase = get(),
                    coroutineScope = get(Qualifiers.mainScopeQualifier)
                )
            }
        }
    }

    private fun Module.factoryChangeCountryViewModel() {
        scope<ChangeCountryDialogFragment> {
            viewModel {
                // The Int is looked up under the weather content id key from AppConfigModule, so
                // that key must be bound as an Int.
                ChangeCountryViewModel(get<Int>(AppConfigModule.INSTANCE_WEATHER_CONTENT_ID_KEY))
            }
        }
    }

    private fun Scope.createHomeViewModel2(params: ParametersHolder): BFFHomeActivityViewModel {
        // Destructuring takes the first parameter and casts it to Activity, so a missing or
        // differently typed parameter fails here.
        val (activity: Activity) = params
        return BFFHomeActivityViewModel(
            analytics = get { buildActivityParams(activity) },
            getHomeSectionsUseCase = get(),
            getEPGStateUseCase = get(),
            isHomeAutoPlayOnUseCase = get(),
            handleContentItemSelectedUseCase = get(),
            slideShowFocusMovementTimeout = get(AppConfigModule.SLIDESHOW_FOCUS_MOVEMENT_TIMEOUT_KEY),
            getLocalUserUseCase = get(),
            getStorageInfoUseCase = get(),
            detailPopups = get { buildNavigationParams(activity) },
            pvrViewModelDelegate = get(qualifier = pvrDelegateQualifier) { buildDetailParams(activity) },
            timeTicker = get(),
            changeOrientationActive = get(AppModule2.mutableOrientationActiveKey),
            getIsHome2fsByTiltingScreenEnabled = get(FeatureFlagModule.IS_TILTING_SCREEN_NEEDED_KEY),
            isAutoplayFullLineUpMode = get(AppConfigModule.NOW_ON_TV_FULL_LINE_UP_MODE_KEY),
            subscribedAndPlayableChannelsWithNowAndUpcomingProgramsUseCase = get(),
            getCatalogInfoUseCase = get(),
            coroutineScope = get(Qualifiers.mainScopeQualifier)
        )
    }

    /**
     * These three builders each wrap the activity alone in the same way and differ only in name.
     */
    private fun buildActivityParams(activity: Activity) =
        parametersOf(activity)

    private fun buildNavigationParams(activity: Activity) =
        parametersOf(activity)

    private fun buildDetailParams(activity: Activity) =
        parametersOf(activity)

    private fun Scope.createHomeScopeService(params: ParametersHolder): PvrViewModelDelegateImpl {
        // The first parameter must be a BaseActivity, since it is passed on to resolve the
        // delegate's popups.
        val (baseActivity: BaseActivity) = params
        return PvrViewModelDelegateImpl(
            _pvrState = get(EventFlowModule.scopeEventFlowQualifier()),
            recordingRepository = get(),
            addRecordingUseCase = get(),
            protectRecordingUseCase = get(),
            getPlayableItemFromPVRRecordingUseCase = get(),
            deleteRecordingUseCase = get(),
            bulkDeleteRecordingsUseCase = get(),
            cancelRecordingUseCase = get(),
            getLiveChannelByIdUseCase = get(),
            popups = get { buildServiceParams(baseActivity) },
            analytics = null,
            scope = get(Qualifiers.mainScopeQualifier),
            dispatcher = get(Qualifiers.ioDispatcherQualifier)
        )
    }

    private fun buildServiceParams(baseActivity: BaseActivity) =
        parametersOf(baseActivity)

    private fun Scope.createPvrCoordinator(params: ParametersHolder): PvrViewImpl {
        val (baseActivity: BaseActivity) = params
        return PvrViewImpl(activity = baseActivity)
    }

    private fun Scope.createActivityPresenter(params: ParametersHolder): CoverDetailLauncher {
        // Needs a BFFHomeActivity, not just any activity, as its first parameter.
        val (activity: BFFHomeActivity) = params
        return CoverDetailLauncher(activity = activity)
    }

    /**
     * Resolves all three collaborators from the container and ignores the activity parameter.
     */
    private fun Scope.createFeatureService(params: ParametersHolder) =
        BFFHomeAnalyticsImpl(
            analyticsGlobal = get(),
            dolbyDigitalPlusActivation = get(),
            swrveManager = get()
        )
}
