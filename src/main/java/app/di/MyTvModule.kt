/*
 * Builds the Koin module for the MyTV screens from two unscoped factories for the section loaders
 * and three scopes keyed by MyTVActivity, BelsaNorFragment and MyTvSectionFragment. Each scope's
 * view model is built by one of the private Scope extensions below. The activity view model takes
 * the activity and an optional SectionType as parameters. It passes the activity on to the cover
 * listener, tracker and PVR coordinator lookups, and the coordinator passes it on again to the
 * PvrView lookup. The MyTV coroutine scope and the PVR coordinator are registered under this
 * object's qualifiers, so consumers must request them by those names.
 */
package app.di

import app.pvr.PvrEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import app.analytics2.AnalyticsGlobal
import app.di3.ModuleProvider
import app.di3.Qualifiers
import app.inject.BaseActivity
import app.livechannel.GetLiveChannelByIdUseCase
import app.mycontents.tvsection.MyTvSectionFragment
import app.mytv.sections.MyTVSectionLoader
import app.mytv.sections.MyTVSectionsSource
import app.player.usecase.GetPlayableItemFromPVRRecordingUseCase as PlayableItemFromPvrRecordingUseCase
import app.pvr.AnalyticsPvrActionListener
import app.pvr.PvrActionListener
import app.pvr.PvrCoordinator
import app.pvr.PvrView
import app.pvr.PvrViewImpl
import app.pvr.PvrViewModelDelegateImpl
import app.pvr2.PvrRecordingRepository
import app.ui.mytv.MyTvAnalyticsTracker
import app.ui.mytv.MyTvTracker
import com.melvero.mca.go.mycontents.activities.MyTVActivity
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import com.melvero.mca.gvpclient.model.type.SectionType
import contentdetail.CoverDetailLauncher
import contentdetail.CoverListener
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import mytv.home.BelsaNorFragment
import belsanor.BelsaNorViewModel
import mytv.sections.MyTVSectionViewModel
import mytv.viewmodel.MyTvViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import recording.AddRecordingUseCase
import recording.BulkDeleteRecordingsUseCase
import recording.CancelRecordingUseCase
import recording.DeleteRecordingUseCase
import recording.ProtectRecordingUseCase
import app.time.TimeTicker

object MyTvModule : ModuleProvider {

    /**
     * Names the CoroutineScope registered inside the MyTVActivity scope; the activity view model
     * resolves its coroutineScope with this qualifier, not with the main-scope one.
     */
    @JvmField
    val MY_TV_SCOPE_QUALIFIER: StringQualifier = named("NAMED_MYTV_SCOPE")

    /**
     * Names the scoped PvrCoordinator; Koin matches qualifiers exactly, so a lookup without this
     * qualifier does not reach that definition.
     */
    @JvmField
    val MY_TV_PVR_DELEGATE_QUALIFIER: StringQualifier = named("NAMED_MYTV_PVR_DELEGATE")

    /**
     * Each call builds a new Module holding every definition that registerDefinitions adds.
     */
    override fun module() = module { registerDefinitions(this) }


    private fun registerDefinitions(module: Module) {
        // The sections' loaders over the MyTV repository, for the screens of the scope below.
        module.factory { MyTVSectionLoader(get()) }
        module.factory { MyTVSectionsSource(get()) }
        // Scoped definitions in this block are created once per MyTVActivity scope instance. The
        // first get builds the object with the parameters passed at that time, and later gets
        // return the same object without reading their parameters.
        module.scope<MyTVActivity> {
            viewModel<MyTvViewModel> {
                createActivityViewModel(
                    parametersHolder = it
                )
            }
            // Built from the activity that createActivityViewModel passes in, and shared by every
            // later request within the same activity scope.
            scoped<PvrCoordinator>(MY_TV_PVR_DELEGATE_QUALIFIER) {
                createPvrSession(it)
            }
            // Needs no parameters; every PVR action reported through it is tagged MY_TV_ACTION.
            scoped<PvrActionListener> {
                createAnalyticsTracker()
            }
            scoped<PvrView> {
                createActionHandler(it)
            }
            scoped<CoverListener> {
                createActivityHelper(it)
            }
            scoped<CoroutineScope>(MY_TV_SCOPE_QUALIFIER) {
                resolveSharedDependency()
            }
            // Although createActivityViewModel passes the activity when resolving this tracker,
            // the tracker is built only from AnalyticsGlobal.
            scoped<MyTvTracker> {
                createUseCase()
            }
        }

        // This view model needs no caller parameters; it is built from the sections source and the
        // main coroutine scope.
        module.scope<BelsaNorFragment> {
            viewModel<BelsaNorViewModel> {
                createCoordinator(
                    parametersHolder = it
                )
            }
        }

        // Whoever requests this view model must pass a SectionType as the first parameter.
        module.scope<MyTvSectionFragment> {
            viewModel<MyTVSectionViewModel> {
                createSectionViewModel(
                    parametersHolder = it
                )
            }
        }
    }

