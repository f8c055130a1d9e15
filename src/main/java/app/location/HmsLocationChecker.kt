/*
 * Supplies the pre-P location check for BaseLocationChecker through the Huawei Mobile Services
 * settings client. It bridges the client's callback task into a suspending call that resumes with
 * whether location is usable.
 */
package app.location

import android.content.Context
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.LocationSettingsRequest
import com.huawei.hms.location.LocationSettingsResponse
import app.catalog5.resumeIfActive
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import com.huawei.hmf.tasks.OnCompleteListener
import com.huawei.hmf.tasks.Task
import util.log.PayTvLog

class HmsLocationChecker(private val context: Context) : BaseLocationChecker(context) {

    override suspend fun checkLocationSettings(): Boolean {
        // The coroutine stays suspended until the listener resumes it. An exception while building
        // or sending the request resumes with true.
        return suspendCancellableCoroutine { continuation ->
            try {
                PayTvLog.instance
                val locationRequest = LocationSettingsRequest.Builder().build()
                LocationServices.getSettingsClient(context)
                    .checkLocationSettings(locationRequest)
                    .addOnCompleteListener(SettingsResultListener(continuation))
            } catch (e: Exception) {
                PayTvLog.instance
                // Settings could not be queried; treat location as usable.
                continuation.resumeIfActive(true)
            }
        }
    }

    /**
     * Resumes with true only when the task yields settings states that report location as usable,
     * and with false when the states are null. Any exception while reading the result resumes with
     * true, matching the request-failure path.
     */
    private class SettingsResultListener(private val continuation: CancellableContinuation<Boolean>) :
        OnCompleteListener<LocationSettingsResponse> {

        override fun onComplete(task: Task<LocationSettingsResponse>) {
            try {
                val response = task.result as LocationSettingsResponse
                val states = response.getLocationSettingsStates()
                val accurate = states != null && states.isLocationUsable
                PayTvLog.instance
                continuation.resumeIfActive(accurate)
            } catch (e: Exception) {
                PayTvLog.instance
                continuation.resumeIfActive(true)
            }
        }
    }
}
