package app.mytv

import com.melvero.mca.go.application.AndroidHost.shownTexts
import android.app.Application
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import app.dialog2.PvrDetailsDialogFragment
import app.mycontents.tvsection.MyTvSectionFragment
import app.navigation.NavigationDestination
import app.pvr2.PvrRecordingRepository
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.LiveSchedule
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.allViews
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.application.AndroidHost.roots
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * My TV as a user opens it, by the side menu's row on home, signed in against the stand-in:
 * the screen shows the user's continue-watching section from the stand-in's BFF with its films and episodes, and
 * the recordings sections with the programmes the user has recorded. From a recordings section's own screen
 * (its row's header), a recording's options open its details dialog, whose cancel removes it, and the
 * available recordings are deleted in bulk. An available recording's details dialog protects it from deletion,
 * and the dialog opened again offers to remove the protection.
 */
@RunWith(RobolectricTestRunner::class)
class MyTvScreenTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close()

    @Test
    fun myTvShowsTheUsersContinueWatching() {
        app = SignedInApp(backend = backend)
        // Programmes recorded (the stand-in account's LSC5001, still to come, and LSC5004, on air) are listed in
        // the scheduled and the available recordings rows.
        val recordings = app.koin.get<PvrRecordingRepository>()
        app.run { recordings.scheduleRecording(LiveSchedule(_id = 5001, channelId = 10, name = "Evening news"), false) }
        app.run { recordings.scheduleRecording(LiveSchedule(_id = 5004, channelId = 12, name = "Morning match"), false) }
        val screen = AndroidHost.openFromSideMenu(application, AndroidHost.openHome(application), NavigationDestination.MY_TV) as FragmentActivity

        // The continue-watching row: its title, then the film and the episode (season, number, series) Ana is watching.
        // The rails are looked along and down as a user does: the screen and each rail are scrolled on until their covers have shown.
        val rails = listOf("Continue watching", "La Ciudad", "S1 E1 Historias del Norte", "Scheduled recordings", "Evening news",
            "Available recordings", "Morning match")
        val shown = mutableSetOf<String>()
        await("MyTV's rails") {
            shown.addAll(shownTexts(screen.window.decorView))
            shown.containsAll(rails).also { if (!it) { AndroidHost.scrollRails(screen.window.decorView); scroll(screen, 1) } }
        }

        // The scheduled recording's options open its details dialog; its last action, labelled cancel, removes it.
        cover(openSection(screen, "Scheduled recordings"), "Evening news").findViewById<View>(R.id.divider).performClick()
        val details = await("the details dialog") { screen.supportFragmentManager.fragments.filterIsInstance<PvrDetailsDialogFragment>().firstOrNull()?.view }
        assertTrue(shownTexts(details).toString(), "Evening news" in shownTexts(details))
        val actions = await("its actions") { allViews(details).filterIsInstance<RecyclerView>().firstOrNull { it.childCount > 0 } }
        val cancel = actions.getChildAt(actions.childCount - 1)
        assertEquals(listOf(screen.getString(R.string.cancel_recording_no_params)), shownTexts(cancel))
        cancel.performClick()
        await("the recording cancelled") { held() == listOf("REC5004") }

        // The available recordings' screen deletes in bulk: start selecting, pick the recording, delete, confirm.
        screen.onBackPressedDispatcher.onBackPressed()
        val available = openSection(screen, "Available recordings")
        // The available recording protected from its details dialog; opened again, the dialog offers to remove the
        // protection, which she does (a protected recording is not deleted).
        recordingAction(screen, available, "Morning match", R.string.block)
        val notice = screen.getString(R.string.program_details_pvr_recording_in_progress_title)  // told once, closed
        await("the protection's notice") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && notice in shownTexts(it.window!!.decorView) } }
            .findViewById<View>(android.R.id.button1).performClick()
        recordingAction(screen, available, "Morning match", R.string.unBlock)
        val select = await("the select button") { allViews(available).firstOrNull { it.isShown && it is android.widget.TextView && it.text.toString() == screen.getString(R.string.my_tv_dashboard_screen_cancel) } }
        select.performClick()
        await("the selection started") { !select.isEnabled }
        allViews(cover(available, "Morning match")).first { it.hasOnClickListeners() }.performClick()  // its inner container takes the tap
        val delete = screen.getString(R.string.reset_password_form_btn_reset)
        await("the delete button enabled") {
            roots(screen.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
                .firstOrNull { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == delete } && SemanticsProperties.Disabled !in n.config }
        }.config[SemanticsActions.OnClick].action!!.invoke()
        val confirm = await("the confirmation") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        confirm.findViewById<View>(android.R.id.button1).performClick()
        await("the recordings deleted") { held().isEmpty() }
    }

    private fun held() = app.state()["recordings"].map { it["pid"].asText() }

    /** Taps the header of the row titled [title] and gives the section screen it opens. */
    private fun openSection(screen: FragmentActivity, title: String): View {
        var header: View = await("the $title row") {
            allViews(screen.window.decorView).firstOrNull { it.isShown && it is android.widget.TextView && it.text.toString() == title } ?: null.also { scroll(screen, -1) }
        }
        while (header.id != R.id.eventHeaderLayout) header = header.parent as View
        header.performClick()
        return await("the $title screen") { screen.supportFragmentManager.fragments.filterIsInstance<MyTvSectionFragment>().lastOrNull()?.view?.takeIf { it.isShown } }
    }

    /** Scrolls the screen's lists half a screen down ([direction] 1) or up (-1), as a user does. */
    private fun scroll(screen: FragmentActivity, direction: Int) =
        allViews(screen.window.decorView).filterIsInstance<RecyclerView>().filter { it.canScrollVertically(direction) }.forEach { it.scrollBy(0, direction * it.height / 2) }

    /** Opens the details dialog of the available recording titled [title] from its options and taps its action reading [label]. */
    private fun recordingAction(screen: FragmentActivity, root: View, title: String, label: Int) {
        cover(root, title).findViewById<View>(R.id.view_bottom_end_cover).performClick()
        val details = await("the details dialog") { screen.supportFragmentManager.fragments.filterIsInstance<PvrDetailsDialogFragment>().singleOrNull()?.view }
        await("its action ${screen.getString(label)}") {
            allViews(details).filterIsInstance<RecyclerView>().flatMap { list -> (0 until list.childCount).map(list::getChildAt) }
                .firstOrNull { shownTexts(it) == listOf(screen.getString(label)) }
        }.performClick()
        await("the details dialog closed") { screen.supportFragmentManager.fragments.none { it is PvrDetailsDialogFragment } }
    }

    /** The shown cover (a grid's item) of the recording titled [title]. */
    private fun cover(root: View, title: String): View = await("the cover of $title") {
        allViews(root).filterIsInstance<RecyclerView>().flatMap { grid -> (0 until grid.childCount).map(grid::getChildAt) }.firstOrNull { title in shownTexts(it) }
    }

    companion object {
        private lateinit var backend: StandInBackend

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StandInBackend()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.close()
    }
}
