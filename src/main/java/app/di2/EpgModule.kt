/*
 * Registers the EPG data layer with Koin: the Room database and its DAO, in-memory and Room-backed
 * stores, qualified remote and local delegates, repositories, state holders and use cases. Each
 * repository and use case is built by constructor injection, where every get() is resolved by
 * parameter type and, where given, by qualifier, including the shared IO dispatcher, timestamp
 * provider and EPG scope. Singles hold state that all consumers share: stores, caches, state
 * holders, the PVR repository and the scope. Factories hand out a new instance on every
 * resolution. Named qualifiers separate bindings that share a type, and the public getters expose
 * them to other modules.
 */
package app.di2

import android.content.Context
import app.channel.LiveChannelLastPlayedRepository
import app.channel.LiveChannelLastPlayedRepositoryImpl
import app.channel.LiveChannelRepositoryImpl
import app.data.LiveChannelLastPlayedStore
import app.data.LiveChannelStore
import app.data.LiveScheduleCache
import app.data.LiveScheduleStore
import app.data.LiveStreamRepository
import app.data.MemoryLiveStreamsDataSourceImpl
import app.data.MemoryLiveChannelDataSourceImpl
import app.data.MemoryLiveScheduleCache
import app.data.PvrRecordingStore
import app.data.PvrRecordingsStoreImpl
import app.data2.RoomLiveChannelLastPlayedDataSourceImpl
import com.melvero.mca.gvpclient.db.room.datasources.RoomLiveScheduleDataBaseDataSourceImpl
import app.di3.ModuleProvider
import app.di.FeatureFlagModule
import app.epg.lineup2.EpgFlowProvider
import app.epg.lineup2.GetEpgLineUpUseCase
import app.lineup.usecases.GetLineUpUseCase
import app.live.FilterLiveSchedulesUseCase
import app.live.LiveScheduleFetcher
import app.livechannel.CheckIfChannelIsHiddenUseCase
import app.livechannel.EpgUpdateUseCase
import app.livechannel.GetAndUpdateLiveChannelsOrderUseCase
import app.livechannel.GetHiddenLiveChannelsUseCase
import app.livechannel.GetLiveChannelByIdUseCase
import app.livechannel.IsFavouriteLiveChannelUseCase
import app.livechannel.ResetSortChannelsUseCase
import app.livechannel.TagFavouriteLiveChannelUseCase
import app.livechannel.TagHiddenLiveChannelUseCase
import app.livechannel.UnTagFavouriteLiveChannelUseCase
import app.livechannel.UnTagHiddenLiveChannelUseCase
import app.playback2.CacheLiveChannelIdsUseCase
import app.playback2.FetchLiveStreamUseCase
import app.playback2.RefreshLiveChannelsUseCase
import livechannel.playback.ChannelMapValidator
import livechannel.playback.PlaybackStateResolver
import app.live.CoverItemsUseCase
import recording2.PvrAvailabilityChecker
import recording2.RecordingAvailabilityChecker
import recording2.RecordingScheduleResolver
import app.di3.Qualifiers.ioDispatcherQualifier
import app.di2.CommonModule.currentTimestampQualifier
import app.di2.CommonModule.downloadByCommercialOfferEnabledQualifier
import app.di2.ChannelFilterModule.locationForEpgNeededQualifier
import app.epg.EpgSlotCalculator
import app.epg.LiveChannelsStateHolder
import app.epg.OrderStateHolder
import app.epg.PersonalLiveChannelsHolder
import app.epg2.EPGLocalRepositoryDelegateImpl as EpgLocalRepositoryDelegateImpl
import app.epg2.EPGRemoteRepositoryDelegateImpl as EpgRemoteRepositoryDelegateImpl
import app.epg2.LiveCatchupSource
import app.livestream.LiveStreamRepositoryImpl
import app.pvr2.PVRRecordingRepositoryImpl
import app.pvr2.PvrRecordingRepository
import app.schedule.LiveScheduleRepository
import app.schedule.LiveScheduleRepositoryImpl
import app.schedule.remote.LiveScheduleLocalDelegateImpl
import app.schedule.remote.LiveScheduleRemoteDataSource
import app.schedule.remote.LiveScheduleRemoteDelegateImpl
import app.storage.LiveChannelDao
import com.melvero.mca.gvpclient.db.room.EPGRoomDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import livechannel.LiveChannelDataSource
import livechannel.LiveChannelLocalDelegateImpl
import livechannel.LiveChannelRemoteDelegate
import livechannel.LiveChannelRemoteDelegateImpl
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module as koinModule

