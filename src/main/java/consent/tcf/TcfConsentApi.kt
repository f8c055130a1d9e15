/*
 * Declares the contract for loading TCF settings, showing or hiding layers and saving user
 * decisions, with each UI action tagged by the LayerType it comes from.
 */
package consent.tcf

import com.usercentrics.sdk.services.tcf.interfaces.TCFData

import com.usercentrics.sdk.services.tcf.interfaces.TCFUserDecisions

interface TcfConsentApi {
    val isInitialized: Boolean
    /**
     * Nullable, so callers must handle absent data.
     */
    val tcfData: TCFData?

    suspend fun fetchSettings(
        settingsId: String
    ): Result<Unit>

    /**
     * Outcome arrives as Result<Unit>, so success carries no value beyond completion.
     */
    suspend fun getLocalizedSettings(
        language: String
    ): Result<Unit>

    fun showLayer(
        fromLayer: LayerType
    )

    fun hideLayer(
        fromLayer: LayerType
    )

    fun saveDecisions(
        decisions: TCFUserDecisions,
        fromLayer: LayerType
    )

    fun setTcString(tcString: String)

    val version: Int
    val gvlVersion: Int
    val isServiceEnabled: Boolean
    val isPurposeConsentDone: Boolean
    val isVendorConsentDone: Boolean
    val isAllConsentGiven: Boolean
    val isConsentRequired: Boolean
}
