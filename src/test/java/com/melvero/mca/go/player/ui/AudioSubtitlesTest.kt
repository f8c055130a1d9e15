package com.melvero.mca.go.player.ui

import android.view.View
import app.config.SignedInApp
import app.config.StandInBackend
import app.player.usecase.GetResumeDataUseCase
import app.result.Result
import com.fasterxml.jackson.databind.node.ObjectNode
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Ana, who has rented Noche de Risas (the stand-in's MOV2, with Spanish and English sound and Spanish and
 * English subtitles), plays it from its cover on home and its detail's play button. She taps the picture, then the
 * miniguide's audio and subtitles button, and in its popover the English sound; then, opening it again, the Spanish
 * subtitles. The player takes them, her position carries them to the stand-in (SetItemResumeData), and the film played
 * again from its cover plays in English with her subtitles, the popover marking both.
 */
@RunWith(RobolectricTestRunner::class)
class AudioSubtitlesTest {

    /** Ana holds a rental of Noche de Risas, as after FilmRentalTest's, and has been through her PIN's first use. */
    private val app = SignedInApp(backend = StandInBackend.withData { data ->
        PlayerScreen.rentNocheDeRisas(data)
        (data.at("/users/0/user/PinStatus/0") as ObjectNode).put("FirstUse", false)
    })

    @After
    fun stop() {
        app.close()
        app.backend.close()
    }

    /** The audio and subtitle languages the screen's player session has selected. */
    private fun PlayerScreen.chosen(): List<String> = app.run { session!!.playbackTracks.let { listOf(it.getAudioCode(), it.getSelectedSubtitle()) } }

    /**
     * The popover as a finger opens it once the film's tracks are known (the button set visible) and the controls shown
     * with the stream have hidden again: a tap on the picture, which shows the button with the miniguide, then on it.
     */
    private fun PlayerScreen.popover(): View {
        val button = view(R.id.miniguide_view).findViewById<View>(R.id.share_button)
        await("the film's tracks, the controls hidden") { button.visibility == View.VISIBLE && !button.isShown }
        tapPicture()
        assertTrue(button.isShown)
        button.performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    /** The popover's row reading [title]. */
    private fun View.row(title: String): View = AndroidHost.viewWithText(this, title)!!.parent as View

    @Test
    fun aChosenAudioAndSubtitleApplyAndAreRemembered() {
        val screen = PlayerScreen.fromHome(app, "Noche de Risas")
        screen.popover().row("eng").performClick()
        await("the English sound taken") { screen.chosen()[0] == "eng" }
        screen.popover().row("Español").performClick()
        await("her choice taken") { screen.chosen() == listOf("eng", "spa") }
        val film = screen.session!!.playableItem!!
        screen.close()

        // The position sent at back carries her choice (one sent while she played may be read before it lands).
        await("her choice at the stand-in") {
            (app.run { app.koin.get<GetResumeDataUseCase>()(film.id) } as? Result.Success)?.value
                ?.takeIf { listOf(it.audioIsoCode, it.subtitleIsoCode) == listOf("eng", "spa") }
        }
        val again = PlayerScreen.fromHome(app, "Noche de Risas")
        val rows = again.popover()
        assertEquals(listOf("eng", "spa"), again.chosen())
        assertEquals(listOf(false, true, false, true), listOf("spa", "eng", "Off", "Español").map { rows.row(it).isSelected })
        again.close()
    }
}
