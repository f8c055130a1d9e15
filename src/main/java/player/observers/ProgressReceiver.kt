/*
 * Runs a loop on its own Default-dispatcher scope that sends an error-dismissed event each second.
 * start leaves a running loop alone, restart always replaces it, and cancel stops it and clears
 * the job.
 */
package player.observers

import app.playback.events.PlaybackEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class ProgressReceiver : KoinComponent {

    private var job: Job? = null
    /**
     * The SupervisorJob keeps this scope alive after cancel(), so the loop can be launched again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun start() {
        PayTvLog.d { "start()" }
        launchLoop(false)
    }

    fun restart() {
        PayTvLog.d { "restart()" }
        launchLoop(true)
    }

    private fun launchLoop(restart: Boolean) {
        // start returns early while a loop is active. restart, or a finished job, falls through to
        // cancel and a new launch.
        job?.let { currentJob ->
            if (currentJob.isActive && !restart) return
        }
        cancel()
        job = scope.launch {
            while (isActive) {
                PlaybackEvents.sendErrorDismissed()
                delay(1000)
            }
        }
    }

    /** Whether the loop runs: from start() until cancel(). */
    val isRunning: Boolean get() = job?.isActive == true

    fun cancel() {
        PayTvLog.d { "cancel()" }
        job?.cancel()
        job = null
    }

    companion object
}
