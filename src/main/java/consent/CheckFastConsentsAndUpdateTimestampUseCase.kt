package consent

import app.consent3.ConsentRepository

/***
 * Class responsible for updating the timestamp of FAST consents.
 * It clears the stored timestamp if the FAST consents check passes
 * or saves a new timestamp, otherwise.
 *
 * @param checkFastConsentsUseCase the use case responsible for checking FAST consents.
 * @param fastConsentsRepository the repository managing FAST consent timestamps.
 */
class CheckFastConsentsAndUpdateTimestampUseCase(
    private val checkFastConsentsUseCase: CheckFastConsentsUseCase,
    private val fastConsentsRepository: ConsentRepository,
) {
    /***
     * Invokes the timestamp update.
     */
    suspend operator fun invoke() {
        // A passing check clears the stored consent data. Otherwise, now is saved as the last
        // dialog NOK time, which the expiry check measures from. Each failing call restarts the
        // reminder period.
        if (checkFastConsentsUseCase.checkFastConsents()) {
            fastConsentsRepository.clearConsent()
        } else {
            val now = System.currentTimeMillis()
            fastConsentsRepository.saveUcDialogNokTimestamp(now)
        }
    }
}
