/*
 * Reads the instance's interests, reads the user's interests and updates the user's interests with
 * given ids, each through a request object obtained from Koin. Every method sets the session on
 * its request, adds any parameters, then awaits getData. A Right is cast to BaseResponse and
 * unwrapped to its content, while a Left is returned unchanged as the error.
 */
package app.datasource

import app.config.Session
import app.error.GVPClientException
import arrow.core.Either
import com.melvero.mca.gvpclient.model.Interest
import com.melvero.mca.gvpclient.model.common.BaseResponse
import interest2.GetInstanceInterestsRequest
import interest2.GetUserInterestsRequest
import interest2.ManageUserInterestsRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class InterestNetworkDataSource2 : InterestNetworkDataSource, KoinComponent {

    override suspend fun getInterests(
        gvpSession: Session
    ): Either<GVPClientException, List<Interest>> {

        val interestRequest: GetInstanceInterestsRequest = get()
        interestRequest.gvpSession = gvpSession
        // Only this request gets the instance id; the user-interest request is given nothing but
        // the session.
        interestRequest.putInstanceId()

        val data = interestRequest.getData()
        return when (data) {
            is Either.Right -> Either.Right((data.b as BaseResponse<List<Interest>>).content)
            is Either.Left -> data
        }
    }

    override suspend fun getUserInterests(
        gvpSession: Session
    ): Either<GVPClientException, List<Interest>> {

        val interestRequest: GetUserInterestsRequest = get()
        interestRequest.gvpSession = gvpSession

        val data = interestRequest.getData()
        return when (data) {
            is Either.Right -> Either.Right((data.b as BaseResponse<List<Interest>>).content)
            is Either.Left -> data
        }
    }

    override suspend fun updateInterests(
        ids: IntArray,
        gvpSession: Session
    ): Either<GVPClientException, Boolean> {

        val interestRequest: ManageUserInterestsRequest = get()
        interestRequest.gvpSession = gvpSession
        // The ids are passed through as given, and the Boolean result is whatever the response
        // content holds.
        interestRequest.putInterestIds(ids)

        val data = interestRequest.getData()
        return when (data) {
            is Either.Right -> Either.Right((data.b as BaseResponse<Boolean>).content)
            is Either.Left -> data
        }
    }
}
