package consent

import app.catalog5.minutesToMillis
import app.consent3.ConsentRepository
import util.log.PayTvLog

/***
 * Class responsible for checking if a timestamp has expired.
 * Expiration occurs when the reminder time has elapsed since the last UC Dialog Nok timestamp.
 * Additionally, if the user has accepted all our consents, the timestamp will never expire.
 */
class CheckFastConsentsAndCheckIfTimestampIsExpiredUseCase(
    private val checkFastConsentsUseCase: CheckFastConsentsUseCase,
    private val fastConsentsRepository: ConsentRepository,
    private val fastReminderTime: () -> Int
) {

    /**
     * When FAST consents pass, the result is always false and the stored timestamp is not read.
     */
    suspend operator fun invoke(): Boolean {
        return	if(checkFastConsentsUseCase.checkFastConsents()) false
                else isTimestampExpired()
    }

    private suspend fun isTimestampExpired(): Boolean {
        val reminderTime = fastReminderTime()
        val dialogNokTimestamp = fastConsentsRepository.getLastUcDialogTimestamp()
        val now = System.currentTimeMillis()
        val timePassed = now - dialogNokTimestamp
        // The reminder time is given in days; a value of -1 means it never expires.
        val reminderTimeExpired = (reminderTime * 1440).minutesToMillis()

        PayTvLog.i("[TimestampExpiryChecker] reminderTime: $reminderTime dialogNokTimestamp: $dialogNokTimestamp")
        PayTvLog.i("[TimestampExpiryChecker] timePassed: $timePassed reminderTimeExpired: $reminderTimeExpired")
        // The -1 check is needed because -1 days gives -1440 minutes, a negative span that any
        // timePassed would meet. Example: 7 days is 10080 minutes.
        return reminderTime != -1 && timePassed >= reminderTimeExpired
    }
}
