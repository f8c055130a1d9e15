package com.melvero.mca.go.player.ui

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.config.SignedInApp
import app.config.StandInBackend
import app.player.base.BasePlayerViewModelDelegate
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.common.widgets.progressbar.DecoratorSeekBar
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job E7 from home: Ana, who has rented Noche de Risas (the stand-in's MOV2, a 90-minute film), opens it from its cover
 * on home and plays it from its detail's play button. She taps the picture, drags the seek bar to 47:00 and goes back.
 * The player sends the position she left at (SetItemResumeData), the stand-in holds it, and the film, played again
 * from its detail, starts there. The seek bar's scrubbing thumbnails are the film's (job E8).
 */
@RunWith(RobolectricTestRunner::class)
class ResumePositionTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val app = SignedInApp(backend = backend)

    @After
    fun stop() = app.close()

    /** The detail's play button, then the player screen it starts. */
    private fun play(detail: Activity): PlayerScreen {
        var played = false
        val player = AndroidHost.nextStartedActivity(application, detail) {
            if (!played) AndroidHost.buttons(detail)[application.getString(R.string.wbi_download_movie_new)]?.let { it(); played = true }
        }!!
        val life = AndroidHost.lifecycle(detail).pause()
        return PlayerScreen(app, player).also { life.stop() }
    }

    /** A finger put on the seek bar at its start, moved along it to [positionMs] and lifted. */
    private fun PlayerScreen.drag(bar: DecoratorSeekBar, positionMs: Long) {
        val at = IntArray(2).also(bar::getLocationInWindow)
        val y = at[1] + bar.height / 2f
        val from = at[0] + bar.paddingLeft + 1f
        val to = at[0] + bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * positionMs.toFloat() / bar.getDuration()
        val time = SystemClock.uptimeMillis()
        val window = activity.get().window.decorView
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from, y, 0))
        for (step in 1..10) window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, to, y, 0))
    }

    @Test
    fun aFilmLeftWhereItsSeekBarWasDraggedStartsThereAgain() {
        val home = AndroidHost.openHome(application)
        var cover = await("Noche de Risas on home") { AndroidHost.viewWithText(home.window.decorView, "Noche de Risas") }
        while (!cover.isClickable) cover = cover.parent as View
        cover.performClick()
        val homeLife = AndroidHost.lifecycle(home).pause()
        val detail = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, home)!!)
        homeLife.stop()

        val screen = play(detail)
        await("the film playing") { app.run { screen.viewModel!!.vodController.isPlaying() } }
        // E8: the seek bar's scrubbing thumbnails are the film's (its detail's), their sprites resolved at the CDN.
        val thumbnails = screen.view(R.id.thumbnail_player) as ThumbnailPlayerView
        val sprite = await("the seek bar's thumbnails") { thumbnails.vodHighQualityThumbnail?.urlRedirected }
        assertTrue(sprite, sprite.contains("/media/thumbnails/MED201/3/") && thumbnails.vodLowQualityThumbnail?.qualityThumbnail == 2)
        screen.tapPicture()
        val bar = screen.view(R.id.seek_bar) as DecoratorSeekBar
        await("the seek bar") { bar.isShown }
        // The bar spans the film's 90 minutes, its clip at the stand-in as long (a clip of 3 s would end the film).
        assertEquals(5_400_000L, bar.getDuration())
        screen.drag(bar, 47 * 60_000L)
        // A bar's pixel is some 17 s of the film. The film plays on from there.
        val dragged = await("the film at 47:00") { screen.session!!.resumePosition.takeIf { it in 2_790L..2_850L } }
        await("the film playing on from 47:00") { screen.session!!.resumePosition in dragged + 2..dragged + 30 }
        val left = screen.session!!.resumePosition
        screen.close()
        AndroidHost.lifecycle(detail).restart().resume()

        val again = play(detail)
        val player = again.viewModel!!.vodController
        await("the film playing again") { app.run { player.isPlaying() } }
        val position = app.run { (player as BasePlayerViewModelDelegate).getPlaybackPosition() } / 1000
        assertTrue("left at $left s, starts at $position s", position in left..left + 10)
        again.close()
    }

    companion object {
        private lateinit var backend: StandInBackend

        /** Ana holds a rental of Noche de Risas, as after FilmRentalTest's, and has been through her PIN's first use. */
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend.withData { data ->
                val ana = data["users"].first { it["userName"].asText() == "ana@example.test" }
                (ana["rights"] as ArrayNode).addObject().put("CatalogItemId", 2).put("CatalogItemType", 1)
                    .put("DeviceTypeId", 1).put("EndDate", 4102444800L).put("IsAdult", false).put("PurchaseStartDate", 0)
                    .put("Quality", 1).put("StatusId", 1)
                (ana["user"]["PinStatus"][0] as ObjectNode).put("FirstUse", false)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
