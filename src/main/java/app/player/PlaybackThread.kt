package app.player

import android.os.Handler
import android.os.HandlerThread
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * The thread the player and its DRM session managers run on, started on first use.
 */
object PlaybackThread {

    private val thread: HandlerThread by lazy { HandlerThread("PlaybackThread").apply { start() } }

    private val handler: Handler by lazy { Handler(thread.looper) }

    private val dispatcher: CoroutineDispatcher by lazy { handler.asCoroutineDispatcher("PlaybackThread") }

    fun handler(): Handler = handler

    fun dispatcher(): CoroutineDispatcher = dispatcher
}
