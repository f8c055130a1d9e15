/*
 * Implements PvrView on top of a BaseActivity, using Android AlertDialog, AlertHelper and
 * ErrorSnackbar, with strings resolved by getStringWithParams from resource ids. Delete and cancel
 * confirmations share one private dialog builder. It formats the schedule title into the message
 * and calls the supplied callback only on OK. The don't-show-again dialog reads and writes a flag
 * in AppPreferences, so whether it appears depends on earlier user choices.
 */
package app.pvr

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import app.alert.AlertHelper
import app.alert.AlertHelper.showDialog
import app.channel3.buildScheduleTitle
import app.channel3.showNavFragment
import app.dialog2.PvrDetailsDialogFragment
import app.error.GVPClientException
import app.format.formatWithArgs
import app.inject.BaseActivity
import app.navigation.NavigationDestination
import app.resources.getStringWithParams
import app.session4.AppPreferences
import app.snackbar2.ErrorSnackbar
import app.util.DeviceUtils
import com.melvero.mca.go.R
import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.SectionType
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class PvrViewImpl(
    private val activity: BaseActivity
) : PvrView, KoinComponent {

    override fun showCoverDialog(coverContent: CoverContent, sectionType: SectionType) {
        PayTvLog.v("Show Cover Details Dialog. Title: ${coverContent.title}")
        activity.showNavFragment(
            PvrDetailsDialogFragment.newInstance(coverContent, sectionType),
            NavigationDestination.MY_TV_DIALOG
        )
    }

    /**
     * The OK button has a null listener, so it only dismisses the dialog.
     */
    override fun showInfoDialog() {
        AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
            .setTitle(getStringWithParams(R.string.mosaic_live_title))
            .setMessage(getStringWithParams(R.string.mosaic_live_message))
            .setPositiveButton(getStringWithParams(R.string.action_ok), null)
            .showDialog(activity)
    }

    /**
     * Passes a real title resource, so showErrorDialog takes the titled branch.
     */
    override fun showDefaultError() = showErrorDialog(R.string.error_pvr_dialog_title, R.string.error_pvr_dialog_message)

    /**
     * The snackbar attaches to the activity's binding root. If make returns null, the safe call
     * skips trackDismiss and nothing is tracked.
     */
    override fun showSnackbar(message: String, isError: Boolean) {
        ErrorSnackbar.make(
            activity.binding.root,
            message,
            5000,
            isError)
                ?.trackDismiss()
    }

    /**
     * Same as showSnackbar, but the text is resolved from a resource id.
     */
    override fun showSnackbarRes(resId: Int, isError: Boolean) {
       ErrorSnackbar.makeFromResId(
           activity.binding.root,
           resId,
           5000,
           isError)
               ?.trackDismiss()
    }

    /**
     * The dialog appears only while the preference is true. Ticking the checkbox stores false, so
     * later calls return without showing anything. Unticking it in the same dialog stores true
     * again.
     */
    override fun showDontShowAgainDialog() {
        if (AppPreferences.isContentAvailableOnStb()) {
            val view = View.inflate(activity, R.layout.dialog_mosaic_live_stb_layout, null)
            view.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, checked ->
                AppPreferences.setContentAvailableOnStb(!checked)
            }

            AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
                .setTitle(getStringWithParams(R.string.pvr_recordings_upload_title))
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(getStringWithParams(R.string.action_ok), null)
                .showDialog(activity)
        }
    }

    /**
     * A title of -1 selects the message-only dialog; any other value is passed on as the title
     * resource.
     */
    override fun showErrorDialog(title: Int, message: Int) {
        if (title == -1) {
            AlertHelper.showMessageDialog(activity, message)
        } else {
            AlertHelper.showResIdDialog(activity, title, message)
        }
    }

    /**
     * Both strings are resolved first, so AlertHelper receives text, not resource ids.
     */
    override fun showRecordingWarning() {
        val title = getStringWithParams(R.string.program_details_pvr_recording_in_progress_title)
        val message = getStringWithParams(R.string.program_details_pvr_recording_in_progress_msg)

        AlertHelper.showTitledMessage(activity, title, message)
    }

    override fun showDeleteRecordingDialog(
        recordingSchedule: PVRRecordingSchedule,
        isBulkDeleteEnabled: Boolean,
        isSeries: Boolean,
        onDeleteRecording: (PVRRecordingSchedule, Boolean) -> Unit
    ) {
        PayTvLog.d("showDeleteRecordingDialog")

        // Enabling bulk delete picks a different message; the title is the same in both cases.
        val messageResId =
            if (isBulkDeleteEnabled) R.string.program_details_pvr_delete_recording_msg
            else R.string.program_details_delete_recording_msg

        showDeleteDialog(
            R.string.program_details_delete_recording_title,
            messageResId,
            recordingSchedule,
            isSeries,
            onDeleteRecording
        )
    }

    override fun showCancelRecordingDialog(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        onCancelRecording: (PVRRecordingSchedule, Boolean) -> Unit
    ) {
        PayTvLog.d("showCancelRecordingDialog")

        // Reuses the delete dialog with the cancel texts, so cancelling gets the same OK-only
        // callback behaviour.
        showDeleteDialog(
            R.string.program_details_cancel_recording_title,
            R.string.program_details_cancel_recording_msg,
            recordingSchedule,
            isSeries,
            onCancelRecording
        )
    }

    /**
     * The exception may be null; it is handed to AlertHelper as it is.
     */
    override fun showError(exception: GVPClientException?) {
        AlertHelper.showErrorDialog(activity, exception)
    }

    /**
     * Shared by delete and cancel. The message is the resource text with the schedule title
     * inserted. buildScheduleTitle takes isSeries, so that title text can differ between a single
     * recording and a series.
     */
    private fun showDeleteDialog(
        titleRes: Int,
        messageRes: Int,
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        onDeleteRecording: (PVRRecordingSchedule, Boolean) -> Unit
    ) {
        PayTvLog.v("showDeleteDialog: Title $titleRes isSeries:$isSeries")

        val message = getStringWithParams(messageRes).formatWithArgs(
            recordingSchedule.buildScheduleTitle(isSeries))

        // Cancel only dismisses the dialog. OK calls the callback with the same schedule and
        // isSeries used to build the message.
        AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog)
            .setIcon(DeviceUtils.getAppIcon(activity))
            .setTitle(getStringWithParams(titleRes))
            .setMessage(message)
            .setNegativeButton(getStringWithParams(R.string.action_cancel)) { _, _ ->
                // no-op
            }.setPositiveButton(getStringWithParams(R.string.action_ok)) { _, _ ->
                onDeleteRecording(recordingSchedule, isSeries)
            }.showDialog(activity)
    }
}
