/*
 * Fetches user rights as a BasePaginatedContent of DravitroUserRight. Although the result is
 * paginated, it extends BaseAuthedRequest and uses buildGetParams() rather than the
 * buildPagedQuery() that GetItemsTagsRequest uses, and it sets no parameters itself.
 */
package app.user.api

import retrofit2.Response
import app.retrofit.BaseAuthedRequest
import app.retrofit.UserServiceApi
import com.melvero.mca.gvpclient.model.common.BasePaginatedContent
import com.melvero.mca.gvpclient.model.common.BaseResponse
import com.melvero.mca.gvpclient.model.dravitro.DravitroUserRight

class GetUserRightsRequest(private val service: UserServiceApi) : BaseAuthedRequest<BasePaginatedContent<DravitroUserRight>>() {
    override val path: String = "UserService.svc/GetUserRights"

    override suspend fun fetchResponse(): Response<BaseResponse<BasePaginatedContent<DravitroUserRight>>> =
        service.getUserRights(buildGetParams())
}
