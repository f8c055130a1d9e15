package com.melvero.mca.go.player.ui

import android.app.Application
import app.config.SignedInApp
import app.pin4.ChangePinFirstUseUseCase
import com.melvero.mca.gvpclient.model.type.PinType
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Playback, twice in one run: Ana plays a film, leaves the player with back, then opens another film.
 * The second player screen prepares the player with that film's media from the stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SecondPlayTest {

    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aSecondFilmPlaysAfterTheFirstPlayerWasClosed() {
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        PlayerScreen(app, PlayerScreen.film(app, "MOV3")).apply { assertPlays("/media/movie-3/manifest.mpd") }.close()
        PlayerScreen(app, PlayerScreen.film(app, "MOV1")).assertPlays("/media/movie-1/manifest.mpd")
    }
}
