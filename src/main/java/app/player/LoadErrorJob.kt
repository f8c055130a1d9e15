package app.player

import kotlinx.coroutines.CoroutineScope
import t2.i_2

class LoadErrorJob(private val player: ExoplayerGVPPlayer, private val error: i_2) {

    suspend operator fun CoroutineScope.invoke() {
        // Only the string form of the error's c field is reported.
        player.reportLoadError(error.c.toString())
    }
}
