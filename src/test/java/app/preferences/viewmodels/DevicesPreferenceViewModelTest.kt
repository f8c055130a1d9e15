/*
 * Tests DevicesPreferenceViewModel with its repositories built as reflective proxies that answer
 * by method name. Any method a test does not expect fails with its name. The mutable trusted list
 * is shared by the registration proxy and the assertions, so removals made through the view model
 * show up in it. Koin is started before each test and stopped after it, because the view model is
 * a Koin scope holder.
 */
package app.preferences.viewmodels

import android.app.Application
import app.registration.RegistrationRepository
import app.result.Result
import app.usecase.brarelin.DevicesByIpUseCase
import app.usecase.brarelin.RegisterBrareLinDeviceUseCase
import authentication.repository.AuthenticationRepository
import brarelin.BrareLinRepository
import com.melvero.mca.gvpclient.model.Device
import com.melvero.mca.gvpclient.model.TrustedDevices
import com.melvero.mca.gvpclient.model.app.DeviceFromIp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import registration.GetRegistrationStatusUseCase
import registration.GetTrustedDevicesUseCase
import registration.RegisterPasskeyUseCase
import registration.RemoveDeviceUseCase
import java.lang.reflect.Proxy

/**
 * The trusted devices' rules: the devices screen lists only the managed device types, up to the configured
 * number, and a removal the registration service confirms is followed by the list it then gives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DevicesPreferenceViewModelTest {

    /** The registration service's trusted devices of one user. */
    private val trusted = mutableListOf(
        Device(deviceId = "phone", friendlyName = "Phone", deviceTypeId = 1),
        Device(deviceId = "stb", friendlyName = "Set-top box", deviceTypeId = 9),
        Device(deviceId = "tablet", friendlyName = "Tablet", deviceTypeId = 2),
        Device(deviceId = "laptop", friendlyName = "Laptop", deviceTypeId = 1),
    )

    /** The view models are Koin scope holders. */
    @Before
    fun koin() {
        startKoin { }
    }

    @After
    fun stop() = stopKoin()

    /**
     * Every call on the proxy goes to answer with the method's name and its arguments. Calls with
     * no arguments pass an empty array instead of null.
     */
    private inline fun <reified T> service(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    /**
     * The list is copied on each read, so later removals never change a list already handed out.
     * Removal matches the first argument against the type id's string form and the second against
     * the device id, and returns whether anything was removed.
     */
    private val registration = service<RegistrationRepository> { name, args ->
        when (name) {
            "getAllTrustedDevices" -> Result.Success(TrustedDevices(devices = trusted.toList()))
            "removeTrustedDevice" -> Result.Success(trusted.removeIf { it.deviceTypeId.toString() == args[0] && it.deviceId == args[1] })
            else -> error("not used: $name")
        }
    }

    /**
     * The view model lists at most 2 devices, of types 1 and 2, with BrareLin off. The
     * repositories a test does not pass fail on any call.
     */
    private fun viewModel(
        brareLin: BrareLinRepository = service { n, _ -> error(n) },
        authentication: AuthenticationRepository = service { n, _ -> error(n) },
    ) = DevicesPreferenceViewModel(
        maxTrustedDevicesShown = { 2 },
        maxPoolingRetries = { 3 },
        poolingTime = { 1 },
        brareLinEnabled = { false },
        deviceTypeManagedList = { listOf(1, 2) },
        getAllTrustedDeviceUseCase = GetTrustedDevicesUseCase(registration),
        confirmRegisterTrustedDeviceUseCase = RegisterPasskeyUseCase(registration),
        removeTrustedDeviceUseCase = RemoveDeviceUseCase(registration),
        getRegistrationStatusUseCase = GetRegistrationStatusUseCase(registration),
        registerBrareLinDeviceUseCase = RegisterBrareLinDeviceUseCase(service { n, _ -> error(n) }, service { n, _ -> error(n) }),
        getDevicesFromIpUseCase = DevicesByIpUseCase(brareLin),
        authenticationRepository = authentication,
    )

    /**
     * Waits up to 5000 ms for the first state whose device names equal expected, and returns that
     * state.
     */
    private fun names(viewModel: DevicesPreferenceViewModel, expected: List<String>) = runBlocking {
        withTimeout(5000) { viewModel.uiStateFlow.first { state -> state.devices.map { it.first } == expected } }
    }

    @Test
    fun onlyManagedDevicesAreListedAndARemovalRefreshesTheList() {
        val viewModel = viewModel()
        // Of phone (1), stb (9), tablet (2) and laptop (1), the managed types keep phone, tablet
        // and laptop, and the limit of 2 shows only Phone and Tablet.
        val shown = names(viewModel, listOf("Phone", "Tablet"))
        assertEquals(2, shown.maxTrustedDevices)

        viewModel.removeDevice(shown.allDevices!!.first())

        // With phone removed, the managed devices are tablet and laptop, so the list refreshed
        // from the registration service shows both.
        names(viewModel, listOf("Tablet", "Laptop"))
        // The set-top box stays with the service even though it is never listed.
        assertEquals(listOf("stb", "tablet", "laptop"), trusted.map { it.deviceId })
    }

    /** Magic login looks for the TVs on the user's network by the public IP that the access token names. */
    @Test
    fun magicLoginLooksUpTheTvsByTheTokensPublicIp() {
        val lookedUp = mutableListOf<Any?>()
        // Two TVs with different ids make moreThanOneDevice true, which is the state the test
        // waits for.
        val tv = DeviceFromIp(deviceType = 9, deviceId = "stb", deviceName = "Set-top box", code = 1234)
        val viewModel = viewModel(
            brareLin = service { _, args -> lookedUp += args[0]; Result.Success(listOf(tv, tv.copy(deviceId = "stb2"))) },
            authentication = service { name, _ -> if (name == "readTokenIp") "203.0.113.7" else "the-refresh-token" },
        )

        viewModel.onBrareLinClicked(resetRetries = true)

        runBlocking { withTimeout(5000) { viewModel.uiStateFlow.first { it.moreThanOneDevice } } }
        // The lookup ran exactly once, with the IP read from the token and not with the refresh
        // token.
        assertEquals(listOf("203.0.113.7"), lookedUp)
    }
}
