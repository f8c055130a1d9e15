package app.config

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import app.channel3.initKoin
import app.login2.LoginUserPasswordUseCase
import app.login2.Outcome
import app.network.ConnectionStateMonitor
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.Closeable
import java.net.HttpURLConnection
import java.net.URL

/**
 * The program as its start joins it, signed in: the stand-in backend, Koin started with the start's
 * module list (initKoin, as PayTVApplication.onCreate does), the phone on unmetered Wi-Fi (as downloads require), and the user signed
 * in through the login screen's use case. Under the manifest's application, which has started Koin
 * itself, the backend is the test class's own (started before the application reads its base URLs). [run] runs a suspending call off the main thread while the
 * main looper turns, as the app's Main dispatcher needs under Robolectric; [state] is what the
 * stand-in holds for a user (GET /_stub/account/state).
 */
@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class SignedInApp(user: String = "ana@example.test", password: String = "ana-pass", backend: StandInBackend? = null) : Closeable {

    private val ownBackend = backend == null

    val backend = backend ?: StandInBackend()

    val koin: Koin

    init {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        if (GlobalContext.getOrNull() == null) initKoin(app)
        koin = GlobalContext.get()
        koin.get<ConnectionStateMonitor> { parametersOf({ true }) }
        val outcome = run { koin.get<LoginUserPasswordUseCase>()(user, password) }
        check(outcome is Outcome.ProfileChoice) { "sign-in refused: ${outcome.exception}" }
    }

    fun <T> run(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val until = System.currentTimeMillis() + 60_000
        while (!job.isCompleted && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        check(job.isCompleted) { "no answer within 60 s" }
        return runBlocking { job.await() }
    }

    fun state(userId: Int = 1001): JsonNode =
        ObjectMapper().readTree(URL("${backend.baseUrl}/_stub/account/state?userId=$userId"))

    fun post(path: String, json: String): Int {
        val connection = URL(backend.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
        return connection.responseCode.also { connection.inputStream.close() }
    }

    override fun close() {
        stopKoin()
        if (ownBackend) backend.close()
    }
}
