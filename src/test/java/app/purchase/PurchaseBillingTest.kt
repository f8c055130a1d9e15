package app.purchase

import android.app.Application
import app.config.Session
import app.config.StandInBackend
import app.config2.GvpConfigFacade
import app.config3.AppConfig
import app.datasource.DraviTroPurchaseNetworkDataSourceImpl
import app.di.AppConfigModule
import app.di.TelephonyModule
import app.di2.GvpSettingsModule
import app.di2.JsonModule
import app.di2.ServiceModule
import app.network.ConnectionStateMonitor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.koin.core.parameter.parametersOf
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import app.di2.NetworkModule4
import app.di3.DispatcherModule
import app.di3.NetworkModule
import app.result.Result
import app.user.UserManager
import arrow.core.Either
import auth.api.LoginUserPasswordRequest
import authentication.repository.AuthenticationRepository
import com.melvero.mca.gvpclient.model.AccessToken
import com.melvero.mca.gvpclient.model.analytics.AnalyticsGlobalContent
import com.melvero.mca.gvpclient.model.purchase.PurchaseDialogItem
import com.melvero.mca.gvpclient.model.type.MovieType
import com.melvero.mca.gvpclient.model.type.PaymentType
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import purchase2.PurchaseRepositoryImpl
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL

/**
 * Renting a film through the purchase dialog's use case, the purchase repository and the
 * middleware's Purchase service (the stand-in's billing answers unpaid until the test marks the
 * user paid). The session is the one the stand-in gives at sign-in through the app's login request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseBillingTest {

    companion object {
        private val backend = StandInBackend()

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()

        /** ana@example.test (user 1001) and her purchase PIN in stubs/backend/data.json. */
        private const val USER_ID = 1001
        private const val PURCHASE_PIN = "5678"
    }

    /** The film of stubs/backend/account.json (product 7) at its 48-hour rental (pricing model 70). */
    private val rental = PurchaseDialogItem("Film", "", 7L, 70L, 3.99f, PaymentType.BILLING, ProductType.MOVIE,
        MovieType.MOVIE, AnalyticsGlobalContent(), null)

    private lateinit var createPurchase: CreatePurchaseWithPinAndVoucherUseCase

    @Before
    fun setUp() = runBlocking {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(listOf(DispatcherModule, NetworkModule, AppConfigModule, TelephonyModule, JsonModule, GvpSettingsModule, ServiceModule, NetworkModule4).map { it.module() })
        }
        // The configuration facade is built once a process: it is pointed at this test's stand-in.
        GvpConfigFacade.setConfiguration(GlobalContext.get().get<AppConfig>().keyValuesStore)
        // The phone is on Wi-Fi, and the network monitor is resolved first, as the start does.
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        GlobalContext.get().get<ConnectionStateMonitor> { parametersOf({ true }) }
        val login = GlobalContext.get().get<LoginUserPasswordRequest>()
        login.addCredentialParams("ana@example.test", "ana-pass")
        val token = when (val answer = login.getData()) {
            is Either.Right -> answer.b.content!!.token
            is Either.Left -> throw AssertionError("sign-in refused: ${answer.a}")
        }
        val session = Session(AccessToken(token))
        // Sign-in itself is a plain stand-in: the repository asks it only for the session.
        val signedIn = inert<AuthenticationRepository> { name -> if (name == "fetchSession") Either.Right(session) else null }
        val repository = PurchaseRepositoryImpl(inert<UserManager> { null }, signedIn, DraviTroPurchaseNetworkDataSourceImpl(), Dispatchers.IO)
        createPurchase = CreatePurchaseWithPinAndVoucherUseCase(repository)
    }

    @After
    fun tearDown() {
        stopKoin()
        backend.reset()
    }

    @Test
    fun aRentalIsRefusedWhileUnpaidAndWithAWrongPinAndGoesThroughOncePaid() = runBlocking {
        val unpaid = createPurchase(rental, PURCHASE_PIN, "", false)
        assertTrue(unpaid is Result.Failure)

        markPaid()
        val wrongPin = createPurchase(rental, "0000", "", false)
        assertTrue(wrongPin is Result.Failure)

        val paid = createPurchase(rental, PURCHASE_PIN, "", false)
        assertTrue((paid as Result.Success).value.transactionID!!.startsWith("T"))
        // The stand-in now holds the rental as one of the user's rights: renting it again is refused.
        val again = createPurchase(rental, PURCHASE_PIN, "", false)
        assertEquals("Already purchased", (again as Result.Failure).value.throwableMessage)
    }

    private inline fun <reified T> inert(crossinline answer: (String) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    private fun markPaid() {
        val connection = URL(backend.baseUrl + "/_stub/account/paid").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("{\"userId\": $USER_ID, \"paid\": true}".toByteArray()) }
        assertEquals(200, connection.responseCode)
        connection.inputStream.close()
    }
}
