/*
 * Contract for updating the user's chosen interests and reading the instance's and the user's
 * interest lists, returning errors on the left side.
 */
package interest

import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.Interest

interface InterestRepository {
    suspend fun manageUserInterests(ids: IntArray): Either<GVPClientException, Boolean>
    suspend fun getInstanceInterests(): Either<GVPClientException, List<Interest>>
    suspend fun getUserInterests(): Either<GVPClientException, List<Interest>>
}