internal object EpgModule : ModuleProvider {
	
	/**
	 * These names are private, so other modules reach the same qualifiers only through the getters
	 * below. Each getter returns the one stored instance rather than creating a new name.
	 */
	private val LIVE_CHANNEL_NETWORK_DELEGATE = named("NAMED_LIVE_CHANNEL_NETWORK_DELEGATE")
	private val LIVE_CHANNEL_LOCAL_DELEGATE = named("NAMED_LIVE_CHANNEL_LOCAL_DELEGATE")
	private val LIVE_SCHEDULE_NETWORK_DELEGATE = named("NAMED_LIVE_SCHEDULE_NETWORK_DELEGATE")
	private val LIVE_SCHEDULE_LOCAL_DELEGATE = named("NAMED_LIVE_SCHEDULE_LOCAL_DELEGATE")
	private val EPG_NETWORK_DELEGATE = named("NAMED_EPG_NETWORK_DELEGATE")
	private val EPG_LOCAL_DELEGATE = named("NAMED_EPG_LOCAL_DELEGATE")
	
	val liveScheduleLocalDelegate: Qualifier
		get() = LIVE_SCHEDULE_LOCAL_DELEGATE
	
	val liveScheduleNetworkDelegate: Qualifier
		get() = LIVE_SCHEDULE_NETWORK_DELEGATE
	
	val epgLocalDelegate: Qualifier
		get() = EPG_LOCAL_DELEGATE
	
	val epgNetworkDelegate: Qualifier
		get() = EPG_NETWORK_DELEGATE
	
	val liveChannelLocalDelegate: Qualifier
		get() = LIVE_CHANNEL_LOCAL_DELEGATE
	
	val liveChannelNetworkDelegate: Qualifier
		get() = LIVE_CHANNEL_NETWORK_DELEGATE
	
	// Shared coroutine scope used by the EPG repositories
	@JvmField
	val EPG_SCOPE: Qualifier = named("NAMED_EPG_SCOPE")
	
