package com.melvero.mca.go.player.ui

import android.app.Application
import app.config.SignedInApp
import app.pin4.ChangePinFirstUseUseCase
import app.playback.events.PlaybackEvents
import app.player.base.BasePlayerViewModelDelegate
import app.player.usecase.GetResumeDataUseCase
import app.result.Result
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.common.widgets.progressbar.DecoratorSeekBar
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job E7: Ana plays a film (the stand-in's clip of it lasts a minute), moves the seek bar to 0:30 and
 * leaves the player with back. The player sends her position (SetItemResumeData), so the stand-in
 * holds it and the next opening reads it (GetUserItemsResumeData, as the film's player does before it
 * starts). Reopened, the film starts at that point.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResumePositionTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aFilmLeftMidwayResumesWhereItWasLeft() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val film = PlayerScreen.film(app, "MOV3")
        val screen = PlayerScreen(app, film)
        val player = screen.viewModel!!.vodController
        await("the film playing") { app.run { player.isPlaying() } }
        // E8: the seek bar's scrubbing thumbnails are the film's (its detail's), their sprites resolved at the CDN.
        val thumbnails = screen.activity.get().findViewById<ThumbnailPlayerView>(R.id.thumbnail_player)
        val sprite = await("the seek bar's thumbnails") { thumbnails.vodHighQualityThumbnail?.urlRedirected }
        assertTrue(sprite, sprite.contains("/media/thumbnails/MED301/3/") && thumbnails.vodLowQualityThumbnail?.qualityThumbnail == 2)
        // The seek bar, let go at 0:30, reports the position in seconds.
        PlaybackEvents.sendProgress(30)
        // The position back closes with; past 30 only once the player took the seek, its tick stored
        // the position and its progress gave the film's length.
        await("the position past the seek") { screen.session!!.resumePosition in 31L..40L }
        // The seek bar shows the film's length (the stand-in's 6000 s) from that progress.
        assertEquals(6_000_000L, screen.activity.get().findViewById<DecoratorSeekBar>(R.id.seek_bar).getDuration())
        screen.close()

        val resume = await("the saved resume point") { (app.run { app.koin.get<GetResumeDataUseCase>()(film.id) } as? Result.Success)?.value }
        assertTrue("resumes at ${resume.time}", resume.time in 30..40)

        // Reopened, the film starts where she left it.
        val again = PlayerScreen(app, film)
        val player2 = again.viewModel!!.vodController
        await("the film playing again") { app.run { player2.isPlaying() } }
        val position = app.run { (player2 as BasePlayerViewModelDelegate).getPlaybackPosition() }
        assertTrue("starts at $position ms", position >= resume.time * 1000L)
        again.close()
    }
}
