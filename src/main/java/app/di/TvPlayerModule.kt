/*
 * Registers the detail screen's Koin graph. Data sources, repositories and use cases are
 * factories. Delegates are parameterised factories that each caller builds with its own coroutine
 * scope. Inside the UnifiedDetailFragment scope sit the detail view model and the PVR, analytics,
 * purchase and dialog helpers it pulls in. The view model is resolved under playerViewModelType
 * with four positional parameters and forwards its activity to those helpers through parametersOf.
 * Scoped instances live as long as the fragment's scope, so the activity given at their first
 * resolution is the one they keep.
 */
package app.di

import analytics.tracking2.AnalyticsEventListener
import analytics.tracking2.ContentAnalyticsTracker
import analytics.tracking2.PurchaseDialogs
import analytics.tracking2.PurchaseDialogsImpl
import analytics.tracking2.PurchaseNavigator
import analytics.tracking2.PurchaseNavigatorImpl
import app.deeplink.DeepLinkInfo
import app.cover2.CoverContentOpener
import app.datasource.BffItemNetworkDataSource
import app.datasource.BffUniqueDetailDataSource
import app.datasource.DetailNetworkDataSourceImpl
import app.deeplink.DeepLinkActionResolver
import app.detail.BffDetailRepository
import app.detail.BffDetailRepositoryImpl
import app.detail.DetailRepository
import app.detail.DetailRepositoryImpl
import detail.GetContentPidUseCase
import detail.GetDetailFromPidUseCase
import detail.GetLiteDetailFromIdUseCase
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import app.detail2.UnifiedDetailFragment
import app.inject.BaseActivity
import app.livedetail.UnifiedDetailViewModel
import app.playback.events.PlaybackStateHolder
import app.pvr.AnalyticsPvrActionListener
import app.pvr.PvrActionListener
import app.pvr.PvrCoordinator
import app.pvr.PvrView
import app.pvr.PvrViewImpl
import app.pvr.PvrViewModelDelegateImpl
import app.usecases.authentication.GetExternalDistributorActionUseCase
import com.melvero.mca.go.send2tv.api.playerState.Send2TVPlayerState
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import com.melvero.mca.go.send2tv.utils.play.Send2TVPlay
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalEventType
import detail.delegates.DetailAmazonViewModelDelegateImpl
import detail.delegates.AmazonDetailView
import detail.delegates.DetailD2PDelegateImpl
import detail.delegates.DetailDelegate
import detail.delegates.DetailDownloadDelegate
import detail.delegates.DetailTagViewModelDelegateImpl
import detail.delegates.ExternalCatchupDelegate
import detail.delegates.PurchaseViewModelDelegate
import detail.delegates.RedirectionUrlDelegate
import detail.delegates.Send2TVDelegate
import detail.delegates.Send2TVDelegateImpl
import detail.delegates.AmazonDetailDelegate
import detail.delegates.VodDataStateListener
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.TypeQualifier
import org.koin.core.qualifier.named
import org.koin.dsl.module
import kotlinx.coroutines.CoroutineScope

object TvPlayerModule : ModuleProvider {

    // Define the qualifier for the player view model
    @JvmField
    val playerViewModelType = TypeQualifier(UnifiedDetailViewModel::class)

    // Define the qualifier for the Detail Pvr delegate
    @JvmField
    val detailPvrDelegateQualifier = named("NAMED_DETAIL_PVR_DELEGATE")

