package app.purchase

import com.melvero.mca.go.application.AndroidHost.buttons
import android.app.Application
import android.content.Intent
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.config.SignedInApp
import com.google.android.material.textfield.TextInputLayout
import com.melvero.mca.go.R
import com.melvero.mca.go.application.AndroidHost
import com.melvero.mca.go.application.AndroidHost.await
import com.melvero.mca.go.detail.activities.UnifiedDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Job H1 through the film detail as a cover opens it: Ana rents the film MOV2 from its rent button (its price plan in
 * the stand-in's account data). A voucher the purchase service doesn't know is told under the voucher field and the
 * dialog stays open; with her purchase PIN, once the test has marked her paid, the rental goes through, the app tells
 * her until when she can watch it (the end of the stand-in's new right), and the detail offers to play it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FilmRentalTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val app = SignedInApp()

    @After
    fun stop() = app.close()

    @Test
    fun aWrongVoucherIsToldAndARentalTellsItsEnd() {
        val film = Robolectric.buildActivity(UnifiedDetailActivity::class.java, Intent(application, UnifiedDetailActivity::class.java)
            .putExtras(UnifiedDetailActivity.buildDetailBundle("MOV2", null, null, 0, null, false))).setup().get()
        // Its first button: the rental at its one price plan (Ana's basic package doesn't hold the film).
        await("the film's buttons") { buttons(film).values.firstOrNull() }()
        val dialog = await("the purchase dialog") { film.supportFragmentManager.findFragmentByTag("PURCHASE_DIALOG") as DialogFragment? }
        val form = await("the purchase dialog's form") { dialog.view as ViewGroup? }
        val (pin, voucher) = (form.getChildAt(3) as TextInputLayout) to (form.getChildAt(4) as TextInputLayout)
        pin.editText!!.setText("5678")
        voucher.editText!!.setText("WINTER")
        assertEquals("Voucher not valid", await("the voucher's error") { voucher.error?.toString() })
        assertTrue(voucher.isShown && dialog.dialog!!.isShowing)

        voucher.editText!!.setText("")
        assertEquals(200, app.post("/_stub/account/paid", "{\"userId\": 1001, \"paid\": true}"))
        form.getChildAt(form.childCount - 1).performClick()
        val end = await("the rental's right at the stand-in") { app.state()["rights"].firstOrNull { it["CatalogItemId"].asInt() == 2 && it["CatalogItemType"].asInt() == 1 } }
        val told = await("the rental's message") { (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it !== dialog.dialog })?.window?.decorView?.let(AndroidHost::shownTexts) }
        assertTrue(told.toString(), told.any { SimpleDateFormat("dd/MM/yyyy").format(Date(end["EndDate"].asLong() * 1000)) in it })
        // The detail, loaded again, now offers to play the film.
        await("the play button") { buttons(film).keys.firstOrNull { it == film.getString(R.string.wbi_download_movie_new) } }
    }
}
