package app.catalog3

import android.app.Application
import app.config.StandInBackend
import app.datasource.QuadezoLiveScheduleRemoteSource
import app.quadezo.search.QuadezoSearchAllItemsRequest
import app.datasource.ScheduleNetworkSource
import app.datasource.BffErrorDataSource
import app.datasource.BffUniqueDetailDataSource
import app.di2.GvpSettingsModule
import app.remote.BffService
import app.result.Result
import arrow.core.Either
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.binds
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * The guide, search and detail on the data side: the catalogue's data sources, with the requests and pagers
 * of CatalogModule, against the stand-in backend's catalogue (stubs/backend/catalog.json).
 *
 * The catalogue service and the device-type settings are bound here the way the network modules
 * will bind them (the content API's client and the configuration facade are not in the build yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogDataTest {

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

    private val dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400
    private val dayEnd = dayStart + 86400
    private val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())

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
            single<() -> String>(GvpSettingsModule.caDeviceTypesQualifier) { { "SphAndroid" } }
            single<() -> String>(GvpSettingsModule.stringProviderQualifier) { { "SphAndroid" } }
            single<() -> Boolean>(GvpSettingsModule.channelMapsFilterEnabledQualifier) { { false } }
            single<() -> Boolean>(GvpSettingsModule.liveSeriesEnabledQualifier) { { false } }
            single<() -> Boolean>(GvpSettingsModule.lchEntityResultEnabledQualifier) { { false } }
        }
        startKoin { modules(CatalogModule.module(), network) }
    }

    @After
    fun reset() {
        stopKoin()
        backend.reset()
    }

    /** The guide's line-up source gives each channel its programmes of the day (the whole day, back to back), and only those. */
    @Test
    fun theGuideListsTheDaysSchedulesPerChannel() = runBlocking {
        val schedules = QuadezoLiveScheduleRemoteSource()
            .observeLiveSchedules(listOf(1L, 2L), dayStart, dayEnd, false)
            .toList().flatten()

        val byChannel = schedules.groupBy { it.channelId }.mapValues { (_, list) -> list.sortedBy { it.startTime }.map { it.name } }
        assertEquals(
            mapOf(
                1L to listOf("Cine de madrugada: La Frontera", "Reportajes de la noche", "Noticias de la mañana", "La Ciudad",
                    "Risas en casa", "Cocina con Marta", "Noticias del mediodía", "Cine de la tarde: El Viaje", "La tarde en casa",
                    "Concurso: El Gran Premio", "Noticias de la noche", "Cine de la noche: Amor en París"),
                2L to listOf("Lo mejor de la semana", "Deporte internacional", "Resumen deportivo", "Fútbol: Clásico en vivo",
                    "Tenis: Final") + List(3) { "Documental: Leyendas del deporte" } +
                    listOf("Ciclismo: La Vuelta", "Motor: Gran Premio", "Baloncesto en vivo", "Noche de boxeo")
            ),
            byChannel
        )
        assertTrue(schedules.all { it.startTime < dayEnd && it.endTime > dayStart })

        // The schedules source pages through the same window: small pages give the same programmes.
        val paged = ScheduleNetworkSource().getSchedules(listOf(1L, 2L), dayStart, dayEnd, limit = 4)
        assertEquals(schedules.map { it.id }.toSet(), (paged as Either.Right).b.map { it.pid.removePrefix("LSC").toLong() }.toSet())
    }

    /**
     * A search returns the items whose searched fields hold the term, and nothing else. Through
     * the catalogue's search request, as QuadezoSearchNetworkDataSourceNormalImpl configures it (the
     * data source itself reads the cache key and device types from the configuration facade, which
     * the start does not bind yet).
     */
    @Test
    fun aSearchReturnsMatchingItemsOnly() = runBlocking {
        fun search(term: String, field: String): List<String> {
            val request = QuadezoSearchAllItemsRequest(GlobalContext.get().get())
            request.configure("basic", term, arrayOf(field), "SphAndroid", "1", null, false, null, 0, 20)
            return runBlocking { (request.requestPage(0) as Result.Success).value.content.list.map { it.pid } }
        }

        assertEquals(listOf("SER10"), search("historias", "title"))
        assertEquals(listOf("MOV6", "MOV7", "MOV9"), search("romance", "genre"))
        assertTrue(search("zzz", "title").isEmpty())
    }

    /**
     * The detail's data: the BFF content detail of a series (its seasons and related items) through the
     * program's BFF delegate (BffErrorDataSource), and an unknown pid as the BFF's typed error.
     */
    @Test
    fun theContentDetailComesFromTheBff() = runBlocking {
        val client = OkHttpClient.Builder()
            // The stand-in BFF accepts the Basic form of the "OP" authorization
            // (profileId|deviceId:deviceType), as the orchestrator's interceptor sends it.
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
        val detail = BffUniqueDetailDataSource(BffErrorDataSource(service, MutableSharedFlow(), { true }, mapper))

        val series = (detail.getBffItem("SER10") as Result.Success).value
        assertEquals("Historias del Norte", series.title)
        assertEquals(listOf("SEA1"), series.seasons!!.map { it.pid })
        assertEquals(listOf("MOV1", "MOV3"), series.related.map { it.pid })

        val missing = detail.getBffItem("MOV404") as Result.Failure
        assertEquals(404, missing.error.httpCode)
    }
}
