package detail

import analytics.tracking2.buildPlayableActions
import android.app.Application
import app.config.StandInBackend
import app.di.AppConfigModule
import app.di.TelephonyModule
import app.datasource.BffErrorDataSource
import app.datasource.BffUniqueDetailDataSource
import app.detail.BffDetailRepositoryImpl
import app.playback4.Send2TVInfo
import app.remote.BffService
import app.result.Result
import app.store.button.ViewEvent
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.type.HomeZoneStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory

/**
 * Job D1: a VoD item's detail as the unified detail loads it (GetDetailFromPidUseCase over the BFF
 * detail repository) from the stand-in's catalogue, and the buttons the detail's action builder
 * gives it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VodDetailTest {

    companion object {
        private val backend = StandInBackend()

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }

    /** The configuration facade the action builder reads, as the start registers it. */
    @Before
    fun setUp() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(AppConfigModule.module(), TelephonyModule.module())
        }
    }

    @After
    fun tearDown() = org.koin.core.context.stopKoin()

    private val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())

    private val getDetail: GetDetailFromPidUseCase by lazy {
        val client = OkHttpClient.Builder()
            // The BFF's "OP" authorization in its Basic form (profileId|deviceId:deviceType).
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
        val source = BffUniqueDetailDataSource(BffErrorDataSource(service, MutableSharedFlow(), { true }, mapper))
        GetDetailFromPidUseCase(BffDetailRepositoryImpl(source), Dispatchers.IO)
    }

    @Test
    fun aVodDetailShowsTheCataloguesDataAndItsButtons() = runBlocking {
        val film = (getDetail("MOV1") as Result.Success).value
        assertEquals("El Gran Partido", film.title)
        assertEquals("Un equipo, una final", film.description)
        assertEquals(2022, film.year)
        assertEquals(6600, film.duration)

        // Without a connected TV and at home, a film the BFF offers no play or purchase for keeps
        // only its share button.
        val actions = film.buildPlayableActions(film.toPlayableItem(null), film.distributor ?: "", Send2TVInfo(), HomeZoneStatus.AT_HOME)
        assertEquals(listOf<ViewEvent>(ViewEvent.Share), actions)

    }
}
