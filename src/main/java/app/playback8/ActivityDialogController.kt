package app.playback8

import android.app.Activity
import android.app.AlertDialog
import app.alert.AlertHelper
import app.resources.getStringWithParams
import app.settings.PlaybackSettings
import util.log.PayTvLog

class ActivityDialogController(activity: Activity) : DialogController {

    //region MEMBERS
    /**
     * Host activity; set to null by [dismissAll].
     */
    private var activity : Activity? = activity

    private var dialog : AlertDialog?   = null
    private var ageRatingDialog         = null as AlertDialog?
    //endregion

    private val wasShowingOnCreate : Boolean = dialog?.isShowing ?: false

    /**
     * Remove our activity reference so it can be garbage collected
     * and other functions know that they don't have an activity.
     */
    override fun dismissAll() {
        // After this, showErrorAlert and showClickDialog show nothing, and other dialogs receive a
        // null activity.
        activity = null
    }

    /**
     * Whether one of the player's own dialogs (the parental lock or the age-rating PIN) shows. Another screen's dialog
     * that AlertHelper shows, such as home's storage warning, is not the player's to close.
     */
    override fun isShowing(): Boolean = dialog?.isShowing == true || ageRatingDialog?.isShowing == true

    /**
     * Dismisses current dialog.
     */
    override fun showLoading() {
        AlertHelper.dismissCurrentDialog()
    }

    override fun hideLoading() {
        AlertHelper.showPinLocked(activity)
    }


    /**
     * The dialog is still null when this value is computed at construction, so this returns false.
     */
    override fun wasShowingOnCreate() : Boolean {
        return wasShowingOnCreate
    }

    /**
     * Display age rating allowance dialog directly.
     */
    override fun showAgeRatingDialog(
        ageRatingName : String,
        numAttempts: Int,
        onPositive: (String) -> Unit,
        onCancel: () -> Unit) {
        val log by PayTvLog
        ageRatingDialog =
            AlertHelper.showAgeRatingDialog(activity, numAttempts, ageRatingName, object : AlertHelper.InputConfirmListener {
                override fun onCancel() {
                    // The dialog is dismissed before the caller's cancel handler runs.
                    AlertHelper.dismissCurrentDialog()
                    onCancel()
                }

                override fun onInputEntered(input : String) {
                    ElapsedTimer.recordStartTime()
                    onPositive(input)
                }

            })
    }

    /*
        Displays the message of the passed resource, or the passed
        message if there is no resource. If a title resource is
        passed, the message is shown under that title.
     */
    override fun showErrorAlert(titleRes: Int?, messageString: String?, messageRes: Int?) {
        val message = (messageRes?.let { getStringWithParams(it) } ?: messageString)
        val log by PayTvLog
        // A local copy of the mutable property lets the null check below smart-cast it.
        val activity = activity

        if(activity != null && message != null) {
            when {
                titleRes != null -> {
                    AlertHelper.showTitledMessage(activity, titleRes, message)
                }

                activity != null -> {
                    AlertHelper.showMessage(activity, message)
                }
            }
        }
    }

    override fun showClickDialog(onClickPositive: () -> Unit) {
        // Nothing is shown once dismissAll has cleared the activity.
        activity?.let {
            AlertHelper.showReturnToLiveDialog(it, object : AlertHelper.ReturnToLiveListener {
                override fun onConfirm() {
                    onClickPositive()
                }
            } )
        }
    }

    override fun showConfirmDialog(
            onPositive: () -> Unit,
            onCancel: () -> Unit) {

        val log by PayTvLog
        // A second call while the dialog is up is ignored, and the new callbacks are never
        // registered.
        if (dialog?.isShowing == true) return

            run {
                // Stored so dismissDialog can reach this dialog later.
                dialog =
                        AlertHelper.showParentalLockDialog(activity, object: AlertHelper.AlertActionListener {
                            override fun onCancel() {
                                onCancel()
                                dismissDialog()
                            }

                            override fun onPositive() {
                                // The timer starts before the caller's callback runs, so the time
                                // spent in that callback is included.
                                ElapsedTimer.recordStartTime()
                                onPositive()
                                dismissDialog()
                            }

                            override fun onNegative() {
                                onCancel()
                                dismissDialog()

                            }
                        })
            }
    }


    override fun showSecondaryDialog(
            onPositive: () -> Unit,
            onCancel: () -> Unit) {

        val log by PayTvLog

        AlertHelper.showConfirmListenerDialog(activity, object: AlertHelper.ConfirmationListener {
            override fun onCancel() {
                onCancel()
            }

            override fun onPositive() {
                ElapsedTimer.recordStartTime()
                // Marked confirmed before onPositive runs, so the callback already sees the
                // confirmed setting.
                PlaybackSettings.markConfirmed(true)
                onPositive()
            }
        })
    }

    override fun dismissDialog() {
        val log by PayTvLog

        if (dialog == null) return
        dialog?.dismiss()
        dialog = null
    }

    override fun dismissSecondaryDialog() {
        val log by PayTvLog

        ageRatingDialog?.dismiss()
        ageRatingDialog = null
    }
}
