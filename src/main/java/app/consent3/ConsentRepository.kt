/*
 * Declares suspending operations to store and read the TC string, a dialog timestamp and the
 * consent flag, and to clear consent.
 */
package app.consent3

interface ConsentRepository {
    suspend fun saveTcString(tcString: String)

    suspend fun getTcString(): String

    suspend fun saveUcDialogNokTimestamp(lastUCDialogFastConsentsNokTimestamp: Long)

    suspend fun getLastUcDialogTimestamp(): Long

    suspend fun setConsentValue(value: Boolean)

    suspend fun isConsentGiven(): Boolean

    suspend fun clearConsent()
}
