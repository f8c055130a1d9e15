package app.login2

import app.coms.ComsRepository
import app.error.GVPClientException
import app.result.Result
import com.melvero.mca.gvpclient.model.ComsContent

/**
 * Use case for fetching COMS content.
 *
 * @property comsRepository Repository for accessing COMS-related data.
 */
class ComsContentUseCase(private val comsRepository: ComsRepository) {

    /**
     * Fetches COMS content based on user consents and navigation source.
     *
     * @param isGAConsentGranted Whether GA consent has been granted.
     * @param isFromSettings Whether the request originated from the settings screen.
     * @return Result containing either a GVPClientException or the ComsContent.
     */
    suspend fun fetchComsContent(
        isGAConsentGranted: Boolean,
        isFromSettings: Boolean
    ): Result<GVPClientException, ComsContent> {
        // The two flags reach the repository unchanged and in the same order, and its Result is
        // returned as is, so no mapping or fallback happens here.
        return comsRepository.getComsUrlAndCheckConsentsFtu(isGAConsentGranted, isFromSettings)
    }
}
