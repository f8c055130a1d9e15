package analytics.browse

import android.app.Activity
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace

/**
 * Firebase Performance traces of a screen, named after its activity class and a suffix ("_load"
 * from the screen's start to its first content, "_visible" while it is in the foreground). A trace
 * started again before it stopped starts over.
 */
object PerfTracer {

    private val traces = HashMap<String, Trace>()

    private fun traceName(activity: Activity, suffix: String) = activity.javaClass.simpleName + suffix

    @JvmStatic
    fun startTrace(activity: Activity, suffix: String) {
        val name = traceName(activity, suffix)
        synchronized(traces) {
            traces.remove(name)?.stop()
            traces[name] = FirebasePerformance.getInstance().newTrace(name).also { it.start() }
        }
    }

    /** Stops the screen's trace; nothing happens when none is running (or the activity is gone). */
    @JvmStatic
    fun stopTrace(activity: Activity?, suffix: String) {
        if (activity == null) return
        synchronized(traces) { traces.remove(traceName(activity, suffix))?.stop() }
    }
}
