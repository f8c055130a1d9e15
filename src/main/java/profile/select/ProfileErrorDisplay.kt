/*
 * Shows profile-screen errors, snackbars and dialogs on whichever ProfileActivity the
 * ActivityTracker reports as current, looked up again on every call. When another activity or none
 * is in front, each method returns without showing anything. The only state kept is the last
 * snackbar, which is dismissed before the next one is made, so a new snackbar replaces the old
 * one.
 */
package profile.select

import app.alert.AlertHelper
import app.lifecycle.ActivityTracker
import app.resources.getString
import app.snackbar2.ProfileSnackbar
import com.melvero.mca.go.profile.activities.ProfileActivity
import com.melvero.mca.go.R

class ProfileErrorDisplay(
    private val activityTracker: ActivityTracker
) : ErrorDisplay {

    // The profile screen in front when a popup is asked for (without one nothing is shown). None is
    // kept: the view models that hold this display outlive a screen recreated on a configuration
    // change.
    private val activity: ProfileActivity?
        get() = activityTracker.getCurrentActivity() as? ProfileActivity

    override fun showError(
        message: String?,
        messageRes: Int?,
        onPositiveClick: (() -> Unit)?
    ) {
        val activity = activity ?: return
        // Text wins over a resource id when both are given. With neither, a retry alert is shown,
        // and it also receives onPositiveClick.
        when {
            message != null -> AlertHelper.showErrorMessageWithAction(activity, message, onPositiveClick)
            messageRes != null -> AlertHelper.showErrorMessageWithAction(activity, getString(messageRes), onPositiveClick)
            else -> AlertHelper.showWithRetryAction(activity, onPositiveClick)
        }
    }

    /**
     * The last snackbar shown; it is null before the first one, or when the factory returned none.
     */
    private var snackbar: ProfileSnackbar? = null
    override fun showSnackbar(messageRes: Int) {
        val activity = activity ?: return
        snackbar?.dismiss()

        snackbar = ProfileSnackbar.Factory.makeFromResId(
            view = activity.activityBinding.root,
            stringResId = messageRes
        )?.apply {
            trackDismiss()
        }
    }

    /**
     * Only the confirm button runs onDelete. The cancel button has no listener and the dialog is
     * not cancelable, so the user must pick a button.
     */
    override fun showDeleteDialog(onDelete: () -> Unit) {
        val activity = activity ?: return
        AlertHelper.showTwoButtonDialog(
            activity = activity,
            title = getString(R.string.profile_delete_title),
            message = getString(R.string.profile_delete_message),
            positiveButton = R.string.profile_delete_confirm,
            positiveListener = { _, _ ->
                onDelete.invoke()
            },
            negativeButton = R.string.profile_delete_cancel,
            negativeListener = null,
            cancelable = false,
            cancelListener = { },
        )
    }

    override fun showConfirmDialog(onConfirm: () -> Unit) {
        activity?.showConfirmDialog(
            onClickConfirm = onConfirm
        )
    }
}
