/*
 * Shows snackbars one at a time in the order they are enqueued. enqueue attaches one shared
 * dismiss callback and appends the snackbar, and each dismissal removes that snackbar and tries to
 * show the next. Before showing, the tracker's current activity is checked, and if there is none
 * or it is in picture-in-picture mode, the whole queue is dismissed and emptied.
 */
package app.snackbar

import app.lifecycle.ActivityTracker
import app.snackbar2.AppSnackbar
import com.google.android.material.snackbar.BaseTransientBottomBar
import util.log.PayTvLog

class SnackbarQueue(activityLifecycle: ActivityTracker) {
    private var activityLifecycle = activityLifecycle
    private var snackBars: MutableList<AppSnackbar> = ArrayList()
    /**
     * clearAll detaches this shared callback before dismissing, so those dismissals do not trigger
     * removal or showing again.
     */
    private val callback = object: BaseTransientBottomBar.BaseCallback<AppSnackbar>() {
        override fun onDismissed(transientBottomBar: AppSnackbar, event: Int) {
            super.onDismissed(transientBottomBar, event)
            PayTvLog.v()
            removeSnackBar(transientBottomBar)
            tryShowFirst()
        }
    }

    fun enqueue(snackBar: AppSnackbar) {
        // addCallback returns the snackbar itself, so the queued item is the same instance later
        // passed to onDismissed.
        snackBars.add(snackBar.addCallback(callback))
        tryShowFirst()
    }

    fun clearAll() {
        for (snack in snackBars) {
            snack.removeCallback(callback)
            snack.dismiss()
        }
        // A new list replaces the old one because the loop above cannot remove items while
        // iterating.
        snackBars = ArrayList()
    }

    fun removeSnackBar(snackBar: AppSnackbar): Boolean {
        return snackBars.remove(snackBar)
    }

    private fun tryShowFirst() {
        val currentActivity = activityLifecycle.getCurrentActivity()
        // Queued snackbars are dropped while no activity can show them or it is in picture-in-picture
        if (currentActivity == null || currentActivity.isInPictureInPictureMode) {
            clearAll()
            return
        }
        snackBars.firstOrNull()?.run {
            // Only the head is shown, and isShownOrQueued prevents a repeat show call when enqueue
            // runs while it is visible.
            if (!isShownOrQueued) show()
        }
    }
}
