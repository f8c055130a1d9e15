package app.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.StandInBackend
import app.navigation.NavigationDestination
import app.ui.binding.EpgCoverBinding
import app.ui.binding.LiveSchedulesListBinding
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.epg.activities.EPGActivity
import epg.fragments.EpgListFragment
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(NativeGraphicsTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class PhoneSurvey {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val out = File(System.getProperty("survey.dir", "/tmp/survey")).also { it.mkdirs() }

    private fun idName(v: View) = if (v.id == View.NO_ID) "" else try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "#${v.id}" }

    fun dump(name: String, root: View) {
        val w = root.width; val h = root.height
        val bmp = Bitmap.createBitmap(maxOf(w, 1), maxOf(h, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File(out, "$name.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val sb = StringBuilder("== $name ${w}x$h\n")
        fun walk(v: View, depth: Int) {
            val loc = IntArray(2); v.getLocationInWindow(loc)
            val shown = v.isShown
            if (!shown && depth > 0 && v.visibility != View.VISIBLE) return
            val text = (v as? TextView)?.text?.toString()?.take(40)
            val flags = mutableListOf<String>()
            if (shown && (v.width == 0 || v.height == 0)) flags += "ZERO"
            if (AndroidHost.inScroll(v)) flags += "in-scroll"
            if (shown && v.width > 0 && v.height > 0 && (loc[0] + v.width <= 0 || loc[1] + v.height <= 0 || loc[0] >= w || loc[1] >= h)) flags += "OFF"
            else if (shown && v.width > 0 && (loc[0] < 0 || loc[1] < 0 || loc[0] + v.width > w + 1 || loc[1] + v.height > h + 1)) flags += "PART"
            if (shown && v.width > 0 && v.height > 0 && (v.isClickable || v is EditText)) {
                val cx = (maxOf(loc[0], 0) + minOf(loc[0] + v.width, w)) / 2; val cy = (maxOf(loc[1], 0) + minOf(loc[1] + v.height, h)) / 2
                val top = AndroidHost.topAt(root, cx, cy)
                if (top != null && top !== v && !AndroidHost.isUnder(top, v) && !AndroidHost.isUnder(v, top)) flags += "COVERED_BY ${top.javaClass.simpleName}/${idName(top)}"
            }
            sb.append("  ".repeat(depth)).append(v.javaClass.simpleName).append(" ").append(idName(v))
                .append(" [${loc[0]},${loc[1]} ${v.width}x${v.height}]").append(if (shown) "" else " hidden")
                .append(if (v.isClickable) " click" else "").append(text?.let { " '$it'" } ?: "")
                .append(if (flags.isEmpty()) "" else " !! " + flags.joinToString()).append('\n')
            if (v is ViewGroup && !v.javaClass.name.contains("compose")) for (i in 0 until v.childCount) walk(v.getChildAt(i), depth + 1)
        }
        walk(root, 0)
        File(out, "$name.txt").writeText(sb.toString())
        println(sb)
    }

    fun dumpAll(name: String, activity: Activity) {
        dump(name, activity.window.decorView)
        fun shot() {}
        (activity as? FragmentActivity)?.supportFragmentManager?.let { fm ->
            fun frags(f: List<Fragment>): List<Fragment> = f + f.flatMap { frags(it.childFragmentManager.fragments) }
            frags(fm.fragments).filterIsInstance<DialogFragment>().forEach { d -> d.dialog?.window?.decorView?.let { dump("$name-dialog-${d.javaClass.simpleName}", it) } }
        }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dump("$name-latestdialog", it.window!!.decorView) }
    }

    @Test
    fun survey() {
        AndroidHost.start(app)
        var intent: Intent? = AndroidHost.launcherIntent(app)
        var home: Activity? = null
        var n = 0
        while (intent != null && n++ < 8) {
            val activity = AndroidHost.open(app, intent)
            println("SURVEY screen ${activity.javaClass.name}")
            if (activity.javaClass.simpleName.contains("Home")) { home = activity; break }
            var shot = false
            intent = AndroidHost.nextStartedActivity(app, activity, 15_000) { a ->
                val user = a.findViewById<EditText>(R.id.login_user_password_username)
                if (user != null) { if (!shot && a.findViewById<View>(R.id.login_user_password_button).isEnabled) {
                    AndroidHost.waitSeconds(2); dumpAll("01-login", a); shot = true
                    user.setText("ana@example.test")
                    a.findViewById<EditText>(R.id.login_user_password_password).setText("ana-pass")
                    a.findViewById<View>(R.id.login_user_password_button).performClick()
                } } else if (!shot) { dumpAll("00-${a.javaClass.simpleName}", a); shot = true }
            }
        }
        home!!
        AndroidHost.waitSeconds(8)
        dumpAll("02-home", home)
        try {
            val cover = AndroidHost.allViews(home.window.decorView).first { it.isShown && it.isClickable && it.javaClass.simpleName.contains("Cover") }
            cover.performClick()
            AndroidHost.nextStartedActivity(app, home, 6_000)?.let { val s = AndroidHost.open(app, it); AndroidHost.waitSeconds(5); dumpAll("04-cover-${s.javaClass.simpleName}", s)
                AndroidHost.lifecycle(s).pause().stop().destroy(); AndroidHost.lifecycle(home).restart().resume() }
                ?: run { AndroidHost.waitSeconds(3); dumpAll("04-cover-inhome", home) }
            home.findViewById<View>(androidx.appcompat.R.id.search_button)?.performClick()
            AndroidHost.nextStartedActivity(app, home, 6_000)?.let { val s = AndroidHost.open(app, it); AndroidHost.waitSeconds(5); dumpAll("05-search-${s.javaClass.simpleName}", s)
                AndroidHost.lifecycle(s).pause().stop().destroy(); AndroidHost.lifecycle(home).restart().resume() }
                ?: run { AndroidHost.waitSeconds(3); dumpAll("05-search-inhome", home) }
        } catch (e: Throwable) { println("SURVEY fail cover/search: $e") }
        try { liveDetails(home) } catch (e: Throwable) { println("SURVEY fail live detail: $e"); e.printStackTrace(System.out) }
        val drawer = AndroidHost.openSideMenu(home)
        AndroidHost.waitSeconds(1)
        dumpAll("03-menu", home)
        val targets = AndroidHost.menuTargets(drawer).filterNotNull()
        println("SURVEY targets $targets")
        for ((i, t) in targets.withIndex()) {
            try {
                val d = if ((home as app.inject.BaseActivity).isDrawerOpen) drawer else AndroidHost.openSideMenu(home)
                AndroidHost.tapMenuRow(d, t)
                val next = AndroidHost.nextStartedActivity(app, home, 6_000)
                if (next == null) { AndroidHost.waitSeconds(3); dumpAll("1${"%02d".format(i)}-$t-inhome", home); continue }
                val screen = AndroidHost.open(app, next)
                AndroidHost.waitSeconds(5)
                dumpAll("1${"%02d".format(i)}-$t", screen)
                AndroidHost.lifecycle(screen).pause().stop().destroy()
                AndroidHost.lifecycle(home).restart().resume()
            } catch (e: Throwable) { println("SURVEY fail $t: $e") }
        }
    }

    /**
     * A live programme's detail, reached as a user does: the TV guide's list, channel 2's row, a tap on the details
     * of the programme after the one on air (upcoming) and then of the one on air, whose first button (watch) opens
     * the zapping player.
     */
    private fun liveDetails(home: Activity) {
        val guide = AndroidHost.open(app, Intent(home, EPGActivity::class.java)) as EPGActivity
        val rows = AndroidHost.await("the guide's list") { guide.supportFragmentManager.fragments.filterIsInstance<EpgListFragment>().singleOrNull() }
            .requireView().findViewById<RecyclerView>(R.id.list_programmes)
        val row = {
            AndroidHost.await("channel 2's row") {
                (0 until rows.childCount).map { LiveSchedulesListBinding.bind(rows.getChildAt(it)) }
                    .firstOrNull { it.header.titleView.text.toString().toIntOrNull() == 2 && it.scheduleRecyclerView.childCount > 1 }
            }.scheduleRecyclerView
        }
        val onAir = (row().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        for ((name, position) in listOf("next" to onAir + 1, "onair" to onAir)) {
            val holder = AndroidHost.await("channel 2's cell $position") { row().findViewHolderForAdapterPosition(position) }
            val cell = EpgCoverBinding.bind(holder.itemView)
            listOf(cell.contentLayout, cell.detailsLayout).first { it.isClickable }.performClick()
            val intent = AndroidHost.nextStartedActivity(app, guide)!!
            AndroidHost.nextStartedActivity(app, guide, 1_000)
            AndroidHost.lifecycle(guide).pause()
            val detail = AndroidHost.open(app, intent)
            AndroidHost.waitSeconds(5)
            dumpAll("06-livedetail-$name", detail)
            if (name == "onair") try {
                val buttons = detail.findViewById<RecyclerView>(R.id.live_program_buttons)
                println("SURVEY live detail buttons ${AndroidHost.shownTexts(buttons)}")
                AndroidHost.allViews(buttons.getChildAt(0)).first { it.hasOnClickListeners() }.performClick()
                AndroidHost.nextStartedActivity(app, detail, 6_000)?.let {
                    val player = AndroidHost.open(app, it)
                    AndroidHost.waitSeconds(3)
                    ShadowDialog.getLatestDialog()?.takeIf { d -> d.isShowing }?.let { d -> (d as? android.app.AlertDialog)?.getButton(android.app.AlertDialog.BUTTON_POSITIVE)?.performClick() }
                    AndroidHost.waitSeconds(5)
                    dumpAll("07-player", player)
                    AndroidHost.lifecycle(player).pause().stop().destroy()
                }
            } catch (e: Throwable) { println("SURVEY fail player: $e"); e.printStackTrace(System.out) }
            AndroidHost.lifecycle(detail).pause().stop().destroy()
            AndroidHost.lifecycle(guide).resume()
        }
        AndroidHost.lifecycle(guide).pause().stop().destroy()
    }

    companion object {
        private var backend: StandInBackend? = null
        @JvmStatic @BeforeClass fun startBackend() { backend = StandInBackend() }
        @JvmStatic @AfterClass fun stopBackend() { backend?.close() }
    }
}
