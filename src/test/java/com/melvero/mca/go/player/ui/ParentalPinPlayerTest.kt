package com.melvero.mca.go.player.ui

import android.app.AlertDialog
import android.app.Application
import app.config.SignedInApp
import app.pin4.ChangePinFirstUseUseCase
import app.pin4.EnablePinUseCase
import com.melvero.mca.go.R
import com.melvero.mca.go.common.widgets.edittexts.PayTVTextInputLayout
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Ana, her parental PIN enabled, opens a film rated 18. The player asks for the PIN; a wrong
 * one is refused at the stand-in and asked again, and the film is not let play; with her PIN it is,
 * and the player is prepared with the film's media URL from the stand-in (a film's extras).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParentalPinPlayerTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    /** Types [pin] into the PIN dialog the player shows, confirms it and returns the dialog. */
    private fun answerPin(pin: String): AlertDialog {
        await("the PIN dialog") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<PayTVTextInputLayout>(R.id.input_layout).setText(pin)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        return dialog
    }

    @Test
    fun aRatedFilmPlaysOnlyAfterTheRightParentalPin() {
        // Her PIN is enabled (EnablePin) and its first use done, as the PIN settings do.
        app.run { app.koin.get<EnablePinUseCase>().execute("1234", PinType.PARENTALCONTROL) }
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        val screen = PlayerScreen(app, PlayerScreen.film(app, "MOV4"))

        val refused = answerPin("1111")
        await("a new PIN dialog") { ShadowAlertDialog.getLatestAlertDialog() !== refused }
        assertNotSame(refused, ShadowAlertDialog.getLatestAlertDialog())
        assertFalse(screen.session!!.prepared)

        val accepted = answerPin("1234")
        await("the player prepared") { screen.session!!.prepared }
        assertTrue(screen.session!!.prepared)
        assertSame(accepted, ShadowAlertDialog.getLatestAlertDialog())
        // With a film's extras: the player is prepared with the film's media from the stand-in.
        screen.assertPlays("/media/movie-4/manifest.mpd")
    }
}

/**
 * For a new user: the stand-in's Ana, her parental PIN's first use not done, plays El Gran Partido (MOV1, in
 * her package) from its cover on home and the detail's play button. The player asks her to confirm first; she does,
 * once, and the film plays. (A class of its own: the start's module lists load once a JVM.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ParentalPinFirstUsePlayerTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aNewUserConfirmsThePlayersFirstUsePromptOnceAndTheFilmPlays() {
        val screen = PlayerScreen.fromHome(app, "El Gran Partido")
        await("the first-use prompt") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        screen.assertPlays("/media/movie-1/manifest.mpd")
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
    }
}