	/**
	 * Each call runs this block again and returns a fresh Module holding these definitions. The
	 * get() calls inside the lambdas are resolved only when a definition is instantiated, not
	 * while the module is declared.
	 */
	override fun module(): Module = koinModule {
		// Only one database exists per Koin container. A Context binding must already be
		// registered for this get() to resolve.
		single<EPGRoomDatabase> { EPGRoomDatabase.create(get<Context>()) }
		// The DAO comes from the single database, so every DAO consumer works against the same
		// Room instance.
		single<LiveChannelDao> { get<EPGRoomDatabase>().getChannelDao() }
		
		// SupervisorJob lets one failing child coroutine fail without cancelling the scope or its
		// siblings. This module never cancels the scope, and because no dispatcher is given,
		// launches default to Dispatchers.Default.
		single<CoroutineScope>(EPG_SCOPE) { CoroutineScope(SupervisorJob()) }
		
		// One memory cache is shared by all consumers. The bind makes that same instance
		// resolvable as app.data.LiveScheduleCache.
		single { MemoryLiveScheduleCache(get(currentTimestampQualifier)) } bind LiveScheduleCache::class
		single<LiveScheduleStore> {
			RoomLiveScheduleDataBaseDataSourceImpl(
				roomDatabase = get(),
				getCurrentTimestampInSeconds = get(currentTimestampQualifier),
			)
		}

		// singleOf fills constructor parameters by type. The bind exposes the instance as
		// app.data.LiveStreamRepository, which is a different type from the app.livestream one
		// registered further down.
		singleOf(::MemoryLiveStreamsDataSourceImpl) {
			bind<LiveStreamRepository>()
		}
		
		singleOf(::PvrRecordingsStoreImpl) {
			bind<PvrRecordingStore>()
		}
		
		singleOf(::MemoryLiveChannelDataSourceImpl) {
			bind<LiveChannelStore>()
		}
		
		singleOf(::RoomLiveChannelLastPlayedDataSourceImpl) {
			bind<LiveChannelLastPlayedStore>()
		}
		
		// Registered under the network qualifier, so an unqualified lookup does not pick up this
		// implementation.
		factoryOf(::LiveChannelRemoteDelegateImpl) {
			qualifier = LIVE_CHANNEL_NETWORK_DELEGATE
			bind<LiveChannelRemoteDelegate>()
		}
		
		// This qualified LiveChannelDataSource is separate from the unqualified one bound to
		// LiveChannelRepositoryImpl. Which one a consumer gets depends on whether it asks with
		// LIVE_CHANNEL_LOCAL_DELEGATE.
		factory<LiveChannelDataSource>(LIVE_CHANNEL_LOCAL_DELEGATE) {
			LiveChannelLocalDelegateImpl(
				liveChannelLocalDataSource = get(),
				userRepository = get(),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		
		factoryOf(::LiveScheduleRemoteDelegateImpl) {
			qualifier = LIVE_SCHEDULE_NETWORK_DELEGATE
			bind<LiveScheduleRemoteDataSource>()
		}
		
		// The fully qualified name is needed because app.data.LiveScheduleCache is imported; the
		// two cache types are distinct.
		factory<app.schedule.remote.LiveScheduleCache>(LIVE_SCHEDULE_LOCAL_DELEGATE) {
			LiveScheduleLocalDelegateImpl(
				dataBaseDataSource = get<LiveScheduleStore>(),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		// Every instance of this factory receives the one single EPG scope, so work they launch
		// runs in that shared scope.
		factory<LiveCatchupSource>(EPG_NETWORK_DELEGATE) {
			EpgRemoteRepositoryDelegateImpl(
				authenticationRepository = get(),
				getLocalSessionUseCase = get(),
				epgNetworkDataSource = get(),
				epgScope = get(EPG_SCOPE)
			)
		}
		// This qualified app.epg2.EpgRepository coexists with the unqualified binding of
		// app.epg.EPGRepository to that same interface. The qualifier decides which one is
		// injected.
		factory<app.epg2.EpgRepository>(EPG_LOCAL_DELEGATE) {
			EpgLocalRepositoryDelegateImpl(
				liveChannelRepository = get(),
				liveStreamsRepository = get(),
				liveScheduleRepository = get(),
				pvrRecordingRepository = get(),
				liveChannelLastPlayedRepository = get(),
				favouriteChannelsRepository = get(),
				dispatcher = get(ioDispatcherQualifier)
			)
		}
		
		// These holders are singles, so every consumer reads and updates the same state.
		singleOf(::EpgSlotCalculator)
		singleOf(::LiveChannelsStateHolder)
		singleOf(::PersonalLiveChannelsHolder)
		singleOf(::OrderStateHolder)
		
		// One implementation serves three interfaces. As a factory it still produces a separate
		// instance for each resolution, even for the same interface.
		factoryOf(::LiveChannelRepositoryImpl) {
			bind<app.channel.EpgRepository>()
			bind<app.channel.ChannelEpgRepository>()
			bind<LiveChannelDataSource>()
		}

		factory<LiveChannelLastPlayedRepository> {
			LiveChannelLastPlayedRepositoryImpl(
				liveChannelLastPlayedLocalDataSource = get(),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		// Not the same type as the app.data.LiveStreamRepository single; this factory builds the
		// app.livestream interface.
		factory<app.livestream.LiveStreamRepository> {
			LiveStreamRepositoryImpl(
				liveChannelRepository = get(),
				redirectionURLRepository = get(),
				localDataSource = get(),
				networkDataSource = get(),
				videoInfoProviderForEpg = get(),
				lowLatencyHelper = get(),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		// Although each resolution creates a new repository, all instances share the memory cache
		// and the single EPG scope.
		factory<LiveScheduleRepository> {
			LiveScheduleRepositoryImpl(
				liveChannelRepository = get(),
				memoryDataSource = get(),
				epgUtilsConfiguration = get(),
				epgStateMachine = get(),
				getCurrentTimestampInSeconds = get(currentTimestampQualifier),
				downloadByCommercialOffer = get(downloadByCommercialOfferEnabledQualifier),
				epgScope = get(EPG_SCOPE),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		// Unlike the other repositories here, this is a single, so one instance is shared.
		single<PvrRecordingRepository> {
			PVRRecordingRepositoryImpl(
				networkDataSource = get(),
				localDataSource = get(),
				ioDispatcher = get(ioDispatcherQualifier)
			)
		}
		// The trailing bind also resolves unqualified requests for app.epg2.EpgRepository to this
		// factory.
		factory<app.epg.EPGRepository> {
			app.epg.EPGRepository(
				ioDispatcher = get(ioDispatcherQualifier),
				epgSessionLocalDataSource = get(),
				locationAccessRepository = get(),
				bFFChannelNetworkDataSource = get(),
				isLocationForEPGNeeded = get(locationForEpgNeededQualifier)
			)
		} bind app.epg2.EpgRepository::class

		// The use cases over the live channels, streams, schedules and recordings bound above.
		factory { CacheLiveChannelIdsUseCase(get()) }
		// Each positional get() is resolved by the type of the constructor parameter in that
		// position. A qualified get() is needed wherever the type alone is ambiguous, as with the
		// dispatcher.
		factory { FetchLiveStreamUseCase(get()) }
		factory { RefreshLiveChannelsUseCase(get()) }
		factory { RecordingAvailabilityChecker(get()) }
		factory { RecordingScheduleResolver(get()) }
		// Has no dependencies, yet is still a factory, so every request creates a new instance.
		factory { PvrAvailabilityChecker() }
		factory { FilterLiveSchedulesUseCase(get(), get(), get()) }
		factory { LiveScheduleFetcher(get()) }
		factory { EpgFlowProvider(get()) }
		factory { GetLiveChannelByIdUseCase(get(), get(ioDispatcherQualifier)) }
		factory { EpgUpdateUseCase(get()) }
		factory { GetAndUpdateLiveChannelsOrderUseCase(get(), get()) }
		factory { ResetSortChannelsUseCase(get(), get(ioDispatcherQualifier)) }
		factory { GetHiddenLiveChannelsUseCase(get(), get(ioDispatcherQualifier)) }
		factory { CheckIfChannelIsHiddenUseCase(get(), get(ioDispatcherQualifier)) }
		factory { IsFavouriteLiveChannelUseCase(get(), get(ioDispatcherQualifier)) }
		factory { TagFavouriteLiveChannelUseCase(get(), get()) }
		factory { UnTagFavouriteLiveChannelUseCase(get(), get()) }
		factory { TagHiddenLiveChannelUseCase(get(), get(), get()) }
		factory { UnTagHiddenLiveChannelUseCase(get(), get()) }
		factory { GetLineUpUseCase(get(), get(), get(), get(ioDispatcherQualifier)) }
		// The two feature-flag values are looked up by FeatureFlagModule qualifiers; a plain get()
		// would not select them by type alone.
		factory {
			GetEpgLineUpUseCase(
				get(), get(), get(), get(),
				get(FeatureFlagModule.lineUpOrderingKey),
				get(FeatureFlagModule.defaultChannelOrderKey),
				get(ioDispatcherQualifier)
			)
		}
		factory { ChannelMapValidator(get(), get()) }
		factory { PlaybackStateResolver(get(), get()) }
		// Six dependencies are resolved by parameter type, so changing the constructor's parameter
		// types changes what gets injected here.
		factory { CoverItemsUseCase(get(), get(), get(), get(), get(), get()) }
	}
}
