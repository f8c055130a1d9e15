/*
 * Fetches a list of CurrentEpisode entries through GvpApi rather than UserServiceApi, even though
 * its path is under UserService.svc. It adds no parameters of its own before passing
 * buildGetParams() on.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.GvpApi
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.CurrentEpisode

class GetCurrentEpisodesForUsersRequest(private val service: GvpApi) : BaseAuthedRequest<List<CurrentEpisode>>() {
    override val path: String = "UserService.svc/GetCurrentEpisodesForUsers"

    override suspend fun fetchResponse(): Response<BaseResponse<List<CurrentEpisode>>> =
        service.getCurrentEpisodesForUsers(buildGetParams())
}
