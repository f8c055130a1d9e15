/*
 * Tests whether ComsContentUseCase builds a coms page address from the gateway's answer or skips
 * the gateway, depending on the user's stored consents answer and on whether the call comes from
 * settings. Each test builds its own use case through coms(). That wires ComsRepositoryImpl to a
 * Retrofit BffHomeZoneService on the class-wide backend process, and to a proxy UserManager that
 * answers only getUserPreference. Koin is started with CoreModule before each test and stopped
 * after it, and the backend is reset after each test. comsRequests() reads from the backend how
 * many coms requests it has received.
 */
package app.coms

import android.app.Application
import android.net.Uri
import api.BffHomeZoneService
import app.config.StandInBackend
import app.datasource.ApiGatewayComsNetworkDataSourceImpl
import app.datasource.ApiGatewayResponseParser
import app.di2.CoreModule
import app.error.GVPClientException
import app.login2.ComsContentUseCase
import app.result.Result
import app.user.UserManager
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.melvero.mca.gvpclient.model.UserPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.lang.reflect.Proxy
import java.net.URL

/**
 * The coms page's address comes from the API gateway (the stand-in backend), through
 * ComsContentUseCase, ComsRepositoryImpl and the gateway's coms data source. The gateway's client is
 * built here as the network module will bind it (the gateway's Retrofit service is not bound yet).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComsContentTest {

    companion object {
        /**
         * One server process serves both tests for the whole class.
         */
        private lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The constructor blocks until the server prints its port, then points the
            // paytv.backend property at it.
            backend = StandInBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // Clears paytv.backend and waits for the server process to exit.
            backend.close()
        }
    }

    private val mapper = ObjectMapper().registerModule(KotlinModule.Builder().build())

    @Before
    fun koin() {
        // Only CoreModule is bound, because the use case under test is built by hand in coms() and
        // not taken from Koin.
        startKoin { modules(CoreModule.module()) }
    }

    @After
    fun reset() {
        stopKoin()
        // Returns the backend to its data file, so that the next test's request count starts from
        // its own calls.
        backend.reset()
    }

    /** The user's stored consents-FTU answer, as the user repository gives it. */
    private fun user(consentsFtu: Result<GVPClientException, UserPreference>) =
        Proxy.newProxyInstance(UserManager::class.java.classLoader, arrayOf(UserManager::class.java)) { _, method, _ ->
            if (method.name == "getUserPreference") consentsFtu else error("not used: ${method.name}")
        } as UserManager

    /**
     * Builds a fresh client, gateway service and repository on every call, so no state carries
     * over between tests.
     */
    private fun coms(consentsFtu: Result<GVPClientException, UserPreference>): ComsContentUseCase {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", "OP Basic=1|stand-in-device-ana:1").build())
            }
            .build()
        val gateway = Retrofit.Builder()
            .baseUrl(backend.baseUrl + "/bff/instance/33/service/")
            .client(client)
            .addConverterFactory(JacksonConverterFactory.create(mapper))
            .build()
            .create(BffHomeZoneService::class.java)
        // Each placeholder is written as its own name in braces, and the settings test reads them
        // back filled in.
        val template = hashMapOf("lifecycle" to "{{lifecycle}}", "mode" to "{{mode}}", "gagranted" to "{{gagranted}}")
        // No lifecycle comes from first use or from settings, and the gateway parser's errors go
        // to a flow that nobody collects.
        return ComsContentUseCase(
            ComsRepositoryImpl(
                getComsMfePayload = { template },
                lifecycleFTU = { null },
                lifecycleSettings = { null },
                networkDataSource = ApiGatewayComsNetworkDataSourceImpl(ApiGatewayResponseParser(gateway, MutableSharedFlow(), { true }, mapper)),
                userRepository = user(consentsFtu),
                userCentricsEnabled = { true },
                ioDispatcher = Dispatchers.IO,
            )
        )
    }

    /**
     * This is the size of the comsRequests array in the backend's engagement state.
     */
    private fun comsRequests(): Int =
        mapper.readTree(URL(backend.baseUrl + "/_stub/engagement/state")).get("comsRequests").size()

    /** From the settings the page opens, with the settings' lifecycle, the multi-edit mode and GA refused. */
    @Test
    fun theSettingsOpenTheComsPageThatTheGatewayGives() = runBlocking {
        // With no stored preference, the settings call is expected to go to the gateway.
        val answer = coms(Result.failure(GVPClientException("no preference"))).fetchComsContent(isGAConsentGranted = false, isFromSettings = true)

        val content = (answer as Result.Success).value
        assertTrue(content.redirectComs)
        val page = Uri.parse(content.comsUrl)
        // Port and path are compared as a pair, so a failure shows both values.
        assertEquals(backend.port to "/coms/page", page.port to page.path)
        assertEquals("existingCustomerTvPackMaintenance", page.getQueryParameter("lifecycle"))
        assertEquals("multiedit", page.getQueryParameter("mode"))
        assertEquals("false", page.getQueryParameter("gagranted"))
        assertEquals(1, comsRequests())
    }

    /** At first use, a user who already answered the consents is not sent to the page again. */
    @Test
    fun anAnsweredFirstUseDoesNotAskTheGateway() = runBlocking {
        // A stored ConsentsFTU answer means no redirect, and the request count must stay at zero.
        val answer = coms(Result.success(UserPreference.ConsentsFTU(false))).fetchComsContent(isGAConsentGranted = true, isFromSettings = false)

        assertFalse((answer as Result.Success).value.redirectComs)
        assertEquals(0, comsRequests())
    }
}
