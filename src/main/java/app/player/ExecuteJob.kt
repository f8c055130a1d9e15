/*
 * Calls the stored block with the stored PlayerListener when invoked on a CoroutineScope; the
 * scope itself is unused.
 */
package app.player

import kotlinx.coroutines.CoroutineScope
import player.PlayerListener

class ExecuteJob(private val block: (PlayerListener) -> Unit, private val listener: PlayerListener) {

    suspend operator fun CoroutineScope.invoke() {
        block(listener)
    }
}
