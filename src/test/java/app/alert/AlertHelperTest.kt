/*
 * Tests AlertHelper's dialogs under Robolectric on a plain AppCompatActivity. Koin is started
 * before each test and stopped after it, once any dialog still open has been dismissed. Each test
 * shows a dialog, idles the main looper so the dialog comes up, takes it as the latest AlertDialog
 * and drives its buttons, with a counter recording how often the callback ran. The delegate tests
 * check that an AlertDialogDelegateImpl attached to the same activity closes what AlertHelper
 * showed.
 */
package app.alert

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.activity.AlertDialogDelegateImpl
import app.channel3.initKoin
import com.melvero.mca.go.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * AlertHelper shows the home's storage-quota dialog as BFFHomeActivity asks for it (over
 * quota), with the title, message and buttons of the app's strings; its positive button runs the
 * screen's action and its negative button dismisses it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertHelperTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun startKoin() = initKoin(app)

    @After
    fun tearDown() {
        // Closes any dialog a test left open, so no dialog from one test is still current in the
        // next.
        AlertHelper.dismissCurrentDialog()
        stopKoin()
    }

    @Test
    fun theQuotaDialogShowsItsTitleMessageAndButtons() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Counts runs of the positive action across both quota dialogs of this test.
        var managed = 0
        AlertHelper.showQuotaDialog(activity, true) { managed++ }
        // Idling runs what is queued on the main looper, so the dialog is up before it is looked
        // for.
        ShadowLooper.idleMainLooper()

        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.quota_dialog_title), shadowOf(dialog).title)
        assertEquals(app.getString(R.string.quota_exceeded_message), shadowOf(dialog).message)
        assertEquals(app.getString(R.string.quota_dialog_manage), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertEquals(app.getString(R.string.quota_dialog_dismiss), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        assertTrue(AlertHelper.isDialogShownFor(activity))

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, managed)

        // The second call, with false, gives the almost-full message, and its negative button must
        // close it without running the action, so managed stays 1.
        AlertHelper.showQuotaDialog(activity, false) { managed++ }
        ShadowLooper.idleMainLooper()
        val second = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.quota_almost_full_message), shadowOf(second).message)
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(second.isShowing)
        assertEquals(1, managed)
    }

    /** The player's return-to-live dialog, confirmed by its button, is not confirmed again ten seconds on. */
    @Test
    fun theReturnToLiveDialogConfirmsOnceWhenItsButtonIsTapped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var confirmed = 0
        AlertHelper.showReturnToLiveDialog(activity, object : AlertHelper.ReturnToLiveListener {
            override fun onConfirm() { confirmed++ }
        })
        ShadowLooper.idleMainLooper()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(1, confirmed)

        // The dialog's own ten seconds pass.
        Thread.sleep(11_000)
        // After the real wait, idling runs whatever is queued now; the count must still be 1.
        ShadowLooper.idleMainLooper()
        assertEquals(1, confirmed)
    }

    /** A screen's dialog delegate closes the dialog that shows when asked to dismiss it, or all, and opens none. */
    @Test
    fun theDelegatesDismissDialogClosesTheDialogThatShows() = assertDelegateCloses { it.dismissDialog() }

    @Test
    fun theDelegatesDismissAllClosesTheDialogThatShows() = assertDelegateCloses { it.dismissAll() }

    private fun assertDelegateCloses(dismiss: (AlertDialogDelegateImpl) -> Unit) {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The delegate is attached before the dialog is shown and detached only after the dismiss
        // call, so it acts on the activity while the dialog is up.
        val delegate = AlertDialogDelegateImpl().apply { attach(activity) }
        AlertHelper.showQuotaDialog(activity, true) {}
        ShadowLooper.idleMainLooper()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dismiss(delegate)
        ShadowLooper.idleMainLooper()
        delegate.detach()
        assertFalse(dialog.isShowing)
        // Beyond the dialog closing, AlertHelper must no longer report any dialog as showing.
        assertFalse(AlertHelper.isDialogShowing())
    }
}
