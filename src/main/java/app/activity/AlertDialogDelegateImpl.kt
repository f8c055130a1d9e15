/*
 * Shows and dismisses alert dialogs for one activity through AlertHelper, and turns EventBus
 * events into dialogs. attach stores the activity and registers for events, and detach
 * unregisters. Every show call needs attach first, because the activity is lateinit. Only dismiss
 * checks that it is set. Both event handlers run on the main thread and end in the same show
 * methods a caller can use directly.
 */
package app.activity

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.alert.AlertHelper
import app.events.RemoteServicesFoundArgs
import app.events.ShowDialogEvent
import app.resources.getStringWithParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.core.component.KoinComponent
import util.log.PayTvLog

class AlertDialogDelegateImpl : AlertDialogHost, KoinComponent {

    private lateinit var activity: AppCompatActivity

    /**
     * Registering only when not yet registered lets attach be called again, for example with a new
     * activity, without registering this object twice.
     */
    fun attach(activity: AppCompatActivity) {
        this.activity = activity
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun showAlert(
        titleResource: Int,
        message: Int,
        positiveResourceForButton: Int,
        showNegativeButton: Boolean,
        listener: DialogInterface.OnClickListener?,
        cancelable: Boolean,
        cancelListener: DialogInterface.OnCancelListener?
    ) {
        // Only the message id is resolved to text here. The title and button ids are passed on as
        // resource ids.
        AlertHelper.showAlertDialog(
            activity,
            titleResource,
            getStringWithParams(message),
            positiveResourceForButton,
            showNegativeButton,
            listener,
            cancelable,
            cancelListener
        )
    }

    fun dismissDialog() {
        AlertHelper.dismissCurrentDialog()
    }

    fun showConfirm(title: String, message: String, onPositiveButtonClick: () -> Unit) {
        AlertHelper.showTitledMessageWithAction(
            activity,
            title,
            message,
            onPositiveButtonClick
        )
    }

    fun dismissAll() {
        AlertHelper.dismissCurrentDialog()
    }

    /**
     * A null title or message is shown as an empty string rather than passed on.
     */
    fun showMessage(title: String?, message: String?) {
        AlertHelper.showMessageDialog(
            activity,
            title ?: "",
            message ?: ""
        )
    }

    fun showWarning() {
        AlertHelper.showPinLocked(activity)
    }

    fun showDialogWithAction(onPositiveButtonClick: () -> Unit) {
        AlertHelper.showNetworkAlert(activity, onPositiveButtonClick)
    }

    fun detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns quietly when attach was never called, while the show methods would throw on the
     * unset activity.
     */
    override fun dismiss() {
        if (::activity.isInitialized) {
            AlertHelper.dismissNetworkAlertFor(activity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RemoteServicesFoundArgs) {
        PayTvLog.d(event.toString())
        // Resource ids are used only when both are set. If either is -1, for instance titleResId
        // -1 with a valid messageResId, the event's raw title and message strings are shown
        // instead.
        if (event.titleResId != -1 && event.messageResId != -1) {
            showMessage(
                getStringWithParams(event.titleResId),
                getStringWithParams(event.messageResId)
            )
        } else {
            showMessage(
                event.title,
                event.message
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowDialogEvent) {
        PayTvLog.d(event.toString())
        // Dialogs from this event are always cancelable, whatever the host's default.
        showAlert(
            event.titleResource,
            event.messageResource,
            event.positiveResource,
            event.showNegativeButton,
            event.listener,
            true,
            event.cancelListener
        )
    }
}
