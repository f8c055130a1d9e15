package com.melvero.mca.go.player.ui

import app.config.SignedInApp
import app.config.StandInBackend
import app.player.base.BasePlayerViewModelDelegate
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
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

/**
 * From home: Ana, who has rented Noche de Risas (the stand-in's MOV2, a 90-minute film), opens it from its cover
 * on home and plays it from its detail's play button. She taps the picture, drags the seek bar to 47:00 and goes back.
 * The player sends the position she left at (SetItemResumeData), the stand-in holds it, and the film, played again
 * from its cover, starts there. The seek bar's scrubbing thumbnails are the film's.
 */
@RunWith(RobolectricTestRunner::class)
class ResumePositionTest {

    private val app = SignedInApp(backend = backend)

    @After
    fun stop() = app.close()

    @Test
    fun aFilmLeftWhereItsSeekBarWasDraggedStartsThereAgain() {
        val screen = PlayerScreen.fromHome(app, "Noche de Risas")
        await("the film playing") { app.run { screen.viewModel!!.vodController.isPlaying() } }
        // The seek bar's scrubbing thumbnails are the film's (its detail's), their sprites resolved at the CDN.
        val thumbnails = screen.view(R.id.thumbnail_player) as ThumbnailPlayerView
        val sprite = await("the seek bar's thumbnails") { thumbnails.vodHighQualityThumbnail?.urlRedirected }
        assertTrue(sprite, sprite.contains("/media/thumbnails/MED201/3/") && thumbnails.vodLowQualityThumbnail?.qualityThumbnail == 2)
        screen.tapPicture()
        // The bar spans the film's 90 minutes, its clip at the stand-in as long (a clip of 3 s would end the film).
        assertEquals(5_400_000L, (screen.view(R.id.seek_bar) as DecoratorSeekBar).getDuration())
        screen.dragSeekBar(47 / 90f)
        // A bar's pixel is some 17 s of the film. The film plays on from there.
        val dragged = await("the film at 47:00") { screen.session!!.resumePosition.takeIf { it in 2_760L..2_880L } }
        await("the film playing on from 47:00") { screen.session!!.resumePosition in dragged + 2..dragged + 30 }
        val left = screen.session!!.resumePosition
        screen.close()

        val again = PlayerScreen.fromHome(app, "Noche de Risas")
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
                PlayerScreen.rentNocheDeRisas(data)
                (data.at("/users/0/user/PinStatus/0") as ObjectNode).put("FirstUse", false)
            }
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
