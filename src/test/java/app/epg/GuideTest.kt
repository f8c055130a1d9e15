package app.epg

import android.app.Application
import android.content.Context
import app.catalog3.CatalogApi
import app.catalog3.CatalogModule
import app.catalog3.ContentChildrenApi
import app.catalog3.QuadezoContentApi
import app.catalog3.QuadezoScheduleApi
import app.catalog3.SearchService
import app.channel.LiveChannelRepositoryImpl
import app.channels.FavoriteChannelsRepository
import app.channels.HiddenChannelsRepository
import app.config.Session
import app.config.StandInBackend
import app.datasource.LiveChannelNetworkDataSource
import app.datasource.LiveScheduleDataSource
import app.datasource.LiveChannelSource
import app.error.GVPClientException
import app.di.TelephonyModule
import app.datasource.LiveStreamDataSource
import app.datasource.PvrRecordingScheduleRepository
import app.datasource.RefreshableDataSource
import app.data.EpgTypeStore
import app.data.MemoryEpgTypeStore
import app.homezone.VideoSelector
import app.location4.LocationAccessRepository
import app.redirect.RedirectionResolver
import app.session3.GetSessionStateUseCase
import app.data.GenreCacheImpl
import app.datasource.GenreNetworkDataSourceImpl
import genre.repo.GenreRepository
import genre.repo.GenreRepositoryImpl
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import kotlinx.coroutines.withContext
import repository.InstanceParameterRepository
import com.melvero.mca.gvpclient.model.config.FutSettings
import app.datasource.CatalogSearchApi2
import app.datasource.QuadezoCatalogApi
import app.profiles2.ProfileRepository
import app.search2.SearchContentType
import catalog.search.SearchRepositoryImpl
import search.SearchItemsPaginatedUseCase
import user.usecases.GetLocalUserUseCase
import app.di.AppConfigModule
import player.selection.LowLatencyPolicy
import app.datasource.QuadezoLiveChannelsNetworkDataSourceImpl
import app.datasource.QuadezoLiveScheduleRemoteSource
import app.di2.ChannelFilterModule
import app.di2.CommonModule
import app.di2.GvpSettingsModule
import app.di3.Qualifiers
import app.epg.lineup2.GetEpgLineUpUseCase
import app.epg.lineup3.GetEPGChannelsUseCase
import app.lineup.usecases.SetLineUpPreferenceUseCase
import app.lineup2.LineUpAction
import app.livechannel.EpgUpdateUseCase
import app.livechannel.GetHiddenLiveChannelsUseCase
import app.livechannel.TagFavouriteLiveChannelUseCase
import app.livechannel.TagHiddenLiveChannelUseCase
import app.livechannel.UnTagFavouriteLiveChannelUseCase
import category.storage.CategoryStorageRepository
import detail.TagItemUseCase
import detail.UnTagItemUseCase
import app.result.Result
import app.usecase.user.SetUserPreferenceUseCase
import app.user.UserManager
import arrow.core.Either
import authentication.repository.AuthenticationRepository
import channelmanagement.viewmodels.ChannelManagementFragmentViewModel
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.melvero.mca.gvpclient.model.User
import com.melvero.mca.gvpclient.model.UserPreference
import com.melvero.mca.gvpclient.model.app.LineUpItem
import com.melvero.mca.gvpclient.model.app.LineUpItemType
import com.melvero.mca.gvpclient.model.app.UserRight
import com.melvero.mca.gvpclient.model.type.CatalogItemType
import epg.LiveChannelItemEpg
import java.io.File
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.binds
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The guide and its channel order: the guide's data as app.di2.EpgModule joins it, over the stand-in
 * backend's catalogue (its channels and the day's programmes).
 *
 * The session and the signed-in user (AuthenticationRepository, UserManager) are not in the build
 * yet, so the test answers for them: a session, the stand-in user Ana with the basic subscription,
 * and the line-up preference she saves.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GuideTest {

    companion object {
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.close()
        }
    }

    /**
     * Kotlin module registered so Jackson can bind Kotlin classes through their constructors; the
     * Retrofit converter and the direct read of catalog.json both use this mapper.
     */
    private val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())
    /**
     * Set by koin() before each test; channels and guide() read it, so they work only after that
     * setup has run.
     */
    private lateinit var koin: Koin

    /** What Ana saved with SetUserPreference, by preference name. */
    private val preferences = mutableMapOf<String, String>()

    /** The user layer's answers on this path; any other call fails the test. */
    private fun <T> answering(type: Class<T>, answers: Map<String, (Array<Any?>) -> Any?>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                "toString" -> type.simpleName
                else -> answers[method.name]?.invoke(args ?: emptyArray())
                    ?: throw UnsupportedOperationException("${type.simpleName}.${method.name} is not on the guide's path")
            }
        })

    /**
     * Binds T to a proxy with no answers: resolving it succeeds, so modules that inject T can be
     * built, but any call on it other than hashCode, equals or toString throws
     * UnsupportedOperationException.
     */
    private inline fun <reified T : Any> Module.unused() = single<T> { answering(T::class.java, emptyMap()) }

    /**
     * The user and rights that the UserManager proxy below answers with for getUser and
     * getUserRightsOrEmpty.
     */
    private val ana = User(email = "ana@example.test", commercialOffer = "basic")
    private val basicSubscription = UserRight(catalogItemType = CatalogItemType.SUBSCRIPTION.value, catalogItemId = 1)

    /**
     * Every binding the EpgModule and the hand-built use cases resolve beyond the app modules:
     * real Quadezo network sources, in-memory stores, and proxies for the user layer.
     */
    private fun userLayer(): Module = module {
        single<Context> { RuntimeEnvironment.getApplication() }
        single<CoroutineDispatcher>(Qualifiers.ioDispatcherQualifier) { Dispatchers.IO }
        // Current time in whole seconds, e.g. 1_700_000_000_123 ms gives 1_700_000_000.
        single<() -> Long>(CommonModule.currentTimestampQualifier) { { System.currentTimeMillis() / 1000 } }
        single<() -> Boolean>(CommonModule.downloadByCommercialOfferEnabledQualifier) { { false } }
        // With this false, the LocationAccessRepository bound unused below stays off the path; a
        // call to it would fail the test.
        factory(ChannelFilterModule.locationForEpgNeededQualifier) { false }
        // New network sources on each injection, both talking to the Retrofit client bound in
        // koin().
        factory<LiveChannelNetworkDataSource> { QuadezoLiveChannelsNetworkDataSourceImpl() }
        factory<LiveScheduleDataSource> { QuadezoLiveScheduleRemoteSource() }
        // The middleware's personal channel contents are not served to this test: the sync goes on without them.
        single<LiveChannelSource> {
            answering(LiveChannelSource::class.java, mapOf("getPersonalChannels" to { _ -> Result.failure<GVPClientException, Any>(GVPClientException("not served")) }))
        }
        single<EpgTypeStore> { MemoryEpgTypeStore() }
        // Unconfined dispatcher: the genre repository's coroutines run on the caller's thread
        // until their first suspension.
        single<GenreRepository> { GenreRepositoryImpl(GenreNetworkDataSourceImpl(), GenreCacheImpl(), Dispatchers.Unconfined) }
        // The recommendation searches and the profile: not on the catalogue search's path.
        unused<CatalogSearchApi2>(); unused<QuadezoCatalogApi>(); unused<ProfileRepository>()
        factory { GetSessionStateUseCase(get()) }
        factory { GetLocalUserUseCase(get()) }
        // Not called on these paths (streams, recordings, location, hidden-channel sync).
        unused<RedirectionResolver>(); unused<LiveStreamDataSource>(); unused<VideoSelector>(); unused<LowLatencyPolicy>()
        unused<PvrRecordingScheduleRepository>(); unused<LocationAccessRepository>(); unused<RefreshableDataSource>()
        // fetchSession answers a right Either holding a new Session on every call.
        single<AuthenticationRepository> {
            answering(AuthenticationRepository::class.java, mapOf("fetchSession" to { _ -> Either.right(Session()) }))
        }
        single<UserManager> {
            answering(UserManager::class.java, mapOf(
                "getUser" to { _ -> ana },
                "getUserRightsOrEmpty" to { _ -> listOf(basicSubscription) },
                "setUserPreference" to { args ->
                    val preference = args[0] as UserPreference
                    // Keyed by the preference type's name; a second save under the same name
                    // replaces the first, and the channel-management test reads the "lineup"
                    // entry.
                    preferences[preference.type.preferenceName] = preference.preferenceValue
                    // Reports the save as successful so the line-up use case goes on to its next
                    // state.
                    Result.success<Any, Boolean>(true)
                },
                "getUserItemIds" to { _ -> Result.success<Any, List<String>>(emptyList()) }
            ))
        }
        // No hidden channels, so the line-up keeps every channel the catalogue sends.
        single<HiddenChannelsRepository> {
            answering(HiddenChannelsRepository::class.java, mapOf("getLiveChannels" to { _ -> Result.success<Any, List<Any>>(emptyList()) }))
        }
        // No answers at all: any call on the category storage fails the test.
        single<CategoryStorageRepository> { answering(CategoryStorageRepository::class.java, emptyMap()) }
        // No favourite channels.
        single<FavoriteChannelsRepository> {
            answering(FavoriteChannelsRepository::class.java, mapOf("getLiveChannels" to { _ -> Result.success<Any, List<Any>>(emptyList()) }))
        }
    }

    /**
     * Runs before each test; startKoin throws if a context is already running, so reset() must
     * have stopped the previous one.
     */
    @Before
    fun koin() {
        val network = module {
            single {
                Retrofit.Builder()
                    .baseUrl(backend.baseUrl + "/quadezo/33/default/es/")
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build()
                    .create(CatalogApi::class.java)
            } binds arrayOf(QuadezoContentApi::class, ContentChildrenApi::class, QuadezoScheduleApi::class, SearchService::class)
            // All three device-type providers answer the same string.
            single<() -> String>(GvpSettingsModule.caDeviceTypesQualifier) { { "SphAndroid" } }
            single<() -> String>(GvpSettingsModule.stringProviderQualifier) { { "SphAndroid" } }
            single<() -> String>(GvpSettingsModule.caDeviceTypesForLiveChannelsQualifier) { { "SphAndroid" } }
            single<() -> List<String>>(GvpSettingsModule.futDeviceTypesQualifier) { { emptyList() } }
            // The instance's settings, before the start has fetched any: no extra device types.
            single<InstanceParameterRepository> { answering(InstanceParameterRepository::class.java, mapOf("getFutSettings" to { _ -> FutSettings() })) }
            // The channel-map filter, live series and the channel entity result are all turned
            // off.
            single<() -> Boolean>(GvpSettingsModule.channelMapsFilterEnabledQualifier) { { false } }
            single<() -> Boolean>(GvpSettingsModule.liveSeriesEnabledQualifier) { { false } }
            single<() -> Boolean>(GvpSettingsModule.lchEntityResultEnabledQualifier) { { false } }
        }
        // Reads EpgModule's Kotlin object through its static INSTANCE field, then calls its
        // module() reflectively; a missing class or method fails setup with a reflection
        // exception.
        val epgModule = Class.forName("app.di2.EpgModule").getField("INSTANCE").get(null)
        val epg = epgModule.javaClass.getMethod("module").invoke(epgModule) as Module
        // Every test resolves through this one container; the user layer is listed last.
        koin = startKoin { modules(AppConfigModule.module(), TelephonyModule.module(), CatalogModule.module(), network, epg, userLayer()) }.koin
    }

    @After
    fun reset() {
        // Clears the global Koin context so the next test's startKoin can run.
        stopKoin()
        backend.reset()
    }

    /**
     * The guide's channel repository, cast to the implementation for storeEpgVersion; any other
     * bound implementation makes this throw ClassCastException.
     */
    private val channels get() = koin.get<app.channel.EpgRepository>() as LiveChannelRepositoryImpl

    /**
     * Built anew on each call, so it reads the current stored data and preferences. Line-up
     * ordering is on and every channel's default order is 0.
     */
    private fun guide() = GetEPGChannelsUseCase(
        GetEpgLineUpUseCase(
            liveChannelRepository = koin.get(),
            userRepository = koin.get(),
            epgRepository = koin.get(app.di2.EpgModule.epgLocalDelegate),
            getHiddenLiveChannelsUseCase = GetHiddenLiveChannelsUseCase(koin.get(), Dispatchers.Unconfined),
            isLineUpOrderingEnabled = { true },
            defaultChannelOrder = { 0 },
            dispatcher = Dispatchers.Unconfined,
        )
    )

    /**
     * Runs the guide with no extra input; a Left answer fails the cast and so the test. Only
     * channel items are kept, mapped to their names.
     */
    private suspend fun guideChannels(): List<String> =
        (guide()(emptyList()) as Either.Right).b.filterIsInstance<LiveChannelItemEpg>().map { it.liveChannel.name }

    /** The guide lists the subscribed channels of the line-up, each with its programmes of the day. */
    @Test
    fun theGuideListsTheChannelsAndTheDaysSchedules() = runBlocking {
        channels.storeEpgVersion(1)
        // Fills the local schedules that the read below takes from the local delegate.
        koin.get<app.schedule.LiveScheduleRepository>().updateTodaySchedulesSuspend("test")

        // No line-up saved yet, so the catalogue's own order holds.
        assertEquals(listOf("Canal Uno", "Deportes 24"), guideChannels())

        // The day's programmes from the guide's first slot on (it starts at the current half hour),
        // read on the IO dispatcher as the guide's view model reads them (Room refuses the main thread).
        val from = koin.get<EpgSlotCalculator>().getCurrentRange().first
        // Next UTC midnight in seconds: for now = 1_700_000_000, 1_700_000_000 / 86400 = 19675,
        // and (19675 + 1) × 86400 = 1_700_006_400.
        val dayEnd = (System.currentTimeMillis() / 1000 / 86400 + 1) * 86400
        val schedules = withContext(Dispatchers.IO) {
            // Channels 1 and 2, from the current slot's start up to the last second of the day,
            // keyed by channel id.
            koin.get<app.epg2.EpgRepository>(app.di2.EpgModule.epgLocalDelegate).getSchedules(listOf(1L, 2L), from, dayEnd - 1)
        }
        // The stand-in's data for the same window: its programmes of today (day 0) that end after it starts.
        val data = mapper.readTree(File("stubs/backend/catalog.json"))["catalog"]["schedules"]
        // A day-0 programme is kept when its end, today's midnight plus (startMinute +
        // durationMinutes) × 60 s, falls after from; e.g. startMinute 480 with 60 minutes ends at
        // 09:00 UTC. Channels left with nothing drop out, so they must also be absent from the
        // repository's map.
        val expected = mapOf(1L to "LCH1", 2L to "LCH2").mapValues { (_, pid) ->
            data.filter { it["LiveChannelPid"].asText() == pid && it["day"].asInt() == 0 &&
                dayEnd - 86400 + (it["startMinute"].asLong() + it["durationMinutes"].asLong()) * 60 > from }
                .sortedBy { it["startMinute"].asInt() }.map { it["Title"].asText() }
        }.filterValues { it.isNotEmpty() }
        // Both sides ordered by start time and compared by title.
        assertEquals(expected, schedules.mapValues { (_, list) -> list.sortedBy { it.startTime }.map { it.name } })
    }

    /** A channel dragged in channel management is saved as Ana's line-up and reorders the guide. */
    @Test
    fun aChannelMovedInChannelManagementIsStoredAndTheGuideReadsItBack() = runBlocking {
        channels.storeEpgVersion(1)
        // The current guide as a line-up of plain, non-favourite, non-hidden, non-playable items,
        // in the order the catalogue gives.
        val lineUp = (guide()(emptyList()) as Either.Right).b.filterIsInstance<LiveChannelItemEpg>()
            .map { LineUpItem(it.liveChannel, favorite = false, hidden = false, lineUpItemType = LineUpItemType.NON_PLAYABLE) }

        // Real use cases over the proxied user layer; favourites and reset are off and ordering is
        // on, so the drag goes through the line-up preference.
        val management = ChannelManagementFragmentViewModel(
            visibleChannels = lineUp,
            tagFavouriteLiveChannelUseCase = TagFavouriteLiveChannelUseCase(TagItemUseCase(koin.get(), koin.get()), koin.get()),
            unTagFavouriteLiveChannelUseCase = UnTagFavouriteLiveChannelUseCase(UnTagItemUseCase(koin.get(), koin.get()), koin.get()),
            tagHiddenLiveChannelUseCase = TagHiddenLiveChannelUseCase(TagItemUseCase(koin.get(), koin.get()), koin.get(), koin.get()),
            setLineUpPreferenceUseCase = SetLineUpPreferenceUseCase(SetUserPreferenceUseCase(koin.get()), Dispatchers.Unconfined),
            updateLiveChannelsOrderUseCase = EpgUpdateUseCase(koin.get()),
            isFavoriteChannelsEnabled = { false },
            isLineUpOrderingEnabled = { true },
            isLineUpOrderingResetEnabled = { false },
        )
        // The view model posts its states from its own dispatcher: let LiveData take them from any thread.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            // Runs disk and main-thread work inline and claims every thread is main, so LiveData's
            // setValue and postValue take effect at once.
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) = runnable.run()
            override fun isMainThread() = true
        })
        // Moves the first channel, Canal Uno, to the second place.
        management.onDragAction(LineUpAction.Move(0, 1))
        // Polls for up to 10 s, idling the main looper every 20 ms, until the view state reports
        // the new order; on timeout the loop just ends and the assertions below fail.
        val until = System.currentTimeMillis() + 10_000
        while (management.viewState.value !is ChannelManagementFragmentViewModel.ViewState.UpdateChannelListOrder && System.currentTimeMillis() < until) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Restores ArchTaskExecutor's default executor so later tests are unaffected.
        ArchTaskExecutor.getInstance().setDelegate(null)

        // The line-up is saved as a JSON array of channel pids in their new order.
        assertEquals("[{\"Pid\":\"LCH2\"},{\"Pid\":\"LCH1\"}]", preferences["lineup"])
        // A freshly built guide reads the saved line-up back and lists the channels in that order.
        assertEquals(listOf("Deportes 24", "Canal Uno"), guideChannels())
    }

    /** A search from the search screen's use case returns the catalogue items whose title holds the term, and no others. */
    @Test
    fun aSearchReturnsOnlyTheItemsThatMatch() = runBlocking {
        // Search repository on the Unconfined dispatcher, its four collaborators taken from the
        // container.
        val search = SearchItemsPaginatedUseCase(SearchRepositoryImpl(Dispatchers.Unconfined, koin.get(), koin.get(), koin.get(), koin.get()))
        // Searches every content type for the term in the title field, first page of 20; any other
        // result than Success fails the cast.
        suspend fun titles(term: String) =
            (search.invoke(SearchContentType.ALL, term, arrayOf("title"), "", false, null, 0, 20) as Result.Success).value.list.map { it.title }

        assertEquals(listOf("Historias del Norte"), titles("historias"))
        // A term no title holds yields an empty list, not an error.
        assertEquals(emptyList<String>(), titles("zzz"))
    }
}
