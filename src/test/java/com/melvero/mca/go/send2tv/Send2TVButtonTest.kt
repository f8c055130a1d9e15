package com.melvero.mca.go.send2tv

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.config.StandInBackend
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.send2tv.ui.button.Send2TVButtonView
import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.nio.channels.FileChannel
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Job M1 from the start: on home, with the phone on a Wi-Fi network at 127.0.0.1, the toolbar's send-to-TV button
 * shows once the set-top box of stubs/backend/send2tv.py announces itself to the app's discovery; its tap opens the
 * send-to-TV dialog, which lists the box, and a tap on the box's row pairs the phone with it.
 */
@RunWith(RobolectricTestRunner::class)
class Send2TVButtonTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun View.button(): Send2TVButtonView? = when (this) {
        is Send2TVButtonView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).button() }
        else -> null
    }

    @Test
    fun theButtonShowsOnceTheBoxIsFoundAndItsDialogPairsTheTappedBox() {
        // The phone is on a Wi-Fi network at 127.0.0.1, where the box is.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"))
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val home = AndroidHost.openHome(app)

        // The box announces itself every few seconds, as a box on the network does, until the app has found it.
        var announced = 0L
        AndroidHost.await("the send-to-TV button shown") {
            if (System.currentTimeMillis() - announced > 3_000) {
                val announce = URL(backend.baseUrl + "/stb/_announce").openConnection() as HttpURLConnection
                announce.requestMethod = "POST"
                announce.doOutput = true
                announce.outputStream.use { it.write("{}".toByteArray()) }
                assertEquals(200, announce.responseCode)
                announced = System.currentTimeMillis()
            }
            home.window.decorView.button()?.isShown
        }

        // Its tap opens the send-to-TV dialog, which lists the box; a tap on the box's row pairs it.
        home.window.decorView.button()!!.performClick()
        val row = AndroidHost.await("the box in the dialog") {
            ((home as FragmentActivity).supportFragmentManager.findFragmentByTag("Send2TVDialogFragment") as? DialogFragment)
                ?.dialog?.window?.decorView?.let { AndroidHost.viewWithText(it, "Living room") }?.takeIf { it.isShown }
        }
        (row.parent as View).performClick()
        AndroidHost.await("the box paired") {
            !JSONObject(URL(backend.baseUrl + "/stb/_state").readText()).isNull("connected") &&
                GlobalContext.get().get<Send2TVPair>().isConnected
        }
    }

    companion object {
        private lateinit var port: FileChannel
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            port = StandInBackend.lockTheBoxesPort()
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.close()
            port.close()
        }
    }
}
