package app.coms

import com.melvero.mca.gvpclient.model.ComsContent
import app.error.GVPClientException
import app.result.Result

/**
 * Repository that retrieves the COMS URL.
 */
interface ComsRepository {
    /**
     * Retrieves the COMS URL.
     *
     * It also checks the preference FTU.
     * Return the needToShowComs flag as false if we do not show any FTU.
     *
     * @param isFromSettings flag that indicates if we are loading FTU from Settings.
     */
    suspend fun getComsUrlAndCheckConsentsFtu(isGAConsentGranted: Boolean, isFromSettings: Boolean): Result<GVPClientException, ComsContent>

}