    /**
     * Builds a new Module on each call. Factories below return a new instance per get(), while
     * scoped definitions are shared within one fragment scope.
     */
    override fun module(): Module = module {

        // The detail's own data, which no other module defines: the BFF detail source and the
        // repositories the detail's use cases read, and the deep link's action resolver.
        factory<BffItemNetworkDataSource> { BffUniqueDetailDataSource(get()) }
        factory<BffDetailRepository> { BffDetailRepositoryImpl(get()) }
        // The network source is constructed inline rather than resolved, so Koin cannot replace
        // it; only the IO dispatcher comes from the graph.
        factory<DetailRepository> { DetailRepositoryImpl(DetailNetworkDataSourceImpl(), get(Qualifiers.ioDispatcherQualifier)) }
        // The use cases take the dispatcher registered under Qualifiers.ioDispatcherQualifier; an
        // unqualified get() would look for a different binding.
        factory { GetDetailFromPidUseCase(get(), get(Qualifiers.ioDispatcherQualifier)) }
        factory { GetLiteDetailFromIdUseCase(get(), get(Qualifiers.ioDispatcherQualifier)) }
        factory { GetContentPidUseCase(get()) }
        factory { TagItemUseCase(get(), get()) }
        factory { UnTagItemUseCase(get(), get()) }
        factory { DeepLinkActionResolver() }
        factory { CoverContentOpener(get(), get()) }

        // The lambda destructures parametersOf values by position, so a caller must pass exactly
        // these types in this order, here parametersOf(scope). A missing or mistyped value fails
        // at resolution, and each call yields a new delegate tied to the caller's scope.
        factory<VodDataStateListener> { (coroutineScope: CoroutineScope) ->
            RedirectionUrlDelegate(
                scope = coroutineScope
            )
        }

        // Expects the distributor use case first and the scope second. The use case is passed in
        // rather than resolved, so the caller decides which instance the delegate shares.
        factory<AmazonDetailDelegate> { (distributorUseCase: GetExternalDistributorActionUseCase, coroutineScope: CoroutineScope) ->
            DetailAmazonViewModelDelegateImpl(
                getExternalDistributorActionUseCase = distributorUseCase,
                scope = coroutineScope
            )
        }

        // Registered under AmazonDetailView, a different type from AmazonDetailDelegate above, so
        // the two are requested separately; it takes four positional parameters with the scope
        // last.
        factory<AmazonDetailView> { (purchaseNavigator: PurchaseNavigator, analyticsEventListener: AnalyticsEventListener, distributorUseCase: GetExternalDistributorActionUseCase, coroutineScope: CoroutineScope) ->
            ExternalCatchupDelegate(
                navigation = purchaseNavigator,
                analytics = analyticsEventListener,
                getExternalDistributorActionUseCase = distributorUseCase,
                scope = coroutineScope
            )
        }

        // The tag and untag use cases are resolved from the factories above, while the dialogs,
        // analytics, ids and scope come from the caller. trackId precedes uxReference, and both
        // are Strings, so swapping them still resolves but hands each value to the wrong field.
        factory<DetailDelegate> { (purchaseDialogs: PurchaseDialogs, analyticsEventListener: AnalyticsEventListener, trackId: String, uxReference: String, coroutineScope: CoroutineScope) ->
            DetailTagViewModelDelegateImpl(
                tagItemUseCase = get(),
                unTagItemUseCase = get(),
                popups = purchaseDialogs,
                analytics = analyticsEventListener,
                trackId = trackId,
                uxReference = uxReference,
                scope = coroutineScope
            )
        }

        // The PlaybackStateHolder parameter is what the delegate receives as its Send2TV event
        // dispatcher.
        factory<Send2TVDelegate> { (playbackStateHolder: PlaybackStateHolder, play: Send2TVPlay, pair: Send2TVPair, state: Send2TVPlayerState, coroutineScope: CoroutineScope) ->
            Send2TVDelegateImpl(
                send2TVEventDispatcher = playbackStateHolder,
                send2TVPlay = play,
                send2TVPair = pair,
                send2TVPlayerState = state,
                scope = coroutineScope
            )
        }

        // Binds the concrete PurchaseViewModelDelegate class to itself, so each request by that
        // type returns a new instance.
        factory<PurchaseViewModelDelegate> { (purchaseDialogs: PurchaseDialogs, analyticsEventListener: AnalyticsEventListener, coroutineScope: CoroutineScope) ->
            PurchaseViewModelDelegate(
                popups = purchaseDialogs,
                analytics = analyticsEventListener,
                scope = coroutineScope
            )
        }

        // Only the connection-check use case comes from the graph; the rest is caller-supplied,
        // with the two Strings again in trackId, uxReference order.
        factory<DetailDownloadDelegate> { (purchaseNavigator: PurchaseNavigator, purchaseDialogs: PurchaseDialogs, trackId: String, uxReference: String, coroutineScope: CoroutineScope) ->
            DetailD2PDelegateImpl(
                navigation = purchaseNavigator,
                popups = purchaseDialogs,
                trackId = trackId,
                uxReference = uxReference,
                isConnectionForDownloadAvailableUseCase = get(),
                scope = coroutineScope
            )
        }

        // Definitions below exist only inside a scope created for a UnifiedDetailFragment and are
        // dropped when that scope closes; resolving them outside such a scope fails.
        scope<UnifiedDetailFragment> {

            // Callers must use playerViewModelType and pass activity, deepLinkInfo, trackId and
            // uxReference in that order. The activity is not handed to the view model itself; it
            // is forwarded through parametersOf to each helper that needs it. The PVR coordinator
            // is fetched under its named qualifier so that the scoped binding below is chosen.
            viewModel<UnifiedDetailViewModel>(qualifier = playerViewModelType) { (activity: BaseActivity, deepLinkInfo: DeepLinkInfo, trackId: String, uxReference: String) ->
                UnifiedDetailViewModel(
                    deepLinkInfo = deepLinkInfo,
                    trackId = trackId,
                    uxReference = uxReference,
                    analyticsEventListener = get(parameters = { parametersOf(activity) }),
                    purchaseNavigator = get(parameters = { parametersOf(activity) }),
                    purchaseDialogs = get(parameters = { parametersOf(activity) }),
                    shareHandler = get(parameters = { parametersOf(activity) }),
                    getDetailFromPidUseCase = get(),
                    getLiteDetailFromIdUseCase = get(),
                    userPreferencesRepository = get(),
                    distributorChannelsRepositoryImpl = get(),
                    homeZoneManager = get(),
                    liveChannelsRepository = get(),
                    getContentPidUseCase = get(),
                    playLiveUseCase = get(),
                    getExternalDistributorActionUseCase = get(),
                    deepLinkActionResolver = get(),
                    coverContentOpener = get(),
                    pvrCoordinator = get(
                        qualifier = detailPvrDelegateQualifier,
                        parameters = { parametersOf(activity) }
                    ),
                    vodPlayableItemUseCase = get(),
                    send2TVPair = get(),
                    send2TVPlay = get(),
                    send2TVPlayerState = get(),
                    eventDispatcher = get(qualifier = Send2TVDependencyModule.eventDispatcherQualifier),
                    ioDispatcher = get(Qualifiers.ioDispatcherQualifier),
                    coroutineScope = get(Qualifiers.mainScopeQualifier)
                )
            }

            // Scoped, so the first resolution in a fragment scope fixes the activity used for
            // popups; later requests get the same coordinator whatever activity they pass. Its
            // state comes from the EventFlowModule qualifier, and it is built with no analytics
            // listener.
            scoped<PvrCoordinator>(detailPvrDelegateQualifier) { (activity: BaseActivity) ->
                PvrViewModelDelegateImpl(
                    _pvrState = get(qualifier = EventFlowModule.eventFlowQualifier),
                    recordingRepository = get(),
                    addRecordingUseCase = get(),
                    protectRecordingUseCase = get(),
                    getPlayableItemFromPVRRecordingUseCase = get(),
                    deleteRecordingUseCase = get(),
                    bulkDeleteRecordingsUseCase = get(),
                    cancelRecordingUseCase = get(),
                    getLiveChannelByIdUseCase = get(),
                    popups =  get(parameters = { parametersOf(activity) }),
                    analytics = null,
                    scope = get(Qualifiers.mainScopeQualifier),
                    dispatcher = get(Qualifiers.ioDispatcherQualifier)
                )
            }

            // Holds the activity for as long as the fragment scope lives.
            scoped<PvrView> { (activity: BaseActivity) ->
                PvrViewImpl(activity = activity)
            }

            // Reports its actions under MY_TV_ACTION and takes no parameters, so nothing from the
            // activity reaches it.
            scoped<PvrActionListener> {
                AnalyticsPvrActionListener(
                    analyticsGlobalEventType = AnalyticsGlobalEventType.MY_TV_ACTION,
                    analyticsGlobal = get()
                )
            }

            // Declares no parameters, so the activity the view model passes when resolving it is
            // not read here; its work runs on the scope under ioScopeQualifier.
            scoped<AnalyticsEventListener> {
                ContentAnalyticsTracker(
                    analytics = get(),
                    scope = get(Qualifiers.ioScopeQualifier)
                )
            }

            // Also ignores the activity parameter; one navigator is shared across the fragment
            // scope.
            scoped<PurchaseNavigator> {
                PurchaseNavigatorImpl()
            }

            // The activity passed here must be an AppCompatActivity, or parameter resolution fails when the
            // dialogs are first requested.
            scoped<PurchaseDialogs> { (activity: androidx.appcompat.app.AppCompatActivity) ->
                PurchaseDialogsImpl(
                    activity = activity
                )
            }
        }
    }

}
