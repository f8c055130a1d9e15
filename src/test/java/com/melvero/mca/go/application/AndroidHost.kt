package com.melvero.mca.go.application

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.config.SignedInApp
import app.config.StandInBackend
import app.inject.BaseActivity
import app.login2.LoginUserPasswordUseCase
import app.navigation.NavigationDestination
import app.navigation.item.DrawerItem
import app.pin4.ChangePinFirstUseUseCase
import com.melvero.mca.go.R
import com.melvero.mca.go.login.activities.SplashActivity
import com.melvero.mca.gvpclient.model.type.PinType
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * What a device does for the application and Robolectric leaves out: the manifest's content providers are
 * created (Firebase's FirebaseInitProvider, androidx.startup's InitializationProvider), Firebase's session
 * service answers a binding with its own binder (Robolectric hands out none), and the app has the task that its
 * launcher start opened (Robolectric lists no task). Then screens are opened as the system opens them.
 */
object AndroidHost {

    private const val SESSION_SERVICE = "com.google.firebase.sessions.SessionLifecycleService"
    private const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
    private const val PERMISSION_SCREEN = "com.karumi.dexter.DexterActivity"

    @Suppress("UNCHECKED_CAST")
    fun start(app: Application) {
        val session = Intent().setComponent(ComponentName(app, SESSION_SERVICE))
        val service = Robolectric.setupService(Class.forName(SESSION_SERVICE) as Class<Service>)
        shadowOf(app).setComponentNameAndServiceForBindService(session.component, service.onBind(session))
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { numActivities = 1 })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /**
     * The program started and signed in on [backend], with the process's first screen, Splash, created
     * (ActivityTracker restarts any other first screen): where each screen test opens its screen.
     */
    fun signedInAtSplash(app: Application, backend: StandInBackend): SignedInApp {
        start(app)
        return SignedInApp(backend = backend).also { Robolectric.buildActivity(SplashActivity::class.java).create() }
    }

