package app.home

import android.app.Application
import app.channel3.initKoin
import app.config.StandInBackend
import app.datasource.BFFHomeNetworkDataSourceImpl
import app.datasource.BffErrorDataSource
import app.remote.BffService
import app.result.Result
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.melvero.mca.gvpclient.model.app.hasLiveChannelsInLiveSection
import com.melvero.mca.gvpclient.model.app.isLiveChannelType
import com.melvero.mca.gvpclient.model.type.SectionType
import distributor.DistributorRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import mapping2.DefaultBffToAppMapper
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Home on the data side: the home's rails are the BFF's home sections of the stand-in backend
 * (stubs/backend/catalog.json, bff.home), read through the home's BFF data source and mapper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeSectionsTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh backend, which stop()
     * closes.
     */
    private val backend = StandInBackend()
    private val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())

    /** The start's modules: the mapper reads an item's age rating through the operator's configuration (GvpConfigFacade). */
    @Before
    fun startKoin() = initKoin(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        // Koin is stopped first so that nothing started from its modules outlives the test while
        // the backend is still running.
        stopKoin()
        backend.close()
    }

    @Test
    fun theHomeShowsTheStandInsRails() = runBlocking {
        // Adds the same Authorization header to every request that the StorageWarningTest sends as
        // her device, so the BFF answers as her.
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "OP Basic=1|stand-in-device-ana:1").build())
            }
            .build()
        val service = Retrofit.Builder()
            .baseUrl(backend.baseUrl + "/bff/instance/33/service/")
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(BffService::class.java)
        // The stand-in's catalogue names no distributors.
        val distributors = object : DistributorRepository {
            // Every call yields no distributor, so the mapper maps items without one.
            override suspend fun initDistributor() = Unit
            override fun getDistributor(callLetter: String?) = null
            override fun reset() = Unit
        }
        val home = BFFHomeNetworkDataSourceImpl(
            DefaultBffToAppMapper(distributors),
            BffErrorDataSource(service, MutableSharedFlow(), { true }, mapper)
        )

        // A failed fetch is not a Result.Success, so this cast throws and the test stops here
        // rather than at the assertions.
        val sections = (home.fetchCategorySections() as Result.Success).value

        assertEquals(listOf("Destacados", "Ahora en TV", "Para los pequeños", "Cine"), sections.map { it.title })
        assertEquals(listOf("MOV1", "SER10", "MOV2"), sections[0].contents.map { it.pid })
        assertEquals(listOf(SectionType.CATEGORY, SectionType.LIVE_NOW, SectionType.CATEGORY, SectionType.CATEGORY), sections.map { it.type })
        assertTrue(sections.all { it.requestId.isNotEmpty() })
        // "Now on TV" is the home's live rail: its line-up is the channels it holds.
        assertTrue(sections.hasLiveChannelsInLiveSection())
        // The second section, the LIVE_NOW one, must hold channels only.
        assertTrue(sections[1].contents.all { it.isLiveChannelType })
    }
}
