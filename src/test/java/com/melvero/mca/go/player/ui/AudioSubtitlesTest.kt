package com.melvero.mca.go.player.ui

import android.app.Application
import app.actions.PopoverData
import app.actions.model.PopoverItemType
import app.config.SignedInApp
import app.pin4.ChangePinFirstUseUseCase
import app.playback.events.PlaybackEvents
import app.player.usecase.GetResumeDataUseCase
import app.result.Result
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job E6: Ana plays a film whose stream has Spanish and English sound and Spanish subtitles (the stand-in's MOV1). In
 * the player's audio and subtitles popover she picks English and the subtitles: the player takes them, her position
 * carries them to the stand-in (SetItemResumeData), and the film opened again starts in English with her subtitles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioSubtitlesTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    /** The audio and subtitle languages the screen's player session has selected. */
    private fun PlayerScreen.chosen(): List<String> = app.run { session!!.playbackTracks.let { listOf(it.getAudioCode(), it.getSelectedSubtitle()) } }

    @Test
    fun aChosenAudioAndSubtitleApplyAndAreRemembered() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val film = PlayerScreen.film(app, "MOV1")
        val screen = PlayerScreen(app, film)
        await("the film's two audio languages") { screen.session?.playbackTracks?.audios?.map { it.language } == listOf("spa", "eng") }
        // What the popover's English and Spanish-subtitles rows send when tapped.
        PlaybackEvents.sendActionItemSelected(PopoverData(PopoverItemType.TYPE_AUDIO, 1, "eng", "eng"))
        PlaybackEvents.sendActionItemSelected(PopoverData(PopoverItemType.TYPE_SUBTITLE, 0, "Español", "spa"))
        await("her choice taken") { screen.chosen() == listOf("eng", "spa") }
        screen.close()

        val stored = await("her choice at the stand-in") { (app.run { app.koin.get<GetResumeDataUseCase>()(film.id) } as? Result.Success)?.value }
        assertEquals(listOf("eng", "spa"), listOf(stored.audioIsoCode, stored.subtitleIsoCode))
        val again = PlayerScreen(app, film)
        await("the film playing again in English") { app.run { again.viewModel!!.vodController.isPlaying() } && again.chosen()[0] == "eng" }
        assertEquals(listOf("eng", "spa"), again.chosen())
    }
}
