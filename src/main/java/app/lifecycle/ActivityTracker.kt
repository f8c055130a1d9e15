/*
 * Tracks the app's activities and the app-wide lifecycle. The per-activity callbacks keep a back
 * stack of created activities and remember the activity most recently started or resumed. The
 * DefaultLifecycleObserver callbacks flip the foreground flag and run optional hooks supplied
 * through the setters. The first created activity must be the splash screen; any other one
 * relaunches the splash in a fresh task and kills the process. Pause and resume of any activity
 * are forwarded to the session manager, and other code reads the stack to get the previous
 * activity, finish groups of activities or handle picture-in-picture.
 */
package app.lifecycle

import analytics.browse.PerfTracer
import app.channel3.bringTaskToFront
import app.inject.BaseActivity
import app.lifecycle2.ReadyCallback
import session.AppSessionManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.melvero.mca.go.home.activities.BFFHomeActivity
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.go.search.activities.SearchActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import util.log.PayTvLog

class ActivityTracker() : Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver, KoinComponent {
    private var currentActivity: Activity? = null
    private val backStack: MutableList<Activity> = mutableListOf()
    /**
     * Starts true, so isForeground reports true before the first app-level onPause arrives.
     */
    private var foreground: Boolean = true
    private var activityDestroyListener: ((Activity) -> Unit)? = null
    private var onResumeAction: (() -> Unit)? = null
    private var onPauseAction: (() -> Unit)? = null
    private var onStartAction: (() -> Unit)? = null
    private var onStopAction: (() -> Unit)? = null
    /**
     * Resolved from Koin on the first activity pause or resume.
     */
    private val sessionManager by lazy { get<AppSessionManager>() }
    /**
     * Becomes true only after a SplashActivity is created. Until then, every other created
     * activity triggers the restart below.
     */
    private var startupHandled = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        PayTvLog.d("ActivityTracker", "onActivityCreated: ${activity::class.java.simpleName}, startupHandled=$startupHandled")

        if (!startupHandled) {
            if (activity !is SplashActivity) {
                // Restart through the splash screen and kill the current process
                val context = get<Context>()
                val intent = Intent(context, SplashActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // The return after killing the process keeps the rejected activity out of the back
                // stack.
                Process.killProcess(Process.myPid())
                return
            }
            startupHandled = true
        }

        // Activities are appended in creation order, so the last entry is the newest.
        backStack.add(activity)
        PayTvLog.d("ActivityTracker", describeBackStack())
    }

    override fun onActivityDestroyed(activity: Activity) {
        PayTvLog.d("ActivityTracker", "onActivityDestroyed: ${activity::class.java.simpleName}")
        // The listener runs before removal, so it still sees the activity in the back stack.
        activityDestroyListener?.invoke(activity)
        backStack.remove(activity)
        PayTvLog.d("ActivityTracker", describeBackStack())
    }

    override fun onActivityPaused(activity: Activity) {
        PayTvLog.d("ActivityTracker", "onActivityPaused: ${activity::class.java.simpleName}")
        sessionManager.onPause()
    }

    override fun onActivityResumed(activity: Activity) {
        PayTvLog.d("ActivityTracker", "onActivityResumed: ${activity::class.java.simpleName}")
        currentActivity = activity
        onResumeAction?.invoke()
        sessionManager.onResume()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        PayTvLog.d("ActivityTracker", "onActivityStarted: ${activity::class.java.simpleName}")
        PerfTracer.startTrace(activity, "_visible")
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        PayTvLog.d("ActivityTracker", "onActivityStopped: ${activity::class.java.simpleName}")
        PerfTracer.stopTrace(activity, "_visible")
        // Cleared only when the stopped activity is the current one. A newer activity that started
        // before the old one stopped stays current.
        if (activity == currentActivity) {
            currentActivity = null
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        PayTvLog.d("ActivityTracker", "onResume from app")
        foreground = true
    }

    override fun onPause(owner: LifecycleOwner) {
        PayTvLog.d("ActivityTracker", "onPause from app")
        foreground = false
        onPauseAction?.invoke()
    }

    override fun onStart(owner: LifecycleOwner) {
        PayTvLog.d("ActivityTracker", "onStart from app")
        onStartAction?.invoke()

        // After the start hook runs, the current activity gets onReady if it implements
        // ReadyCallback.
        val currentActivity = currentActivity as? ReadyCallback
        currentActivity?.onReady()
    }

    override fun onStop(owner: LifecycleOwner) {
        PayTvLog.d("ActivityTracker", "onStop from app")
        onStopAction?.invoke()
    }

    fun getCurrentActivity(): Activity? = currentActivity

    fun isForeground(): Boolean = foreground

    fun setActivityDestroyListener(listener: ((Activity) -> Unit)?) {
        this.activityDestroyListener = listener
    }

    fun setOnResumeAction(action: (() -> Unit)?) {
        this.onResumeAction = action
    }

    fun setOnPauseAction(action: (() -> Unit)?) {
        this.onPauseAction = action
    }

    fun setOnStartAction(action: (() -> Unit)?) {
        this.onStartAction = action
    }

    fun setOnStopAction(action: (() -> Unit)?) {
        this.onStopAction = action
    }

    /**
     * With [Splash, Home, Detail], size 3 gives index 1, which is Home. With a single entry the
     * index is -1, and getOrNull returns null.
     */
    fun getPreviousActivity(): Activity? {
        // Return the activity right before the current one in the backstack
        return backStack.getOrNull(backStack.size - 2)
    }

    /**
     * filter builds a separate list, so later removals from backStack don't disturb the loop. Only
     * non-root BaseActivity instances other than SearchActivity are finished.
     */
    fun finishNonPersistentActivities() {
        val activitiesToFinish = backStack.filter {
            it is BaseActivity && !it.isRootActivity && it !is SearchActivity
        }

        activitiesToFinish.forEach {
            PayTvLog.w("ActivityTracker", "Finishing activity: ${it::class.java.simpleName}")
            it.finish()
        }
    }

    /**
     * Finishes every tracked activity that isn't a BFFHomeActivity, including the splash if it is
     * still tracked.
     */
    fun finishNonHomeActivities() {
        val activitiesToFinish = backStack.filter { it !is BFFHomeActivity }

        activitiesToFinish.forEach {
            PayTvLog.w("ActivityTracker", "Finishing non-home activity: ${it::class.java.simpleName}")
            it.finish()
        }
    }

    private fun describeBackStack(): String {
        return "backStack= ${backStack.map { it::class.java.simpleName }}"
    }

    fun moveToBackForPip(activity: Activity) {
        // Does nothing when no tracked activity is in picture-in-picture mode.
        val activityInPip = backStack.find { it.isInPictureInPictureMode } ?: return
        val sdkVersion = Build.VERSION.SDK_INT

        when {
            // On API 36 and above, the picture-in-picture task is sent back; with false, this
            // works only if that activity is its task's root. Lower API levels skip this step.
            sdkVersion >= 36 /* Build.VERSION_CODES.BAKLAVA, which the SDK 35 class path lacks */ -> activityInPip.moveTaskToBack(false)
        }

        // Runs whenever a picture-in-picture activity was found, whatever the API level.
        activity.bringTaskToFront()
    }
}