    /**
     * The first parameter is destructured as a SectionType, and resolution fails if it is missing.
     * The two bulk-deletion settings are passed as lambdas rather than values, so they are
     * evaluated each time the view model invokes them.
     */
    private fun Scope.createSectionViewModel(parametersHolder: ParametersHolder): MyTVSectionViewModel {
        val (type: SectionType) = parametersHolder
        return MyTVSectionViewModel(
            sectionType = type,
            getMyTVSectionPaginatedUseCase = get<MyTVSectionLoader>(
                qualifier = null,
                parameters = null
            ),
            recordingsBulkDeletionEnabled = get<Function0<Boolean>>(
                qualifier = AppConfigModule.recordingsBulkDeletionEnabledKey,
                parameters = null
            ),
            recordingsBulkDeletionWaitingTime = get<Function0<Int>>(
                qualifier = AppConfigModule.recordingsBulkDeletionWaitingTimeKey,
                parameters = null
            ),
            coroutineScope = get<CoroutineScope>(Qualifiers.mainScopeQualifier, null),
            ioDispatcher = get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier, null)

        )
    }


    private fun Scope.createCoordinator(parametersHolder: ParametersHolder): BelsaNorViewModel {
        return BelsaNorViewModel(
            getMyTVSectionsUseCase = get<MyTVSectionsSource>(
                qualifier = null,
                parameters = null
            ),
            coroutineScope = get<CoroutineScope>(Qualifiers.mainScopeQualifier, null)
        )
    }

    /**
     * Expects parameters in the order (MyTVActivity, SectionType?), and the section type may be
     * null. The cover listener, tracker and PVR coordinator are resolved from the MyTVActivity
     * scope, so this view model must be requested from that scope. Because those three are scoped,
     * the activity given on the first resolution is the one they keep. Its coroutineScope comes
     * from MY_TV_SCOPE_QUALIFIER, which resolveSharedDependency maps to the same main-scope object
     * that the other view models receive directly.
     */
    private fun Scope.createActivityViewModel(parametersHolder: ParametersHolder): MyTvViewModel {
        val (activity: MyTVActivity, type: SectionType?) = parametersHolder
        return MyTvViewModel(
            sectionType = type,
            getHomeZoneStateUseCase = get<HomeZoneFlowUseCase>(
                qualifier = null,
                parameters = null
            ),
            detailPopUps = get<CoverListener>(
                qualifier = null,
                parameters = { activityParamsForLc(activity) }),
            analyticsMyTv = get<MyTvTracker>(
                qualifier = null,
                parameters = { activityParamsForAf(activity) }),
            pvrViewModelDelegate = get<PvrCoordinator>(
                qualifier = MY_TV_PVR_DELEGATE_QUALIFIER,
                parameters = { activityParamsForPvr(activity) }),
            recordingsBulkDeletionEnabled = get<Function0<Boolean>>(
                qualifier = AppConfigModule.recordingsBulkDeletionEnabledKey,
                parameters = null
            ),

            timeTicker = get<TimeTicker>(qualifier = null, parameters = null),
            coroutineScope = get<CoroutineScope>(MY_TV_SCOPE_QUALIFIER, null),
            ioDispatcher = get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier, null)

        )
    }

    /**
     * These three helpers and scopeParams build the same thing: a parameter list holding only the
     * activity.
     */
    private fun activityParamsForLc(activity: MyTVActivity): ParametersHolder =
        parametersOf(activity)

    private fun activityParamsForAf(activity: MyTVActivity): ParametersHolder =
        parametersOf(activity)

    private fun activityParamsForPvr(activity: MyTVActivity): ParametersHolder =
        parametersOf(activity)


    /**
     * Reads the activity as a BaseActivity and hands it to the PvrView lookup. Every other
     * dependency is resolved without parameters. The event flow comes from
     * EventFlowModule.eventFlowQualifier, so the coordinator writes to that shared flow, and work
     * is split between the main scope and the IO dispatcher.
     */
    private fun Scope.createPvrSession(parametersHolder: ParametersHolder): PvrCoordinator {
        val (activity: BaseActivity) = parametersHolder
        return PvrViewModelDelegateImpl(
            _pvrState = get<MutableSharedFlow<PvrEvent>>(
                qualifier = EventFlowModule.eventFlowQualifier,
                parameters = null
            ),
            recordingRepository = get<PvrRecordingRepository>(qualifier = null, parameters = null),
            addRecordingUseCase = get<AddRecordingUseCase>(qualifier = null, parameters = null),
            protectRecordingUseCase = get<ProtectRecordingUseCase>(
                qualifier = null,
                parameters = null
            ),
            getPlayableItemFromPVRRecordingUseCase = get<PlayableItemFromPvrRecordingUseCase>(
                qualifier = null,
                parameters = null
            ),
            deleteRecordingUseCase = get<DeleteRecordingUseCase>(qualifier = null, parameters = null),
            bulkDeleteRecordingsUseCase = get<BulkDeleteRecordingsUseCase>(
                qualifier = null,
                parameters = null
            ),
            cancelRecordingUseCase = get<CancelRecordingUseCase>(qualifier = null, parameters = null),
            getLiveChannelByIdUseCase = get<GetLiveChannelByIdUseCase>(
                qualifier = null,
                parameters = null
            ),
            popups = get<PvrView>(
                qualifier = null,
                parameters = { scopeParams(activity) }),
            analytics = get<PvrActionListener>(qualifier = null, parameters = null),
            scope = get<CoroutineScope>(Qualifiers.mainScopeQualifier, null),
            dispatcher = get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier, null)
        )
    }

    private fun scopeParams(activity: BaseActivity) = parametersOf(activity)

    /**
     * Builds the MyTvTracker around the global analytics instance.
     */
    private fun Scope.createUseCase(): MyTvTracker =
        MyTvAnalyticsTracker(
            analytics = get<AnalyticsGlobal>(
                qualifier = null,
                parameters = null
            )
        )

    private fun Scope.createAnalyticsTracker(): PvrActionListener =
        AnalyticsPvrActionListener(
            analyticsGlobalEventType = AnalyticsGlobalEventType.MY_TV_ACTION,
            analyticsGlobal = get<AnalyticsGlobal>(qualifier = null, parameters = null)
        )

    /**
     * Because PvrView is scoped, only the activity from the first request in a scope ends up
     * inside the PvrViewImpl.
     */
    private fun Scope.createActionHandler(parametersHolder: ParametersHolder): PvrView {
        val (activity: BaseActivity) = parametersHolder
        return PvrViewImpl(activity)
    }

    /**
     * The first parameter must be a MyTVActivity, not just a BaseActivity, for this destructuring
     * to succeed.
     */
    private fun Scope.createActivityHelper(parametersHolder: ParametersHolder): CoverListener {
        val (activity: MyTVActivity) = parametersHolder
        return CoverDetailLauncher(activity)
    }

    // The MyTV scope reuses the shared main coroutine scope.
    private fun Scope.resolveSharedDependency(): CoroutineScope =
        get<CoroutineScope>(Qualifiers.mainScopeQualifier, null)


}
