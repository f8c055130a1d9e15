/*
 * Checks that a push message handed to NotificationService becomes a shown notification whose tap
 * target depends on sign-in. `receive` feeds a built RemoteMessage to a freshly created service
 * and reads the posted notification back from the shadow NotificationManager. The single test runs
 * signed out first, then signs in through the AuthenticationRepository from Koin and sends a
 * second message. It then creates NotificationActivity from that tap intent and expects Splash
 * next, with the click and id in default shared preferences.
 */
package com.melvero.mca.go.notifications

import android.app.NotificationManager
import android.preference.PreferenceManager
import app.config.StandInBackend
import authentication.repository.AuthenticationRepository
import com.google.firebase.messaging.RemoteMessage
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.notifications.activities.NotificationActivity
import com.melvero.mca.go.notifications.services.NotificationService
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * In the program's own start (PayTVApplication, against the stand-in backend): a push
 * message that NotificationService receives is shown as a notification, and its tap opens Splash,
 * through NotificationActivity while signed in, directly when not.
 */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The lookup is fixed to notification id 7, so every caller sends "notificationid" to "7".
     */
    private fun receive(vararg data: Pair<String, String>): android.app.Notification {
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        // The vararg array's hashCode is identity-based, so each call gets its own message id.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-${data.hashCode()}")
            .setData(mapOf(*data)).build())
        val notifications = app.getSystemService(NotificationManager::class.java)
        return shadowOf(notifications).getNotification(7)
    }

    /**
     * One test: the start's module lists load once a process (initIfNeeded), so a second start in
     * the same JVM would miss them.
     */
    @Test
    fun aPushMessageShowsANotificationWhoseTapOpensSplashWithItsData() {
        // Signed out, the tap goes to Splash itself, which records the click from the extras.
        val signedOut = receive("notificationid" to "7", "id" to "300", "type" to "${ProductType.SERIE.value}")
        // savedIntent is the Intent the PendingIntent wraps, so its target and extras are read
        // without firing it.
        val splash = shadowOf(signedOut.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The id is sent as the string "300" but expected back as a long extra; the -1 default
        // makes a missing extra fail.
        assertEquals(300L, splash.getLongExtra("id", -1))
        assertTrue(splash.getBooleanExtra("notification_clicked", false))

        val signedIn = runBlocking { withTimeout(30_000) { GlobalContext.get().get<AuthenticationRepository>().signIn("ana@example.test", "ana-pass") } }
        assertTrue("$signedIn", GlobalContext.get().get<AuthenticationRepository>().getSession() != null)
        val notification = receive("notificationid" to "7", "id" to "200", "type" to "${ProductType.MOVIE.value}",
            "title" to "Estreno", "text" to "Ya puedes verla")

        assertEquals("Estreno", shadowOf(notification).contentTitle)
        assertEquals("Ya puedes verla", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(NotificationActivity::class.java.name, tap.component!!.className)
        assertEquals(200L, tap.getLongExtra("id", -1))
        assertEquals(ProductType.MOVIE.value, tap.getIntExtra("type", -1))

        // Only onCreate runs here; what it started is then taken from the shadow application.
        Robolectric.buildActivity(NotificationActivity::class.java, tap).create()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(preferences.getBoolean("notification_clicked", false))
        assertEquals(200L, preferences.getLong("id", -1))
    }

    /**
     * One backend serves the whole class, started before the test and closed after it.
     */
    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
