package location

import android.Manifest
import android.app.Activity
import android.app.Application
import android.location.LocationManager
import app.config.SignedInApp
import app.config.StandInBackend
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.location.activities.LocationAccessActivity
import com.melvero.mca.gvpclient.model.app.LocationAccessGoal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * With the instance's geolocation mandatory (GEOLOCALIZATION_MANDATORY_ENABLED), the app's location
 * check on the screen in front (LocationAccessController, as BaseActivity runs it) opens the location
 * screen while the phone gives no location, and the guide's line-up, which live playback plays from, is
 * not synced. Once the location is on and allowed, the next check lets the user through: the location
 * screen syncs the guide and closes, and the check opens it no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LocationGateTest {

    private val backend = StandInBackend(mandatoryLocationData())

    private val app = SignedInApp(backend = backend)

    private val android = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        app.close()
        backend.close()
    }

    /** The line-up's channels that the guide sync stores, as the guide and the live player read them. */
    private suspend fun lineUp() = app.koin.get<app.channel.EpgRepository>().getLiveChannels()

    @Test
    fun withoutALocationTheGateShowsAndWithOneItLetsTheUserThrough() {
        AndroidHost.start(android)
        val controller = app.koin.get<LocationAccessController>()
        val inFront = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.run { controller.requestAccess(LocationAccessGoal.EPG) { inFront } }
        val gate = shadowOf(android).nextStartedActivity
        assertEquals(LocationAccessActivity::class.java.name, gate.component?.className)
        app.run { app.koin.get<app.epg.EPGRepository>().syncEPGSuspend() }
        assertEquals(0, app.run { lineUp() }.size)

        val screen = Robolectric.buildActivity(LocationAccessActivity::class.java, gate).setup().get()
        shadowOf(android).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(android.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        app.run { controller.requestAccess(LocationAccessGoal.EPG) { inFront } }
        app.run { while (!screen.isFinishing) kotlinx.coroutines.delay(20) }
        assertNull(shadowOf(android).nextStartedActivity)
        assertEquals(2, app.run { while (lineUp().isEmpty()) kotlinx.coroutines.delay(50); lineUp() }.size)
    }
}

/** A copy of the stand-in's data, with the instance's geolocation mandatory (GEOLOCALIZATION_MANDATORY_ENABLED). */
internal fun mandatoryLocationData(): File = File.createTempFile("stand-in", ".json").apply {
    deleteOnExit()
    val tree = ObjectMapper().readTree(File("stubs/backend/data.json"))
    (tree.at("/instances/33/keyValues/global/FEATURE_TOGGLES_BY_DEVICE") as ObjectNode)
        .putObject("GEOLOCALIZATION_MANDATORY_ENABLED").put("default", true)
    ObjectMapper().writeValue(this, tree)
}
