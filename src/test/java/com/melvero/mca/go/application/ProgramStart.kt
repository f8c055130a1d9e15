package com.melvero.mca.go.application

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.config.StandInBackend
import com.melvero.mca.go.R
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The program's start (README "Start"), not a test of it: Robolectric creates the application that the
 * manifest names and runs its onCreate, against the stand-in backend; the launcher intent opens the launcher
 * activity; each activity that a screen starts is opened in turn, the user/password screen is signed in as
 * start.user (the README's user), and every screen reached is printed by activity and fragment class.
 *
 *     mvn -B -o test -Dtest=ProgramStart [-Dstart.user=ana@example.test -Dstart.password=ana-pass]
 *
 * Its name ends in neither Test nor Tests, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramStart {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        println("START application ${app.javaClass.name}")
        AndroidHost.start(app)
        app.registerActivityLifecycleCallbacks(ScreenPrinter)
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        var opened = 0
        while (intent != null && opened++ < MAX_SCREENS) {
            val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            intent = nextStartedActivity(activity)
        }
        println("START done")
    }

    /** Runs the main looper until the screen starts another activity, or until it has been still for a while. */
    private fun nextStartedActivity(activity: Activity): Intent? {
        val until = System.currentTimeMillis() + STILL_MILLIS
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            signInIfAsked(activity)
            shadowOf(app).nextStartedActivity?.let { if (it.action != REQUEST_PERMISSIONS) return it else grant(activity) }
            Thread.sleep(20)
        }
        return null
    }

    /** The system's permission dialog, answered as a user who allows what the screen asks for. */
    private fun grant(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        println("START allowing ${request.requestedPermissions.joinToString()}")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    private fun signInIfAsked(activity: Activity) {
        val user = activity.findViewById<EditText>(R.id.login_user_password_username) ?: return
        if (user.text.isNotEmpty()) return
        println("START signing in as ${System.getProperty("start.user", USER)}")
        user.setText(System.getProperty("start.user", USER))
        activity.findViewById<EditText>(R.id.login_user_password_password).setText(System.getProperty("start.password", PASSWORD))
        activity.findViewById<android.view.View>(R.id.login_user_password_button).performClick()
    }

    /** Prints each activity as it resumes, and each fragment that resumes in it. */
    private object ScreenPrinter : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            (activity as? FragmentActivity)?.supportFragmentManager?.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) =
                        println("START screen ${activity.javaClass.name} / fragment ${f.javaClass.name}")
                }, true)
        }
        override fun onActivityResumed(activity: Activity) = println("START screen ${activity.javaClass.name}")
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    companion object {
        private const val USER = "ana@example.test"
        private const val PASSWORD = "ana-pass"
        private const val MAX_SCREENS = 12
        private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
        private const val STILL_MILLIS = 15_000L
        private var backend: StandInBackend? = null

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
            println("START stand-in backend at ${backend!!.baseUrl}")
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend?.close()
        }
    }
}
