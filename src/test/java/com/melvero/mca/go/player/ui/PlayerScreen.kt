package com.melvero.mca.go.player.ui

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.config.SignedInApp
import app.extensions.PlayerSession
import app.player3.PlayerViewModel
import app.result.Result
import app.video.RatioSurfaceView
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.gvpclient.model.app.PlayableItem
import com.melvero.mca.gvpclient.model.app.mappers.toPlayableItem
import com.melvero.mca.gvpclient.model.type.MediaType
import com.melvero.mca.gvpclient.model.type.PlaybackOrigin
import detail.GetDetailFromPidUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The player screen as the screens open it: PlayerActivity with the extras of [item], or the intent a screen started.
 * [session] reads the screen's player session (its view model's); [assertPlays] waits until the player was given a
 * media source and checks it is the stand-in's media at [path], with the player's surface in the screen; [tapPicture]
 * taps the picture as a finger does.
 */
class PlayerScreen(private val app: SignedInApp, intent: Intent) {

    constructor(app: SignedInApp, item: PlayableItem) : this(app, Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
        .putExtras(PlayerActivity.createExtras(playableItem = item, playbackOrigin = PlaybackOrigin.DIRECT_PLAY)))

    val activity = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()

    private val store = activity.get().viewModelStore

    internal val viewModel: PlayerViewModel?
        get() = store.keys().map { store[it] }.filterIsInstance<PlayerViewModel>().singleOrNull()

    val session: PlayerSession?
        get() = viewModel?.playerManager

    fun assertPlays(path: String) {
        await("the player's media") { session?.mediaDetails != null }
        assertEquals(app.backend.baseUrl.replace("127.0.0.1", "localhost") + path, session!!.mediaDetails!!.url)
        assertTrue(session!!.videoLayout!!.getChildAt(0) is RatioSurfaceView)
    }

    fun view(id: Int): View = activity.get().findViewById(id)

    /** A finger down and up at the middle of the screen, on the picture. */
    fun tapPicture() {
        val window = activity.get().window.decorView
        val time = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, window.width / 2f, window.height / 2f, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, window.width / 2f, window.height / 2f, 0))
    }

    /** The user leaves the player with back: the screen finishes and the system stops and destroys it. */
    fun close() {
        activity.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.get().isFinishing)
        activity.pause().stop().destroy()
    }

    companion object {
        /** A film as its detail (the BFF's) gives it to the player, with the detail's play button's media type. */
        fun film(app: SignedInApp, pid: String): PlayableItem =
            (app.run { app.koin.get<GetDetailFromPidUseCase>()(pid) } as Result.Success).value.toPlayableItem(null)
                .apply { mediaType = MediaType.MOVIE }
    }
}
