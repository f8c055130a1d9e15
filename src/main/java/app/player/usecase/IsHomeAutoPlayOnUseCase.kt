/*
 * Decides whether home auto-play should run, reading four inputs on the IO dispatcher. These are
 * the session flag, the stored user setting, the Send2TV pairing state and the panic-mode flag.
 * All four are read before they are combined, so every source is queried even when an early one is
 * false.
 */
package app.player.usecase

import com.melvero.mca.go.send2tv.utils.pair.Send2TVPair
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import settings.GetUserSettingHomeAutoPlayEnabledUseCase
import util.log.PayTvLog

class IsHomeAutoPlayOnUseCase(
    private val isHomeAutoPlayEnabled: () -> Boolean,
    private val getUserSettingHomeAutoPlayEnabledUseCase: GetUserSettingHomeAutoPlayEnabledUseCase,
    private val send2TVPair: Send2TVPair,
    private val isPanicModeEnabled: () -> Boolean,
    private val ioDispatcher: CoroutineDispatcher,
) {

    suspend fun isHomeAutoPlayOn(): Boolean {
        return withContext(ioDispatcher) {
            val autoPlayHomePopEnabled = isHomeAutoPlayEnabled()
            val autoHomeAutoPlayEnabledInDB = getUserSettingHomeAutoPlayEnabledUseCase()
            val isConnected = send2TVPair.isConnected
            val panicModeOn = isPanicModeEnabled()

            // True only when both flags are on, no Send2TV pair is connected and panic mode is
            // off. For example, both flags on with a connected pair gives false.
            val isAutoPlayOn =
                autoPlayHomePopEnabled && autoHomeAutoPlayEnabledInDB && !isConnected && !panicModeOn
            // Only the two enable flags are logged, not the connection or panic state.
            PayTvLog.instance.tag("autoHomeAutoPlayEnabledInDB = $autoHomeAutoPlayEnabledInDB, autoHomeAutoPlayEnabledInSession $autoPlayHomePopEnabled")

            isAutoPlayOn
        }
    }
}
