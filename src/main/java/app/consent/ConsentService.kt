/*
 * Declares consent operations over ad-tech providers: checking consent for ids, accepting or
 * denying all, saving consents, and reading or setting settings and an AC string.
 */
package app.consent

import com.usercentrics.sdk.AdTechProvider
import usercentrics.ui.ConsentSettings

interface ConsentService {

    val adTechProviders: List<AdTechProvider>

    fun hasConsentFor(selectedIds: List<Int>): Boolean

    fun acceptAll()

    fun denyAll()

    fun saveConsents(consentedIds: List<Int>)

    fun getConsentSettings(): ConsentSettings

    fun getAcString(): String

    fun setAcString(acString: String)

    suspend fun saveSelectedIds(selectedIds: List<Int>)
}
