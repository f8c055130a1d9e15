/*
 * Tracks whether the viewer is active or passive from content events. Each switch is reported
 * through the supplied fireEventAdapter callback, and the state is written into the options object
 * by reflection. onContentEvent switches to active when needed and restarts a timer; if no further
 * event arrives within activeStateTimeout milliseconds, the timer switches back to passive. Timer
 * callbacks and the public methods lock the same instance monitor.
 */
package app.analytics.content

import app.analytics.options.AnalyticsOptions
import app.log2.Log2
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class UserStateTracker(activeStateDimension: Int,  private val activeStateTimeout: Long,  private val fireEventAdapter: (name: String, internalDim :Map<String, String>,  userDim: Map<String, String>,  metrics : Map<String, Double>) -> Unit, private val options: AtomicReference<AnalyticsOptions>) {
    enum class UserState(private val value: String) {
        active("active"),
        passive("passive")
    }
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    private var state: UserState
    private val dimensionName: String

    /**
     * Must run before persistState, because stateFromTo reads the still-current state, giving for
     * example "passive to active".
     */
    private fun fireStateChange( nextState: UserState, eventName: String) {
        Log2.debug("User changing from state " + this.state + " to " + nextState)
        val dimensions = mutableMapOf("newState" to nextState.toString() , "triggerEvent" to eventName , "stateFromTo" to "${state.toString()} to $nextState")
        when (nextState) {
            UserState.active -> fireEventAdapter("Content Playback State Switch to Active", dimensions, LinkedHashMap(), LinkedHashMap())
            UserState.passive -> fireEventAdapter("Content Playback State Switch to Passive", dimensions, LinkedHashMap(), LinkedHashMap())
        }
    }

    // writes the state into the options field named by the configured custom dimension
    private fun persistState( newState: UserState) {
        state = newState
        try {
            // With dimension index 9 the field is contentCustomDimension9; a missing field only
            // logs a warning.
            val field = options.get().javaClass.getDeclaredField(dimensionName)
            field.isAccessible = true
            field[options.get()] = newState.toString()
        } catch (e: NoSuchFieldException) {
            Log2.warn("Invalid attribute name: $dimensionName")
        } catch (e: IllegalAccessException) {
            Log2.warn("Failed to set value for attribute: $dimensionName")
        }
    }

    private fun startTimer() {
        val nextState = UserState.passive
        cancelTimer()
        timerTask = object : TimerTask() {
            override fun run() {
                synchronized(this@UserStateTracker) {
                    // A task that a newer startTimer has replaced exits here, even if it was
                    // already running when it was cancelled.
                    if (timerTask !== this) return
                    fireStateChange(  nextState, "timer")
                    persistState(nextState)
                }
            }
        }
        // A new Timer is created on every restart; cancelTimer stops the previous one.
        timer = Timer()
        timer!!.schedule(timerTask , activeStateTimeout)
    }

    private fun cancelTimer() {
        if (timerTask == null) {
            return
        }

        timerTask!!.cancel()
        timer?.cancel()
    }

    @Synchronized
    fun stop() {
        cancelTimer()
    }

    @Synchronized
    fun onContentEvent(  eventName: String) {
        val nextState = UserState.active

        if (state !== nextState) {
            fireStateChange(  nextState, eventName)
            persistState( nextState)
        }

        startTimer()
    }

    /**
     * Starts passive and persists that state, so the options field holds a value before any event
     * arrives.
     */
    init {
        state = UserState.passive
        dimensionName = "contentCustomDimension$activeStateDimension"
        persistState( state)
    }
}
