package app.player2

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.melvero.mca.playerlib.PlayerConfigBuilder
import player3.PlayerLibrary

/**
 * Wraps PlayerLibrary with the default configuration and uses isOnLive to gate the live position.
 */
internal class LivePlayer(
    context: Context,
    accountId: String?,
    private val isOnLive: () -> Boolean,
) : PlayerLibrary(
        PlayerConfigBuilder().applyDefaults(context, accountId),
        context,
    ) {

    // Handler on the creating thread's looper, or on the main looper when that thread has none.
    private val mainHandler = Looper.myLooper()?.let { Handler(it) } ?: Handler(Looper.getMainLooper())

    override fun getLivePosition(): Double? {
        // No live position is reported while not on live
        if (!isOnLive()) return null
        return super.getLivePosition()
    }

    override fun stopPlayback() {
        // Posted to the handler, so the stop runs later on that looper; playback may still be
        // running when this returns.
        mainHandler.post { super.stopPlayback() }
    }
}
