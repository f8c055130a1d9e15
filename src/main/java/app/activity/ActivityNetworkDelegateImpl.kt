/*
 * Checks whether the service is reachable and acts on the result for the activity given to attach.
 * The activity must be in the foreground and not in picture-in-picture. In that case the delegate
 * records the check state, closes any alert or loading dialog the activity hosts, and passes the
 * result to the stored callback. Before attach, a check still queries reachability but then
 * returns without doing anything. retryNetworkConnection shows a blocking loading dialog first,
 * then runs the check in the activity's lifecycle scope.
 */
package app.activity

import analytics.browse.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.checks.UpdateApplicationCheckNetworkUseCase
import app.lifecycle.ActivityTracker
import com.melvero.mca.gvpclient.model.type.CheckState
import connection.ServiceReachabilityChecker
import delegates.ActivityNetworkDelegate
import kotlinx.coroutines.launch

internal class ActivityNetworkDelegateImpl constructor(
    private val isConnectedToNetworkAndServiceUseCase: ServiceReachabilityChecker,
    private val updateApplicationCheckNetworkUseCase: UpdateApplicationCheckNetworkUseCase,
    private val activityLifecycle: ActivityTracker,
) : ActivityNetworkDelegate {

    private var activity: AppCompatActivity? = null
    private var connectionCheckedAction: (suspend (Boolean) -> Unit)? = null

    private suspend fun doCheckNetworkConnection() {
        // Reachability is queried before the activity is inspected, so the query runs even when
        // the result is later thrown away.
        val isConnected = isConnectedToNetworkAndServiceUseCase.isServiceReachable()

        when (val activity = activity) {
            null -> return
            else -> {
                // In the background or in picture-in-picture the result is dropped: no state
                // update, no dialog change and no callback.
                if (!activityLifecycle.isForeground() || activity.isInPictureInPictureMode) {
                    return
                }

                // A reachable service records CHECKED; an unreachable one records CHECKING rather
                // than a failure state.
                if (isConnected) updateApplicationCheckNetworkUseCase(CheckState.CHECKED)
                else updateApplicationCheckNetworkUseCase(CheckState.CHECKING)

                if (activity is AlertDialogHost) {
                    activity.dismiss()
                }

                if (activity is LoadingDialogHost) {
                    activity.dismissLoadingDialog()
                }

                connectionCheckedAction?.invoke(isConnected)
            }
        }
    }

    override suspend fun checkNetworkConnection() {
        // The analytics event fires on every call, including calls whose result is later dropped.
        AnalyticsTracker.checkNetworkState()
        doCheckNetworkConnection()
    }

    override fun attach(activity: AppCompatActivity, onConnectionCheckedAction: (suspend (Boolean) -> Unit)) {
        this.activity = activity
        this.connectionCheckedAction = onConnectionCheckedAction
    }

    override fun retryNetworkConnection() {
        activity?.let { activity ->
            if (activity is AlertDialogHost) {
                activity.dismiss()
            }

            if (activity is LoadingDialogHost) {
                // The dialog cannot be cancelled or closed by touch, so it stays until the check
                // dismisses it.
                activity.showFullscreenLoadingDialog(isCancelable = false, canceledOnTouchOutside = false)
            }

            // The coroutine is tied to the activity lifecycle and is cancelled with it.
            activity.lifecycleScope.launch { doCheckNetworkConnection() }
        }
    }
}
