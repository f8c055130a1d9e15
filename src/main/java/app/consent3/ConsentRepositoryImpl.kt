/*
 * Implements ConsentRepository by passing each call straight to a UserConsentStore. The only logic
 * it adds is a fallback for values the store may not hold.
 */
package app.consent3

import app.data.UserConsentStore
import org.koin.core.component.KoinComponent

class ConsentRepositoryImpl(
    private val localDataSource: UserConsentStore,
) : ConsentRepository,
    KoinComponent {
    override suspend fun saveTcString(tcString: String) {
        localDataSource.setTcString(tcString)
    }

    override suspend fun getLastUcDialogTimestamp(): Long = localDataSource.getConsentTimestamp()

    /**
     * A stored string that is missing comes back as empty text rather than null.
     */
    override suspend fun getTcString(): String = localDataSource.getTcString().orEmpty()

    override suspend fun setConsentValue(value: Boolean) {
        localDataSource.setAccepted(value)
    }

    /**
     * A consent flag that was never stored reads as not given.
     */
    override suspend fun isConsentGiven(): Boolean = localDataSource.isAccepted() ?: false

    override suspend fun clearConsent() {
        localDataSource.clearConsents()
    }

    override suspend fun saveUcDialogNokTimestamp(lastUCDialogFastConsentsNokTimestamp: Long) {
        localDataSource.setFastConsentsNokTimestamp(lastUCDialogFastConsentsNokTimestamp)
    }
}
