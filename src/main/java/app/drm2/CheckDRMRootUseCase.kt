/*
 * Checks whether the device is rooted on the use case's dispatcher. A rooted result is reported to
 * analytics with its reason. ROOTED or SAFE is then recorded as the player security state in
 * AppPreferences, and the call returns true when the device is rooted.
 */
package app.drm2

import analytics.browse.AnalyticsTracker
import app.security.CheckDeviceIsRooted
import app.security.CheckDeviceIsRootedResult
import app.session4.AppPreferences
import com.melvero.mca.go.usecases.CoroutineUseCase
import kotlinx.coroutines.withContext
import playback.ErrorInfo

class CheckDRMRootUseCase(
    private val checkDeviceIsRooted: CheckDeviceIsRooted
) : CoroutineUseCase() {

    private fun logRootedDevice(result: CheckDeviceIsRootedResult) {
        AnalyticsTracker.sendDrmInitFailed(
            "Rootbeer Device Rooted",
            ErrorInfo.ROOTED,
            result.isRooted,
            result.reason
        )
    }

    private fun publishDrmStatus(drmCheck: ErrorInfo) {
        AppPreferences.setPlayerSecurity(drmCheck)
    }

    suspend operator fun invoke(): Boolean = withContext(dispatcher) {
        val result = checkDeviceIsRooted()

        if (result.isRooted) {
            logRootedDevice(result)
        }

        // Recorded on every call, rooted or not, after any analytics report.
        val drmCheck = if (result.isRooted) ErrorInfo.ROOTED else ErrorInfo.SAFE
        publishDrmStatus(drmCheck)

        return@withContext result.isRooted
    }
}
