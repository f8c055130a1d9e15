/*
 * Screen-side operations a PVR flow needs: cover and info dialogs, snackbars, error dialogs, and
 * delete or cancel confirmations. The confirmation methods take a callback that receives the
 * schedule and series flag, so the action itself stays outside the view.
 */
package app.pvr

import com.melvero.mca.gvpclient.model.app.CoverContent
import com.melvero.mca.gvpclient.model.app.PVRRecordingSchedule
import com.melvero.mca.gvpclient.model.type.SectionType
import app.error.GVPClientException

interface PvrView {
    fun showCoverDialog(coverContent: CoverContent, sectionType: SectionType)
    fun showInfoDialog()
    fun showDefaultError()
    fun showSnackbar(message: String, isError: Boolean)
    fun showSnackbarRes(resId: Int, isError: Boolean)
    fun showDontShowAgainDialog()
    /**
     * title and message are resource Ints; PvrViewImpl treats a title of -1 as no title.
     */
    fun showErrorDialog(title: Int, message: Int)
    fun showRecordingWarning()
    fun showDeleteRecordingDialog(
        recordingSchedule: PVRRecordingSchedule,
        isBulkDeleteEnabled: Boolean,
        isSeries: Boolean,
        onDeleteRecording: (PVRRecordingSchedule, Boolean) -> Unit)

    fun showCancelRecordingDialog(
        recordingSchedule: PVRRecordingSchedule,
        isSeries: Boolean,
        onCancelRecording: (PVRRecordingSchedule, Boolean) -> Unit)

    fun showError(exception: GVPClientException?)
}
