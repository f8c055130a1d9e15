package app.preferences

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.widget.TextView
import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import app.channel3.runStartupCheck
import app.config.SignedInApp
import app.location5.LocationGoalCheckUseCase
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.navigation.NavigationItemFactory
import app.navigation.item.DrawerItem
import app.navigation.item.PrimaryDrawerItem
import com.fasterxml.jackson.databind.ObjectMapper
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.common.widgets.layouts.ButtonLayout
import com.melvero.mca.go.preferences.activities.PayTVPreferenceActivity
import drawer.repositories.MenuManager
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The account settings as the side menu's My account > Account row opens them: Ana,
 * whom this test's data gives the HomeBlock service, finds the home zone row; at home on the Wi-Fi "Casa-Ana", her
 * location on and allowed, she registers it as her home zone from the home zone screen, and the stand-in then holds it.
 */
@RunWith(RobolectricTestRunner::class)
class HomeZoneScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() {
        System.clearProperty("hms.location")
        app.close()
    }

    @Test
    fun theHomeNetworkIsRegisteredFromTheHomeZoneScreen() {
        // Signed in at home on the Wi-Fi "Casa-Ana", the location on and allowed, as the start's check of location access
        // finds it (InitNavigatorImpl, the splash's landing check).
        System.setProperty("hms.location", "40.4168,-3.7038")
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(application.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        app = AndroidHost.signedInAtSplash(application, backend)
        runStartupCheck()
        val connectivity = application.getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(it).setTransportInfo(WifiInfo.Builder().setSsid("Casa-Ana".toByteArray()).build())
        }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(connectivity.activeNetwork!!, wifi) }
        app.run { app.koin.get<LocationGoalCheckUseCase>().checkGoal(LocationAccessGoal.EPG) }

        // Settings as the side menu's My account > Account row opens them: the home zone row is there.
        val row = (NavigationItemFactory.createMyAccountItem() as PrimaryDrawerItem).subItems
            .filterIsInstance<DrawerItem<*, *>>().first { it.getTarget() == NavigationDestination.MY_ACCOUNT_PREFERENCES }
        app.koin.get<MenuManager>().addItem(row)
        val screen = AndroidHost.open(application, Intent(application, PayTVPreferenceActivity::class.java)) as FragmentActivity
        val account = await("the account settings") { screen.supportFragmentManager.fragments.filterIsInstance<AccountPreferenceFragment>().lastOrNull() }
        await("the home zone row") { account.findPreference<Preference>("key_net_connection_category")?.isVisible }
        account.findPreference<Preference>("key_home_zone_management")!!.performClick()

        // The home zone screen: Configure, confirmed; the stand-in holds the network and the screen shows Ana at home.
        val sheet = await("the home zone screen") { screen.supportFragmentManager.fragments.filterIsInstance<HomeZonePreferenceFragment>().lastOrNull()?.view }
        val button = sheet.findViewById<ButtonLayout>(R.id.home_zone_button_layout)
        await("the configure button") { application.getString(R.string.configuration_home_zone_configure) in AndroidHost.shownTexts(button) }
        AndroidHost.allViews(button).first { it.hasOnClickListeners() }.performClick()
        val confirm = await("the confirm dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val zone = await("the home zone stored") { app.state()["homeZone"]?.takeIf { !it.isNull } }
        assertEquals("Casa-Ana", zone["wlanSsid"].asText())
        await("the screen at home") { sheet.findViewById<TextView>(R.id.home_zone_preference_four).text.toString() == application.getString(R.string.home_zone_msg_in) }
    }

    companion object {
        private lateinit var backend: StandInBackend

        /** The stand-in's own data, Ana's services in the account data being the HomeBlock service. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                data.with("account").with("users").with("1001").putArray("services").add(ObjectMapper().readTree(
                    """{"ID": 2, "Name": "Home zone", "ServiceTypeId": 11, "ServiceTypeName": "HomeBlock", "AgreementAccepted": true, "RequiresUserAgreement": false}"""))
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
