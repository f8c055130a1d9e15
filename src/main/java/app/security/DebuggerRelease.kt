package app.security

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Debug
import android.os.Process
import app.log.CommonLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * A class that checks if a debugger is connected or if the app is debuggable.
 * @constructor Creates a new instance of [DebuggerReleaseImpl].
 * @param scope The [CoroutineScope] to launch the check in.
 * @param context The [Context] to check the debuggable flag in.
 * @see [ExceptionHandlerRegistry]
 * @see [Debug.isDebuggerConnected]
 * @see [ApplicationInfo.FLAG_DEBUGGABLE]
 * @see [CommonLogger]
 * @see [Dispatchers]
 * @see [withContext]
 * @see [Process.killProcess]
 */
class DebuggerReleaseImpl(
    private val scope: CoroutineScope,
    private val context: Context
) : ExceptionHandlerRegistry, KoinComponent {
    /**
     * The [Job] that checks if a debugger is connected or if the app is debuggable.
     */
    private var debuggerJob: Job? = null

    /**
     * Registers a [Throwable] listener that is called when a debugger is connected or the app is debuggable.
     * @param listener The listener to register.
     */
    override fun initDebugger(listener: (Throwable) -> Unit) {
        // Passes 300,000 ms, which is five minutes, to launchPeriodicAsync.
        debuggerJob = launchPeriodicAsync(scope, period = 300_000L) {
            // The debuggable flag alone is enough, so a debuggable build triggers even with no
            // debugger attached.
            val isDebuggable = Debug.isDebuggerConnected() ||
                    (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

            CommonLogger.instance.d("Debugger connected: $isDebuggable ")

            if (isDebuggable) {
                // The listener runs on the main thread before the process is killed, so it is its
                // only chance to report anything.
                withContext(Dispatchers.Main) {
                    listener(Throwable(message = "Debugged on Release!"))
                    Process.killProcess(Process.myPid())
                    debuggerJob?.cancel()
                }
            }
        }
    }
}
