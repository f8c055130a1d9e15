/*
 * Reads the Usercentrics TCF data, keeps only the purposes whose ids are in the configured fast
 * list, and reduces them to one granted flag plus the TC string. checkFastConsents suspends on
 * that lookup, then saves the TC string and the flag to the consent repository before returning
 * the flag.
 */
package consent

import app.catalog5.resumeIfActive
import app.channel3.shouldInitUserCentrics
import app.consent3.ConsentRepository
import app.consent6.FastTcsConsent
import com.usercentrics.sdk.services.tcf.interfaces.TCFData
import kotlinx.coroutines.suspendCancellableCoroutine
import com.usercentrics.sdk.Usercentrics

class CheckFastConsentsUseCase(
    private val fastPurposesList: () -> List<Int>,
    private val fastConsentsRepository: ConsentRepository,
    private val isUserCentricsEnabled: () -> Boolean,
) {
    private suspend fun waitForConsents(): FastConsentInfo =
        suspendCancellableCoroutine { cont ->
            if (shouldInitUserCentrics(isUserCentricsEnabled())) {
                val tcfDataListener: (TCFData) -> Unit = { tcfData ->
                    val tcfPurposes = tcfData.purposes
                    val tcString = tcfData.tcString

                    val fastPurposes = tcfPurposes.filter {
                        // fastPurposesList is called once per purpose rather than once per lookup.
                        // Example: purposes 1 (true) and 2 (null) with fast list [1, 2] give
                        // consents (1, true) and (2, false) and a flag of false.
                        it.id in fastPurposesList()
                    }
                    val fastTcsConsents = fastPurposes.map {
                        // A null consent is stored as a refused consent.
                        FastTcsConsent(it.id, it.consent ?: false)
                    }

                    // Granted only when every fast purpose has an explicit consent; no fast purposes counts as granted
                    val checkFastConsents = fastPurposes.map { it.consent }.all { it == true }

                    cont.resumeIfActive(FastConsentInfo(fastTcsConsents, tcString, checkFastConsents))
                }
                // The lookup is callback based; the coroutine stays suspended until the listener
                // resumes it.
                Usercentrics.instance.getTCFData(tcfDataListener)
            } else {
                // Cancelling the continuation makes checkFastConsents throw CancellationException,
                // so nothing is saved.
                cont.cancel()
            }
        }

    suspend fun checkFastConsents(): Boolean {
        val fastConsentInfo = waitForConsents()
        fastConsentInfo.run {
            // The TC string is saved before the flag, and both are written even when the flag is
            // false.
            fastConsentsRepository.saveTcString(fastConsentInfo.tcString)
            fastConsentsRepository.setConsentValue(checkFastConsents)
            return checkFastConsents
        }
    }
}
