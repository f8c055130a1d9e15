package app.security

import android.content.Context
import app.log.CommonLogger
import rootcheck.RootChecker

/**
 * Checker for rooted devices
 */
class DeviceRootChecker(
    private val context: Context
) : CheckDeviceIsRooted {
    /**
     * Labels of the single checks, joined into the result's reason.
     */
    companion object {
        private const val RMA = "rma"
        private const val PDA = "pda"
        private const val SUB = "sub"
        private const val DP = "dp"
        private const val RWP = "rwp"
        private const val TK = "tk"
        private const val SUE = "sue"
        private const val RN = "rn"
        private const val MB = "mb"
    }

    /**
     * Checks if the device is rooted
     * @return Result of the check
     */
    override suspend fun invoke(): CheckDeviceIsRootedResult {
        val rootChecker = RootChecker(context)
        // Every detector runs, even after one reports true, so the reason names all positive
        // checks.
        val resultsMap = mapOf(
            RMA to rootChecker.detectRma(),
            PDA to rootChecker.detectPda(),
            SUB to rootChecker.detectSub(),
            DP to rootChecker.detectDp(),
            RWP to rootChecker.detectRwp(),
            TK to rootChecker.detectTk(),
            SUE to rootChecker.detectSue(),
            RN to rootChecker.detectRn(),
            MB to rootChecker.detectMb()
        )

        // Keeps insertion order, e.g. "pda,tk"; empty when nothing fired. Excluded checks still
        // appear, so a non-empty reason can come with isRooted false.
        val detectedDetails = resultsMap
            .filterValues { it }
            .map { (key, _) -> key }
            .joinToString(",")

        // Only some of the checks count towards the rooted verdict
        val isRooted = resultsMap.filterKeys { key -> key !in listOf(SUB, TK, SUE) }
            .any { (_, value) -> value }

        return CheckDeviceIsRootedResult(
            isRooted = isRooted,
            reason = detectedDetails
        ).also {
            CommonLogger.instance.d("DeviceRootChecker result: $it")
        }
    }
}
