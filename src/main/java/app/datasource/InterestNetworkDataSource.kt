/*
 * Declares suspending, session-scoped calls to list interests and update them by id; each gives an
 * Either whose Left is a GVPClientException.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.Interest

interface InterestNetworkDataSource {

    suspend fun getInterests(gvpSession: Session): Either<GVPClientException, List<Interest>>
    /**
     * Same result shape as getInterests.
     */
    suspend fun getUserInterests(gvpSession: Session): Either<GVPClientException, List<Interest>>
    /**
     * The ids are sent as given.
     */
    suspend fun updateInterests(ids: IntArray, gvpSession: Session): Either<GVPClientException, Boolean>
}
