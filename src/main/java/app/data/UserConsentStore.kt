/*
 * Declares suspend storage of user consent: a TC string, a nullable acceptance flag, a consent
 * timestamp and a fast-consents NOK timestamp, all of which can be cleared together.
 */
package app.data

interface UserConsentStore {
    suspend fun setTcString(tcString: String)
    suspend fun getConsentTimestamp(): Long
    suspend fun getTcString(): String?
    suspend fun setAccepted(value: Boolean)
    suspend fun isAccepted(): Boolean?
    suspend fun setFastConsentsNokTimestamp(lastUCDialogFastConsentsNokTimeStamp: Long)
    suspend fun clearConsents()
}
