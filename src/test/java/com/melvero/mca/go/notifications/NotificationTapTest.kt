package com.melvero.mca.go.notifications

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.provider.CalendarContract
import app.config.StandInBackend
import app.login2.LoginUserPasswordUseCase
import com.google.firebase.messaging.RemoteMessage
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.notifications.activities.NotificationActivity
import com.melvero.mca.go.notifications.services.NotificationService
import com.melvero.mca.gvpclient.model.type.ProductType
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * Notifications from the start, against the stand-in backend: three pushes are shown; a tap on the first, the app not
 * running, goes NotificationActivity, Splash, home and opens that notification's film (not the content of the
 * push received last), and "Remind me" on the second and on the third (a channel's, at a start), with home in the
 * task (and the detail she left from it not yet destroyed), adds their programmes to the calendar, once each.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationTapTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun receive(notificationId: Int, vararg data: Pair<String, String>): Notification {
        Robolectric.buildService(NotificationService::class.java).create().get().onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m$notificationId")
                .setData(mapOf("notificationid" to "$notificationId", *data)).build())
        return shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(notificationId)
    }

    private fun reminders() = shadowOf(app.contentResolver).insertStatements
        .filter { it.uri == CalendarContract.Events.CONTENT_URI }.map { it.contentValues.getAsString(CalendarContract.Events.TITLE) }

    @Test
    fun aTappedNotificationOpensItsFilmAndRemindMeAddsItsProgramme() {
        // Ana allowed the calendar before, so a programme's notification offers "Remind me"
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        AndroidHost.start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        // The stand-in's MOV6 (Cartas de amor), LSC2101 (Fútbol: Liga, tomorrow on Deportes 24), and Canal Uno
        // tomorrow at 07:00 UTC (in ms), amid its Noticias de la mañana
        val film = receive(11, "id" to "6", "type" to "${ProductType.MOVIE.value}")
        val programme = receive(12, "id" to "2101", "type" to "${ProductType.LIVEPROGRAM.value}")
        val day = TimeUnit.DAYS.toMillis(1)
        val channel = receive(13, "id" to "1", "type" to "${ProductType.LIVECHANNEL.value}",
            "eventstart" to "${(System.currentTimeMillis() / day + 1) * day + TimeUnit.HOURS.toMillis(7)}")

        val tap = Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(film.contentIntent).savedIntent).create().get()
        val splash = AndroidHost.open(app, AndroidHost.nextStartedActivity(app, tap)!!)
        val home = Robolectric.buildActivity(BFFHomeActivity::class.java, AndroidHost.nextStartedActivity(app, splash)).setup()
        val detail = AndroidHost.nextStartedActivity(app, home.get())
        assertEquals(UnifiedDetailActivity::class.java.name, detail?.component?.className)
        assertEquals("MOV6", detail!!.getStringExtra("pid"))
        // She reads the film's detail, then goes back to home; the system destroys the left detail only later.
        home.pause()
        val filmDetail = AndroidHost.open(app, detail)
        filmDetail.onBackPressed()
        AndroidHost.lifecycle(filmDetail).pause()
        home.resume()

        for ((notification, title) in listOf(programme to "Fútbol: Liga", channel to "Noticias de la mañana")) {
            val remind = notification.actions.single { it.getIcon().resId == R.drawable.ic_calendar }
            Robolectric.buildActivity(NotificationActivity::class.java, shadowOf(remind.actionIntent).savedIntent)
                .also { shadowOf(it.get()).setIsTaskRoot(false) }.create()
            home.pause().resume()
            AndroidHost.await("$title in the calendar") { title in reminders() }
        }
        // One reminder per tap.
        assertEquals(listOf("Fútbol: Liga", "Noticias de la mañana"), reminders())
    }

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
