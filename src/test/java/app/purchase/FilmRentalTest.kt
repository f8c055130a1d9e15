package app.purchase

import com.melvero.mca.go.application.AndroidHost.buttons
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.config.SignedInApp
import app.config.StandInBackend
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.search.activities.SearchActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

/**
 * A rental from search: Ana finds Noche de Risas (MOV2), opens its detail from the result and rents it from its rent
 * button (its price plan in the stand-in's account data). A voucher the purchase service doesn't know is told under
 * the voucher field and the dialog stays open; the film's own voucher (RISAS1) is applied, and with her purchase PIN,
 * once the test has marked her paid, the rental goes through at the voucher's price. The app tells her until when
 * she can watch it (the end of the stand-in's new right), the detail offers to play it, and the search screen
 * behind, which the new rights reach, is still open with its result.
 */
@RunWith(RobolectricTestRunner::class)
class FilmRentalTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private lateinit var app: SignedInApp

    @After
    fun stop() = app.close().also { app.backend.close() }

    @Test
    fun aRentalFromSearchWithAVoucherTellsItsEndAndLeavesSearchOpen() {
        app = AndroidHost.signedInAtSplash(application, StandInBackend())
        val search = Robolectric.buildActivity(SearchActivity::class.java, Intent(application, SearchActivity::class.java)
            .setAction(Intent.ACTION_SEARCH).putExtra("query", "risas")).setup().get()
        val results = await("the search results") { search.findViewById<RecyclerView>(R.id.recycler)?.takeIf { it.isShown && it.childCount > 0 } }
        var cover: View? = results.getChildAt(0).findViewById(R.id.movie_cover_image)
        while (cover != null && !cover.isClickable) cover = cover.parent as? View
        cover!!.performClick()
        val film = AndroidHost.open(application, AndroidHost.nextStartedActivity(application, search)!!) as FragmentActivity

        // Its first button: the rental at its one price plan (Ana's basic package doesn't hold the film), read as its
        // quality, its price in the instance's euro format and how long it lasts (its 48-hour recurrence).
        val rent = await("the film's buttons") { buttons(film).entries.firstOrNull() }
        assertEquals("UHD_4K 2,99 € (2 days)", rent.key)
        rent.value()
        val dialog = await("the purchase dialog") { film.supportFragmentManager.findFragmentByTag("PURCHASE_DIALOG") as DialogFragment? }
        val form = await("the purchase dialog's form") { dialog.view as ViewGroup? }
        assertTrue(AndroidHost.shownTexts(form).toString(), "UHD_4K for 2 days, 2,99€" in AndroidHost.shownTexts(form))
        val (pin, voucher) = (form.getChildAt(3) as TextInputLayout) to (form.getChildAt(4) as TextInputLayout)
        pin.editText!!.setText("5678")
        voucher.editText!!.setText("WINTER")
        assertEquals("Voucher not valid", await("the voucher's error") { voucher.error?.toString() })
        assertTrue(voucher.isShown && dialog.dialog!!.isShowing)
        voucher.editText!!.setText("")
        voucher.editText!!.setText("RISAS1")
        await("the voucher applied") { !voucher.isShown }

        assertEquals(200, app.post("/_stub/account/paid", "{\"userId\": 1001, \"paid\": true}"))
        form.getChildAt(form.childCount - 1).performClick()
        val end = await("the rental's right at the stand-in") { app.state()["rights"].firstOrNull { it["CatalogItemId"].asInt() == 2 && it["CatalogItemType"].asInt() == 1 } }
        assertEquals("RISAS1" to 1.99, app.state()["purchases"].last().let { it["voucher"].asText() to it["price"].asDouble() })
        val told = await("the rental's message") { (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== dialog.dialog })?.window?.decorView?.let(AndroidHost::shownTexts) }
        assertTrue(told.toString(), told.any { SimpleDateFormat("dd/MM/yyyy").format(Date(end["EndDate"].asLong() * 1000)) in it })
        // The detail, loaded again, now offers to play the film; the search screen behind it is still open.
        await("the play button") { buttons(film).keys.firstOrNull { it == film.getString(R.string.wbi_download_movie_new) } }
        // Back on the search screen, a tap on its last tab (Live) opens that tab's list, which the new rights reach on
        // the main thread, as views are changed; the screen stays open with its result.
        film.finish()
        val changedOn = Collections.synchronizedList(mutableListOf<Thread>())
        search.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                v.findViewById<RecyclerView>(R.id.recycler)?.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() { changedOn += Thread.currentThread() }
                })
            }
        }, false)
        val tabs = search.findViewById<ViewGroup>(R.id.view_pager_tab_strip).getChildAt(0) as ViewGroup
        tabs.getChildAt(tabs.childCount - 1).performClick()
        await("the rights on the new tab's list") { changedOn.isNotEmpty() }
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Looper.getMainLooper().thread), changedOn.distinct())
        assertFalse(search.isFinishing)
        assertTrue(results.childCount > 0)
    }
}
