/*
 * Registers the live-detail dependencies with Koin: a staff-info use case, a load-time tracker
 * exposed as a schedule-load listener, and the live-detail view model. The view model is built
 * only by its root factory, which pulls repositories, use cases, qualified config values, a
 * playback state holder and an IO dispatcher. A LiveDetailFragment scope gets its own view-model
 * definition that hands the work to that root factory.
 */
package app.di

import com.melvero.mca.go.usecases.GetGenericItemsUseCase
import app.detail2.LiveDetailFragment
import app.channel.EpgRepository
import homezone2.HomeZoneFlowUseCase
import kotlinx.coroutines.CoroutineDispatcher
import app.livechannel.CheckIfChannelIsHiddenUseCase
import app.livedetail.LiveDetailFragmentViewModel as LiveDetailViewModel
import app.livestream.LiveStreamRepository
import app.di3.ModuleProvider
import app.di3.Qualifiers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import app.playback2.CacheLiveChannelIdsUseCase
import app.playback.events.PlaybackStateHolder
import app.pvr2.PvrRecordingRepository
import recording2.PvrAvailabilityChecker
import recording2.RecordingAvailabilityChecker
import app.schedule.LiveScheduleRepository
import staffinfo.GetStaffInfoUseCase
import app.subscription.usecase.GetSubscriptionsUseCase
import analytics.tracking2.LiveScheduleLoadListener
import analytics.tracking2.LiveScheduleLoadTimeTracker
import app.user.UserManager
import user.usecases.GetLocalUserUseCase
import user.usecases.GetUserServicesUseCase

object AppKoinModule : ModuleProvider {
    override fun module(): Module = module {
        factoryOf(::GetStaffInfoUseCase)
        // bind exposes the tracker under LiveScheduleLoadListener as well, which is the type the
        // view model below asks for as liveDetailAnalytics; without it that lookup would find no
        // definition.
        factoryOf(::LiveScheduleLoadTimeTracker) { bind<LiveScheduleLoadListener>() }

        // Root definition resolves the feature flags, player state and dispatcher by their qualifiers
        factory<LiveDetailViewModel> {
            // A factory, so each resolution builds a new view model with fresh factory-scoped
            // dependencies. The three untyped get calls for config values take their type from the
            // constructor parameter, so each AppConfigModule key must be registered with exactly
            // that type or resolution fails when the view model is created.
            LiveDetailViewModel(
                liveScheduleRepository = get<LiveScheduleRepository>(),
                liveChannelRepository = get<EpgRepository>(),
                liveStreamRepository = get<LiveStreamRepository>(),
                recordingRepository = get<PvrRecordingRepository>(),
                userRepository = get<UserManager>(),
                getLocalUserUseCase = get<GetLocalUserUseCase>(),
                updateLiveRedirectedURLUseCase = get<CacheLiveChannelIdsUseCase>(),
                getGenericItemsUseCase = get<GetGenericItemsUseCase>(),
                getStaffInfoUseCase = get<GetStaffInfoUseCase>(),
                getHomeZoneStateUseCase = get<HomeZoneFlowUseCase>(),
                getAllSubscriptionsUseCase = get<GetSubscriptionsUseCase>(),
                isPVREnabledUseCase = get<RecordingAvailabilityChecker>(),
                getUserServicesUseCase = get<GetUserServicesUseCase>(),
                isProgramPVREnabledUseCase = get<PvrAvailabilityChecker>(),
                checkIfChannelIsHiddenUseCase = get<CheckIfChannelIsHiddenUseCase>(),
                liveDetailAnalytics = get<LiveScheduleLoadListener>(),
                isChannelMapsFilterEnabled = get(AppConfigModule.journeyChannelMapFilterChannelsKey),
                uxrSimilar = get(AppConfigModule.uxrSimilarKey),
                detailRelatedContentsLimit = get(AppConfigModule.detailRelatedContentsLimitKey),
                send2TVEventDispatcher = get<PlaybackStateHolder>(Send2TVDependencyModule.eventDispatcherQualifier),
                ioDispatcher = get<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier)
            )
        }

        // When resolved from a LiveDetailFragment scope, this definition is found before the root
        // factory. It builds the instance through the root factory, so qualified arguments resolve
        // as there, and the ViewModelStore keeps the instance.
        scope<LiveDetailFragment> {
            // getKoin() starts the lookup at the root scope; a plain get() here would find this
            // same scoped definition first and call itself again.
            viewModel { getKoin().get<LiveDetailViewModel>() }
        }
    }
}