    /**
     * The phone made ready to download for [app]: the parental PIN's first use confirmed, an H.264 decoder on the phone
     * and free storage, as downloads need. A frame comes only as the clock goes on: the detail's download button
     * animates for as long as a download runs, and frames that advance the clock themselves would keep the looper's
     * idle from ever ending.
     */
    fun readyToDownload(app: SignedInApp) {
        ShadowChoreographer.setPaused(true)
        app.run { app.koin.get<ChangePinFirstUseUseCase>().execute(PinType.PARENTALCONTROL, false) }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.avc.decoder")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(arrayOf(CodecProfileLevel().apply {
                    profile = CodecProfileLevel.AVCProfileBaseline; level = CodecProfileLevel.AVCLevel42 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build()).build())
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
    }

    /** The launcher's intent: what a tap on the app's icon starts. */
    fun launcherIntent(app: Application): Intent =
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)

    private val controllers = mutableMapOf<Activity, ActivityController<Activity>>()

    /** Creates, starts and resumes the activity that [intent] names (or that the manifest resolves it to). */
    @Suppress("UNCHECKED_CAST")
    fun open(app: Application, intent: Intent): Activity {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().also { controllers[it.get()] = it }.get()
    }

    /** The lifecycle of a screen that [open] opened, to pause, stop, restart or destroy it as the system does. */
    fun lifecycle(screen: Activity): ActivityController<Activity> = controllers.getValue(screen)

    /** Opens [intent]'s screen over [under] as the system does: [under] pauses, the screen comes up, [under] stops. */
    fun openOver(app: Application, under: Activity, intent: Intent): Activity {
        lifecycle(under).pause()
        return open(app, intent).also { lifecycle(under).stop() }
    }

    /** Takes [screen] off [under] as the system does: [screen] pauses, [under] restarts and resumes, [screen] stops and goes. */
    fun closeOver(screen: Activity, under: Activity) {
        lifecycle(screen).pause()
        lifecycle(under).restart().resume()
        lifecycle(screen).stop().destroy()
    }

    /**
     * Runs the main looper until the screen starts another activity, or until it has been still for [stillMillis];
     * the permission library's screen and the system's permission dialog are answered as a user who allows what
     * the screen asks for, and [onTurn] acts on the screen between turns.
     */
    fun nextStartedActivity(app: Application, activity: Activity, stillMillis: Long = 15_000, onTurn: (Activity) -> Unit = {}): Intent? {
        val until = System.currentTimeMillis() + stillMillis
        var asking = activity
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            onTurn(activity)
            val started = shadowOf(app).nextStartedActivity
            when {
                started == null -> Thread.sleep(20)
                started.action == REQUEST_PERMISSIONS -> allow(app, asking)
                started.component?.className == PERMISSION_SCREEN -> asking = open(app, started)
                else -> return started
            }
        }
        return null
    }

    /**
     * The start of a user who signed in before (as the stand-in's Ana, through the login screen's use case): [intent]
     * (the launcher's, or a link that the splash receives) opens the splash, which routes to home; home is returned open.
     */
    fun openHome(app: Application, intent: Intent = launcherIntent(app)): Activity {
        start(app)
        runBlocking { GlobalContext.get().get<LoginUserPasswordUseCase>()("ana@example.test", "ana-pass") }
        return open(app, nextStartedActivity(app, open(app, intent))!!)
    }

    /** Home's side menu, opened by the toolbar's button; it slides in as the screen draws its frames. */
    fun openSideMenu(home: Activity): MaterialDrawerSliderView {
        val menuButton = home.getString(R.string.toolbar_open_side_menu)
        allViews(home.window.decorView).first { it.contentDescription == menuButton && it.isShown }.performClick()
        return awaitSideMenuOpen(home)
    }

    /** Draws [home]'s frames until its side menu, which its toolbar's button set sliding in, is open; the menu returned. */
    fun awaitSideMenuOpen(home: Activity): MaterialDrawerSliderView {
        val frame = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        await("the side menu open") { home.window.decorView.draw(frame); (home as BaseActivity).isDrawerOpen }
        return home.findViewById(R.id.drawerView)
    }

    /** The side menu's rows as their targets, in the menu's order (null for a row that is no DrawerItem). */
    fun menuTargets(drawer: MaterialDrawerSliderView): List<NavigationDestination?> =
        (0 until drawer.adapter.itemCount).map { (drawer.adapter.getItem(it) as? DrawerItem<*, *>)?.getTarget() }

    /** Taps the side menu's row for [target], scrolled to as a user scrolls to a row below the menu's fold. */
    fun tapMenuRow(drawer: MaterialDrawerSliderView, target: NavigationDestination) {
        val row = { menuTargets(drawer).indexOf(target).takeIf { it != -1 } }
        await("the menu's $target row") {
            row()?.let { drawer.recyclerView.scrollToPosition(it); drawer.recyclerView.findViewHolderForAdapterPosition(it) }
        }.itemView.performClick()
    }

    /** The screen that home's side menu row for [target] opens, the menu opened and the row tapped; returned open. */
    fun openFromSideMenu(app: Application, home: Activity, target: NavigationDestination): Activity {
        tapMenuRow(openSideMenu(home), target)
        return open(app, nextStartedActivity(app, home)!!)
    }

    /**
     * Turns the main looper, its clock too (the program's background work goes on meanwhile), until [read] gives a
     * value other than null or false: what a screen shows once it has loaded. Fails after 60 s, naming [what].
     */
    fun <T : Any> await(what: String, read: () -> T?): T {
        val until = System.currentTimeMillis() + 60_000
        while (System.currentTimeMillis() < until) {
            read()?.takeIf { it != false }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        error("not within 60 s: $what")
    }

    /** Turns the main looper for [seconds] seconds of the test's time; the app's clock and its background work run on. */
    fun waitSeconds(seconds: Int) {
        val until = System.currentTimeMillis() + seconds * 1_000L
        await("$seconds s") { System.currentTimeMillis() > until }
    }

    /** A finger down on [target] at ([from], [y]) in its coordinates, moved by [by] ten times a frame (16 ms) apart, and lifted. */
    fun swipe(target: View, from: Float, y: Float, by: Float) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float) {
            target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, from)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, from + by * it) }
        send(MotionEvent.ACTION_UP, from + by * 10)
    }

    /** Runs [block] off the main thread, as the program's background work does, and awaits its answer. */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    fun <T> io(block: suspend () -> T): T {
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        await("the call") { job.isCompleted }
        return runBlocking { job.await() }
    }

    private fun allow(app: Application, activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        println("START allowing ${request.requestedPermissions.joinToString()}")
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /** A screen's Compose buttons (e.g. the detail's button row), by label, each with its click. */
    fun buttons(screen: Activity): Map<String, () -> Unit> = buttons(screen.window.decorView)

    /** The Compose buttons under [root] (e.g. a dialog's window), by label, each with its click. */
    fun buttons(root: View): Map<String, () -> Unit> =
        buttonNodes(root).entries.associate { (label, node) -> label to { node.config[SemanticsActions.OnClick].action!!.invoke(); Unit } }

    /** The Compose buttons' nodes under [root], by label: where each lies, and its click. */
    fun buttonNodes(root: View): Map<String, SemanticsNode> =
        roots(root)
            .flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .filter { SemanticsActions.OnClick in it.config }
            .associateBy { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString("") { it.text } }

    /** The Compose roots at or under [view]. */
    fun roots(view: View): List<RootForTest> = allViews(view).filterIsInstance<RootForTest>()

    /** [view] and every view under it. */
    fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    /** The view that takes a touch at ([x], [y]) of [view]'s window: the last drawn view there that takes taps or typing. */
    fun topAt(view: View, x: Int, y: Int): View? {
        if (!view.isShown) return null
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        if (x < at[0] || y < at[1] || x >= at[0] + view.width || y >= at[1] + view.height) return null
        if (view is ViewGroup) for (i in view.childCount - 1 downTo 0) topAt(view.getChildAt(i), x, y)?.let { return it }
        return view.takeIf { it.isClickable || it is EditText }
    }

    /** Whether [view] lies under [ancestor]. */
    fun isUnder(view: View, ancestor: View): Boolean = generateSequence(view.parent as? View) { it.parent as? View }.any { it === ancestor }

    /** Whether [view] lies in something that scrolls, where a user scrolls to it before a touch. */
    fun inScroll(view: View): Boolean = generateSequence(view.parent as? View) { it.parent as? View }
        .any { it.canScrollVertically(1) || it.canScrollVertically(-1) || it.canScrollHorizontally(1) || it.canScrollHorizontally(-1) }

    /** The first TextView at or under [view] that reads [text], shown or not. */
    fun viewWithText(view: View, text: String): View? = allViews(view).firstOrNull { it is TextView && it.text.toString() == text }

    /**
     * The cover under [view] whose text reads [text], looked for as a user looks along the rails: while it is not
     * there, the rails are scrolled on ([scrollRails]).
     */
    fun coverWithText(view: View, text: String): View? = viewWithText(view, text) ?: null.also { scrollRails(view) }

    /** Scrolls each rail under [view] that holds more to its end on by half its width, as a user looks along it. */
    fun scrollRails(view: View) =
        allViews(view).filterIsInstance<RecyclerView>().filter { it.canScrollHorizontally(1) }.forEach { it.scrollBy(it.width / 2, 0) }

    /** The texts a screen shows: each shown TextView's, in layout order. */
    fun shownTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
