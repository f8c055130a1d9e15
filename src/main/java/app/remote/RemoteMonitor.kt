/*
 * Buffers log output in a LogBuffer attached to Log2 and uses a 5000 ms timer to hand batches of
 * it to the listener. refresh requests "/configuration", and the response's enabledLogs value
 * turns sending on or off. Turning it off never stops a running timer directly: updateTimerState
 * sets waitingForRestart, and the next send tick then stops the timer and flushes the buffer. With
 * the timer idle, turning it off flushes at once. The constructor creates the buffer and timer, so
 * the timer always exists before any other call.
 */
package app.remote

import ab.Log2
import ab.Timer2
import eb.ServerRequest
import java.net.HttpURLConnection
import logbuffer.LogBuffer
import org.json.JSONException
import org.json.JSONObject
import sb.PlayerConfig

open class RemoteMonitor(
    private val listener: RemoteConfigListener,
    private val plugin: PlayerConfig
) {

    private val interval: Long = 5000
    /**
     * Twelve ticks of 5000 ms, which is 60000 ms.
     */
    private val maxInterval: Long = interval * 12
    private val logLimit: Int = 400
    /**
     * Each send asks the buffer for up to 2000 lines (400 times 5).
     */
    private val sendLimit: Int = logLimit * 5

    private lateinit var remoteLogger: LogBuffer
    private lateinit var remoteMonitoringTimer: Timer2

    private var elapsed: Long = 0
    private var enabled: Boolean = false
    private var waitingForRestart: Boolean = false

    init {
        initialize()
    }

    private fun initialize() {
        ensureRemoteLogger()
        remoteMonitoringTimer = createTimer(
            object : Timer2.Listener {
                override fun onTick(delta: Long) {
                    // Sends once the buffer is past the limit or the max interval is reached
                    if (remoteLogger.length() <= logLimit && elapsed < maxInterval) {
                        elapsed += interval
                    } else {
                        sendLog()
                        // stopTimer only acts when a stop is pending, so an enabled monitor keeps
                        // ticking and starts a new 60000 ms window from 0.
                        stopTimer()
                        elapsed = 0
                    }
                }
            },
            interval
        )
    }

    private fun handleRemoteConfig(
        connection: HttpURLConnection, data: String?, responseHeaders: Map<*, *>?, request: Map<*, *>?
    ) {
        // A null or empty body returns before updateTimerState, leaving the timer and flags as
        // they were.
        if (data.isNullOrEmpty()) {
            return
        }

        try {
            val jsonObject = parseJson(data)
            if (jsonObject.has("enabledLogs")) {
                val enabledLogs = jsonObject.getBoolean("enabledLogs")
                // Only true reaches applyEnabled, while false clears the enabled flag. False, a
                // missing key or a parse error all fall through to updateTimerState.
                if (enabledLogs) {
                    applyEnabled(enabledLogs)
                    return
                } else {
                    setEnabledFlag(false)
                }
            }
        } catch (e: JSONException) {
            Log2.error("Internal Error remote monitoring.... JSONException")
        } catch (e: StringIndexOutOfBoundsException) {
            Log2.error("Internal Error remote monitoring... StringIndexOutOfBoundsException")
        }

        updateTimerState()
    }

    private fun sendLog() {
        val logsAsString: String = remoteLogger.takeLines(sendLimit)
        listener.onReceive(logsAsString)
    }

    private fun ensureRemoteLogger() {
        // Keeps an existing buffer, so after flushLogs has detached and cleared it, resumeTimer
        // can reattach the same instance.
        if (!this::remoteLogger.isInitialized) {
            remoteLogger = LogBuffer()
        }
        if (!Log2.isAttached(remoteLogger)) {
            Log2.attach(remoteLogger)
        }
    }

    private fun fetchConfiguration() {
        val params =
            plugin.getRequestBuilder().buildParams(mutableMapOf<String, String>(), "/configuration")
                .toMutableMap()

        // For this system value no request is sent, and only the timer state is updated.
        if ("nicetest" == params["system"]) {
            updateTimerState()
            return
        }

        val request =
            ServerRequest(plugin.getHost(), "/configuration")
        // Keys become strings and values are cast to Any, because ServerRequest takes the
        // parameters as a map.
        request.setParams(params.map { (key, value) -> key.toString() to (value as Any) }.toMap())
        request.setSuccessListener(remoteMonitoringInterceptorRequestSuccessListener)
        request.setErrorListener(remoteMonitoringInterceptorRequestErrorListener)
        request.send()
    }

    private fun setEnabledFlag(enable: Boolean) {
        enabled = enable
    }

    private fun applyEnabled(enable: Boolean) {
        setEnabledFlag(enable)
        if (!enabled) {
            updateTimerState()
        } else {
            resumeTimer()
        }
    }

    private fun flushLogs() {
        if (Log2.isAttached(remoteLogger)) {
            Log2.detach(remoteLogger)
        }
        remoteLogger.clear()
    }

    /**
     * Open, like createTimer, so a subclass can supply its own parser or timer.
     */
    protected open fun parseJson(string: String): JSONObject {
        return JSONObject(string)
    }

    protected open fun createTimer(listener: Timer2.Listener, interval: Long): Timer2 {
        return Timer2(listener, interval)
    }

    fun refresh() {
        fetchConfiguration()
    }

    fun resumeTimer() {
        if (!enabled) {
            return
        }

        ensureRemoteLogger()
        Log2.setLevel(Log2.Level.VERBOSE)
        // Starts an idle timer; if the timer is running and a stop is pending, this cancels the
        // stop so sending goes on.
        if (remoteMonitoringTimer.isRunning() == false && enabled) {
            remoteMonitoringTimer.start()
        } else if (remoteMonitoringTimer.isRunning() && enabled && waitingForRestart) {
            waitingForRestart = false
        }
    }

    fun updateTimerState() {
        // A running timer defers the flush to its next send tick, so buffered lines still get sent
        // first.
        if (remoteMonitoringTimer.isRunning()) {
            waitingForRestart = true
        } else if (enabled == false && !waitingForRestart) {
            flushLogs()
        }
    }

    private fun stopTimer() {
        // Without a pending stop, the timer keeps running after a send.
        if (waitingForRestart) {
            flushLogs()
            remoteMonitoringTimer.stop()
            waitingForRestart = false
        }
    }

    val remoteMonitoringInterceptorRequestSuccessListener: ServerRequest.SuccessListener = object : ServerRequest.SuccessListener {
        override fun onSuccess(
            connection: HttpURLConnection,
            response: String?,
            responseHeaders: MutableMap<*, *>?,
            request: MutableMap<*, *>?
        ) {
            handleRemoteConfig(connection, response, responseHeaders, request)
        }
    }

    val remoteMonitoringInterceptorRequestErrorListener: ServerRequest.ErrorListener = object : ServerRequest.ErrorListener {
        override fun onError(connection: HttpURLConnection?) {
            // Errors and failures leave the enabled flag as it is and only apply any pending stop
            // or flush.
            updateTimerState()
        }

        override fun onFailure() {
            updateTimerState()
        }
    }
}
