/*
 * Reports a load error to the player when invoked.
 */
package app.player

import com.melvero.mca.playerlib.ExoplayerGVPPlayer

import kotlinx.coroutines.CoroutineScope
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo

class LoadErrorJob(private val player: ExoplayerGVPPlayer, private val error: LoadErrorInfo) {

    suspend operator fun CoroutineScope.invoke() {
        // Only the exception's toString text is reported; other LoadErrorInfo fields such as
        // errorCount are dropped.
        player.reportLoadError(error.exception.toString())
    }
}
